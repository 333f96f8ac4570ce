/*
 * Describes the Work_Order_Form table. After the base fields it registers Name, Is_Done,
 * Work_Order_Form_Template and Work_Order, and it acts as the factory for WorkOrderForm objects
 * bound to this descriptor.
 */
package com.briratro.server.model.workorderform

import android.os.Parcel
import android.os.Parcelable

import com.briratro.server.model.general.ModifiableTableDescriptor

class WorkOrderFormTableDescriptor : ModifiableTableDescriptor {
    constructor(parcel: Parcel) : super(parcel)

    constructor() : super("Work_Order_Form", true)

    override fun describeFields() {
        // The base fields are described first, so these four are added after them.
        super.describeFields()
        describeField("Name", false, 3)
        describeField("Is_Done", true, 2)
        describeField("Work_Order_Form_Template", true, 1)
        describeField("Work_Order", true, 1)
    }

    override fun createObject(): WorkOrderForm {
        return WorkOrderForm(this)
    }

    /**
     * Returns the key string that belongs to work order forms, not the one used by templates.
     */
    override fun getLastModifiedKey(): String {
        return LASTMODIFIED
    }

    override fun ignoreInvisible(): Boolean {
        return true
    }

    companion object {
        const val LASTMODIFIED = "com.briratro.server.model.workorderform.lastmodified"
        /**
         * Android rebuilds the descriptor from a parcel through this field, which calls the parcel
         * constructor.
         */
        @JvmField val CREATOR: Parcelable.Creator<WorkOrderFormTableDescriptor> = object : Parcelable.Creator<WorkOrderFormTableDescriptor> {
            override fun createFromParcel(source: Parcel): WorkOrderFormTableDescriptor {
                return WorkOrderFormTableDescriptor(source)
            }

            override fun newArray(size: Int): Array<WorkOrderFormTableDescriptor?> {
                return arrayOfNulls(size)
            }
        }
    }
}
