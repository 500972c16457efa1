/*
 * Holds a user's avatar, nickname and membership details, and implements Parcelable so the object
 * can be passed between Android components. writeToParcel and createFromParcel must handle the
 * fields in the same order, or values would land in the wrong properties.
 */
package com.zenvetia.jixiang.user.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class UserInfoResponseBody(var avatarUrl: String?, var nickName: String?, val memberLevel:String?,val memberExpirationTime:String?,val isMember:Boolean) : Parcelable {
    override fun describeContents(): Int
        = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(avatarUrl)
        out.writeString(nickName)
        out.writeString(memberLevel)
        out.writeString(memberExpirationTime)
        // The Boolean is stored as an int, 1 for true and 0 for false.
        out.writeInt(if (isMember) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<UserInfoResponseBody> {
        override fun createFromParcel(parcel: Parcel): UserInfoResponseBody {
            // Reads the four strings in the order they were written; any nonzero int counts as a
            // member.
            return UserInfoResponseBody(parcel.readString(), parcel.readString(),parcel.readString(),parcel.readString(),parcel.readInt()!=0)
        }

        override fun newArray(size: Int): Array<UserInfoResponseBody?> {
            return arrayOfNulls(size)
        }
    }
}
