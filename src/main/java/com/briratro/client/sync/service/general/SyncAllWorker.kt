/*
 * Runs one background sync as a WorkManager worker. It pushes local changes, fetches server data
 * in batches on a three-thread pool, deletes local rows that no longer have a parent, and releases
 * persisted content URI permissions. The order is fixed: push batch, then configuration batch,
 * then data batch, then the remaining feature batch, then pruning, then URI release. Each batch
 * must finish before the next one starts. Two flags hold the running and refresh state. Both the
 * status replies and the broadcasts doWork sends itself are built from these flags.
 * LocalBroadcastManager carries every status, push, logout and completion signal to the UI.
 */
package com.briratro.client.sync.service.general

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture

import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.briratro.client.asynctask.attachment.PreloadAttachmentService
import com.briratro.client.sync.account.AccountSync
import com.briratro.client.sync.asset.AssetDetailSync
import com.briratro.client.sync.asset.AssetFormDetailSync
import com.briratro.client.sync.asset.AssetFormSync
import com.briratro.client.sync.asset.AssetScheduleSync
import com.briratro.client.sync.asset.AssetSync
import com.briratro.client.sync.attachment.AttachmentSync
import com.briratro.client.sync.attachment.ContentDocumentSync
import com.briratro.client.sync.attachment.DocumentSync
import com.briratro.client.sync.contact.ContactSync
import com.briratro.client.sync.detail.DetailInstanceSync
import com.briratro.client.sync.expense.ExpenseSync
import com.briratro.client.sync.expense.ExpenseWorkOrderAssociationSync
import com.briratro.client.sync.item.account.AccountInstanceSync
import com.briratro.client.sync.item.service.ServiceDetailSync
import com.briratro.client.sync.item.work.WorkItemSync
import com.briratro.client.sync.material.MaterialInventorySync
import com.briratro.client.sync.material.MaterialUsedSync
import com.briratro.client.sync.note.NoteSync
import com.briratro.client.sync.serviceinstance.ServiceInstanceSync
import com.briratro.client.sync.timeblock.FieldworkerTimeBlockSync
import com.briratro.client.sync.workorder.WorkOrderFormSync
import com.briratro.client.sync.workorder.WorkorderSync
import com.briratro.exception.SessionInvalidException
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.api.Request
import com.briratro.server.api.describe.DescribeFetchRequest
import com.briratro.server.api.query.fetch.JBBFetch
import com.briratro.server.api.query.fetch.JBBFetchRequest
import com.briratro.server.api.query.fetch.asset.AssetDetailFetch
import com.briratro.server.api.query.fetch.asset.AssetFormDetailFetch
import com.briratro.server.api.query.fetch.asset.AssetScheduleFetch
import com.briratro.server.api.query.fetch.attachment.NoteFetch
import com.briratro.server.api.query.fetch.detail.AccountDetailInstanceFetch
import com.briratro.server.api.query.fetch.detail.DetailInstanceFetch
import com.briratro.server.api.query.fetch.detail.DetailTemplateFetch
import com.briratro.server.api.query.fetch.detail.link.MaterialUsedDetailLinkFetch
import com.briratro.server.api.query.fetch.detail.link.TimeBlockDetailLinkFetch
import com.briratro.server.api.query.fetch.expense.ExpenseFetch
import com.briratro.server.api.query.fetch.expense.ExpenseWorkOrderAssociationFetch
import com.briratro.server.api.query.fetch.fieldpermission.FieldPermissionFetch
import com.briratro.server.api.query.fetch.fieldworker.FieldworkerTimeBlockFetch
import com.briratro.server.api.query.fetch.material.MaterialFetch
import com.briratro.server.api.query.fetch.packageextension.PackageExtensionFetch
import com.briratro.server.api.query.fetch.profileLineItem.ProfileLineItemFetch
import com.briratro.server.api.query.fetch.workorder.WorkorderFetch
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.query.bulk.BulkQuery
import com.briratro.server.model.attachment.File
import com.briratro.server.model.user.User
import com.briratro.util.exception.ServerRequestException
import com.priberia.briratro.R

import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/**
 * Each run uses its own pool and flags. The broadcast receiver is registered only while doWork
 * runs. The foreground notification comes from getForegroundInfoAsync and does not depend on any
 * sync state.
 */
class SyncAllWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    /**
     * Every batch passed to runTasksAndWait shares these three threads, so at most three sync or
     * fetch tasks run at once. The pool is shut down in doWork's finally, and no batch can be
     * submitted after that.
     */
    private var pool = Executors.newFixedThreadPool(3)
    /**
     * Set to true once the sync starts and back to false in the catch and finally blocks. Status
     * intents report it as RUNNINGBACKGROUNDTASK.
     */
    private var isBackgroundTaskRunning = false
    /**
     * REFRESHBROADCAST is computed as !isBackgroundTaskRunning && doRefreshAfterSync. While
     * running it is true && false = false. In the finally block after a successful run it is true
     * && true = true. After either catch it is true && false = false. doRefreshAfterSync is reset
     * to false right after that final broadcast.
     */
    private var doRefreshAfterSync = false
    /**
     * Used only in the generic exception handler, to tag and record a failed sync.
     */
    private val mFirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Action names and extra keys shared with the UI and with whoever enqueues this work.
     * DOLOGOUTPUSH and FETCHONLY are read from the input data. The others are intent actions or
     * extras this worker sends or listens for.
     */
    companion object{
        const val SYNCSTATUSBROADCAST = "com.briratro.client.sync.push.broadcast.result.syncStatusBroadcast"
        const val RUNNINGBACKGROUNDTASK = "com.briratro.client.sync.push.broadcast.result.runningBackgroundTask"
        const val REFRESHBROADCAST = "com.briratro.client.sync.push.broadcast.result.refreshBroadcast"
        const val BROADCAST = "com.briratro.client.sync.broadcast"
        const val PUSHBROADCAST = "com.briratro.client.sync.push.broadcast"
        const val PUSHRESULTMESSAGE = "com.briratro.client.sync.push.broadcast.result.message"
        // An input flag. It forces a push and, at the end of the run, sends the logout push
        // broadcast whether the run succeeded or failed.
        const val DOLOGOUTPUSH = "com.briratro.client.sync.logout.push"
        // An input flag that skips the whole push batch. The fetch stages still run if their own
        // conditions hold.
        const val FETCHONLY = "com.briratro.client.sync.fetch.only"
    }

    /**
     * Returns a future that is already complete, holding a silent, ongoing service-category
     * notification. Nothing here waits on the sync.
     */
    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        val future: SettableFuture<ForegroundInfo> = SettableFuture.create()
        // Derived from the work request's UUID, so the same work always maps to the same
        // notification id.
        val notificationId: Int = id.hashCode()
        // Notification channels exist only from API 26 onward. On older versions the builder gets
        // an empty channel id.
        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel("my_service", "My Background Service")
            } else ""
        val notification = NotificationCompat.Builder(context, channelId)
            .setOngoing(true)
            // need to specify a valid drawable
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()
        // Completed before returning, so WorkManager can promote the worker without waiting.
        future.set(ForegroundInfo(notificationId, notification))
        return future
    }

    /**
     * Registers a channel with IMPORTANCE_NONE and private lock-screen visibility, then hands back
     * the id it was given so the builder can use it. This runs on every foreground info request.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String):String{
        val chan = NotificationChannel(channelId,
            channelName, NotificationManager.IMPORTANCE_NONE)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    /**
     * Answers SYNCSTATUSBROADCAST queries by sending the current flags to the main work order
     * screen and the work order list. A screen opened mid-sync can learn whether a sync is
     * running. The same pair of intents is also built in doWork at the start and at the end of a
     * sync.
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val localMgr = LocalBroadcastManager.getInstance(context)
            val mainWorkorderIntent = Intent("com.briratro.client.ui.mainWorkorder.broadcast")
            val workordersIntent = Intent("com.briratro.client.ui.workorders.broadcast")

            mainWorkorderIntent.putExtra(RUNNINGBACKGROUNDTASK, isBackgroundTaskRunning)
            mainWorkorderIntent.putExtra(REFRESHBROADCAST, !isBackgroundTaskRunning && doRefreshAfterSync)

            workordersIntent.putExtra(RUNNINGBACKGROUNDTASK, isBackgroundTaskRunning)
            workordersIntent.putExtra(REFRESHBROADCAST, !isBackgroundTaskRunning && doRefreshAfterSync)

            localMgr.sendBroadcast(mainWorkorderIntent)
            localMgr.sendBroadcast(workordersIntent)

        }
    }

    /**
     * Returns success unless a non-session exception escapes the try block. An invalid session
     * still returns success after sending the logout broadcast. If no session id is stored, the
     * worker only registers and unregisters the receiver and returns success.
     */
    override fun doWork(): Result {
        Log.d("WorkManager", "Started")
        var result = Result.success()
        var bundle = Bundle()
        val inputDataValues = inputData.keyValueMap

        // Only String and Boolean input values are copied into the bundle. Other types are
        // dropped. Input with only such values therefore leaves the bundle empty, which counts as
        // a forced sync below.
        for (key in inputDataValues.keys) {
            val type = inputDataValues[key]
            if (type is String) {
                bundle.putString(key, type)
            } else if (type is Boolean) {
                bundle.putBoolean(key, type)
            }
        }

        // Registered before any work so status queries are answered for the whole run. It is
        // unregistered both on the early Wi-Fi return and at the end.
        val localMgr = LocalBroadcastManager.getInstance(context)
        localMgr.registerReceiver(
            broadcastReceiver,
            IntentFilter(
                SYNCSTATUSBROADCAST
            )
        )

        val prefs = context.getSharedPreferences(
            "com.briratro.server.model.user.general.preference",
            Context.MODE_PRIVATE
        )
        // The session id only decides whether a sync happens at all. It is never sent to the crash
        // reporter.
        val userId = prefs.getString("com.briratro.server.model.user.session.id", null)
        var fieldworkerId = prefs.getString("com.briratro.server.model.fieldworker.id", null)
        // This fallback keeps the crash reporter user id non-null when no fieldworker id is
        // stored.
        if (fieldworkerId == null) fieldworkerId = "no ID"
        if (userId != null) {
            // Work enqueued with no String or Boolean input counts as forced and runs every fetch
            // stage.
            val force = bundle.isEmpty
            val periodicSync =
                bundle.getBoolean("com.briratro.server.model.user.sync.periodic")
            val force2 = bundle.getBoolean("force")
            val fetchOnly = bundle.getBoolean(FETCHONLY)
            val logoutPush =
                bundle.getBoolean(DOLOGOUTPUSH)
            val workorderId =
                bundle.getString("com.briratro.server.model.workorder.id")
            // True for a targeted work order push or a logout push. When true, the data batch is
            // skipped and only the feature batch fetches after configuration.
            val doPush = logoutPush || workorderId != null
            // This shadows the general preferences above. From here on, prefs means the user
            // settings, which hold the first-fetch, first-login, upgraded, preload and
            // visible-objects keys.
            val prefs = User.getUserSettings(context)
            val firstFetch = prefs.getBoolean(
                "com.briratro.server.model.user.first.fetch", true
            )
            val autoSyncWifiOnly = prefs.getBoolean(
                "com.briratro.client.ui.setting.attachment.autoSyncWifiOnly", false
            )
            // True when Request.isNetworkWifiOnly returns false. Only periodic runs are affected
            // by it.
            var networkIsMetered =
                !Request.isNetworkWifiOnly(context)

            // A periodic run on a metered network with the Wi-Fi-only auto sync setting on ends
            // here. It skips every stage and returns success without sending any status broadcast.
            if (periodicSync && autoSyncWifiOnly &&
                networkIsMetered
            ) {
                localMgr.unregisterReceiver(broadcastReceiver)
                return Result.success()
            }
            try {
                // Update local broadcasts
                isBackgroundTaskRunning = true
                doRefreshAfterSync = true

                // Start-of-sync status: RUNNINGBACKGROUNDTASK is true and REFRESHBROADCAST is
                // false, because the refresh extra needs the running flag to be false.
                val mainWorkorderIntent = Intent("com.briratro.client.ui.mainWorkorder.broadcast")
                val workordersIntent = Intent("com.briratro.client.ui.workorders.broadcast")

                mainWorkorderIntent.putExtra(RUNNINGBACKGROUNDTASK, isBackgroundTaskRunning)
                mainWorkorderIntent.putExtra(REFRESHBROADCAST, !isBackgroundTaskRunning && doRefreshAfterSync)

                workordersIntent.putExtra(RUNNINGBACKGROUNDTASK, isBackgroundTaskRunning)
                workordersIntent.putExtra(REFRESHBROADCAST, !isBackgroundTaskRunning && doRefreshAfterSync)

                localMgr.sendBroadcast(mainWorkorderIntent)
                localMgr.sendBroadcast(workordersIntent)

                //Do push if fetchOnly is false.
                if (!fetchOnly) {
                    // doPush always runs here, even with a null workorderId, unless fetchOnly is
                    // set. The work order push is appended last. All tasks in this batch run
                    // together on the pool, so list order sets only submission order.
                    var pushList = mutableListOf<()->Unit>()
                    doPush(workorderId,pushList)
                    pushList.add { doWorkorderPush(workorderId) }
                    runTasksAndWait(pushList)
                }

                // A fetch happens for periodic runs, for runs with the "force" flag, or for runs
                // with no usable input. A push-only request with a work order id and no force flag
                // skips straight to pruning.
                if (periodicSync ||
                    force2 ||
                    force
                ) {
                    var configList = mutableListOf<()->Unit>()
                    // Configuration and field permission fetches finish before any data fetch
                    // starts, because each runTasksAndWait call blocks until its whole batch is
                    // done.
                    configList.add { doConfigurationFetch(firstFetch,prefs) }
                    configList.add { doCompatibilityFetch(firstFetch,prefs) }
                    runTasksAndWait(configList)

                    var dataList = mutableListOf<()->Unit>()
                    var restList = mutableListOf<()->Unit>()
                    // On a push run this list stays empty, and runTasksAndWait returns at once for
                    // it.
                    if (!doPush) {
                        dataList.add { doRequiredFetch(firstFetch,prefs) }
                        dataList.add { doOtherFetch(firstFetch) }
                        dataList.add { doDetailInstanceFetch(firstFetch) }
                    }

                    // Always queued. doUniqueFeatureFetch itself uses doPush to narrow what it
                    // fetches.
                    restList.add { doUniqueFeatureFetch(firstFetch,doPush) }

                    // The two batches run one after the other, so the feature fetch starts only
                    // after the required, other and detail fetches have all finished.
                    runTasksAndWait(dataList)
                    runTasksAndWait(restList)
                }

                // Runs on every run that reaches this point, including push-only runs with no
                // fetch. It deletes unmodified orphaned rows through one database task.
                removeOldData(firstFetch)

                // Attachment preloading is handed to a separate service. This worker does not wait
                // for it.
                val preload = prefs.getBoolean("com.briratro.client.ui.setting.attachment.preload", false)
                if (preload) {
                    val preloadIntent = Intent()
                    PreloadAttachmentService.enqueueWork(context, preloadIntent)
                }

                //Broadcast to clients that the sync is done
                localMgr.sendBroadcast(Intent(BROADCAST))
                // Only a targeted work order push gets a push result. On success the intent
                // carries no message, while the failure path below adds the exception message.
                if (doPush && !logoutPush) {
                    localMgr.sendBroadcast(Intent(PUSHBROADCAST))
                }

                // Update indicator
                val editor = prefs.edit()
                // Cleared only on the success path. After a failure the next run still sees
                // firstFetch true and passes !firstFetch = false to every fetch.
                editor.putBoolean("com.briratro.server.model.user.first.fetch", false)
                if (prefs.getBoolean("com.briratro.server.model.user.first.login", true)) {
                    editor.putBoolean(
                        "com.briratro.server.model.user.first.login",
                        false
                    )
                }

                // Reset upgraded indicator
                editor.putBoolean("com.briratro.server.database.upgraded", false)
                editor.apply()

                // Runs after the preference writes, so if it throws, the run is reported as a
                // failure even though the flags were already cleared.
                releaseGrantUri()
            } catch (e: SessionInvalidException) {
                isBackgroundTaskRunning = false
                doRefreshAfterSync = false
                // Intent to logout
                val logoutIntent = Intent("com.briratro.client.ui.logout.broadcast")
                logoutIntent.putExtra("com.briratro.client.ui.logout.message", e.message)
                LocalBroadcastManager.getInstance(context).sendBroadcast(logoutIntent)
            } catch (e: Exception) {
                isBackgroundTaskRunning = false
                doRefreshAfterSync = false
                result = Result.failure()
                // Set user for crash report; the session id is kept out of the report.
                mFirebaseCrashlytics.setUserId(fieldworkerId)
                mFirebaseCrashlytics.setCustomKey("FieldworkerId", fieldworkerId)
                mFirebaseCrashlytics.recordException(e)

                // Check for push and send exception message
                if (doPush && !logoutPush) {
                    val exceptionMessage = e.message
                    val pushIntent = Intent(PUSHBROADCAST)
                    pushIntent.putExtra(PUSHRESULTMESSAGE, exceptionMessage)
                    localMgr.sendBroadcast(pushIntent)
                }
            } finally {
                // Final status. The refresh extra is true only when neither catch block ran, for
                // example true && true after a clean sync.
                isBackgroundTaskRunning = false

                val mainWorkorderIntent = Intent("com.briratro.client.ui.mainWorkorder.broadcast")
                val workordersIntent = Intent("com.briratro.client.ui.workorders.broadcast")

                mainWorkorderIntent.putExtra(RUNNINGBACKGROUNDTASK, isBackgroundTaskRunning)
                mainWorkorderIntent.putExtra(REFRESHBROADCAST, !isBackgroundTaskRunning && doRefreshAfterSync)

                workordersIntent.putExtra(RUNNINGBACKGROUNDTASK, isBackgroundTaskRunning)
                workordersIntent.putExtra(REFRESHBROADCAST, !isBackgroundTaskRunning && doRefreshAfterSync)

                localMgr.sendBroadcast(mainWorkorderIntent)
                localMgr.sendBroadcast(workordersIntent)
                // Reset after the final broadcast, so a status query arriving later gets refresh
                // false.
                doRefreshAfterSync = false
                // No more batches can run on this worker after this point.
                pool.shutdown()

                // Sent after success, session failure or other failure alike, so a logout that
                // started this push always continues.
                if (logoutPush) {
                    localMgr.sendBroadcast(Intent("com.briratro.client.ui.logout.push"))
                }
            }
        }
        // Also reached when no session id was stored, which skips the whole sync block.
        localMgr.unregisterReceiver(broadcastReceiver)
        return result
    }

    /**
     * Runs one batch on the shared pool and blocks until every task has finished. invokeAll
     * already waits, so get() only surfaces failures. A task that throws does not stop the rest of
     * its batch, but its cause is rethrown once the batch is done, so doWork sends the logout for
     * an invalid session and reports any other failure. An interrupt is rethrown the same way. An
     * empty list returns at once.
     */
    private fun runTasksAndWait(tasks: MutableList<()->Unit>){
        try {
            // invokeAll returns futures in the same order as the list, and only after every task
            // has finished or failed.
            val futures = pool.invokeAll(tasks.map { task -> Callable { task() } })
            for (future in futures) {
                try {
                    // Wait for each task to complete
                    future.get()
                } catch (e: ExecutionException) {
                    // The session cause is rethrown as itself so doWork's SessionInvalidException
                    // handler sees it. Only the first failed future in list order is rethrown, so
                    // later failures in the same batch are not reported.
                    if (e.cause is SessionInvalidException) throw e.cause!!
                    e.printStackTrace()
                    // Unwraps the task's own exception so doWork records the real cause. The
                    // wrapper is used only if there is no cause.
                    throw e.cause ?: e
                }
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
            throw e
        }
    }
    /**
     * Has two sections, expenses then assets, each gated by a user feature check. A
     * ServerRequestException in one section is swallowed, so the other section and the rest of the
     * batch still run. Any other exception propagates to runTasksAndWait.
     */
    private fun doUniqueFeatureFetch(firstFetch:Boolean,doPush:Boolean){
        val fetchRequest = JBBFetchRequest.getFetchRequest(context)

        if (User.hasExpense(context)) {
            try {
                // Expense data is fetched only on full runs. A push run leaves this section empty.
                if(!doPush) {
                    fetchRequest.fetch(
                        !firstFetch, true,
                        listOf<JBBFetch>(
                            JBBFetch(
                                context,
                                JBBTableDescriptorFactory.getExpenseTypeTableDescriptor()
                            ),
                            ExpenseWorkOrderAssociationFetch(
                                context,
                                JBBTableDescriptorFactory.getExpenseWorkorderAssociationTableDescriptor()
                            ),
                            ExpenseFetch(context, JBBTableDescriptorFactory.getExpenseTableDescriptor())
                        )
                    )
                }
            } catch (serverException: ServerRequestException) {
                // ignored
            }
        }

        // Sync all works related to assets; only asset form details when pushing
        if (User.hasAsset(context)) {
            try {
                val assetTemplateFetch = JBBFetch(
                    context,
                    JBBTableDescriptorFactory.getAssetTemplateTableDescriptor()
                )
                val assetDetailTemplateFetch = JBBFetch(
                    context,
                    JBBTableDescriptorFactory.getAssetDetailTemplateTableDescriptor()
                )
                val assetDetailTemplateRelationFetch = JBBFetch(
                    context,
                    JBBTableDescriptorFactory.getAssetDetailTemplateRelationTableDescriptor()
                )
                val assetFormDetailTemplateFetch = JBBFetch(
                    context,
                    JBBTableDescriptorFactory.getAssetFormDetailTemplateTableDescriptor()
                )
                val assetFormTemplateRelationFetch = JBBFetch(
                    context,
                    JBBTableDescriptorFactory.getAssetFormTemplateRelationTableDescriptor()
                )
                val assetScheduleFetch = AssetScheduleFetch(
                    context,
                    JBBTableDescriptorFactory.getAssetScheduleTableDescriptor()
                )
                val assetDetailFetch = AssetDetailFetch(
                    context,
                    JBBTableDescriptorFactory.getAssetDetailTableDescriptor()
                )
                val assetFormDetailFetch = AssetFormDetailFetch(
                    context,
                    JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor()
                )
                val assetSettingFetch = JBBFetch(
                    context,
                    JBBTableDescriptorFactory.getAssetSettingTableDescriptor()
                )
                // A push run fetches only asset form details. A full run first calls fetch with an
                // empty list, then fetches the templates, relations, schedules, details, settings
                // and form details in one call.
                val fetchList = mutableListOf<JBBFetch>()
                val emptyFetchList = mutableListOf<JBBFetch>()
                if (!doPush) {
                    // The empty list is deliberate. Any effect of this call comes from
                    // fetchRequest itself, not from any table.
                    fetchRequest.fetch(!firstFetch, true, emptyFetchList)
                    fetchList.addAll(
                        listOf(
                            assetTemplateFetch,
                            assetDetailTemplateFetch,
                            assetDetailTemplateRelationFetch,
                            assetFormDetailTemplateFetch,
                            assetFormTemplateRelationFetch,
                            assetScheduleFetch,
                            assetDetailFetch,
                            assetSettingFetch
                        )
                    )
                }
                // Added on both paths, so asset form details are refreshed even during a push.
                fetchList.add(assetFormDetailFetch)
                fetchRequest.fetch(!firstFetch, true, fetchList)
            } catch (serverException: ServerRequestException) {
                // ignored
            }
        }
    }

    private fun releaseGrantUri() {
        val contentResolver = context.getContentResolver()
        // Only release granted Uris not attached to a file on the device

        // Pull all file path from document tables
        val queryAttachment = BulkQuery<File>(
            JBBTableDescriptorFactory.getAttachmentTableDescriptor(),
            "SELECT Body FROM Attachment WHERE Body LIKE 'file://%' OR Body LIKE 'content://%'"
        )
        val queryContentVersion = BulkQuery<File>(
            JBBTableDescriptorFactory.getContentDocumentTableDescription(),
            "SELECT VersionData FROM ContentDocument WHERE VersionData LIKE 'file://%' OR VersionData LIKE 'content://%'"
        )
        val queryDocument = BulkQuery<File>(
            JBBTableDescriptorFactory.getDocumentTableDescription(),
            "SELECT data FROM Document WHERE data LIKE 'file://%' OR data LIKE 'content://%'"
        )
        // All three queries run in one database task, and their results are read only after
        // buildAndExecute returns.
        val builder = DatabaseTask.Builder()
        builder.add(queryAttachment)
        builder.add(queryContentVersion)
        builder.add(queryDocument)
        builder.buildAndExecute(
            context
        )
        val filesList =
            ArrayList<File>(queryAttachment.results)
        filesList.addAll(queryContentVersion.results)
        filesList.addAll(queryDocument.results)

        // All the path of files in documents tables
        val filesPath: MutableSet<String> = HashSet()
        for (file in filesList) {
            val filePath = file.bodyField
            // Rows with no body field are skipped and protect no URI.
            if (filePath != null) {
                filesPath.add(filePath.valueAsString)
            }
        }
        val persistentUri = contentResolver.persistedUriPermissions
        for (uri in persistentUri) {
            val stringUri = uri.uri.toString()
            // Only the read grant is released. A grant taken with other flags keeps those.
            if (!filesPath.contains(stringUri)) contentResolver.releasePersistableUriPermission(uri.uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    //All fetch requests that can be run at same time
    private fun doOtherFetch(firstFetch:Boolean){
        // These tables are independent of each other, so one fetch call covers them. The describe
        // request runs after the fetch completes.
        val fetchList = mutableListOf<JBBFetch>()
        fetchList.addAll(
            listOf(
                JBBFetch(context, JBBTableDescriptorFactory.getAccountDetailItemTableDescriptor()),
                AccountDetailInstanceFetch(context, JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor()),
                JBBFetch(context, JBBTableDescriptorFactory.getAccountDetailRelationshipDesc()),
                NoteFetch(context, JBBTableDescriptorFactory.getNoteTableDescriptor(), null),
                JBBFetch(context, JBBTableDescriptorFactory.getWorkItemTemplateTableDescriptor()),
                MaterialFetch(context, JBBTableDescriptorFactory.getMaterialTableDescriptor()),
                JBBFetch(context, JBBTableDescriptorFactory.getServiceTemplateTableDescriptor()),
                JBBFetch(context, JBBTableDescriptorFactory.getServiceDetailTemplateTableDescriptor()),
                JBBFetch(context, JBBTableDescriptorFactory.getWarrantyTableDescriptor())
            )
        )
        val fetchRequest = JBBFetchRequest.getFetchRequest(context)

        fetchRequest.fetch(!firstFetch, true, fetchList)

        // The builder is executed in finally, so anything DescribeFetchRequest queued before
        // throwing is still written. The exception still propagates to the batch.
        val builder =
            DatabaseTask.Builder()
        try {
            val task = DescribeFetchRequest(context)
            task.execute(builder)
        } finally {
            builder.buildAndExecute(
                context
            )
        }
    }

    /**
     * Detail instances, templates and the three link tables are fetched in one call. This call
     * runs on its own pool thread, alongside the required and other fetches.
     */
    private fun doDetailInstanceFetch(firstFetch:Boolean){
        val fetchList = mutableListOf<JBBFetch>()

        fetchList.addAll(
            listOf(
                DetailInstanceFetch(context, JBBTableDescriptorFactory.getDetailInstanceDescriptor()),
                DetailTemplateFetch(context, JBBTableDescriptorFactory.getDetailTemplateDescriptor()),
                MaterialUsedDetailLinkFetch(context, JBBTableDescriptorFactory.getMaterialUsedDetailLinkDescriptor()),
                TimeBlockDetailLinkFetch(context, JBBTableDescriptorFactory.getTimeBlockDetailLinkTableDescriptor()),
                JBBFetch(context, JBBTableDescriptorFactory.getServiceTemplateDetailLinkTableDescriptor())
            )
        )
        JBBFetchRequest.getFetchRequest(context).fetch(!firstFetch, true, fetchList)
    }

    /**
     * The package extension fetch is always included. Profile line items are included unless the
     * user settings hold "Profile" as false, and a missing key counts as true.
     */
    private fun doConfigurationFetch(firstFetch:Boolean, prefs: SharedPreferences){
        val fetchList = mutableListOf<JBBFetch>()

        fetchList.addAll(
            listOf(
                PackageExtensionFetch(context, JBBTableDescriptorFactory.getPackageExtensionTableDescriptor())
            )
        )

        if (prefs.getBoolean("Profile", true)) {
            fetchList.add(ProfileLineItemFetch(context, JBBTableDescriptorFactory.getProfileLineItemTableDescriptor()))
        }
        JBBFetchRequest.getFetchRequest(context).fetch(!firstFetch, true, fetchList)
    }

    /**
     * Within this one task, time blocks are fetched first, then work orders, then the reference
     * tables, each call finishing before the next starts.
     */
    private fun doRequiredFetch(firstFetch:Boolean, prefs: SharedPreferences){
        val fetchList = mutableListOf<JBBFetch>()

        fetchList.addAll(
            listOf(
                JBBFetch(context, JBBTableDescriptorFactory.getDivisionTableDescriptor()),
                JBBFetch(context, JBBTableDescriptorFactory.getTimeBlockActivityTableDescriptor()),
                JBBFetch(context, JBBTableDescriptorFactory.getFieldworkerTableDescriptor())
            )
        )
        fetchList.add(JBBFetch(context, JBBTableDescriptorFactory.getWorkorderReasonTableDescriptor()))
        fetchList.add(JBBFetch(context, JBBTableDescriptorFactory.getWorkOrderStatusTableDescriptor()))

        // Mobile cards are only fetched when enabled
        if (context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE)
                .getBoolean("com.briratro.server.model.user.mobilecards", true)) {
            fetchList.add(JBBFetch(context, JBBTableDescriptorFactory.getMobileCardTableDescriptor()))
            fetchList.add(JBBFetch(context, JBBTableDescriptorFactory.getMobileCardItemTableDescriptor()))
        }

        val workorderFetch = WorkorderFetch(context, JBBTableDescriptorFactory.getWorkorderTableDescriptor())
        val fieldworkerTimeBlockFetch = FieldworkerTimeBlockFetch(context, JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor())
        val fetchRequest = JBBFetchRequest.getFetchRequest(context)

        fetchRequest.fetch(!firstFetch, true, fieldworkerTimeBlockFetch)
        fetchRequest.fetch(!firstFetch, true, workorderFetch)
        fetchRequest.fetch(!firstFetch, true, fetchList)

        // The required fetch flag is set only when the upgraded flag is false. doWork resets
        // upgraded to false after every successful run, so this normally sets the flag on every
        // full run.
        if (!prefs.getBoolean("com.briratro.server.database.upgraded", false)) {
            val editor = prefs.edit()
            editor.putBoolean("com.briratro.server.model.user.required.fetch", true)
            editor.apply()
        }
    }

    /**
     * Keeps "jbbfc.Field_Permission" in the stored visible-objects set in step with whether the
     * field permission fetch succeeded. For example, {A} becomes {A, jbbfc.Field_Permission} on
     * success and stays {A} after a ServerRequestException.
     */
    private fun doCompatibilityFetch(firstFetch:Boolean, prefs: SharedPreferences){
        val fetchRequest = JBBFetchRequest.getFetchRequest(context)
        val previousVisibleObjects: Set<String> = prefs
            .getStringSet("com.briratro.service.model.user.objects.visible", null) ?: HashSet()

        // A copy is edited because Android's SharedPreferences requires that the set returned by
        // getStringSet is not modified.
        val visibleObjects = HashSet(previousVisibleObjects)
        try {
            fetchRequest.fetch(!firstFetch, true, FieldPermissionFetch(context, JBBTableDescriptorFactory.getFieldPermissionTableDescriptor()))
            visibleObjects.add("jbbfc.Field_Permission")
        } catch (exception: ServerRequestException) {
            visibleObjects.remove("jbbfc.Field_Permission")
        } finally {
            val editor = prefs.edit()
            editor.putStringSet("com.briratro.service.model.user.objects.visible", visibleObjects)
            editor.apply()
        }
    }

    /**
     * Every delete is queued on one builder and executed in finally, so whatever was queued still
     * runs if a later step throws. Every rule except the filtered attachment and content link
     * rules and the opportunity rule keeps rows with IsModified set. The rules are queued
     * parent-first: work orders, accounts, then rows that hang off them.
     */
    private fun removeOldData(firstFetch:Boolean){
        val builder = DatabaseTask.Builder()
        try {
            //Delete unmodified work orders without a status on mobile, or started more than 60 days ago without recent time blocks
            builder.addDelete(
                JBBTableDescriptorFactory.getWorkorderTableDescriptor(),
                "IsModified = 0 AND (NOT EXISTS (SELECT Id FROM Work_Order_Status WHERE Workorder.Work_Order_Status = Id) OR (Start_Date < (strftime('%s', JULIANDAY(DATETIME('now')) - 60) * 1000) AND NOT EXISTS (SELECT t.Id FROM Fieldworker_Time_Block t WHERE t.Work_Order = Workorder.Id AND t.Start_Date >= (strftime('%s', JULIANDAY(DATETIME('now')) - 60) * 1000))))"
            )
            // An account is kept while a child account, contact or work order points to it, or
            // while any detail value matches its _id, its Id, or the first 15 characters of its
            // Id. For example, an 18-character Id is still referenced by a value equal to its
            // first 15 characters.
            builder.addDelete(
                JBBTableDescriptorFactory.getAccountTableDescriptor(),
                "IsModified = 0 AND Id IS NOT null AND NOT EXISTS (SELECT a.Id FROM Account a WHERE a.ParentId = Account._id OR a.ParentId = Account.Id) AND NOT EXISTS (SELECT Id FROM Contact WHERE AccountId = Account._id OR AccountId = Account.Id) AND NOT EXISTS (SELECT Id FROM Workorder WHERE Account = Account._id OR Account = Account.Id) AND NOT EXISTS (SELECT Id FROM Work_Item_Instance WHERE Value = Account._id OR Value = Account.Id OR SUBSTR(Account.Id, 1, 15) = Value) AND NOT EXISTS (SELECT Id FROM Account_Detail_Instance WHERE IsLocalDeleted = 0 AND (Value = Account._id OR Value = Account.Id OR SUBSTR(Account.Id, 1, 15) = Value)) AND NOT EXISTS (SELECT Id FROM Asset_Detail WHERE IsLocalDeleted = 0 AND (Value = Account._id OR Value = Account.Id OR SUBSTR(Account.Id, 1, 15) = Value)) AND NOT EXISTS (SELECT Id FROM Asset_Form_Detail WHERE IsLocalDeleted = 0 AND (Value = Account._id OR Value = Account.Id OR SUBSTR(Account.Id, 1, 15) = Value)) AND NOT EXISTS (SELECT Id FROM Service_Detail WHERE IsLocalDeleted = 0 AND (Value = Account._id OR Value = Account.Id OR SUBSTR(Account.Id, 1, 15) = Value))"
            )
            builder.addDelete(
                JBBTableDescriptorFactory.getAssetFormTableDescriptor(),
                "IsModified = 0 AND IsLocalDeleted = 0 AND Id IS NOT null AND NOT EXISTS (SELECT Id FROM Workorder WHERE Asset_Form.Work_Order = Id)"
            )
            builder.addDelete(
                JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor(),
                "IsModified = 0 AND IsLocalDeleted = 0 AND Id IS NOT null AND NOT EXISTS (SELECT Id FROM Asset_Form WHERE Asset_Form_Detail.Asset_Form = Id OR Asset_Form_Detail.Asset_Form = _id)"
            )
            builder.addDelete(
                JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor(),
                "IsModified = 0 AND IsLocalDeleted = 0 AND NOT EXISTS (SELECT Id FROM Account WHERE Account_Detail_Instance.Account = _id OR Account_Detail_Instance.Account = Id)"
            )
            // Contacts use the same reference rules as accounts, plus the link from
            // Contact.AccountId to an existing account.
            builder.addDelete(
                JBBTableDescriptorFactory.getContactTableDescriptor(),
                "IsModified = 0 AND Id IS NOT null AND NOT EXISTS (SELECT Id FROM Account WHERE Contact.AccountId = _id OR Contact.AccountId = Id) AND NOT EXISTS (SELECT Id FROM Workorder WHERE Contact._id = Contact OR Contact.Id = Contact) AND NOT EXISTS (SELECT Id FROM Work_Item_Instance WHERE Value = Contact._id OR Value = Contact.Id OR SUBSTR(Contact.Id, 1, 15) = Value) AND NOT EXISTS (SELECT Id FROM Account_Detail_Instance WHERE IsLocalDeleted = 0 AND (Value = Contact._id OR Value = Contact.Id OR SUBSTR(Contact.Id, 1, 15) = Value)) AND NOT EXISTS (SELECT Id FROM Asset_Detail WHERE IsLocalDeleted = 0 AND (Value = Contact._id OR Value = Contact.Id OR SUBSTR(Contact.Id, 1, 15) = Value)) AND NOT EXISTS (SELECT Id FROM Asset_Form_Detail WHERE IsLocalDeleted = 0 AND (Value = Contact._id OR Value = Contact.Id OR SUBSTR(Contact.Id, 1, 15) = Value)) AND NOT EXISTS (SELECT Id FROM Service_Detail WHERE IsLocalDeleted = 0 AND (Value = Contact._id OR Value = Contact.Id OR SUBSTR(Contact.Id, 1, 15) = Value))"
            )
            builder.addDelete(
                JBBTableDescriptorFactory.getExpenseWorkorderAssociationTableDescriptor(),
                "IsModified = 0 AND IsLocalDeleted = 0 AND Id IS NOT null AND NOT EXISTS (SELECT Id FROM Workorder WHERE Id = ExpenseWorkOrderAssociation.WorkOrder)"
            )
            builder.addDelete(
                JBBTableDescriptorFactory.getExpenseTableDescriptor(),
                "IsModified = 0 AND IsLocalDeleted = 0 AND Id IS NOT null AND NOT EXISTS (SELECT Id FROM ExpenseWorkOrderAssociation WHERE Expense = Expense.Id OR Expense = Expense._id)"
            )
            val attachmentDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor()
            builder.addDelete(
                attachmentDescriptor,
                "IsModified = 0 AND IsLocalDeleted = 0 AND Id IS NOT null AND NOT EXISTS (SELECT Id FROM Workorder WHERE Attachment.ParentId = Id) AND NOT EXISTS (SELECT Id FROM Expense WHERE Attachment.ParentId = _id OR Attachment.ParentId = Id) AND NOT EXISTS (SELECT Id FROM Account WHERE Attachment.ParentId = _id OR Attachment.ParentId = Id) AND NOT EXISTS (SELECT Id FROM Service_Detail WHERE Attachment.ParentId = _id OR Attachment.ParentId = Id)"
            )
            // This rule has no IsModified guard. It removes every attachment whose parent is an
            // account when no field permission name matches the pattern bound to the ?
            // placeholder.
            builder.addDelete(
                attachmentDescriptor,
                "NOT EXISTS (SELECT Id FROM Field_Permission WHERE Name LIKE ?) AND EXISTS (SELECT a.Id FROM Account a WHERE Attachment.ParentId = a.Id)",
                "Account.Attachment._FILTER_.%"
            )
            // The content document link, document and version rules are queued on the same
            // builder.
            removeContentDocumentRelatedData(builder)
            builder.addDelete(
                JBBTableDescriptorFactory.getWorkItemInstanceTableDescriptor(),
                "IsModified = 0 AND NOT EXISTS (SELECT Id FROM Workorder WHERE Id = Work_Item_Instance.Workorder)"
            )
            builder.addDelete(
                JBBTableDescriptorFactory.getMaterialUsedTableDescriptor(),
                "IsModified = 0 AND IsLocalDeleted = 0 AND Id IS NOT null AND NOT EXISTS (SELECT Id FROM Workorder WHERE Id = MaterialU.Workorder)"
            )
            // A service instance is kept while a work order, a material used row, or any detail
            // value matching its Id, _id or first 15 characters of its Id still points to it.
            builder.addDelete(
                JBBTableDescriptorFactory.getServiceInstanceTableDescriptor(),
                "IsModified = 0 AND IsLocalDeleted = 0 AND Id IS NOT null AND NOT EXISTS (SELECT Id FROM Workorder WHERE Id = Service_Instance.Work_Order) AND NOT EXISTS (SELECT Id FROM MaterialU WHERE IsLocalDeleted = 0 AND (Service_Instance = Service_Instance.Id OR Service_Instance = Service_Instance._id)) AND NOT EXISTS (SELECT Id FROM Work_Item_Instance WHERE Value = Service_Instance.Id OR Value = Service_Instance._id OR SUBSTR(Service_Instance.Id, 1, 15) = Value) AND NOT EXISTS (SELECT Id FROM Account_Detail_Instance WHERE IsLocalDeleted = 0 AND (Value = Service_Instance.Id OR Value = Service_Instance._id OR SUBSTR(Service_Instance.Id, 1, 15) = Value)) AND NOT EXISTS (SELECT Id FROM Asset_Detail WHERE IsLocalDeleted = 0 AND (Value = Service_Instance.Id OR Value = Service_Instance._id OR SUBSTR(Service_Instance.Id, 1, 15) = Value)) AND NOT EXISTS (SELECT Id FROM Asset_Form_Detail WHERE IsLocalDeleted = 0 AND (Value = Service_Instance.Id OR Value = Service_Instance._id OR SUBSTR(Service_Instance.Id, 1, 15) = Value)) AND NOT EXISTS (SELECT Id FROM Service_Detail WHERE IsLocalDeleted = 0 AND (Value = Service_Instance.Id OR Value = Service_Instance._id OR SUBSTR(Service_Instance.Id, 1, 15) = Value))"
            )
            builder.addDelete(
                JBBTableDescriptorFactory.getServiceDetailTableDescriptor(),
                "IsModified = 0 AND IsLocalDeleted = 0 AND Id IS NOT null AND NOT EXISTS (SELECT Id FROM Service_Instance WHERE Id = Service_Detail.Service_Instance OR _id = Service_Detail.Service_Instance)"
            )
            builder.addDelete(
                JBBTableDescriptorFactory.getNoteTableDescriptor(),
                "IsModified = 0 AND Id IS NOT null AND NOT EXISTS (SELECT Id FROM Workorder WHERE Id = Note.ParentId)"
            )
            // Unguarded: any opportunity not referenced by a work order's Opportunity2 is removed.
            builder.addDelete(
                JBBTableDescriptorFactory.getOpportunityTableDescription(),
                "NOT EXISTS (SELECT Id FROM Workorder WHERE Opportunity2 = Opportunity.Id)"
            )
        } finally {
            builder.buildAndExecute(
                context
            )
        }
    }

    /**
     * Adds four deletes to the caller's builder, which executes them with the rest of the pruning.
     * Content document links are removed when no work order, expense, account, service detail,
     * service instance or detail instance owns them. Documents without a link are removed next,
     * then versions.
     */
    private fun removeContentDocumentRelatedData(builder: DatabaseTask.Builder) {
        val contentDocumentLinkDescriptor = JBBTableDescriptorFactory.getContentDocumentLinkTableDescription()
        builder.addDelete(
            contentDocumentLinkDescriptor,
            "NOT EXISTS (SELECT Id FROM Workorder WHERE ContentDocumentLink.LinkedEntityId = Id) AND NOT EXISTS (SELECT Id FROM Expense WHERE ContentDocumentLink.LinkedEntityId = _id OR ContentDocumentLink.LinkedEntityId = Id) AND NOT EXISTS (SELECT Id FROM Account WHERE ContentDocumentLink.LinkedEntityId = _id OR ContentDocumentLink.LinkedEntityId = Id) AND NOT EXISTS (SELECT Id FROM Service_Detail WHERE ContentDocumentLink.LinkedEntityId = _id OR ContentDocumentLink.LinkedEntityId = Id) AND NOT EXISTS (SELECT Id FROM Service_Instance WHERE ContentDocumentLink.LinkedEntityId = _id OR ContentDocumentLink.LinkedEntityId = Id) AND NOT EXISTS (SELECT Id FROM Detail_Instance WHERE ContentDocumentLink.LinkedEntityId = _id OR ContentDocumentLink.LinkedEntityId = Id)"
        )
        // Account-owned links are removed when no field permission name matches the pattern and no
        // profile line item grants Account attachments.
        builder.addDelete(
            contentDocumentLinkDescriptor,
            "NOT EXISTS (SELECT Id FROM Field_Permission WHERE Name LIKE ?) AND NOT EXISTS (SELECT Id FROM Profile_Line_Item WHERE Object_Type = 'Account' AND Field_Name = 'Attachments') AND EXISTS (SELECT a.Id FROM Account a WHERE ContentDocumentLink.LinkedEntityId = a.Id)",
            "Account.Attachment._FILTER_.%"
        )
        builder.addDelete(
            JBBTableDescriptorFactory.getContentDocumentTableDescription(),
            "IsModified = 0 AND IsLocalDeleted = 0 AND NOT EXISTS (SELECT cdl.Id FROM ContentDocumentLink cdl WHERE cdl.ContentDocumentId = ContentDocument.Id OR cdl.ContentDocumentId = ContentDocument._id)"
        )
        // A version is kept only when a content document with its ContentDocumentId as _id exists
        // and has a null Id. Every other version is deleted.
        builder.addDelete(
            JBBTableDescriptorFactory.getContentVersionTableDescription(),
            "NOT EXISTS (SELECT cd._id FROM ContentDocument cd WHERE ContentVersion.ContentDocumentId = cd._id AND cd.Id IS null)"
        )
    }

    /**
     * The work order push is the last task queued in the push batch. It runs alongside the
     * per-object pushes and does not wait for them.
     */
    private fun doWorkorderPush(workorderId: String?) {
        val workorderSync = WorkorderSync(context)
        workorderSync.sync(workorderId)
    }

    // Queues every push task; the tasks run later in parallel
    private fun doPush(workorderId: String?,tasks: MutableList<()->Unit> ) {
        // Read once here and used only by the attachment push task.
        val wifiOnly =
            User.getUserSettings(context).getBoolean("com.briratro.client.ui.setting.attachment.wifiOnly", false)

        // The sync objects are created on the worker thread and then used on pool threads when the
        // batch runs.
        val accountSync = AccountSync(context)
        val contactSync = ContactSync(context)
        val noteSync = NoteSync(context)
        val fieldworkerTimeBlockSync = FieldworkerTimeBlockSync(context)
        val assetSync = AssetSync(context)
        val assetScheduleSync = AssetScheduleSync(context)
        val assetFormSync = AssetFormSync(context)
        val serviceInstanceSync = ServiceInstanceSync(context)
        val materialUsedSync = MaterialUsedSync(context)
        val expenseSync = ExpenseSync(context)
        val expenseWorkOrderAssociationSync = ExpenseWorkOrderAssociationSync(context)
        val attachmentSync = AttachmentSync(context)
        val contentDocumentSync = ContentDocumentSync(context)
        val documentSync = DocumentSync(context)
        val accountDetailInstanceSync = AccountInstanceSync(context)
        val workItemInstanceSync = WorkItemSync(context)
        val serviceDetailSync = ServiceDetailSync(context)
        val assetFormDetailSync = AssetFormDetailSync(context)
        val assetDetailSync = AssetDetailSync(context)
        val materialInventorySync = MaterialInventorySync(context)
        val detailInstanceSync = DetailInstanceSync(context)
        val workorderFormSync = WorkOrderFormSync(context)

        tasks.add { accountSync.sync(workorderId)}
        tasks.add { contactSync.sync(workorderId)}
        tasks.add { noteSync.sync(workorderId)}
        tasks.add { fieldworkerTimeBlockSync.sync(workorderId)}
        tasks.add { assetSync.sync(workorderId) }
        tasks.add { assetScheduleSync.sync(workorderId) }
        tasks.add { assetFormSync.sync(workorderId)}
        tasks.add { serviceInstanceSync.sync(workorderId)}
        tasks.add { materialUsedSync.sync(workorderId)}
        tasks.add { expenseSync.sync(workorderId)}
        tasks.add { expenseWorkOrderAssociationSync.sync(workorderId)}
        tasks.add { accountDetailInstanceSync.sync(workorderId)}
        tasks.add { assetDetailSync.sync(workorderId)}
        tasks.add { assetFormDetailSync.sync(workorderId)}
        tasks.add { serviceDetailSync.sync(workorderId)}
        tasks.add { workItemInstanceSync.sync(workorderId)}
        tasks.add { detailInstanceSync.sync(workorderId)}
        tasks.add { workorderFormSync.sync(workorderId) }
        tasks.add { materialInventorySync.sync(workorderId) }
        // AttachmentsPush is added as a function value itself, not wrapped in a lambda. It
        // receives this worker along with the three attachment, content document and document sync
        // objects.
        tasks.add(AttachmentsPush(wifiOnly, this, attachmentSync, workorderId, contentDocumentSync, documentSync))
    }
}
