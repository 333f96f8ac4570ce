/*
 * Chains a push of local changes with a follow-up fetch for the parts of one work order. Each
 * public SyncAndFetch method runs a JBBPushTask with specific JBBSync instances and starts a
 * FetchAsyncTask for the related tables only from the push's onTaskComplete. A push error goes
 * straight to the caller's listener, and no fetch runs. The class holds no state: the context, id
 * and listener travel through the anonymous callbacks. workOrderFetch is public and can also be
 * called on its own.
 */
package com.briratro.client.ui.mainWorkorder

import android.content.Context

import com.briratro.client.asynctask.FetchAsyncTask
import com.briratro.client.asynctask.JBBPushTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.client.sync.JBBSync
import com.briratro.client.sync.asset.AssetFormSync
import com.briratro.client.sync.item.work.WorkItemSync
import com.briratro.client.sync.material.MaterialUsedSync
import com.briratro.client.sync.serviceinstance.ServiceInstanceSync
import com.briratro.client.sync.workorder.WorkorderSync
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.api.query.fetch.JBBFetch
import com.briratro.server.api.query.fetch.asset.AssetFetch
import com.briratro.server.api.query.fetch.asset.AssetFormFetch
import com.briratro.server.api.query.fetch.detail.DetailInstanceFetch
import com.briratro.server.api.query.fetch.detail.ServiceDetailFetch
import com.briratro.server.api.query.fetch.detail.WorkItemInstanceFetch
import com.briratro.server.api.query.fetch.detail.link.LinkFetch
import com.briratro.server.api.query.fetch.fieldworker.FieldworkerTimeBlockFetch
import com.briratro.server.api.query.fetch.material.MaterialUsedFetch
import com.briratro.server.api.query.fetch.service.ServiceInstanceFetch
import com.briratro.server.api.query.fetch.workorder.WorkOrderFormFetch
import com.briratro.server.api.query.fetch.workorder.WorkorderFetch

class WorkorderDetailsSyncAndFetch {

    fun assetServiceMaterialSyncAndFetch(workorderId: String, context: Context,
                                         completeListener: TaskCompleteListener<Void>) {
        // All three syncs share one push task and are passed to execute in this list order.
        val syncs = listOf<JBBSync>(MaterialUsedSync(context),
                ServiceInstanceSync(context), AssetFormSync(context))
        val pushTask = JBBPushTask(context, workorderId,
                object : TaskCompleteListener<Void>() {
                    override fun onTaskComplete(result: Void?) {
                        assetServiceMaterialFetch(context, workorderId, completeListener)
                    }

                    override fun onTaskError(context: Context?, errors: MutableList<Exception>?) {
                        // The base handler runs first, then the errors are forwarded so the caller
                        // learns of the failure, and the fetch is skipped.
                        super.onTaskError(context, errors)
                        completeListener.onTaskError(context, errors)
                    }
                })
        pushTask.execute(*syncs.toTypedArray())
    }

    private fun assetServiceMaterialFetch(context: Context, workorderId: String,
                                          completeListener: TaskCompleteListener<Void>) {
        // MaterialUsedFetch, ServiceInstanceFetch and AssetFormFetch are scoped by workorderId,
        // while the template, detail and asset fetches take only a table descriptor.
        val fetches = listOf<JBBFetch>(
                MaterialUsedFetch(context,
                        JBBTableDescriptorFactory.getMaterialUsedTableDescriptor(), workorderId),
                ServiceInstanceFetch(context,
                        JBBTableDescriptorFactory.getServiceInstanceTableDescriptor(), workorderId),
                JBBFetch(context,
                        JBBTableDescriptorFactory.getServiceTemplateTableDescriptor()),
                JBBFetch(context,
                        JBBTableDescriptorFactory.getServiceDetailTemplateTableDescriptor()),
                ServiceDetailFetch(context,
                        JBBTableDescriptorFactory.getServiceDetailTableDescriptor()),
                AssetFetch(context,
                        JBBTableDescriptorFactory.getAssetTableDescriptor()),
                AssetFormFetch(context,
                        JBBTableDescriptorFactory.getAssetFormTableDescriptor(), workorderId))

        // The whole batch goes to one FetchAsyncTask, and that task is given the caller's
        // completeListener.
        val fetchAsyncTask = FetchAsyncTask(context, true, true, completeListener)
        fetchAsyncTask.execute(*fetches.toTypedArray())
    }


