/*
 * Starts a one-off sync through WorkManager when the device has a network, and otherwise shows a
 * toast and throws NetworkDownException. Caller data is merged over default flags. The request is
 * enqueued under a unique name, so a pending sync is not duplicated. A full sync, meaning one with
 * no work order id that is not fetch-only, also pushes the periodic sync back by an hour.
 */
package com.briratro.client.ui.setting

import android.content.Context
import android.widget.Toast

import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.briratro.client.sync.service.general.SyncAllWorker
import com.briratro.exception.NetworkDownException
import com.briratro.server.api.Request
import com.priberia.briratro.R

import java.util.concurrent.TimeUnit

object SyncAll {
    
    private const val SYNC_ALL_TAG = "Non-periodic Sync All"
    
    /**
     * Runs the same sync with no extra input data, so it counts as a full sync and delays the
     * periodic one.
     */
    @JvmStatic
    @Throws(NetworkDownException::class)
    fun sync(context: Context) = sync(context = context, inputData = null)
    
    @JvmStatic
    @Throws(NetworkDownException::class)
    fun sync(context: Context, inputData: Data?) {
        // Stop here if there is no network instead of enqueuing the worker.
        if (!Request.isNetworkAvaliable(context)) {
            Toast.makeText(
                    context,
                    context.getString(R.string.no_internet_error_message),
                    Toast.LENGTH_SHORT)
                .show()
            throw NetworkDownException(context.getString(R.string.no_internet_error_message))
            
        }
        val data = Data.Builder()
                .putBoolean("force", true)
                .putBoolean("expedited", true)
                .putBoolean("force", true)
        // Caller data is added after the defaults, so a caller key with the same name overwrites
        // the default value.
        if (inputData != null) data.putAll(inputData)
        
        val syncAll = OneTimeWorkRequest.Builder(SyncAllWorker::class.java)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(data.build())
                .build()
        // With KEEP, this request is dropped while one with the same name is still enqueued or
        // running.
        WorkManager.getInstance(context).enqueueUniqueWork(SYNC_ALL_TAG, ExistingWorkPolicy.KEEP, syncAll)
        
        // For example, with null inputData both checks are true and the periodic sync is delayed,
        // while a work order id makes this a partial sync and the periodic schedule is left as it
        // is.
        val isFullDownload = inputData?.getString("com.briratro.server.model.workorder.id") == null
        val isSyncAndFetch = inputData?.getBoolean("com.briratro.client.sync.fetch.only", false) != true
        if (isFullDownload && isSyncAndFetch) delayPeriodicGeneralSync(context)
        
        Toast.makeText(context, "Sync Initiated.", Toast.LENGTH_SHORT).show()
    }
    
    /**
     * Replaces the periodic sync so that its next run starts an hour from now.
     */
    private fun delayPeriodicGeneralSync(context: Context) {
        val inputData = Data.Builder()
            .putBoolean("com.briratro.server.model.user.sync.periodic", true)
            .build()
        val periodic = PeriodicWorkRequest.Builder(SyncAllWorker::class.java, 1L, TimeUnit.HOURS)
            .setInputData(inputData)
            .setInitialDelay(1L, TimeUnit.HOURS)
            .build()
        // REPLACE cancels the existing periodic schedule, so the next periodic run is one hour
        // from this call and then every hour.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "Periodic Sync All",
            ExistingPeriodicWorkPolicy.REPLACE,
            periodic
        )
    }
}
