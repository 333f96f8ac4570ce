/*
 * Pushes local service-instance and service-detail changes for one work order, then fetches the
 * same tables back. Detail instances are added to both steps when a stored preference flag is set.
 * The fetch runs only after the push reports completion. Push errors go to the base listener and
 * then to the caller, while fetch results reach the caller through FetchAsyncTask.
 */
package com.briratro.client.ui.workorder.item.service.instance.edit

import android.content.Context

import com.briratro.client.asynctask.FetchAsyncTask
import com.briratro.client.asynctask.JBBPushTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.client.sync.JBBSync
import com.briratro.client.sync.detail.DetailInstanceSync
import com.briratro.client.sync.item.service.ServiceDetailSync
import com.briratro.client.sync.serviceinstance.ServiceInstanceSync
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.api.query.fetch.JBBFetch
import com.briratro.server.api.query.fetch.detail.DetailInstanceFetch
import com.briratro.server.api.query.fetch.detail.ServiceDetailFetch
import com.briratro.server.api.query.fetch.service.ServiceInstanceFetch

class EditServiceInstanceSyncAndFetch {

  fun syncAndFetch(workorderId: String, context: Context, completeListener: TaskCompleteListener<Void>) {
    val syncs: MutableList<JBBSync> = mutableListOf(ServiceInstanceSync(context), ServiceDetailSync(context))
    // The flag is read from shared preferences here and again in fetch, so each list reflects its
    // value at that moment.
    if (checkIfMobileCardsExist(context)) {
      syncs += DetailInstanceSync(context)
    }

    // workorderId goes only to the push, and the fetch below is built without it.
    val task = JBBPushTask(context, workorderId, object : TaskCompleteListener<Void?>() {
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
        ServiceInstanceFetch(context, JBBTableDescriptorFactory.getServiceInstanceTableDescriptor()),
        ServiceDetailFetch(context, JBBTableDescriptorFactory.getServiceDetailTableDescriptor())
      )

    if (checkIfMobileCardsExist(context)) {
      fetches += DetailInstanceFetch(context, JBBTableDescriptorFactory.getDetailInstanceDescriptor())
    }

    val task = FetchAsyncTask(context, true, true,
        completeListener)

    task.execute(*fetches.toTypedArray())
  }

  private fun checkIfMobileCardsExist(context: Context): Boolean {
    val generalInformationSharedPreferences = context.getSharedPreferences(
        "com.briratro.server.model.user.general.preference",
        Context.MODE_PRIVATE
    )

    // A missing key counts as false, so without the stored flag neither step touches detail
    // instances.
    return generalInformationSharedPreferences.getBoolean("com.briratro.server.model.user.mobilecards", false)
  }
}
