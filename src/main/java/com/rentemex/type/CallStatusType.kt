/*
 * Each call status carries a string ID, "0" through "4", in declaration order.
 */
package com.rentemex.type

enum class CallStatusType(val statusID: String) {
    RINGING("0"),
    ANSWERED("1"),
    DECLINED("2"),
    NOT_REACHABLE("3"),
    ENDED("4"),

}
