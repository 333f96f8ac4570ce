package com.briratro.client.asynctask.workorder.form

import android.content.Context

import com.briratro.client.asynctask.UpdatePersistAsyncTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.persist.update.UpdatePersistableData
import com.briratro.server.model.workorderform.WorkOrderForm

import kotlin.jvm.JvmStatic

/**
 * Object for retrieving anything [WorkOrderForm] related from the
 * [JBBTableDescriptorFactory.getWorkOrderFormTableDescriptor] descriptor.
 */
object WorkOrderFormRepository
{
    /**
     * Retrieves the [WorkOrderForm]s for the [workOrderId] from the local DB.
     *
     * @param [context] The current context.
     * @param [workOrderId] The id of the Work Order the forms belong to.
     * @param [presentationOrders] the [PresentationOrder]s of the forms that should be retrieved.
     * @param [listener] The [TaskCompleteListener] that will be notified when the task is complete
     *  and passed the results.
     */
    @JvmStatic
    fun retrieveWorkOrderForms(context: Context,
                               workOrderId:String,
                               presentationOrders: List<PresentationOrder>,
                               listener: TaskCompleteListener<List<WorkOrderForm>>)
    {
        // This returns as soon as the task is started. The forms reach the caller only through the
        // listener.
        RetrieveWorkOrderFormTask(context, listener, workOrderId, presentationOrders).execute()
    }

    /**
     * Updates the [WorkOrderForm]s locally.
     *
     * @param [context] The current [Context].
     * @param [workOrderForms] The [List] of [WorkOrderForm]s to be updated.
     * @param [completeListener] The [TaskCompleteListener] that should be notified once the task
     *  is complete.
     */
    @JvmStatic
    fun updateWorkOrderForms(context: Context,
                       workOrderForms: List<WorkOrderForm>,
                       completeListener: TaskCompleteListener<Void>?)
    {
        // All forms go into one UpdatePersistAsyncTask, so a single listener call covers the whole
        // list. An empty list still starts the task, with nothing to update.
        val updateList = mutableListOf<UpdatePersistableData>()
        workOrderForms.forEach {
            // Each row is matched by a bound id argument, so the id needs no quoting or escaping.
            val updateData = UpdatePersistableData(
                JBBTableDescriptorFactory.getWorkOrderFormTableDescriptor(),
                "Id = ?", it.id)
            updateData.putAllValue(it)
            updateList.add(updateData)
        }
        UpdatePersistAsyncTask(context, completeListener)
            .execute(*updateList.toTypedArray())
    }
}
