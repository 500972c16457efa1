/*
 * Describes one discovery tab by its type and display name, and is written to and read from a
 * Parcel by hand.
 */
package com.zenvetia.jixiang.discovery.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DiscoveryTabEntity(
    val tabType: String,
    val name: String
) : Parcelable {
    /**
     * skuId and viewpagerHeight are not written to the parcel, so a copy rebuilt by CREATOR has
     * both null. They are also left out of equals and hashCode.
     */
    var skuId: Long? = null
    var viewpagerHeight: Int? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tabType)
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<DiscoveryTabEntity> {
        override fun createFromParcel(parcel: Parcel): DiscoveryTabEntity {
            // Reads the strings in the same order writeToParcel wrote them; changing either order
            // breaks the pairing.
            return DiscoveryTabEntity(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DiscoveryTabEntity?> {
            return arrayOfNulls(size)
        }
    }
}
