/*
 * Pushes local material-used and detail-instance changes, then fetches material-used,
 * detail-template and detail-instance data back, reporting to one listener. The fetch starts only
 * from the push listener's onTaskComplete, so the two steps run in sequence and a failed push
 * never fetches. Push errors go first to the base listener's handler and then to the caller, while
 * fetch results and errors reach the caller directly through FetchAsyncTask.
 */
package com.briratro.client.ui.workorder.item.material.used.edit

import android.content.Context

import com.briratro.client.asynctask.FetchAsyncTask
import com.briratro.client.asynctask.JBBPushTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.client.sync.JBBSync
import com.briratro.client.sync.detail.DetailInstanceSync
import com.briratro.client.sync.material.MaterialUsedSync
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.api.query.fetch.JBBFetch
import com.briratro.server.api.query.fetch.detail.DetailInstanceFetch
import com.briratro.server.api.query.fetch.detail.DetailTemplateFetch
import com.briratro.server.api.query.fetch.material.MaterialUsedFetch

class EditMaterialsSyncAndFetch {

  fun syncAndFetch(context: Context, completeListener: TaskCompleteListener<Void>) {
    val syncs: MutableList<JBBSync> = mutableListOf(MaterialUsedSync(context), DetailInstanceSync(context))


    // The anonymous listener links the push to the fetch, and completeListener never sees the
    // push's own success.
    val task = JBBPushTask(context, object : TaskCompleteListener<Void?>() {
      override fun onTaskComplete(result: Void?) {
        fetch(context, completeListener)
      }

      override fun onTaskError(context: Context, errors: MutableList<Exception>) {
        super.onTaskError(context, errors)
        completeListener.onTaskError(context, errors)
      }
    })

    task.execute(*syncs.toTypedArray())
  }

  private fun fetch(context: Context, completeListener: TaskCompleteListener<Void>) {
    val fetches: MutableList<JBBFetch> = mutableListOf(
        MaterialUsedFetch(context, JBBTableDescriptorFactory.getMaterialUsedTableDescriptor()),
        DetailTemplateFetch(context, JBBTableDescriptorFactory.getDetailTemplateDescriptor()),
        DetailInstanceFetch(context, JBBTableDescriptorFactory.getDetailInstanceDescriptor())
      )


    val task = FetchAsyncTask(context, true, true,
        completeListener)

    task.execute(*fetches.toTypedArray())
  }
}
