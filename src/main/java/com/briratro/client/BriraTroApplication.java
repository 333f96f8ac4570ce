/*
 * Application subclass that owns the app's background location tracking and starts its server sync
 * and fetch jobs. Location updates are registered with the fused provider through one
 * PendingIntent, and the locationRequest field both holds the active settings and marks whether
 * updates are registered. The fetch methods each build fetch objects from
 * JBBTableDescriptorFactory descriptors and run them together in one FetchAsyncTask. Results reach
 * callers either through a TaskCompleteListener or as a local broadcast whose REFRESHSUCCESS extra
 * carries a success flag. syncWorkorders is the one flow with a fixed order: local changes are
 * pushed before the server is fetched.
 */
package com.briratro.client;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.briratro.client.asynctask.FetchAsyncTask;
import com.briratro.client.asynctask.JBBPushTask;
import com.briratro.client.asynctask.attachment.PreloadAttachmentService;
import com.briratro.client.asynctask.fieldworker.LocationUpdateService;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.sync.timeblock.FieldworkerTimeBlockSync;
import com.briratro.client.sync.workorder.WorkorderSync;
import com.briratro.client.ui.setting.SyncAll;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.Request;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.api.query.fetch.account.AccountFetch;
import com.briratro.server.api.query.fetch.asset.AssetFormDetailFetch;
import com.briratro.server.api.query.fetch.asset.AssetFormFetch;
import com.briratro.server.api.query.fetch.asset.AssetScheduleFetch;
import com.briratro.server.api.query.fetch.attachment.AccountAttachmentFetch;
import com.briratro.server.api.query.fetch.attachment.AttachmentFetch;
import com.briratro.server.api.query.fetch.attachment.DocumentFetch;
import com.briratro.server.api.query.fetch.attachment.NoteFetch;
import com.briratro.server.api.query.fetch.attachment.contentversion.AccountContentDocumentFetch;
import com.briratro.server.api.query.fetch.attachment.contentversion.GeneralContentDocumentFetch;
import com.briratro.server.api.query.fetch.attachment.contentversion.WorkorderContentDocumentFetch;
import com.briratro.server.api.query.fetch.expense.ExpenseFetch;
import com.briratro.server.api.query.fetch.expense.ExpenseWorkOrderAssociationFetch;
import com.briratro.server.api.query.fetch.fieldworker.FieldworkerFetch;
import com.briratro.server.api.query.fetch.fieldworker.FieldworkerTimeBlockFetch;
import com.briratro.server.api.query.fetch.material.MaterialFetch;
import com.briratro.server.api.query.fetch.material.MaterialInventoryFetch;
import com.briratro.server.api.query.fetch.workorder.WorkorderFetch;
import com.briratro.server.api.query.fetch.workorder.WorkorderHistoryFetch;
import com.briratro.server.model.account.AccountTableDescriptor;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.asset.AssetTemplateTableDescriptor;
import com.briratro.server.model.asset.detail.AssetDetailTableDescriptor;
import com.briratro.server.model.asset.detail.AssetDetailTemplateTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormDetailTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormDetailTemplateTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormTemplateRelationTableDescriptor;
import com.briratro.server.model.asset.schedule.AssetScheduleTableDescriptor;
import com.briratro.server.model.asset.setting.AssetSettingTableDescriptor;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.DocumentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentLinkTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentVersionTableDescriptor;
import com.briratro.server.model.contact.ContactTableDescriptor;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.expense.ExpenseTableDescriptor;
import com.briratro.server.model.expense.association.ExpenseWorkOrderAssociationTableDescriptor;
import com.briratro.server.model.expense.type.ExpenseTypeTableDescriptor;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.briratro.server.model.item.template.service.ServiceDetailTemplateTableDescriptor;
import com.briratro.server.model.material.MaterialTableDescriptor;
import com.briratro.server.model.materialinventory.MaterialInventoryTableDescriptor;
import com.briratro.server.model.note.NoteTableDescriptor;
import com.briratro.server.model.service.template.ServiceTemplateTableDescriptor;
import com.briratro.server.model.user.User;
import com.briratro.server.model.workorder.history.WorkorderHistoryTableDescriptor;

