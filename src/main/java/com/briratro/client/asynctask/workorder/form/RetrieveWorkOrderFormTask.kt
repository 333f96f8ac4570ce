package com.briratro.client.asynctask.workorder.form

import android.content.Context

import com.briratro.client.asynctask.CompleteTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.query.bulk.BulkQuery
import com.briratro.server.model.workorderform.WorkOrderForm

/**
 * Task that, given a [workOrderId] [String] and a list of [PresentationOrder]s,
 * will fetch the [forms][WorkOrderForm] whose template has a
 * [com.briratro.server.model.mobilecards.MobileCard] with one of those presentation orders.
 */
class RetrieveWorkOrderFormTask(context: Context?,
                                listener: TaskCompleteListener<List<WorkOrderForm>>,
                                private val workOrderId: String,
                                private val presentationOrders: List<PresentationOrder>)
    : CompleteTask<Void, List<WorkOrderForm>>(context, listener)
{
    override fun doInBackground(vararg voids: Void?): List<WorkOrderForm>
    {
        // The id is escaped inside getFormQuery, so callers pass workOrderId unchanged.
        val formQuery = getFormQuery()
        val databaseTask = DatabaseTask.Builder()

        val query = BulkQuery<WorkOrderForm>(JBBTableDescriptorFactory.getWorkOrderFormTableDescriptor(), formQuery)
        databaseTask.add(query)
        databaseTask.build().execute(context)
        return query.results
    }

    /**
     * Gets the form query to be used to find [forms][WorkOrderForm].
     */
    private fun getFormQuery() : String
    {
        // Quotes are doubled so the id can't break out of the quoted value.
        val escapedWorkOrderId = workOrderId.replace("\"", "\"\"")
        // queryVal strings come only from the enum constants, so they are quoted without escaping.
        // For example, [PRE_JOB, ON_JOB] becomes IN ('Pre Job', 'On Job'). A form is kept only if
        // its template has a Mobile Card with one of the listed orders.
        return """
        SELECT * 
        FROM Work_Order_Form
        WHERE Work_Order = "$escapedWorkOrderId" AND
         Work_Order_Form.Work_Order_Form_Template IN
            (SELECT Work_Order_Form_Template.Id
             FROM Work_Order_Form_Template JOIN Se_Mobile_Card 
             ON Work_Order_Form_Template.Id = Se_Mobile_Card.Work_Order_Form_Template
             WHERE Presentation_Order IN (${presentationOrders.joinToString { "'${it.queryVal}'" }}))
    """.trimIndent()
    }
}
