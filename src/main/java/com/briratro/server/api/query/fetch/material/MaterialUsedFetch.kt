/*
 * Fetch for material-used records. build() adds where clauses that limit records to one work
 * order, or to the parent-selected work orders when no id is given. Both branches exclude labour,
 * travel and flat-rate materials before handing over to the base build. After the base finish,
 * finish() collects the distinct Warranty_Reason values from the results and queues a
 * PersistWarrantyReason task on the same builder.
 */
package com.briratro.server.api.query.fetch.material

import android.content.Context

import com.google.gson.JsonObject
import com.briratro.client.asynctask.item.material.used.PersistWarrantyReason
import com.briratro.exception.FieldInvisibleException
import com.briratro.server.JBBTableDescriptor
import com.briratro.server.api.query.fetch.JBBFetch
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.HasDatabaseTask
import com.briratro.util.BriraTroUtils

public class MaterialUsedFetch : JBBFetch {
    private var workorderId: String? = null

    constructor(context: Context?, rootDesc: JBBTableDescriptor?) : super(context, rootDesc)
    constructor(context: Context?, rootDesc: JBBTableDescriptor?, workorderId: String?) : super(context, rootDesc) {
        this.workorderId = workorderId
    }

    override fun build(rootJson: JsonObject, useLastModified: Boolean) {
        // Always null, so the first clause gets no connector and each later clause is joined with
        // "AND".
        val directWhere: String? = null

        // workorderId is set only by the three-argument constructor.
        if (workorderId != null) {

            // filter the labour / travel / flat rates out
            root.addDirectWhere(directWhere, "jbbfc__Workorder__c = " + "'" + workorderId + "'")
            root.addDirectWhere("AND", "jbbfc__Material__r.jbbfc__isLabourRate__c = false")
            root.addDirectWhere("AND", "jbbfc__Material__r.jbbfc__isTravelRate__c = false")
            root.addDirectWhere("AND", "jbbfc__Material__r.jbbfc__Is_Flat_Rate__c = false")
        } else {
            // The parent-select clause takes the first slot here, in place of the single work
            // order id.
            val workOrderWhere = BriraTroUtils.createParentSelect(context, "jbbfc__Workorder__r")
            root.addDirectWhere(directWhere, workOrderWhere)
            root.addDirectWhere("AND", "jbbfc__Material__r.jbbfc__isLabourRate__c = false")
            root.addDirectWhere("AND", "jbbfc__Material__r.jbbfc__isTravelRate__c = false")
            root.addDirectWhere("AND", "jbbfc__Material__r.jbbfc__Is_Flat_Rate__c = false")
        }

         super.build(rootJson, useLastModified)
    }

    /*
    * After fetching the record get the Warranty_Reason from the result query
    * Add it to PersistWarrantyReason to add database task to do the database operation.
    * */
    @Throws(FieldInvisibleException::class)
    override fun finish(builder: DatabaseTask.Builder, responseJson: JsonObject) {
        // The base finish is called before root.resultObjects is read below.
        super.finish(builder, responseJson)

        // A set, so ten records sharing one reason produce a single entry.
        val warrantyReasonList = HashSet<String>()

        for (jbbObject in this.root.resultObjects) {
            val warrantyReassonField = jbbObject.findJBBField("Warranty_Reason")
            // Records without a Warranty_Reason field are skipped and add nothing to the set.
            if (warrantyReassonField != null) {
                val warrantyReasonValue = warrantyReassonField.valueAsString
                warrantyReasonList.add(warrantyReasonValue)
            }
        }

        // Added after whatever the base finish put on the builder.
        builder.add(PersistWarrantyReason(warrantyReasonList, false) as HasDatabaseTask<*>)
    }

}
