/*
 * Pushes local asset changes for one work order, then refreshes the asset tables from the server.
 * Two async tasks are chained: the push task's listener starts the fetch task when the push
 * succeeds. Push errors go straight to the caller's listener. The caller's success callback comes
 * only from the fetch task, so it fires after both steps have finished.
 */
package com.briratro.client.ui.workorder.asset.edit

import android.app.Activity
import android.content.Context

import com.briratro.client.asynctask.FetchAsyncTask
import com.briratro.client.asynctask.JBBPushTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.client.sync.JBBSync
import com.briratro.client.sync.asset.AssetDetailSync
import com.briratro.client.sync.asset.AssetFormDetailSync
import com.briratro.client.sync.asset.AssetFormSync
import com.briratro.client.sync.asset.AssetScheduleSync
import com.briratro.client.sync.asset.AssetSync
import com.briratro.server.JBBTableDescriptor
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.api.query.fetch.JBBFetch
import com.briratro.server.api.query.fetch.asset.AssetFormDetailFetch
import com.briratro.server.api.query.fetch.asset.AssetFormFetch
import com.briratro.server.api.query.fetch.asset.AssetScheduleFetch

class EditAssetUsedSyncAndFetch {

    fun syncAndFetch(workorderId: String, activity: Activity, completeListener: TaskCompleteListener<Void>) {

        // Construct array of syncs
        val syncs = listOf<JBBSync>(
                AssetSync(activity),
                AssetFormSync(activity),
                AssetDetailSync(activity),
                AssetScheduleSync(activity),
                AssetFormDetailSync(activity)
        )

        // Setup sync async task
        val listener = object : TaskCompleteListener<Void>() {
            override fun onTaskComplete(result: Void?) {
                fetch(activity, completeListener)
            }

            override fun onTaskError(context: Context?, errors: MutableList<Exception>?) {
                // The base handling runs first, and then the caller gets the same context and
                // errors.
                super.onTaskError(context, errors)
                completeListener.onTaskError(context, errors)
            }
        }
        val mSyncAsyncTask = JBBPushTask(activity, workorderId, listener)

        // Execute sync async task
        mSyncAsyncTask.execute(*syncs.toTypedArray())
    }

    private fun fetch(activity: Activity, completeListener: TaskCompleteListener<Void>) {
        // Asset and asset detail use the plain JBBFetch, while forms, form details and schedules
        // use their own fetch types. Each gets its table descriptor.
        val fetches = ArrayList<JBBFetch>()

        val assetDescriptor: JBBTableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor()
        fetches.add(JBBFetch(activity, assetDescriptor))

        val assetDetailDescriptor: JBBTableDescriptor = JBBTableDescriptorFactory.getAssetDetailTableDescriptor()
        fetches.add(JBBFetch(activity, assetDetailDescriptor))

        val assetFormDescriptor: JBBTableDescriptor = JBBTableDescriptorFactory.getAssetFormTableDescriptor()
        fetches.add(AssetFormFetch(activity, assetFormDescriptor))

        val assetFormDetailDescriptor: JBBTableDescriptor = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor()
        fetches.add(AssetFormDetailFetch(activity, assetFormDetailDescriptor))

        val assetScheduleDescriptor: JBBTableDescriptor = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor()
        fetches.add(AssetScheduleFetch(activity, assetScheduleDescriptor))

        // The caller's listener is handed directly to the fetch task, so the fetch result or
        // errors reach the caller unchanged.
        val fetchAsyncTask = FetchAsyncTask(activity, true, true, completeListener)
        fetchAsyncTask.execute(*fetches.toTypedArray())
    }
}