    fun workOrderSyncAndFetch(workorderId: String, context: Context,
                              completeListener: TaskCompleteListener<Void>) {
        val pushTask = JBBPushTask(context, workorderId,
                object : TaskCompleteListener<Void>() {
                    override fun onTaskComplete(result: Void?) {
                        workOrderFetch(context, completeListener, workorderId)
                    }

                    override fun onTaskError(context: Context?, errors: MutableList<Exception>?) {
                        super.onTaskError(context, errors)
                        completeListener.onTaskError(context, errors)
                    }
                })
        // Only WorkorderSync runs here; its completion leads to workOrderFetch with the same id.
        pushTask.execute(WorkorderSync(context))
    }

    /**
     * completeListener and workorderId are nullable here, unlike in the other entry points; a null
     * id still fetches time blocks and work orders but leaves out every form and mobile card
     * fetch.
     */
    fun workOrderFetch(context: Context, completeListener: TaskCompleteListener<Void>?, workorderId: String?) {
        val fetches = ArrayList<JBBFetch>()
        fetches.add(FieldworkerTimeBlockFetch(context,
                JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor(), workorderId))
        fetches.add(WorkorderFetch(context,
                JBBTableDescriptorFactory.getWorkorderTableDescriptor()))

        // Both preference flags default to false, so the six extra fetches run only when both are
        // set and an id is present; for example, forms on and cards off gives just the two base
        // fetches.
        val sharedPreferences = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE)
        val workorderFormPreference = sharedPreferences.getBoolean("com.briratro.server.model.user.workorderform", false)
        val mobileCardsPreference = sharedPreferences.getBoolean("com.briratro.server.model.user.mobilecards", false)
        if (workorderFormPreference && mobileCardsPreference && workorderId != null) {
            fetches.add(DetailInstanceFetch(context,
                    JBBTableDescriptorFactory.getDetailInstanceDescriptor()))
            fetches.add(WorkOrderFormFetch(context,
                    JBBTableDescriptorFactory.getWorkOrderFormTableDescriptor(), workorderId))
            fetches.add(JBBFetch(context,
                    JBBTableDescriptorFactory.getWorkOrderFormTemplateTableDescriptor()))
            fetches.add(LinkFetch(context,
                    JBBTableDescriptorFactory.getWorkOrderFormDetailLinkTableDescriptor()))
            fetches.add(JBBFetch(context,
                    JBBTableDescriptorFactory.getMobileCardTableDescriptor()))
            fetches.add(JBBFetch(context,
                    JBBTableDescriptorFactory.getMobileCardItemTableDescriptor()))
        }

        // The fetch list has either two or eight entries, depending on the check above.
        val fetchAsyncTask = FetchAsyncTask(context, true, true, completeListener)
        fetchAsyncTask.execute(*fetches.toTypedArray())
    }

    fun workItemSyncAndFetch(workorderId: String, context: Context,
                             completeListener: TaskCompleteListener<Void>) {
        val pushTask = JBBPushTask(context, workorderId,
                object : TaskCompleteListener<Void>() {
                    override fun onTaskComplete(result: Void?) {
                        workItemFetch(context, completeListener)
                    }

                    override fun onTaskError(context: Context?, errors: MutableList<Exception>?) {
                        super.onTaskError(context, errors)
                        completeListener.onTaskError(context, errors)
                    }
                })
        // Only WorkItemSync runs, and the following workItemFetch takes no workorderId, fetching
        // work item instances with just the table descriptor.
        pushTask.execute(WorkItemSync(context))
    }

    private fun workItemFetch(context: Context, completeListener: TaskCompleteListener<Void>) {
        val workItemInstanceFetch = WorkItemInstanceFetch(context,
                JBBTableDescriptorFactory.getWorkItemInstanceTableDescriptor())
        val fetchAsyncTask = FetchAsyncTask(context, true, true, completeListener)
        fetchAsyncTask.execute(workItemInstanceFetch)
    }
}
