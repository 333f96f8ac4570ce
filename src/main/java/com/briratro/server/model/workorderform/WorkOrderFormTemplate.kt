/*
 * Work order form template record, built from its table descriptor or restored from a parcel via
 * CREATOR. Unlike WorkOrderForm it extends the plain JBBObject base rather than
 * ModifiableJBBObject, and all its field data is handled by that base.
 */
package com.briratro.server.model.workorderform

import android.os.Parcel
import android.os.Parcelable

import com.briratro.server.model.JBBObject

class WorkOrderFormTemplate : JBBObject {

    constructor(tdesc: WorkOrderFormTemplateTableDescriptor) : super(tdesc)

    private constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<WorkOrderFormTemplate> = object : Parcelable.Creator<WorkOrderFormTemplate> {
            override fun createFromParcel(source: Parcel): WorkOrderFormTemplate {
                return WorkOrderFormTemplate(source)
            }

            override fun newArray(size: Int): Array<WorkOrderFormTemplate?> {
                return arrayOfNulls(size)
            }
        }
        const val ID = "com.briratro.server.model.workorderformtemplate.id"
    }

}
