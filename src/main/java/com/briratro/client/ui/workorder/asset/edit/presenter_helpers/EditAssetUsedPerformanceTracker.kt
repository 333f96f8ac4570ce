/*
 * Times the asset form's initial load with a Firebase Performance trace that stops once all seven
 * loading tasks have reported in. startedInitialLoading resets every task flag and starts the
 * trace. Each finishedInitialLoading call marks one task and stops the trace once no flag is still
 * false.
 */
package com.briratro.client.ui.workorder.asset.edit.presenter_helpers

import android.content.Context

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.priberia.briratro.R

class EditAssetUsedPerformanceTracker(val context: Context) {
  private var totalLoadingTime: Trace? = null

  private val loadingTasks: List<InitialLoadingTask> = listOf(
      InitialLoadingTask.ASSET_PROPERTIES,
      InitialLoadingTask.CHILD_ASSETS,
      InitialLoadingTask.SERVICES,
      InitialLoadingTask.ASSOCIATED_MATERIALS,
      InitialLoadingTask.DETAILS,
      InitialLoadingTask.ATTACHMENTS,
      InitialLoadingTask.ASSET_EVENTS
  )

  fun startedInitialLoading() {
    loadingTasks.forEach {
      it.hasLoaded = false
    }
    totalLoadingTime = FirebasePerformance.startTrace(context.getString(R.string.asset_form_total_loading))
  }

  fun finishedInitialLoading(completedTask: InitialLoadingTask) {
    loadingTasks.forEach {
      if (completedTask === it) {
        it.hasLoaded = true
      }
    }

    // Stop the trace only once every task has loaded
    loadingTasks.forEach {
      if (!it.hasLoaded) {
        return
      }
    }

    // totalLoadingTime is null until startedInitialLoading runs, so a call that comes earlier only
    // sets a flag.
    totalLoadingTime?.stop()
  }

  /**
   * The flags live on the enum constants, so every tracker instance in the process shares them.
   */
  enum class InitialLoadingTask(var hasLoaded: Boolean) {
    ASSET_PROPERTIES(false),
    CHILD_ASSETS(false),
    SERVICES(false),
    ASSOCIATED_MATERIALS(false),
    DETAILS(false),
    ATTACHMENTS(false),
    ASSET_EVENTS(false)
  }
}
