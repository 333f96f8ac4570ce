package com.briratro.client.asynctask.iteminstance.workorder

import android.content.Context

import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.client.widget.adapter.AdditionalInfoAdapter
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.query.bulk.BulkQuery
import com.briratro.server.database.query.map.MapQuery
import com.briratro.server.model.general.detail.DetailInstance
import com.briratro.server.model.general.detail.DetailTemplate
import com.briratro.server.model.mobilecards.MobileCard

/**
 * Task that will get the [Detail Instances][DetailInstance] associated with the [Work Order Form][WorkOrderForm]
 * with the passed in [WorkOrderForm.id] (first param), ordered by the items of the Mobile Card of the passed in
 * form template id (second param). This will properly format the results in a
 * [RetrieveWorkOrderFormDetailTask.Result] object that can be passed into the
 * [AdditionalInfoAdapter].
 */
class RetrieveWorkOrderFormDetailTask(context: Context?,
                                      listener: TaskCompleteListener<Result>?) :
        RetrieveItemInstancesTask<RetrieveWorkOrderFormDetailTask.Result>(context,listener)
{
    /**
     * params[0] must be the form id and params[1] the form template id. Passing fewer than two
     * params throws before any query runs.
     */
    override fun doInBackground(vararg params: String): Result?
    {
        // Quotes are doubled so the ids can't break out of the SQL string literals.
        val workOrderFormId = params[0].replace("'", "''")
        val formTemplateId = params[1].replace("'", "''")

        //Find the Mobile Card of the given form template.
        val mcIdQuery = BulkQuery<MobileCard>(
            JBBTableDescriptorFactory.getMobileCardTableDescriptor(), "SELECT id FROM SE_Mobile_Card" +
                    " WHERE Work_Order_Form_Template = '$formTemplateId'")
        val builder = DatabaseTask.Builder()
        builder.add(mcIdQuery)
        builder.buildAndExecute(context)
        // With no Mobile Card for the template there is no item order to apply, so the listener
        // gets null rather than an empty Result.
        if (mcIdQuery.results.isEmpty()) {
            return null
        }
        // If the template has several Mobile Cards, only the first one returned is used.
        val mcId = (mcIdQuery.results[0] as MobileCard).id

        //Query for any INSTANCES associated with the given workOrderFormId.
        val formDetailsQuery = BulkQuery<DetailInstance>(JBBTableDescriptorFactory.getDetailInstanceDescriptor(),"""
                SELECT di.* FROM Detail_Instance di
                 INNER JOIN SE_Mobile_Card_Item mci ON di.Detail_Template = mci.Detail_Template
                  WHERE di.Work_Order_Form = '$workOrderFormId' AND di.IsLocalDeleted = 0 AND mci.Mobile_Card = '$mcId'
                  ORDER BY mci.Display_Sequence ASC
            """.trimIndent())

        //Query for the TEMPLATE data of the instances of the given workOrderFormId.
        val detailTemplateQuery = MapQuery<DetailTemplate>(JBBTableDescriptorFactory.getDetailTemplateDescriptor(), "Id",
            "SELECT adt.Id, adt.Name, adt.Data_Type, adt.Required, adt.Selection_List, adt.Field_Name, adt.Read_Only, adt.Lookup_Name" +
                    " FROM Detail_Template adt WHERE EXISTS (SELECT ad.Id FROM Detail_Instance ad" +
                    " WHERE ad.Detail_Template = adt.Id AND ad.Work_Order_Form = '$workOrderFormId' AND ad.IsLocalDeleted = 0)")

        // These two queries are queued only after mcId is known, because the instance query embeds
        // it in its SQL.
        builder.add(formDetailsQuery)
        builder.add(detailTemplateQuery)
        builder.buildAndExecute(context)

        // Templates are keyed by Id and matched to instances through each instance's
        // Detail_Template column. The instance list already follows the card's Display_Sequence
        // order.
        val properties: List<AdditionalInfoAdapter.ItemInstanceProperty> = parseInstances(formDetailsQuery.results, detailTemplateQuery.results, "Detail_Template", 10000)
        return Result(properties)
    }

    class Result(formDetailProperties: List<AdditionalInfoAdapter.ItemInstanceProperty>) : RetrieveItemInstancesTask.Result(formDetailProperties)
}
