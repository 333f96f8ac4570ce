/*
 * Times the material-used form's initial load with a Firebase Performance trace that stops once
 * both DETAILS and ATTACHMENTS have finished.
 */
package com.briratro.client.ui.workorder.item.material.used.edit.presenter_helpers

import android.content.Context

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.priberia.briratro.R

class EditMaterialUsedPerformanceTracker(val context: Context) {
  private var totalLoadingTime: Trace? = null

  fun startedInitialLoading() {
    // Both flags are reset before the trace starts, and because they sit on the enum constants
    // every tracker instance shares them.
    InitialLoadingTask.DETAILS.hasLoaded = false
    InitialLoadingTask.ATTACHMENTS.hasLoaded = false
    totalLoadingTime = FirebasePerformance.startTrace(context.getString(R.string.material_used_total_loading))
  }

  fun finishedInitialLoading(completedTask: InitialLoadingTask) {
    when (completedTask) {
      InitialLoadingTask.DETAILS -> InitialLoadingTask.DETAILS.hasLoaded = true
      InitialLoadingTask.ATTACHMENTS -> InitialLoadingTask.ATTACHMENTS.hasLoaded = true
    }

    // Either order works, since the trace stops on whichever call completes the pair.
    if (InitialLoadingTask.DETAILS.hasLoaded && InitialLoadingTask.ATTACHMENTS.hasLoaded) {
      totalLoadingTime?.stop()
    }
  }

  enum class InitialLoadingTask(var hasLoaded: Boolean) {
    DETAILS(false),
    ATTACHMENTS(false)
  }
}
