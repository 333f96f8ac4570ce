/*
 * Describes the work order form detail link table: its name, three fields on top of the inherited
 * ones, the record type it creates and the key for its last-modified value. The Parcelable creator
 * lets the descriptor be written to a Parcel and read back.
 */
package com.briratro.server.model.general.detail.link

import android.os.Parcel
import android.os.Parcelable

import com.briratro.server.model.general.ModifiableTableDescriptor

class WorkOrderFormDetailLinkTableDescriptor : ModifiableTableDescriptor {
    constructor(): super(
            "Work_Order_Form_Detail_Link", true
    )

    constructor(parcel: Parcel?) : super(parcel)

    override fun describeFields() {
        // The inherited fields are described first, then the three link fields.
        super.describeFields()

        describeField("Name", false, 3)
        describeField("Detail_Template", true, 1)
        describeField("Work_Order_Form_Template", true, 1)
    }

    /**
     * Ties the descriptor to its record type, so objects created for this table are
     * WorkOrderFormDetailLink instances that hold this descriptor.
     */
    override fun createObject(): WorkOrderFormDetailLink = WorkOrderFormDetailLink(this)
    override fun getLastModifiedKey(): String {
        return LASTMODIFIED
    }

    override fun ignoreInvisible(): Boolean {
        return true
    }

    companion object {
        /**
         * getLastModifiedKey returns this string as the key for this table's last-modified value.
         */
        const val LASTMODIFIED = "com.briratro.server.model.workOrderFormDetailLink.lastmodified"
        @JvmField
        val CREATOR: Parcelable.Creator<WorkOrderFormDetailLinkTableDescriptor> = object : Parcelable.Creator<WorkOrderFormDetailLinkTableDescriptor> {

            // Recreates the descriptor through the parcel constructor.
            override fun createFromParcel(parcel: Parcel): WorkOrderFormDetailLinkTableDescriptor {
                return WorkOrderFormDetailLinkTableDescriptor(parcel)
            }

            override fun newArray(size: Int): Array<WorkOrderFormDetailLinkTableDescriptor?> {
                return arrayOfNulls(size)
            }
        }
    }
}
