/*
 * Pairs each request status with a Long code equal to its ordinal, 0 through 2.
 */
package com.rentemex.type

enum class MemberRequestType(val status: Long) {
    PENDING(0),
    CONFIRM(1),
    REJECT(2)
}
