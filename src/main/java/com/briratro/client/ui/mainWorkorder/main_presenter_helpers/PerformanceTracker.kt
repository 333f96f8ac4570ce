/*
 * Times the initial load of a work order screen with a Firebase Performance trace. The trace
 * starts when loading begins and stops only once both loading tasks have reported that they
 * finished. The finished flags are stored on the enum constants, which are shared by every
 * instance, so each start clears them.
 */
package com.briratro.client.ui.mainWorkorder.main_presenter_helpers

import android.content.Context

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.priberia.briratro.R

class PerformanceTracker(val context: Context) {
    
    private var loadingTasks = listOf(InitialLoadingTask.MAIN_FETCH, InitialLoadingTask.RETRIEVE_ALL)
    
    enum class InitialLoadingTask(var hasFinished: Boolean) {
        MAIN_FETCH(hasFinished = false),
        RETRIEVE_ALL(hasFinished = false)
    }
    
    private var totalLoadingTime: Trace? = null
    fun startedInitialLoading() {
        loadingTasks.forEach { task ->  task.hasFinished = false }
        totalLoadingTime = FirebasePerformance.startTrace(context.getString(R.string.work_order_instance_total_loading))
    }
    
    fun finishedInitialLoading(completedTask: InitialLoadingTask) {
        loadingTasks.forEach { task -> if (completedTask == task) task.hasFinished = true }
        // The return leaves finishedInitialLoading as soon as any task is unfinished, so the trace
        // is only stopped after both flags are true.
        loadingTasks.forEach { task -> if (!task.hasFinished) return }
        totalLoadingTime?.stop()
    }
}
