/*
 * A single callback that hands implementers the whole OpponentMember object rather than an id.
 */
package com.rentemex.listeners

import com.library.api.response.opponent_members.OpponentMember

interface OnOpponentMemberProfileClickListener {
    fun onOpponentMemberProfileClick(member: OpponentMember)
}
