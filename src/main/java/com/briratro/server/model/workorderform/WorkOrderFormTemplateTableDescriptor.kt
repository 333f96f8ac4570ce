/*
 * Describes the Work_Order_Form_Template table. It adds Name and Work_Order_Reason after the base
 * fields and creates WorkOrderFormTemplate objects tied to this descriptor.
 */
package com.briratro.server.model.workorderform

import android.os.Parcel
import android.os.Parcelable

import com.briratro.server.model.general.ModifiableTableDescriptor

class WorkOrderFormTemplateTableDescriptor : ModifiableTableDescriptor {
    constructor(parcel: Parcel) : super(parcel)

    constructor() : super("Work_Order_Form_Template", true)

    override fun describeFields() {
        // Calling the base first keeps its fields ahead of the two added here.
        super.describeFields()
        describeField("Name", false, 3)
        describeField("Work_Order_Reason", true, 1)
    }

    override fun createObject(): WorkOrderFormTemplate {
        return WorkOrderFormTemplate(this)
    }

    /**
     * Returns the template's own key, which differs from the LASTMODIFIED constant of the work
     * order form descriptor.
     */
    override fun getLastModifiedKey(): String {
        return LASTMODIFIED
    }

    override fun ignoreInvisible(): Boolean {
        return true
    }

    companion object {
        const val LASTMODIFIED = "com.briratro.server.model.workorderformtemplate.lastmodified"
        /**
         * Android rebuilds this descriptor from a parcel through this static field.
         */
        @JvmField val CREATOR: Parcelable.Creator<WorkOrderFormTemplateTableDescriptor> = object : Parcelable.Creator<WorkOrderFormTemplateTableDescriptor> {
            override fun createFromParcel(source: Parcel): WorkOrderFormTemplateTableDescriptor {
                return WorkOrderFormTemplateTableDescriptor(source)
            }

            override fun newArray(size: Int): Array<WorkOrderFormTemplateTableDescriptor?> {
                return arrayOfNulls(size)
            }
        }
    }
}
