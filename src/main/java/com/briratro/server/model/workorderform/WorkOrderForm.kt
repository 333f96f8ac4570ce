/*
 * Work order form record whose field data lives entirely in the modifiable base object. It is
 * created empty from its table descriptor, or restored from a parcel when CREATOR calls the
 * private parcel constructor.
 */
package com.briratro.server.model.workorderform

import android.os.Parcel
import android.os.Parcelable

import com.briratro.server.model.general.ModifiableJBBObject

class WorkOrderForm : ModifiableJBBObject {

    constructor(tdesc: WorkOrderFormTableDescriptor) : super(tdesc)

    private constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<WorkOrderForm> = object : Parcelable.Creator<WorkOrderForm> {
            override fun createFromParcel(source: Parcel): WorkOrderForm {
                return WorkOrderForm(source)
            }

            override fun newArray(size: Int): Array<WorkOrderForm?> {
                return arrayOfNulls(size)
            }
        }
        const val ID = "com.briratro.server.model.workorderform.id"
    }

}
