/*
 * Work order model that pairs the field-backed base object with a linked account, opportunity,
 * contact, status and reason, plus a list of asset names, and derives a display address from its
 * fields. The linked objects and asset names sit outside the base field storage. They reach an
 * Android parcel only through writeToParcel, and come back only through the private parcel
 * constructor, so both must keep the same order. Instances are made either from a table descriptor
 * or by CREATOR when a parcel is read back.
 */
package com.briratro.server.model.workorder

import android.os.Parcel
import android.os.Parcelable

import com.briratro.server.JBBTableDescriptor
import com.briratro.server.model.account.Account
import com.briratro.server.model.contact.Contact
import com.briratro.server.model.general.ModifiableJBBObject
import com.briratro.server.model.opportunity.Opportunity
import com.briratro.server.model.workorderreason.WorkOrderReason
import com.briratro.server.model.workorderstatus.WorkOrderStatus
import com.briratro.util.BriraTroUtils

class Workorder : ModifiableJBBObject {
    var account: Account? = null
    var opportunity: Opportunity? = null
    var contact: Contact? = null
    var status: WorkOrderStatus? = null
    var reason: WorkOrderReason? = null

    /**
     * Builds the address from this record's own fields. When Street2 is null or empty it returns
     * the account's address instead, or an empty string when there is no account. State3 is used
     * in preference to State2, and if neither field exists the result is empty.
     */
    val address: String
        get() {
            val street2 = findJBBField("Street2")
            val city2 = findJBBField("City2")
            val state2 = findJBBField("State2")
            val state3 = findJBBField("State3")
            val postal_code2 = findJBBField("Postal_Code2")
            val country2 = findJBBField("Country2")
            if (street2?.valueAsString.isNullOrEmpty()) {
                // Fall back to the account's address when the work order has no street
                if (account != null) {
                    return account!!.address
                }
                return ""
            }
            return when {
                state3 != null -> BriraTroUtils.generateAddressText(street2!!, city2, state3, postal_code2, country2)
                state2 != null -> BriraTroUtils.generateAddressText(street2!!, city2, state2, postal_code2, country2)
                else -> ""
            }
        }

    var assetNames: MutableList<String> = ArrayList()


    constructor(tdesc: JBBTableDescriptor) : super(tdesc)

    /**
     * Reads back in exactly the order writeToParcel writes: base fields first, then the five
     * linked objects, then the asset names. assetNames is already created by its declaration
     * before this body runs, so readStringList fills that list.
     */
    private constructor(parcelIn: Parcel) : super(parcelIn) {
        account = parcelIn.readParcelable(Account::class.java.classLoader)
        opportunity = parcelIn.readParcelable(Opportunity::class.java.classLoader)
        contact = parcelIn.readParcelable(Contact::class.java.classLoader)
        status = parcelIn.readParcelable(WorkOrderStatus::class.java.classLoader)
        reason = parcelIn.readParcelable(WorkOrderReason::class.java.classLoader)
        parcelIn.readStringList(assetNames)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(account, flags)
        dest.writeParcelable(opportunity, flags)
        dest.writeParcelable(contact, flags)
        dest.writeParcelable(status, flags)
        dest.writeParcelable(reason, flags)
        dest.writeStringList(assetNames)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Workorder> = object : Parcelable.Creator<Workorder> {
            override fun createFromParcel(source: Parcel): Workorder {
                return Workorder(source)
            }

            override fun newArray(size: Int): Array<Workorder?> {
                return arrayOfNulls(size)
            }
        }
        const val ID = "com.briratro.server.model.workorder.id"
        const val NAME = "com.briratro.server.model.workorder.name"
        const val BEFOREDATEMILLI = "com.briratro.server.model.workorder.before_date_milli"
        const val AFTERDATEMILLI = "com.briratro.server.model.workorder.after_date_milli"
        const val ISHISTORY = "com.briratro.server.model.workorder.history"
        const val FIELDWORKDERLEADID = "com.briratro.server.model.workorder.fieldworker_lead"
        const val SIGNATUREREQUIRED = "com.briratro.server.model.workorder.signature.required"
        const val ALTERNATIVE_LOCATION = "com.briratro.server.model.workorder.alternative_location"
    }
}
