/*
 * One meeting slot, with its times, link, status and the other member's details, made Parcelable
 * by hand so it can pass through a Parcel; writeToParcel and Creator.createFromParcel must keep
 * the same field order.
 */
package com.library.api.response.slots

import android.os.Parcel
import android.os.Parcelable

data class TimeSlot(
    val slot_id: Long,
    val from: String,
    val to: String,
    val meeting_url: String?,
    val status: Long,
    val planned_id: Long,
    val opp_member_name: String?,
    val opp_id: String?,
    var opp_profile_url: String?

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes longs and strings in constructor order, and the nullable strings may be written as
     * null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(slot_id)
        dest.writeString(from)
        dest.writeString(to)
        dest.writeString(meeting_url)
        dest.writeLong(status)
        dest.writeLong(planned_id)
        dest.writeString(opp_member_name)
        dest.writeString(opp_id)
        dest.writeString(opp_profile_url)
    }

    class Creator : Parcelable.Creator<TimeSlot> {
        override fun createFromParcel(source: Parcel): TimeSlot {
            val slot_id = source.readLong()
            val from = source.readString()
            val to = source.readString()
            val meeting_url = source.readString()
            val status = source.readLong()
            val planned_id = source.readLong()
            val opp_member_name = source.readString()
            val opp_id = source.readString()
            val opp_profile_url = source.readString()

            // The constructor requires from and to to be non-null, so a null read for either of
            // them throws here.
            return TimeSlot(slot_id, from!!, to!!, meeting_url, status, planned_id,opp_member_name,opp_id,opp_profile_url)
        }

        override fun newArray(size: Int): Array<TimeSlot?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeSlot> = Creator()
    }
}
