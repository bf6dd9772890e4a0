/*
 * Represents one question with its type and answer options. Gson parses it from JSON, and it can
 * be sent between Android components as a Parcelable.
 */
package com.library.api.response.callFeature

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Question(
    @SerializedName("id")
    @Expose
    val id: Long = 0,

    @SerializedName("question")
    @Expose
    val question: String?=null,

    @SerializedName("type")
    @Expose
    val type:Long = 0,

    @SerializedName("options")
    @Expose
    val options: List<String>?=null,

    ):Parcelable {

    /**
     * Writes the fields in the exact order createFromParcel reads them: id, question, type, then
     * options.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(question)
        parcel.writeLong(type)
        // A null options list is written as a marker, which createStringArrayList turns back into
        // null.
        parcel.writeStringList(options)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {
            return Question(
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }

}
