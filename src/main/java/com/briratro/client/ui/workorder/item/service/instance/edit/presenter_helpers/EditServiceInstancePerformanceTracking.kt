/*
 * Times the initial load of a service-instance edit screen with a Firebase Performance trace.
 * startedInitialLoading clears three completion flags and starts a trace named by a string
 * resource. Each finishedInitialLoading call sets one flag and stops the trace once all three are
 * set, in any order. The flags are vars on enum constants, so every instance of this class in the
 * process shares them.
 */
package com.briratro.client.ui.workorder.item.service.instance.edit.presenter_helpers

import android.content.Context
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.priberia.briratro.R

class EditServiceInstancePerformanceTracking(
        val context: Context
) {

    enum class InitialLoadingTask(
            var hasLoaded: Boolean
    ) {
        DETAILS(false),
        ASSOCIATED_MATERIALS(false),
        ATTACHMENTS(false)
    }

    /**
     * Null until startedInitialLoading runs; finish calls made before then still set flags, but
     * the ?.stop() does nothing.
     */
    private var totalLoadingTime: Trace ? = null

    fun startedInitialLoading() {
        InitialLoadingTask.DETAILS.hasLoaded = false
        InitialLoadingTask.ASSOCIATED_MATERIALS.hasLoaded = false
        InitialLoadingTask.ATTACHMENTS.hasLoaded = false

        totalLoadingTime = FirebasePerformance.startTrace(context.getString(R.string.service_instance_total_loading))
    }

    fun finishedInitialLoading(completedTask: InitialLoadingTask) {
        when (completedTask) {
            InitialLoadingTask.DETAILS -> InitialLoadingTask.DETAILS.hasLoaded = true
            InitialLoadingTask.ASSOCIATED_MATERIALS -> InitialLoadingTask.ASSOCIATED_MATERIALS.hasLoaded = true
            InitialLoadingTask.ATTACHMENTS -> InitialLoadingTask.ATTACHMENTS.hasLoaded = true
        }

        if (InitialLoadingTask.DETAILS.hasLoaded &&
                InitialLoadingTask.ASSOCIATED_MATERIALS.hasLoaded &&
                InitialLoadingTask.ATTACHMENTS.hasLoaded) {
            totalLoadingTime?.stop()
        }
    }

}
