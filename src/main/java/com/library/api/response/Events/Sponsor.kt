/*
 * Holds one sponsor entry and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the nine properties in declaration order, and CREATOR.createFromParcel
 * reads them back in that same order, so the two must change together.
 */
package com.library.api.response.Events

import android.os.Parcel
import android.os.Parcelable

data class Sponsor(
    val banner_image_url: String,
    val banner_url: String?,
    val description: String,
    val first_name: String,
    val position: Int,
    val duration: Int,
    val text: String,
    val is_image: Boolean,
    val video_url: String):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(banner_image_url)
        parcel.writeString(banner_url)
        parcel.writeString(description)
        parcel.writeString(first_name)
        parcel.writeInt(position)
        parcel.writeInt(duration)
        parcel.writeString(text)
        // The flag travels as an Int, 1 or 0, and createFromParcel turns it back with != 0, so any
        // nonzero value reads as true.
        parcel.writeInt(if (is_image) 1 else 0)
        parcel.writeString(video_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sponsor> {
        override fun createFromParcel(parcel: Parcel): Sponsor {
            // Only banner_url may come back null; every other string read uses !!, so a null there
            // throws NullPointerException.
            return Sponsor(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Sponsor?> {
            return arrayOfNulls(size)
        }
    }

}
