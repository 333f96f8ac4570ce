/*
 * Runs as a WorkManager job that pushes the fieldworker's locally modified latitude and longitude
 * when a session id is stored in private preferences. doWork reads the session and fieldworker
 * ids, hands the id to an inner JBBSync subclass, and turns a SessionInvalidException into a local
 * logout broadcast carrying the exception message. The worker reports success on every path.
 */
package com.briratro.client.sync.service.fieldworker

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.briratro.client.sync.JBBSync
import com.briratro.exception.SessionInvalidException
import com.briratro.server.JBBTableDescriptor
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.query.bulk.BulkQuery
import com.briratro.server.model.JBBObject

class FieldWorkerLocationSyncWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val sharedPreferences = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE)
        val sessionId: String? = sharedPreferences.getString("com.briratro.server.model.user.session.id", null)
        val fieldworkerId: String? = sharedPreferences.getString("com.briratro.server.model.fieldworker.id", null)

        // Without a stored session nothing is synced, but the fieldworker id is passed on even if
        // it is null.
        if (sessionId != null) {
            try {
                FieldworkerSync(context).sync(fieldworkerId)
            }
            catch (e: SessionInvalidException) {
                // Receivers of this local broadcast find the exception message under the logout
                // message extra.
                val intent = Intent("com.briratro.client.ui.logout.broadcast")
                intent.putExtra("com.briratro.client.ui.logout.message", e.message)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            catch (e: Exception) {

            }
        }

        return Result.success()
    }

    private inner class FieldworkerSync(context: Context) : JBBSync(context) {

        override fun doSync(fieldworkerId: String) {
            // select the fieldworker's location if it is marked as modified in the local database
            val fieldworkerTableDescriptor: JBBTableDescriptor = JBBTableDescriptorFactory.getFieldworkerTableDescriptor()
            val modifiedFieldworkerQuery = BulkQuery<JBBObject>(fieldworkerTableDescriptor, "SELECT Id, Location__Latitude, Location__Longitude FROM Fieldworker WHERE IsModified = 1 AND Id = ?", fieldworkerId)
            // The query object carries the SQL with its bound id and also holds the rows that are
            // read on the next line.
            DatabaseTask.Builder().apply { add(modifiedFieldworkerQuery) }.buildAndExecute(context)
            val recentlyModifiedFieldworkers = modifiedFieldworkerQuery.results
            // Only rows for this id that are still flagged IsModified are pushed, and only their
            // two location columns are named.
            if (recentlyModifiedFieldworkers.isNotEmpty()) {
                push(fieldworkerTableDescriptor, null, recentlyModifiedFieldworkers, "Location__Latitude", "Location__Longitude")
            }
        }
    }
}
