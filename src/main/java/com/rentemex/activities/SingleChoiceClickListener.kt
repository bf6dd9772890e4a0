/*
 * Stores the index tapped in a single-choice dialog into a shared Ref.IntRef for the caller.
 */
package com.rentemex.activities

import android.content.DialogInterface

import kotlin.jvm.internal.Ref

internal class SingleChoiceClickListener(private val selectedPosition: Ref.IntRef) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        selectedPosition.element = which
    }


}
