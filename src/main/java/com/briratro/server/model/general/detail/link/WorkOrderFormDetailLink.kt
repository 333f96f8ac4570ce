/*
 * Record type for the work order form detail link table, with Parcelable support so it can be
 * written to a Parcel and read back.
 */
package com.briratro.server.model.general.detail.link

import android.os.Parcel
import android.os.Parcelable

import com.briratro.server.model.general.ModifiableJBBObject

class WorkOrderFormDetailLink : ModifiableJBBObject {
    constructor(tdesc: WorkOrderFormDetailLinkTableDescriptor?) : super(tdesc)

    private constructor(parcel: Parcel) : super(parcel) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkOrderFormDetailLink> = object : Parcelable.Creator<WorkOrderFormDetailLink> {

            // Rebuilds the object through the private parcel constructor, which leaves all reading
            // to the superclass.
            override fun createFromParcel(parcel: Parcel): WorkOrderFormDetailLink {
                return WorkOrderFormDetailLink(parcel)
            }

            override fun newArray(size: Int): Array<WorkOrderFormDetailLink?> {
                return arrayOfNulls(size)
            }

        }
    }
}
