/*
 * Holds an update response's fields and lets them pass between Android components through a
 * Parcel. writeToParcel writes each field in a set order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.zenvetia.jixiang.update.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ApkUpdateResponseBody(val id: Long, val version: String?, val sdkPath: String?, val sdkSize: Long, val title: String?, val context: ArrayList<String>?, val type: Int) : Parcelable {
    /**
     * Reads must match writeToParcel's order exactly. Swapping two reads of the same type, such as
     * the two strings or the two longs, would silently mix up fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(version)
        parcel.writeString(sdkPath)
        parcel.writeLong(sdkSize)
        parcel.writeString(title)
        parcel.writeStringList(context)
        parcel.writeInt(type)
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances, so the name
     * must stay.
     */
    companion object CREATOR : Parcelable.Creator<ApkUpdateResponseBody> {
        override fun createFromParcel(parcel: Parcel): ApkUpdateResponseBody {
            return ApkUpdateResponseBody(parcel)
        }

        override fun newArray(size: Int): Array<ApkUpdateResponseBody?> {
            return arrayOfNulls(size)
        }
    }


}