import java.util.List;

/**
 * Process-wide entry point whose public methods are called from elsewhere in the app to start
 * location tracking, pushes and fetches; it keeps only the location state between calls.
 */
public class BriraTroApplication extends Application {
    /**
     * Extra key on every intent sent by broadcast; receivers read it as a boolean telling whether
     * the refresh succeeded.
     */
    public static final String REFRESHSUCCESS = "com.briratro.client.application.refresh.success";
    private PendingIntent locationIntent;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Null means no update request is registered; addPeriodicLocationUpdate creates and registers
     * it, and stopLocationUpdates resets it to null so the next add builds a fresh one.
     */
    private LocationRequest locationRequest;
    private boolean hasFieldCloudSyncServiceStarted = false;

    @Override
    public void onCreate() {
        // The base Application setup has to run first, before any other work in this method.
        super.onCreate();
        // Crash reporting is switched on when the process starts, so reports also cover code that
        // runs before any activity opens.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // The client is made once per process and reused by both addPeriodicLocationUpdate and
        // stopLocationUpdates, which need the same client to register and remove the same request.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The same PendingIntent instance is passed to both requestLocationUpdates and
        // removeLocationUpdates, so removal matches what was registered. Request code 50001
        // identifies it for LocationUpdateService. Mutable, so the location provider can add its result.
        locationIntent = PendingIntent.getService(this, 50001, new Intent(this, LocationUpdateService.class), PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Unregisters the PendingIntent that addPeriodicLocationUpdate registered and clears the
     * request, so a later add call goes through the full setup again, including the settings
     * check.
     */
    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(locationIntent);
        locationRequest = null;
    }

    /**
     * Changes the minimum distance on the request that is already built; when none exists the call
     * does nothing, and the next addPeriodicLocationUpdate reads the distance from the user
     * setting instead.
     */
    public void updateLocationSetting(int minMeters) {
        if (locationRequest != null)
            locationRequest.setSmallestDisplacement(minMeters);
    }

    /**
     * The null guard makes repeated calls harmless: once a request exists, the method returns
     * without building or registering a second one.
     */
    public void addPeriodicLocationUpdate() {
        if (locationRequest == null) {
            // The distance setting is stored as a string, or is absent when the user never set it.
            String prefmeters = User.getUserSettings(this).getString("com.briratro.client.ui.setting.distance", null);
            // A missing setting falls back to 500 meters, and a stored "250" gives 250; a value
            // that is not an integer makes Integer.parseInt throw NumberFormatException.
            int minMeters = prefmeters != null ? Integer.parseInt(prefmeters) : 500;
            locationRequest = LocationRequest.create();
            // Balanced power accuracy is used here rather than high accuracy; together with the 8
            // to 5 minute intervals set below, it keeps tracking periodic and low-cost.
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Sets the desired interval for active location updates.
            locationRequest.setInterval(480000);
            // Sets the fastest rate for active location updates.
            locationRequest.setFastestInterval(300000);
            // Besides the interval, an update is only delivered after the device has moved at
            // least this many meters, so 500 means that smaller moves are not reported.
            locationRequest.setSmallestDisplacement(minMeters);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            SettingsClient client = LocationServices.getSettingsClient(this);
            // The device's location settings are checked against this request before anything is
            // registered, and the check runs asynchronously.
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
            // Only a success listener is attached, so updates are requested only when the settings
            // check passes.
            task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse response) {
                    // Results are sent to LocationUpdateService through locationIntent rather than
                    // to a callback, so they do not depend on any activity being alive. The field
                    // is read at the moment the callback runs, not when it was set up.
                    mFusedLocationClient.requestLocationUpdates(locationRequest, locationIntent);
                }
            });
        }
    }

    /**
     * Convenience form: pushes, then fetches, and reports through the default work-order
     * broadcast.
     */
    public void syncWorkorders() {
        syncWorkorders(true, null);
    }

    /**
     * With shouldFetch false, only the push runs and the listener is told of success as soon as it
     * finishes; a null listener selects the default one below.
     */
    public void syncWorkorders(final boolean shouldFetch, final TaskCompleteListener<Void> taskCompleteListener) {
        // The default listener sends the work-order broadcast with success true after both a
        // successful and a failed sync, while onTaskError still runs the base error handling
        // first.
        TaskCompleteListener<Void> listener = taskCompleteListener != null ? taskCompleteListener : new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                broadcast("com.briratro.client.ui.workorders.broadcast", true);
            }

            @Override
            public void onTaskError(Context applicationContext, List<Exception> exceptionList) {
                super.onTaskError(applicationContext, exceptionList);
                broadcast("com.briratro.client.ui.workorders.broadcast", true);
            }
        };

        // Built now but only executed from the push callback, so the fetch never starts before the
        // push has ended.
        final FetchAsyncTask fetchTask = new FetchAsyncTask(this, true, true, listener);

        // Time blocks and then work orders are pushed before any fetch, so local edits reach the
        // server before fresh server data is read into local storage.
        new JBBPushTask(this, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                // On a full sync, getWorkOrderFetches(0, 0) takes the unbounded branch, so all
                // time blocks and work orders are fetched, together with the work-order statuses.
                if (shouldFetch) {
                    fetchTask.execute(getWorkOrderFetches(0, 0));
                } else {
                    listener.onTaskComplete(aVoid);
                }
            }

            @Override
            public void onTaskError(Context applicationContext, List<Exception> exceptionList) {
                super.onTaskError(applicationContext, exceptionList);
                listener.onTaskError(applicationContext, exceptionList);
            }
        }).execute(new FieldworkerTimeBlockSync(this), new WorkorderSync(this));
    }

    /**
     * Builds the fetch set for work orders. A bound of zero on either side turns off the range:
     * for example, (0, 0) and (5, 0) both fetch everything, and only (5, 9) passes the range on.
     */
    private JBBFetch[] getWorkOrderFetches(int start, int end) {
        FieldworkerTimeBlockFetch fieldworkerTimeBlockFetch;
        WorkorderFetch workorderFetch;
        // Both bounds must be non-zero for a range to be used, because the check is an OR of two
        // zero tests.
        if (start == 0 || end == 0) {
            fieldworkerTimeBlockFetch = new FieldworkerTimeBlockFetch(this,
                    JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor());
            workorderFetch = new WorkorderFetch(this,
                    JBBTableDescriptorFactory.getWorkorderTableDescriptor());
        } else {
            fieldworkerTimeBlockFetch = new FieldworkerTimeBlockFetch(this,
                    JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor(), start, end);
            workorderFetch = new WorkorderFetch(this,
                    JBBTableDescriptorFactory.getWorkorderTableDescriptor(), start, end);
        }
        JBBFetch workOrderStatusFetch = new JBBFetch(this, JBBTableDescriptorFactory.getWorkOrderStatusTableDescriptor());
        // The same three fetches come back in both cases, in a fixed order: time blocks, work
        // orders, then statuses.
        return new JBBFetch[]{fieldworkerTimeBlockFetch, workorderFetch, workOrderStatusFetch};
    }

    /**
     * Refreshes field workers, their time blocks and divisions in one task, and reports through
     * the work-order broadcast.
     */
    public void fetchFieldworkers() {
        FieldworkerTableDescriptor fieldWorkerTableDescription =
                JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
        FieldworkerFetch fieldworkerFetch = new FieldworkerFetch(this, fieldWorkerTableDescription);
        DivisionTableDescriptor divisionTableDescription = JBBTableDescriptorFactory.getDivisionTableDescriptor();
        JBBFetch divisionFetch = new JBBFetch(this, divisionTableDescription);
        FieldworkerTimeBlockTableDescriptor fieldWorkerTimeBlockTableDescription = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
        FieldworkerTimeBlockFetch fieldworkerTimeBlockFetch = new FieldworkerTimeBlockFetch(this, fieldWorkerTimeBlockTableDescription);
        // The fetches run in the order given to execute: time blocks, then divisions, then field
        // workers.
        new FetchAsyncTask(this, true, true, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                broadcast("com.briratro.client.ui.workorders.broadcast", true);
            }

            @Override
            public void onTaskError(Context applicationContext, List<Exception> exceptionList) {
                super.onTaskError(applicationContext, exceptionList);
                // Unlike the default listener in syncWorkorders, a failure here sends the
                // broadcast with success false.
                broadcast("com.briratro.client.ui.workorders.broadcast", false);
            }
        }).execute(fieldworkerTimeBlockFetch, divisionFetch, fieldworkerFetch);
    }

    /**
     * Material and inventory records are fetched together; the caller's listener receives the
     * outcome directly and no broadcast is sent.
     */
    public void fetchMaterials(TaskCompleteListener<Void> taskCompleteListener) {
        MaterialTableDescriptor materialTableDescriptor =
                JBBTableDescriptorFactory.getMaterialTableDescriptor();
        MaterialFetch materialFetch = new MaterialFetch(this, materialTableDescriptor);
        MaterialInventoryTableDescriptor materialInventoryTableDescriptor = JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor();
        MaterialInventoryFetch materialInventoryFetch = new MaterialInventoryFetch(this, materialInventoryTableDescriptor);
        // The listener is passed straight to FetchAsyncTask, and this method adds no handling of
        // its own.
        new FetchAsyncTask(this, true, true, taskCompleteListener).execute(materialFetch, materialInventoryFetch);
    }

    /**
     * Fetches service templates and their detail templates as plain JBBFetch objects, with no
     * filter beyond what the descriptor itself defines.
     */
    public void fetchServiceTemplates(TaskCompleteListener<Void> taskCompleteListener) {
        ServiceTemplateTableDescriptor serviceTemplateTableDescriptor = JBBTableDescriptorFactory.getServiceTemplateTableDescriptor();
        JBBFetch serviceTemplateFetch = new JBBFetch(this, serviceTemplateTableDescriptor);
        ServiceDetailTemplateTableDescriptor serviceDetailTemplateTableDescriptor = JBBTableDescriptorFactory.getServiceDetailTemplateTableDescriptor();
        JBBFetch serviceDetailTemplateFetch = new JBBFetch(this, serviceDetailTemplateTableDescriptor);
        new FetchAsyncTask(this, true, true, taskCompleteListener).execute(serviceTemplateFetch, serviceDetailTemplateFetch);
    }

    /**
     * Loads the attachment records of one parent record. When the attachment Wi-Fi-only setting
     * blocks the load, the listener gets onTaskComplete(null) at once, without any network call or
     * broadcast.
     */
    public void fetchAttachments(String parentId, String parentType, TaskCompleteListener<Void> taskCompleteListener) {
        // The fetch goes ahead when the Wi-Fi-only setting is off, or when
        // Request.isNetworkWifiOnly reports true; only the combination of setting on and a false
        // result skips it.
        if (!User.getUserSettings(this).getBoolean("com.briratro.client.ui.setting.attachment.wifiOnly", false)
                || Request.isNetworkWifiOnly(this)) {
            FetchAsyncTask fetchTask = new FetchAsyncTask(this, true, true, new TaskCompleteListener<Void>() {
                @Override
                public void onTaskComplete(Void aVoid) {
                    // Preloading is started only after a successful fetch and only when the
                    // preload setting is on; the intent passed to PreloadAttachmentService carries
                    // no extras.
                    if (User.getUserSettings(getApplicationContext()).getBoolean("com.briratro.client.ui.setting.attachment.preload", false)) {
                        Intent preLoadAttachmentIntent = new Intent();
                        PreloadAttachmentService.enqueueWork(BriraTroApplication.this, preLoadAttachmentIntent);
                    }
                    // The caller's listener is told of success before the attachments broadcast
                    // goes out, and the same order holds on error.
                    taskCompleteListener.onTaskComplete(aVoid);
                    broadcast("com.briratro.client.ui.workorder.attachments.broadcast", true);
                }

                @Override
                public void onTaskError(Context applicationContext, List<Exception> exceptionList) {
                    super.onTaskError(applicationContext, exceptionList);
                    taskCompleteListener.onTaskError(applicationContext, exceptionList);
                    broadcast("com.briratro.client.ui.workorder.attachments.broadcast", false);
                }
            });
            AttachmentTableDescriptor attachmentTableDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
            DocumentTableDescriptor documentTableDescriptor = JBBTableDescriptorFactory
                    .getDocumentTableDescription();
            ContentVersionTableDescriptor contentVersionDescription =
                    JBBTableDescriptorFactory.getContentVersionTableDescription();
            ContentDocumentLinkTableDescriptor contentDocumentLinkTableDescription = JBBTableDescriptorFactory
                    .getContentDocumentLinkTableDescription();
            // The parent type is wrapped in single quotes for the content-document fetch, whereas
            // AttachmentFetch below takes it without quotes.
            GeneralContentDocumentFetch contentDocumentFetch = new GeneralContentDocumentFetch(this,
                    contentDocumentLinkTableDescription, parentId,
                    "'" + parentType + "'");
            // Content versions are listed first, followed by the content-document links, the
            // attachments and the documents of the parent.
            fetchTask.execute(new JBBFetch(this, contentVersionDescription), contentDocumentFetch,
                    new AttachmentFetch(this, attachmentTableDescriptor, parentId, parentType),
                    new DocumentFetch(this, documentTableDescriptor, parentId));
        } else {
            // This branch reports success with a null result even though nothing was fetched.
            taskCompleteListener.onTaskComplete(null);
        }
    }

    /**
     * Work-order variant of the attachment load. It has no listener, so it reports only through
     * the attachments broadcast, and when the Wi-Fi-only gate blocks it nothing happens at all.
     */
    public void fetchWorkorderAttachment(final String workorderId) {
        if (!User.getUserSettings(this).getBoolean("com.briratro.client.ui.setting.attachment.wifiOnly", false)
                || Request.isNetworkWifiOnly(this)) {
            // The completion handling matches fetchAttachments: an optional preload enqueue, then
            // a broadcast with true on success and false on error.
            FetchAsyncTask fetchTask = new FetchAsyncTask(this, true, true, new TaskCompleteListener<Void>() {
                @Override
                public void onTaskComplete(Void aVoid) {
                    if (User.getUserSettings(getApplicationContext()).getBoolean("com.briratro.client.ui.setting.attachment.preload", false)) {
                        Intent preLoadAttachmentIntent = new Intent();
                        PreloadAttachmentService.enqueueWork(BriraTroApplication.this, preLoadAttachmentIntent);
                    }
                    broadcast("com.briratro.client.ui.workorder.attachments.broadcast", true);
                }

                @Override
                public void onTaskError(Context applicationContext, List<Exception> exceptionList) {
                    super.onTaskError(applicationContext, exceptionList);
                    broadcast("com.briratro.client.ui.workorder.attachments.broadcast", false);
                }
            });
            ContentDocumentLinkTableDescriptor contentDocumentLinkTableDescriptor =
                    JBBTableDescriptorFactory.getContentDocumentLinkTableDescription();
            AttachmentTableDescriptor attachmentTableDescriptor =
                    JBBTableDescriptorFactory.getAttachmentTableDescriptor();
            NoteTableDescriptor noteTableDescriptor =
                    JBBTableDescriptorFactory.getNoteTableDescriptor();
            DocumentTableDescriptor documentTableDescriptor =
                    JBBTableDescriptorFactory.getDocumentTableDescription();
            ContentVersionTableDescriptor contentVersionTableDescriptor =
                    JBBTableDescriptorFactory.getContentVersionTableDescription();
            JBBFetch contentVersionFetch = new JBBFetch(this, contentVersionTableDescriptor);
            NoteFetch noteFetch = new NoteFetch(this, noteTableDescriptor, workorderId);
            // Seven fetches run in one task: content versions, the work order's attachments under
            // a fixed parent type, account attachments, notes, work-order and account content
            // documents, and documents, all keyed by the same work-order id.
            fetchTask.execute(contentVersionFetch,
                    new AttachmentFetch(this, attachmentTableDescriptor, workorderId, "jbbfc__Workorder__c"),
                    new AccountAttachmentFetch(this, attachmentTableDescriptor, workorderId),
                    noteFetch,
                    new WorkorderContentDocumentFetch(this, contentDocumentLinkTableDescriptor, workorderId),
                    new AccountContentDocumentFetch(this, contentDocumentLinkTableDescriptor, workorderId),
                    new DocumentFetch(this, documentTableDescriptor, workorderId));
        }
    }

    /**
     * All asset-related tables are refreshed in a single task, and cache is passed through as the
     * third argument of FetchAsyncTask.
     */
    public void fetchAssets(TaskCompleteListener<Void> taskCompleteListener, boolean cache) {
        // Every other task in this class passes true in this position.
        FetchAsyncTask fetchAssetAsyncTask = new FetchAsyncTask(this, true, cache, taskCompleteListener);
        AssetTableDescriptor assetTableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();
        JBBFetch assetFetch = new JBBFetch(this, assetTableDescriptor);
        AssetTemplateTableDescriptor assetTemplateTableDescriptor = JBBTableDescriptorFactory.getAssetTemplateTableDescriptor();
        JBBFetch assetTemplateFetch = new JBBFetch(this, assetTemplateTableDescriptor);
        AssetDetailTableDescriptor assetDetailTableDescriptor = JBBTableDescriptorFactory.getAssetDetailTableDescriptor();
        JBBFetch assetDetailFetch = new JBBFetch(this, assetDetailTableDescriptor);
        AssetDetailTemplateTableDescriptor assetDetailTemplateTableDescriptor = JBBTableDescriptorFactory.getAssetDetailTemplateTableDescriptor();
        JBBFetch assetDetailTemplateFetch = new JBBFetch(this, assetDetailTemplateTableDescriptor);
        AssetFormDetailTemplateTableDescriptor assetFormDetailTemplateTableDescriptor = JBBTableDescriptorFactory.getAssetFormDetailTemplateTableDescriptor();
        JBBFetch assetFormDetailTemplateFetch = new JBBFetch(this, assetFormDetailTemplateTableDescriptor);
        AssetFormTemplateRelationTableDescriptor assetFormTemplateRelationTableDescriptor = JBBTableDescriptorFactory.getAssetFormTemplateRelationTableDescriptor();
        JBBFetch assetFormTemplateRelationFetch = new JBBFetch(this, assetFormTemplateRelationTableDescriptor);
        AssetFormTableDescriptor assetFormTableDescriptor = JBBTableDescriptorFactory.getAssetFormTableDescriptor();
        AssetFormFetch assetFormFetch = new AssetFormFetch(this, assetFormTableDescriptor);
        AssetFormDetailTableDescriptor assetFormDetailTableDescriptor = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor();
        AssetFormDetailFetch assetFormDetailFetch = new AssetFormDetailFetch(this, assetFormDetailTableDescriptor);
        AssetScheduleTableDescriptor assetScheduleTableDescriptor = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();
        AssetScheduleFetch assetScheduleFetch = new AssetScheduleFetch(this, assetScheduleTableDescriptor);
        AssetSettingTableDescriptor assetSettingTableDescriptor = JBBTableDescriptorFactory.getAssetSettingTableDescriptor();
        JBBFetch assetSettingFetch = new JBBFetch(this, assetSettingTableDescriptor);
        // Ten fetches run in a single task, ordered from assets and templates, through details and
        // form records, to schedules and settings.
        fetchAssetAsyncTask.execute(assetFetch, assetTemplateFetch,
                assetDetailFetch, assetDetailTemplateFetch,
                assetFormDetailTemplateFetch, assetFormTemplateRelationFetch,
                assetFormFetch, assetFormDetailFetch,
                assetScheduleFetch, assetSettingFetch);
    }

    /**
     * Unlike the other methods, this one calls SyncAll directly on the calling thread, so it adds
     * no listener and no broadcast of its own.
     */
    public void pushAllInWorkorder(String workorderId) throws NetworkDownException {
        // The work-order id travels to SyncAll under the key
        // com.briratro.server.model.workorder.id. NetworkDownException from SyncAll.sync is
        // passed straight to the caller.
        SyncAll.sync(this, new Data.Builder()
                        .putString("com.briratro.server.model.workorder.id", workorderId)
                        .build());
    }

    /**
     * The listener argument is used as the intent action, so receivers register for that action
     * string; for example, broadcast("com.briratro.client.ui.workorders.broadcast", false) reaches
     * every receiver of that action with the extra set to false.
     */
    private void broadcast(String listener, boolean success) {
        Intent broadcastIntent = new Intent(listener);
        // The flag lets one action serve for both success and failure, so receivers must check the
        // extra rather than the action alone.
        broadcastIntent.putExtra(REFRESHSUCCESS, success);
        // LocalBroadcastManager delivers only inside this app process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    /**
     * Runs the same four fetches as fetchAttachments, but with no Wi-Fi gate, no preload and no
     * broadcast; the caller's listener is the only way the result is reported.
     */
    public void fetchDetailAttachments(String parentId, String parentType, TaskCompleteListener<Void> taskCompleteListener) {
        FetchAsyncTask fetchTask = new FetchAsyncTask(this, true, true, taskCompleteListener);
        AttachmentTableDescriptor attachmentTableDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
        DocumentTableDescriptor documentTableDescriptor = JBBTableDescriptorFactory
                .getDocumentTableDescription();
        ContentVersionTableDescriptor contentVersionDescription =
                JBBTableDescriptorFactory.getContentVersionTableDescription();
        ContentDocumentLinkTableDescriptor contentDocumentLinkTableDescription = JBBTableDescriptorFactory
                .getContentDocumentLinkTableDescription();
        GeneralContentDocumentFetch contentDocumentFetch = new GeneralContentDocumentFetch(this,
                contentDocumentLinkTableDescription, parentId,
                "'" + parentType + "'");
        fetchTask.execute(new JBBFetch(this, contentVersionDescription), contentDocumentFetch,
                new AttachmentFetch(this, attachmentTableDescriptor, parentId, parentType),
                new DocumentFetch(this, documentTableDescriptor, parentId));
    }

    /**
     * Both ids are passed on to WorkorderHistoryFetch, and the listener gets the outcome directly.
     */
    public void fetchWorkorderHistory(String accountId, String assetId, TaskCompleteListener<Void> taskCompleteListener) {
        FetchAsyncTask fetchTask = new FetchAsyncTask(this, true, true, taskCompleteListener);
        WorkorderHistoryTableDescriptor workorderHistoryTableDescriptor =
                JBBTableDescriptorFactory.getWorkorderHistoryTableDescriptor();
        fetchTask.execute(new WorkorderHistoryFetch(this, workorderHistoryTableDescriptor,
                accountId, assetId));
    }

    /**
     * Fetches the one account with the given id and reports through the caller's listener.
     */
    public void fetchAccountInfo(String accountId, TaskCompleteListener<Void> taskCompleteListener) {
        FetchAsyncTask fetchTask = new FetchAsyncTask(this, true, true, taskCompleteListener);
        AccountTableDescriptor accountTableDescriptor = JBBTableDescriptorFactory.getAccountTableDescriptor();
        fetchTask.execute(new AccountFetch(this, accountTableDescriptor, accountId));
    }

    /**
     * Loads the expense types together with the expenses and expense associations of one work
     * order.
     */
    public void fetchWorkorderExpense(String workorderId) {
        // Only onTaskComplete is overridden, so only a successful fetch sends the expense
        // broadcast, and an error is left to the base listener's behavior.
        FetchAsyncTask fetchTask = new FetchAsyncTask(this, true, true, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                broadcast("com.briratro.client.ui.workorder.expense.broadcast", true);
            }
        });
        ExpenseTypeTableDescriptor expenseTypeTableDescriptor = JBBTableDescriptorFactory.getExpenseTypeTableDescriptor();
        ExpenseWorkOrderAssociationTableDescriptor expenseWorkorderAssociationTableDescriptor = JBBTableDescriptorFactory.getExpenseWorkorderAssociationTableDescriptor();
        ExpenseTableDescriptor expenseTableDescriptor = JBBTableDescriptorFactory.getExpenseTableDescriptor();

        JBBFetch expenseTypeFetch = new JBBFetch(this, expenseTypeTableDescriptor);
        ExpenseWorkOrderAssociationFetch expenseWorkorderAssociationFetch = new ExpenseWorkOrderAssociationFetch(this, expenseWorkorderAssociationTableDescriptor, workorderId);
        ExpenseFetch expenseFetch = new ExpenseFetch(this, expenseTableDescriptor, workorderId);
        // Expense types come first in the task, then the work-order associations, then the
        // expenses.
        fetchTask.execute(expenseTypeFetch, expenseWorkorderAssociationFetch, expenseFetch);
    }

    /**
     * Uses the same fetch set as syncWorkorders but without a push first; a zero start or end
     * falls back to fetching every record.
     */
    public void fetchDateRangeWorkOrders(int start, int end, TaskCompleteListener<Void> taskCompleteListener) {
        FetchAsyncTask fetchAsyncTask = new FetchAsyncTask(this, true, true, taskCompleteListener);
        JBBFetch[] fetches = getWorkOrderFetches(start, end);
        fetchAsyncTask.execute(fetches);
    }

    /**
     * Returns the flag as it stands; this class starts it at false.
     */
    public boolean hasFieldCloudSyncServiceStarted() {
        return hasFieldCloudSyncServiceStarted;
    }

    /**
     * Fetches the contacts of one account through a RootFetch with a hand-built where clause; no
     * listener is given, so completion is not reported to any caller.
     */
    public void fetchContactsForAccount(String accountId) {
        ContactTableDescriptor contactTableDescriptor = JBBTableDescriptorFactory.getContactTableDescriptor();
        // The listener is null and false is passed in the position that fetchAssets names cache,
        // unlike the true used by the other tasks.
        FetchAsyncTask fetchTask = new FetchAsyncTask(this, true, false, null);

        // The RootFetch carries the account filter, and the JBBFetch built below wraps it.
        RootFetch rootFetch = new RootFetch(this,contactTableDescriptor,true);
        // Escape backslashes and quotes so the id cannot break out of the quoted literal
        String escapedAccountId = accountId == null ? null : accountId.replace("\\", "\\\\").replace("'", "\\'");
        // The escaped id is wrapped in single quotes to form the condition, so an id abc gives
        // AccountId = 'abc'.
        rootFetch.addDirectWhere(null,"AccountId = "+"'"+escapedAccountId+"'");

        // The contact fetch uses the same descriptor as the RootFetch together with the filter it
        // holds.
        JBBFetch contactFetch = new JBBFetch(this, contactTableDescriptor,rootFetch);
        fetchTask.execute(contactFetch);
    }
}
