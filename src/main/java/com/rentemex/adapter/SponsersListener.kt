/*
 * Callback that receives the list position of a tapped sponsor row.
 */
package com.rentemex.adapter

interface SponsersListener {
    fun onClick(position: Int)

}
