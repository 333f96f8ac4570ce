/*
 * Drives the screen for one asset used on a work order. It loads the asset's properties, child
 * assets, services, materials, attachments, details and events through separate asynchronous
 * tasks, and each completion callback builds an adapter and hands it to the fragment through the
 * View interface while the fragment is still added. Every identifier it needs comes from the
 * fragment's arguments bundle. Location changes and new asset events first run a validation task,
 * then a save task, and then reload the properties and events. The inherited
 * isItemInstanceModified flag is set by each change and decides whether syncAssetForm pushes the
 * work order.
 */
package com.briratro.client.ui.workorder.asset.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.RetrieveObjectsTask;
import com.briratro.client.asynctask.asset.AssetScheduleTask;
import com.briratro.client.asynctask.asset.CopyAssetTask;
import com.briratro.client.asynctask.asset.CreateAssetFormTask;
import com.briratro.client.asynctask.asset.RemoveAssetFormTask;
import com.briratro.client.asynctask.asset.RemoveChildAssetTask;
import com.briratro.client.asynctask.asset.RetrieveAssetPropertiesTask;
import com.briratro.client.asynctask.asset.RetrieveChildAssetTask;
import com.briratro.client.asynctask.asset.ValidateAssetScheduleChangeTask;
import com.briratro.client.asynctask.attachment.RetrieveAssetFormAttachmentTask;
import com.briratro.client.asynctask.attachment.RetrieveMediasTask;
import com.briratro.client.asynctask.item.material.used.RetrieveMaterialsUsedTask;
import com.briratro.client.asynctask.item.service.instance.RetrieveServiceInstanceTask;
import com.briratro.client.asynctask.iteminstance.asset.RetrieveAssetDetailTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.model.ItemGroup;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsActivity;
import com.briratro.client.ui.mainWorkorder.addItems.materials.used.MaterialsUsedAdapter;
import com.briratro.client.ui.mainWorkorder.addItems.services.ServicesAdapter;
import com.briratro.client.ui.workorder.asset.create.CreateEditAssetActivity;
import com.briratro.client.ui.workorder.asset.details.EditAssetDetailsAdapter;
import com.briratro.client.ui.workorder.asset.edit.presenter_helpers.EditAssetUsedPerformanceTracker;
import com.briratro.client.ui.workorder.asset.schedule.AssetScheduleAdapter;
import com.briratro.client.ui.workorder.asset.schedule.AssetScheduleGroupAdapter;
import com.briratro.client.ui.workorder.asset.schedule.edit.EditCreateAssetScheduleActivity;
import com.briratro.client.ui.workorder.asset.used.AssetUsedAdapter;
import com.briratro.client.ui.workorder.item.EditItemUsedFragment;
import com.briratro.client.ui.workorder.item.EditItemUsedPresenter;
import com.briratro.client.ui.workorder.item.material.used.edit.EditMaterialUsedActivity;
import com.briratro.client.ui.workorder.item.service.instance.edit.EditServiceInstanceActivity;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.form.AssetForm;
import com.briratro.server.model.asset.form.AssetFormTableDescriptor;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.briratro.server.model.asset.schedule.AssetScheduleTableDescriptor;
import com.briratro.server.model.asset.setting.AssetSetting;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter passes itself into each material, service, schedule and child-asset adapter it
 * builds, so row taps in those lists come back to the listener methods declared below.
 */
public class EditAssetUsedPresenter extends EditItemUsedPresenter implements
        MaterialsUsedAdapter.MaterialsUsedAdapterHolder.OnClickListener,
        ServicesAdapter.ServicesAdapterHolder.OnClickListener,
        AssetScheduleAdapter.AssetScheduleViewHolder.OnItemClickListener,
        AssetUsedAdapter.AssetUsedViewHolder.OnClickListener {

    // Interface

    public interface View extends ItemPresenter.View {
        /**
         * The presenter reaches these methods by casting its fragment to View, so the fragment
         * given to the constructor must implement this interface or every such cast throws
         * ClassCastException.
         */
        void setAssetName(String assetName);
        void setAssetInfoAdapter(EditAssetUsedAdapter adapter);
        void setAssetDetailAdapter(EditAssetDetailsAdapter adapter);
        void setAssetEventAdapter(AssetScheduleGroupAdapter adapter);
        /**
         * Read by validateAssetSchedule, which expects this list to hold the EditAssetUsedAdapter
         * set through setAssetInfoAdapter, so location changes depend on retrieveAssetProperties
         * having completed first.
         */
        ExpandableListView getAssetInfoListView();

        void setServiceAdapter(ServicesAdapter adapter);
        void setMaterialAdapter(MaterialsUsedAdapter adapter);
        void setChildAssetAdapter(AssetUsedAdapter adapter);
    }


    // Fields

    private EditAssetUsedPerformanceTracker performanceTracker;

    // Methods

    public EditAssetUsedPresenter(EditAssetUsedFragment fragment) {
        super(fragment);
        // requireContext throws IllegalStateException when the fragment has no context, so the
        // presenter must be created after the fragment is attached.
        performanceTracker = new EditAssetUsedPerformanceTracker(fragment.requireContext());
    }


    // Retrieve

    public void retrieveAll() {
        // The tracker is started before any task is launched, and each load's callback later
        // reports its own InitialLoadingTask value, even when the fragment has been detached in
        // the meantime.
        performanceTracker.startedInitialLoading();
        // The loads are fired one after another without waiting, so their callbacks can arrive in
        // any order and each one only replaces its own adapter.
        retrieveAssetProperties();
        retrieveChildAssets();
        retrieveServices();
        retrieveAssociatedMaterials();
        retrieveAttachments();
        retrieveAssetDetail();
        retrieveAssetEvents();
    }

    /**
     * Also re-run by saveAssetSchedule after a schedule change. The asset name is pushed to the
     * view synchronously, before the task runs, while the info list waits for the task result.
     */
    public void retrieveAssetProperties() {
        FragmentActivity activity = fragment.getActivity();


        // Set up callback
        RetrieveAssetPropertiesTask task = new RetrieveAssetPropertiesTask(activity, new TaskCompleteListener<RetrieveAssetPropertiesTask.Result>() {
            @Override
            public void onTaskComplete(RetrieveAssetPropertiesTask.Result result) {
                // The callback may run after the user has left the screen. isAdded guards the view
                // calls and the getArguments read, but the tracker is still told the step finished
                // so the initial-loading measurement can close.
                if (fragment.isAdded()) {
                    // Create the adapter
                    boolean canEdit = fragment.getArguments().getBoolean("com.briratro.client.ui.workorder.canedit");
                    // Built from the schedule and settings in the task result. onEdit later reads
                    // settings back from it by child position, and validateAssetSchedule reads its
                    // schedule.
                    EditAssetUsedAdapter adapter = new EditAssetUsedAdapter(activity, result.assetSchedule, result.assetSettings, canEdit);

                    // Set the adapter to the list view
                    ((View)fragment).setAssetInfoAdapter(adapter);
                }
                performanceTracker.finishedInitialLoading(EditAssetUsedPerformanceTracker.InitialLoadingTask.ASSET_PROPERTIES);
            }
        });


        // Gather props
        Bundle arguments = fragment.getArguments();
        String assetName = arguments.getString("com.briratro.server.model.asset.name");
        // The dbid key, not the id key, identifies the asset for this task and for most other
        // loads here. The id key is read only to look up the asset form and is stripped in
        // onServiceClick.
        String id = arguments.getString("com.briratro.server.model.asset.dbid");
        String accountId = arguments.getString("com.briratro.server.model.account.dbid");
        // getString returns null when the key is absent, and that null is passed through unchanged
        // as the third task parameter.
        String alternativeLocation = arguments.getString("com.briratro.server.model.workorder.alternative_location");


        // Set the asset name
        ((View)fragment).setAssetName(assetName);


        // Get the asset properties
        task.execute(id, accountId, alternativeLocation);
    }

    private void retrieveAssetDetail() {
        // Cast to EditAssetUsedActivity, so this load throws ClassCastException if the fragment is
        // hosted by any other activity class.
        EditAssetUsedActivity activity = (EditAssetUsedActivity) fragment.getActivity();


        // Gather props
        Bundle arguments = fragment.getArguments();
        String objectId = arguments.getString("com.briratro.server.model.asset.dbid");
        String workorderId = arguments.getString("com.briratro.server.model.workorder.id");


        // Get the asset details
        new RetrieveAssetDetailTask(activity, assetDetailListener)
                .execute(objectId, workorderId);
    }

    /**
     * Kept in a field instead of being created inside retrieveAssetDetail. It reports DETAILS to
     * the tracker whether or not the fragment is still added.
     */
    private TaskCompleteListener<RetrieveAssetDetailTask.Result> assetDetailListener = new TaskCompleteListener<RetrieveAssetDetailTask.Result>() {
        @Override
        public void onTaskComplete(RetrieveAssetDetailTask.Result result) {
            if (fragment.isAdded()) {
                // Get the activity
                EditAssetUsedActivity activity = (EditAssetUsedActivity) fragment.getActivity();


                // Create the adapter
                boolean canEdit = fragment.getArguments().getBoolean("com.briratro.client.ui.workorder.canedit");
                EditAssetDetailsAdapter adapter = new EditAssetDetailsAdapter(activity, canEdit);
                // The order fixes positions in the adapter: index 0 holds the item instance
                // properties and index 1 the asset detail form properties. Edits on this list are
                // routed by onEdit to the superclass with their group positions.
                adapter.getObjects().add(result.itemInstanceProperties);
                adapter.getObjects().add(result.assetDetailFormProperties);


                // Set the adapter to the list view
                ((View)fragment).setAssetDetailAdapter(adapter);
            }
            performanceTracker.finishedInitialLoading(EditAssetUsedPerformanceTracker.InitialLoadingTask.DETAILS);
        }
    };

    /**
     * Loads events with raw SQL through the generic RetrieveObjectsTask, which is typed by the
     * asset schedule table descriptor to return AssetSchedule objects.
     */
    private void retrieveAssetEvents() {
        FragmentActivity activity = fragment.getActivity();


        // Create descriptor
        AssetScheduleTableDescriptor descriptor = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();


        // Set up callback
        TaskCompleteListener<List<AssetSchedule>> listener = new TaskCompleteListener<List<AssetSchedule>>() {
            @Override
            public void onTaskComplete(List<AssetSchedule> items) {
                if (fragment.isAdded()) {
                    boolean canEdit = fragment.getArguments().getBoolean("com.briratro.client.ui.workorder.canedit");

                    // Create the group
                    List<ItemGroup> itemGroups = new ArrayList<>();
                    // All events go into one group headed "Asset Event", so the list has exactly
                    // one group even when the query returns no rows.
                    ItemGroup<AssetSchedule> itemGroup = new ItemGroup<>();
                    itemGroup.setGroupHeader("Asset Event");
                    itemGroup.setChildItem(items);
                    itemGroups.add(itemGroup);


                    // Create the adapter
                    AssetScheduleGroupAdapter adapter = new AssetScheduleGroupAdapter(activity, itemGroups, EditAssetUsedPresenter.this, canEdit);
                    ((View)fragment).setAssetEventAdapter(adapter);
                }
                performanceTracker.finishedInitialLoading(EditAssetUsedPerformanceTracker.InitialLoadingTask.ASSET_EVENTS);
            }
        };


        // Build sql
        String sql = "SELECT ae._id, ae.Name, ae.Start_Date, ae.End_Date, " +
                    "(SELECT ac.Name FROM Account ac WHERE ae.Account = ac._id OR ae.Account = ac.Id) AS Account_Name " +
                "FROM Asset_Event ae " +
                "WHERE EXISTS " +
                    "(SELECT a._id FROM Asset a WHERE (ae.Asset = a._id OR ae.Asset = a.Id) AND a._id = ?) " +
                    "AND ae.IsLocalDeleted = 0 " +
                "ORDER BY (ae.End_Date IS null) DESC, ae.End_Date Desc";


        // Find all events of the asset with matching dbId
        Bundle arguments = fragment.getArguments();
        // In the query above, the asset and the account name are matched against both the _id and
        // the Id columns, while the bound parameter is compared with a._id only, and locally
        // deleted events are skipped. Ordering example: an open event with no End_Date gets 1 for
        // (End_Date IS null) and sorts first under DESC. Closed events follow, from the latest
        // End_Date to the earliest.
        String assetDbId = arguments.getString("com.briratro.server.model.asset.dbid");
        RetrieveObjectsTask<AssetSchedule> task = new RetrieveObjectsTask<>(activity, descriptor, listener);
        task.execute(sql, assetDbId);
    }

    private void retrieveServices() {
        // Set the current activity
        FragmentActivity activity = fragment.getActivity();


        // Define callback listener
        final Bundle arguments = fragment.getArguments();
        // The bundle is captured once as a final local, and the callback reads canEdit from that
        // same object when the task completes.
        TaskCompleteListener<List<JBBObject>> listener = new TaskCompleteListener<List<JBBObject>>() {
            @Override
            public void onTaskComplete(List<JBBObject> objects) {
                if (fragment.isAdded()) {
                    boolean canEdit = arguments.getBoolean("com.briratro.client.ui.workorder.canedit");
                    // Passing this presenter routes service taps to onServiceClick and completion
                    // toggles to onServiceComplete.
                    ServicesAdapter adapter = new ServicesAdapter(activity, objects, EditAssetUsedPresenter.this, canEdit, false);
                    ((View)fragment).setServiceAdapter(adapter);
                }
                performanceTracker.finishedInitialLoading(EditAssetUsedPerformanceTracker.InitialLoadingTask.SERVICES);
            }
        };


        // Get the service data
        String wo_Id = arguments.getString("com.briratro.server.model.workorder.id");
        String assetDbId = arguments.getString("com.briratro.server.model.asset.dbid");
        // Services are selected by work order id and asset dbid, passed in that order.
        new RetrieveServiceInstanceTask(activity, listener).execute(wo_Id, assetDbId);
    }

    private void retrieveAssociatedMaterials() {
        // Set the current activity
        FragmentActivity activity = fragment.getActivity();


        // Define callback listener
        TaskCompleteListener<List<JBBObject>> listener = new TaskCompleteListener<List<JBBObject>>() {
            @Override
            public void onTaskComplete(List<JBBObject> materials) {
                if (fragment.isAdded()) {
                    // Receives this presenter, so material row events come back to onMaterialClick
                    // and the other material callbacks below.
                    MaterialsUsedAdapter adapter = new MaterialsUsedAdapter(activity, materials, EditAssetUsedPresenter.this, false);
                    ((View)fragment).setMaterialAdapter(adapter);
                }
                performanceTracker.finishedInitialLoading(EditAssetUsedPerformanceTracker.InitialLoadingTask.ASSOCIATED_MATERIALS);
            }
        };


        // Get the material data
        Bundle arguments = fragment.getArguments();
        String wo_Id = arguments.getString("com.briratro.server.model.workorder.id");
        String accountId = arguments.getString("com.briratro.server.model.account.dbid");
        String serviceDbId = arguments.getString("com.briratro.server.model.service.instance.dbid");
        String assetDbId = arguments.getString("com.briratro.server.model.asset.dbid");
        // Four parameters in a fixed order: work order, account, service instance, asset. The
        // service instance dbid is null when that key is absent from the arguments.
        new RetrieveMaterialsUsedTask(activity, listener).execute(wo_Id, accountId, serviceDbId, assetDbId);
    }

    /**
     * Also re-run after a child asset is added or removed, and each run replaces the whole
     * child-asset adapter.
     */
    private void retrieveChildAssets() {
        // Set the current activity
        FragmentActivity activity = fragment.getActivity();


        // Define callback listener
        final Bundle arguments = fragment.getArguments();
        TaskCompleteListener<List<JBBObject>> listener = new TaskCompleteListener<List<JBBObject>>() {
            @Override
            public void onTaskComplete(List<JBBObject> assets) {
                if (fragment.isAdded()) {
                    boolean canEdit = arguments.getBoolean("com.briratro.client.ui.workorder.canedit");
                    AssetUsedAdapter adapter = new AssetUsedAdapter(activity, assets, EditAssetUsedPresenter.this, canEdit, false);
                    ((View)fragment).setChildAssetAdapter(adapter);
                }
                performanceTracker.finishedInitialLoading(EditAssetUsedPerformanceTracker.InitialLoadingTask.CHILD_ASSETS);
            }
        };


        // Get the child asset data
        String wo_Id = arguments.getString("com.briratro.server.model.workorder.id");
        String assetAccountDbId = arguments.getString("com.briratro.server.model.account.dbid");
        String serviceDbId = arguments.getString("com.briratro.server.model.service.instance.dbid");
        String assetDbId = arguments.getString("com.briratro.server.model.asset.dbid");
        // Same four parameters in the same order as the materials load, with the account dbid read
        // under the name assetAccountDbId.
        new RetrieveChildAssetTask(activity, listener).execute(wo_Id, assetAccountDbId, serviceDbId, assetDbId);
    }

    /**
     * This is a two-step refresh. The asset form id comes from getAttachmentParentId, and without
     * a form there is nothing to fetch, so the method returns without touching the list. Both the
     * success and error callbacks then reload the attachment list from local data, so the list is
     * refreshed even when the fetch fails.
     */
    public void fetchAttachments() {
        String id = getAttachmentParentId();
        if (id == null) {
            return;
        }

        BriraTroApplication app = (BriraTroApplication) fragment.requireActivity().getApplication();
        app.fetchAttachments(id, "SEASS__Asset_Form__c", new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                retrieveAttachments();
            }

            @Override
            public void onTaskError(Context context, List<Exception> errors) {
                // super.onTaskError keeps the listener's default error handling before the local
                // reload runs.
                super.onTaskError(context, errors);
                retrieveAttachments();
            }
        });
    }

    /**
     * Reads bulkQuery.getResults() right after buildAndExecute returns, so callers receive the id
     * on the calling thread. Example: an asset with no undeleted Asset_Form row yields null. With
     * several rows, the Id of the first returned row is used, and the query has no ORDER BY.
     */
    public String getAssetFormId(String assetId) {
        FragmentActivity activity = fragment.getActivity();


        // Descriptor
        AssetFormTableDescriptor td = JBBTableDescriptorFactory.getAssetFormTableDescriptor();

        // Query
        String querySql = "SELECT Id FROM Asset_Form WHERE IsLocalDeleted = 0 AND Asset = ? ";
        BulkQuery<AssetForm> bulkQuery = new BulkQuery<>(td, querySql, assetId);

        // Build and execute
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(bulkQuery);
        builder.buildAndExecute(activity);

        // Return if no results are found
        List<AssetForm> forms = bulkQuery.getResults();
        // An empty result means no form exists for this asset, and the null return makes
        // fetchAttachments skip the remote fetch.
        if (forms.isEmpty()) {
            return null;
        }
        else {
            return forms.get(0).getId();
        }
    }

    /**
     * Uses the asset dbid from the arguments as the attachment parent, unlike fetchAttachments,
     * which uses the asset form id. With no dbid it returns before creating the listener, so
     * ATTACHMENTS is not reported to the tracker.
     */
    private void retrieveAttachments() {
        FragmentActivity activity = fragment.getActivity();


        // Get the db id
        String objectId = getAttachmentParentDbId();
        if (objectId == null) {
            return;
        }
        
        
        // Set up callback
        TaskCompleteListener<RetrieveMediasTask.FileContainer> listener = new TaskCompleteListener<RetrieveMediasTask.FileContainer>() {
            @Override
            public void onTaskComplete(RetrieveMediasTask.FileContainer container) {
                // A null container and an empty file list both show the EMPTY state. Otherwise the
                // adapter is set before the state switches to HAS_ATTACHMENTS.
                if (container == null || container.files.size() == 0) {
                    ((EditItemUsedFragment)fragment).setAttachmentsState(EditItemUsedFragment.AttachmentState.EMPTY);
                }
                else {
                    ((EditItemUsedFragment)fragment).setAttachmentAdapter(container);
                    ((EditItemUsedFragment)fragment).setAttachmentsState(EditItemUsedFragment.AttachmentState.HAS_ATTACHMENTS);
                }
                performanceTracker.finishedInitialLoading(EditAssetUsedPerformanceTracker.InitialLoadingTask.ATTACHMENTS);
            }
        };
        
        // Fetch
        new RetrieveAssetFormAttachmentTask(activity, listener).execute(objectId);
    }

    // Click listeners

    public void editAsset() {
        FragmentActivity activity = fragment.getActivity();
        Bundle arguments = fragment.getArguments();
        
        
        // Create the intent and add the arguments to it
        Intent intent = new Intent(activity, CreateEditAssetActivity.class);
        // The whole arguments bundle is forwarded to the asset editor, which is started under
        // request code 10002.
        intent.putExtras(arguments);


        // Start the activity with this intent
        activity.startActivityForResult(intent, 10002);
    }

    @Override
    public void onEdit(ExpandableListView parent, int groupPosition, int childPosition) {
        // Two lists share this handler. Taps from the asset_details list go to the superclass
        // unchanged, and any other list is treated as the info list, so the EditAssetUsedAdapter
        // cast below throws if it is not.
        int id = parent.getId();
        if (id == R.id.asset_details) {
            super.onEdit(parent, groupPosition, childPosition);
            return;
        }


        // Find intent data
        Bundle arguments = fragment.getArguments();


        // Get the adapter
        EditAssetUsedAdapter adapter = (EditAssetUsedAdapter) parent.getExpandableListAdapter();


        // Only group 0, child 2, the location row, has an action here. Other rows of the info list
        // do nothing.
        if (groupPosition == 0) {
            FragmentActivity activity = fragment.getActivity();


            // Get the asset setting
            AssetSetting assetSetting = adapter.getAssetSetting(childPosition);


            // For the asset location
            if (childPosition == 2) {
                JBBField field;
                // The preselected dialog index matches the items built below: 0 is "You", 1 is
                // "Default Division" and 2 is the account name.
                int i = 0;

                // Get the current location
                if ((field = assetSetting.findJBBField("Account")) != null && !field.getValueAsString().isEmpty()) {
                    // getParcelable returns null when the Account parcelable is absent, and
                    // account.getId() would then throw, so the arguments must carry it whenever
                    // the Account field has a value.
                    Account account = arguments.getParcelable(Account.class.getName());
                    String accountId = field.getValueAsString();
                    // Both id forms are compared because the stored account value may match either
                    // of them. Calling accountId.equals keeps a null DbId from being dereferenced.
                    if ((account.getId() != null && account.getId().equals(accountId)) || accountId.equals(account.getDbId())) {
                        i = 2;
                    }
                }
                else if ((field = assetSetting.findJBBField("Division")) != null && !field.getValueAsString().isEmpty()) {
                    String divisionId = field.getValueAsString();
                    if ((field = assetSetting.findJBBField("Default_Division")) != null
                        && divisionId.equals(field.getValueAsString())) {
                        i = 1;
                    }
                }


                // Set up the choice selection dialog
                String accountName = arguments.getString("com.briratro.server.model.account.name");
                CharSequence[] items = new CharSequence[] { "You", "Default Division", accountName };
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // A null item listener means picking an entry only moves the check mark. The
                // choice is read back from the list view when Change is pressed.
                builder.setSingleChoiceItems(items, i, null);
                builder.setPositiveButton("Change", changeLocationListener);
                builder.setNegativeButton("Cancel", null);
                builder.setTitle("Change Asset Location");


                // Show the dialog
                builder.show();
            }
        }
    }
    /**
     * The i argument is the pressed button, not the selection, so the checked position j is read
     * from the dialog's list view. It maps to flags as follows: 0 sets isDivisionChange, 1 sets
     * useDefaultDivision, and 2 leaves both false so the work order account is used. The dialog
     * itself travels on so it can be dismissed after saving or after an error.
     */
    private final DialogInterface.OnClickListener changeLocationListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Mark the current item instance as modified
            isItemInstanceModified = true;


            // Get the selected location
            int j = ((AlertDialog)dialogInterface).getListView().getCheckedItemPosition();


            // Neither the default division nor the account was selected
            boolean isDivisionChange = j != 2 && j != 1;
            boolean useDefaultDivision = j == 1;
            // markAsChanged is true and both dates are null, so validateAssetSchedule follows the
            // location-change rules rather than creating a new event.
            validateAssetSchedule(true, isDivisionChange, useDefaultDivision, dialogInterface, null, null);
        }
    };

    @Override
    public void onSelectionSave(int requestCode, Intent intent) {
        super.onSelectionSave(requestCode, intent);

        // Request code 10000 is the new child asset editor started by addChildAsset. The returned
        // Asset replaces the one in the fragment arguments, and its Name is copied into the
        // activity's intent.
        if (requestCode == 10000) {
            // Get the asset
            Asset asset = intent.getParcelableExtra(Asset.class.getName());


            // Set the asset to the arguments
            Bundle arguments = fragment.getArguments();
            arguments.putParcelable(Asset.class.getName(), asset);


            // Get the name
            JBBField field = asset.findJBBField("Name");
            // asset.findJBBField("Name") must not return null here, or getValueAsString throws.
            String assetName = field.getValueAsString();


            // Set the name to the intent
            fragment.getActivity().getIntent().putExtra("com.briratro.server.model.asset.name", assetName);
        }
    }

    public void addNewAssetEvent(Long startDate, Long endDate) {
        // Both dates are non-null for a new event, so validateAssetSchedule forces
        // useAssetScheduleId to null, and saveAssetSchedule takes its new-event branch.
        validateAssetSchedule(true, false, false, null, startDate, endDate);
    }

    private void validateAssetSchedule(
            final boolean markAsChanged,
            final boolean isDivisionChange,
            final boolean useDefaultDivision,
            final DialogInterface alertDialog,
            final Long startDate,
            final Long endDate) {

        final FragmentActivity activity = fragment.getActivity();

        // GET THE ASSET SCHEDULE
        AssetSchedule newSchedule = ((EditAssetUsedAdapter) ((View) fragment).getAssetInfoListView().getExpandableListAdapter()).getAssetSchedule();


        // DETERMINE THE METHOD PARAMETERS
        // Find the intent data
        Bundle arguments = fragment.getArguments();
        final String assetId = arguments.getString("com.briratro.server.model.asset.dbid");
        final String altLocation = arguments.getString("com.briratro.server.model.workorder.alternative_location");
        // A schedule without a dbid gives a null eventId, which below always makes
        // useAssetScheduleId null so that a new schedule is requested.
        final String eventId = newSchedule.getDbId();
        // Only whether End_Date is found matters, not its value: a found field makes
        // useAssetScheduleId null, so a closed schedule is never reused.
        final JBBField endDateField = newSchedule.findJBBField("End_Date");
        // ignoreAccountCheck example: choosing the account (position 2), or adding an event, gives
        // markAsChanged true with both flags false. The check is then true only when an
        // alternative location exists and the schedule's Account value equals it. Position 0 or 1,
        // a null alternative location, or a missing Account field gives false.
        final JBBField accountField = newSchedule.findJBBField("Account");


        // If the asset is currently at the alternative location
        final boolean ignoreAccountCheck = markAsChanged && !isDivisionChange && !useDefaultDivision
                && altLocation != null && accountField != null && accountField.getValueAsString().equals(altLocation)
                ? true : false;


        // 1. If we're creating a new schedule, or if we're removing the asset from an alternative location,
        //      don't set an asset schedule id, because a new one must be created.
        final String useAssetScheduleId = eventId == null || endDateField != null || ignoreAccountCheck
                || startDate != null && endDate != null ? null : eventId;


        // 2. If we want to maintain the asset from it's original location, leave it from the asset event
        //      it belongs to.
        final String newAccountId = (markAsChanged || useAssetScheduleId == null) && !isDivisionChange && !useDefaultDivision
                ? arguments.getString("com.briratro.server.model.account.dbid")
                : null;


        // Traces of the values computed above. A location change on an open schedule with a dbid
        // and no alternative-location match reuses eventId. Adding an event gives a null schedule
        // id and the work order account dbid. Choosing "You" or "Default Division" gives a null
        // newAccountId, because isDivisionChange or useDefaultDivision blocks the account.
        TaskCompleteListener<ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult> listener = new TaskCompleteListener<ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult>() {
            @Override
            public void onTaskComplete(final ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult result) {
                if (!fragment.isAdded()) {
                    return;
                }
                // A valid result saves with ignoreServiceScheduleError false. The location dialog
                // is not dismissed here; saveAssetSchedule dismisses it after the save succeeds.
                if (result.isValid) {
                    // Mark the current item instance as modified
                    isItemInstanceModified = true;
                    saveAssetSchedule(useAssetScheduleId, assetId, newAccountId, false, useDefaultDivision, ignoreAccountCheck, alertDialog, startDate, endDate);
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Found Error!");
                    builder.setMessage(result.message);


                    // If we're changing a service schedule, give the user the option to continue anyway
                    if (result.inServiceScheduleError) {
                        builder.setNegativeButton("Cancel", null);
                        builder.setPositiveButton("Yes", (dialogInterface, i) -> {
                            saveAssetSchedule(useAssetScheduleId, assetId, newAccountId, true,
                                    useDefaultDivision, ignoreAccountCheck, dialogInterface, startDate, endDate);
                            // Close the Location selection dialog
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                    else {
                        builder.setNegativeButton("Close", (dialogInterface, i) -> {
                            // Close the Location selection dialog
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                    builder.show();
                }
            }
        };

        // The alternative location goes only to validation, while ignoreAccountCheck goes to both
        // validation and the save task.
        new ValidateAssetScheduleChangeTask(activity, listener).execute(useAssetScheduleId, assetId, newAccountId, altLocation, null, null, ignoreAccountCheck);
    }

    private void saveAssetSchedule(
            String useAssetScheduleId,
            String assetId,
            String newAccountId,
            boolean ignoreServiceScheduleError,
            boolean useDefaultDivision,
            boolean ignoreAccountCheck,
            DialogInterface alertDialog,
            Long startDate,
            Long endDate) {

        FragmentActivity activity = fragment.getActivity();


        // Create the task with a listener...
        AssetScheduleTask task = new AssetScheduleTask(activity, new TaskCompleteListener<AssetSchedule>() {
            @Override
            public void onTaskComplete(AssetSchedule schedule) {
                if (!fragment.isAdded()) {
                    return;
                }
                // Mark the current item instance as modified
                isItemInstanceModified = true;


                // Reload the asset info
                retrieveAssetProperties();
                retrieveAssetEvents();


                // Close the Location selection dialog
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

            }
        });


        // Determine the valid fields...
        // If a new asset event is being created...
        if (startDate != null && endDate != null) {
            task.execute(useAssetScheduleId, assetId, newAccountId, startDate, endDate, false, false, false, true);
        }
        else {
            task.execute(useAssetScheduleId, assetId, newAccountId, startDate, endDate,
                    ignoreServiceScheduleError, useDefaultDivision, ignoreAccountCheck, false);
        }
    }

    public boolean checkIfHistory() {
        Bundle arguments = fragment.getArguments();
        // getBoolean defaults to false, so null arguments or an absent history flag both give
        // false.
        if (arguments != null && arguments.getBoolean("com.briratro.server.model.workorder.history")) {
            return true;
        }
        return false;
    }

    @Override
    public void onAssetScheduleEdit(AssetSchedule assetSchedule, int groupPosition, int childPosition) {
        // Schedules on a history work order are not opened; the tap is ignored.
        if (checkIfHistory()) {
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        
        // Bundle to pass to next activity
        Bundle bundle = new Bundle();
        // The arguments are copied into a new bundle, so adding the schedule does not change the
        // fragment's own arguments. A null schedule sends only the arguments, under request code
        // 100.
        bundle.putAll(fragment.getArguments());
        if (assetSchedule != null) {
            bundle.putParcelable(AssetSchedule.class.getName(), assetSchedule);
        }
        
        // Create intent
        Intent intent = new Intent(activity, EditCreateAssetScheduleActivity.class);
        intent.putExtras(bundle);

        // Start activity
        activity.startActivityForResult(intent, 100);
    }

    public void showAddServiceDialog() {
        FragmentManager fragmentManager = fragment.getFragmentManager();


        // Get the string array from resources
        String[] items = fragment.getResources().getStringArray(R.array.add_service);


        // The fragment is cast to EditAssetUsedFragment when passed to the dialog, so this only
        // works with that fragment type. The same pattern is used by the child-asset and material
        // sheets below.
        BottomSheetOptionDialogPresenter.createDialog(
                items, "Select", null, false, 1, (EditAssetUsedFragment) fragment
        ).show(fragmentManager, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
    }

    public void addService(boolean existingItem) {

        // Gather activity props
        Bundle bundle = new Bundle();
        // The flags are added to a copy of the arguments, leaving the fragment's own arguments
        // unchanged. startActivity returns no result, so nothing comes back through
        // onSelectionSave.
        bundle.putAll(fragment.getArguments());
        bundle.putBoolean("com.briratro.client.ui.mainWorkorder.addItems.addServiceOnly", true);
        bundle.putBoolean("com.briratro.client.ui.mainWorkorder.addItems.existingItem", existingItem);
        Intent intent = new Intent(fragment.getActivity(), AddItemsActivity.class);
        intent.putExtras(bundle);


        // Start activity
        fragment.startActivity(intent);
    }

    @Override
    public void onEditAsset(final Asset asset, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        // The child asset must have a Name field, or building the title throws.
        builder.setTitle(asset.findJBBField("Name").getValueAsString());
        builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                removeChildAsset(asset);
            }
        });
        builder.setNeutralButton("Cancel", null);
        // Create Form starts the removal task and then the form creation task back to back without
        // waiting. The form task finishes the activity when it completes.
        builder.setPositiveButton("Create Form", (dialogInterface, i) -> {
            removeChildAsset(asset);
            addChildAssetToForm(asset);
        });
        builder.show();
    }

    @Override
    public void onEditAssetLocation(Asset asset, int position) {

    }

    // Service

    @Override
    public void onServiceClick(ServiceInstance service, int position) {
        // Get the current activity
        FragmentActivity activity = fragment.getActivity();
        Bundle arguments = fragment.getArguments();


        // Gather data
        String id = service.getDbId();


        // Create an intent for EditServiceInstanceActivity
        Intent intent = new Intent(activity, EditServiceInstanceActivity.class);
        // The service instance and its ids are added first, and the template must be non-null for
        // service.getTemplate().getId() to succeed.
        intent.putExtra(ServiceInstance.class.getName(), service);
        intent.putExtra("com.briratro.server.model.service.instance.dbid", id);
        intent.putExtra("com.briratro.server.model.service.instance.id", service.getId());
        intent.putExtra("com.briratro.server.model.service.template.id", service.getTemplate().getId());
        // Copied after the service extras, so an argument with the same key, such as a service
        // instance dbid already in the arguments, replaces the value set above.
        intent.putExtras(arguments);
        // Both asset keys are removed so the service screen receives no asset ids.
        intent.removeExtra("com.briratro.server.model.asset.dbid");
        intent.removeExtra("com.briratro.server.model.asset.id");


        // Start EditServiceInstanceActivity as a new activity
        activity.startActivity(intent);
    }

    @Override
    public void onServiceComplete(ServiceInstance serviceInstance, boolean complete) {

    }


    // Child Assets

    public void showAddChildAssetDialog() {
        FragmentManager fragmentManager = fragment.getFragmentManager();


        // Get the string array from resources
        String[] items = fragment.getResources().getStringArray(R.array.add_asset_new_or_existing);


        BottomSheetOptionDialogPresenter.createDialog(
                items, "Select", null, false, 3, (EditAssetUsedFragment) fragment
        ).show(fragmentManager, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
    }

    public void addChildAsset(boolean existingItem) {
        // If we're choosing an existing child asset
        if (existingItem) {
            // An existing child asset is picked through AddItemsActivity using a copy of the
            // arguments.
            Bundle bundle = new Bundle();
            bundle.putAll(fragment.getArguments());
            bundle.putBoolean("com.briratro.client.ui.mainWorkorder.addItems.addAssetOnly", true);
            bundle.putBoolean("com.briratro.client.ui.mainWorkorder.addItems.existingItem", existingItem);
            Intent intent = new Intent(fragment.getActivity(), AddItemsActivity.class);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        }
        else {
            FragmentActivity activity = fragment.getActivity();
            // Reads the activity intent's extras, not the fragment arguments. Intent.getExtras
            // returns a copy, so the addChildAssetOnly flag does not change the activity's own
            // intent.
            Bundle bundle = activity.getIntent().getExtras();
            bundle.putBoolean("com.briratro.client.ui.mainWorkorder.addItems.addChildAssetOnly", true);


            // If we're creating a new child asset
            Intent intent = new Intent(activity, CreateEditAssetActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("com.briratro.client.ui.workorder.asset.selection.division", true);
            // Request code 10000 brings the created asset back through onSelectionSave above.
            activity.startActivityForResult(intent, 10000);
        }


        // Reload child assets
        retrieveChildAssets();
    }


    // Materials

    public void showAddMaterialDialog() {
        FragmentManager fragmentManager = fragment.getFragmentManager();


        // Get the string array from resources
        String[] items = fragment.getResources().getStringArray(R.array.add_materials_to_service);


        BottomSheetOptionDialogPresenter.createDialog(
                items, "Select", null, false, 2, (EditAssetUsedFragment) fragment
        ).show(fragmentManager, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
    }

    public void addMaterial(boolean existingItem) {
        Bundle bundle = new Bundle();
        // Same pattern as addService: the flags go into a copy of the arguments, and no result is
        // returned.
        bundle.putAll(fragment.getArguments());
        bundle.putBoolean("com.briratro.client.ui.mainWorkorder.addItems.addMaterialsOnly", true);
        bundle.putBoolean("com.briratro.client.ui.mainWorkorder.addItems.existingItem", existingItem);
        Intent intent = new Intent(fragment.getActivity(), AddItemsActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }

    @Override
    public void onMaterialQuantityEdit(MaterialUsed materialUsed, int i) {

    }

    @Override
    public void onMaterialClick(MaterialUsed material, int position) {
        FragmentActivity activity = fragment.getActivity();


        // Add Parcel objects and other data to bundle
        Bundle bundle = fragment.getArguments();
        bundle.putParcelable(MaterialUsed.class.getName(), material);


        // Create an intent for EditMaterialUsedActivity
        Intent intent = new Intent(activity, EditMaterialUsedActivity.class);
        intent.putExtras(bundle);


        // Start EditMaterialUsedActivity as a new activity
        activity.startActivity(intent);
    }

    @Override
    public void onMaterialMove(MaterialUsed materialUsed, ServiceInstance serviceInstance) {
        // Not Applicable
    }


    // Copy Asset

    public void onCopyAsset() {
        // Get bundle
        FragmentActivity activity = fragment.getActivity();
        Bundle bundle = fragment.getArguments();


        // Get the data
        String assetKey = Asset.class.getName();
        String accountId = bundle.getString("com.briratro.server.model.account.dbid");
        // getParcelable returns null when no Asset is in the arguments, and that null would then
        // be sent as both copies.
        Asset asset = (Asset) bundle.getParcelable(assetKey);


        // Create an intent for CreateEditAssetActivity
        Intent intent = new Intent(activity, CreateEditAssetActivity.class);
        intent.putExtra(assetKey, asset);
        // The same asset goes under both keys, and onCopyAssetSave reads both back from the result
        // of request code 10001. Only the asset and the account dbid are sent, not the other
        // arguments.
        intent.putExtra(assetKey + ".old", asset);
        intent.putExtra("com.briratro.server.model.account.dbid", accountId);
        activity.startActivityForResult(intent, 10001);
    }

    public void onCopyAssetSave(Intent intent) {
        FragmentActivity activity = fragment.getActivity();


        // Get new and old assets
        String key = Asset.class.getName();
        Asset newAsset = intent.getParcelableExtra(key);
        // These keys must match the ones written in onCopyAsset.
        Asset oldAsset = intent.getParcelableExtra(key + ".old");


        // Get the work order id
        String woId = fragment.getArguments().getString("com.briratro.server.model.workorder.id");


        // Copy the asset
        new CopyAssetTask(activity, oldAsset, newAsset, null).execute(woId);
    }


    // Asset Form

    public void onRemoveAssetFormDialog() {
        String itemType = "Asset Form";
        String message = fragment.getActivity().getResources().getString(R.string.delete_message, itemType);

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("Delete?");
        builder.setMessage(message);
        builder.setNegativeButton("Cancel", null);
        // removeAssetForm runs only after Delete is pressed. Cancel has no listener and just
        // closes the dialog.
        builder.setPositiveButton("Delete", (dialogInterface, i) -> removeAssetForm());
        builder.show();
    }

    /**
     * Each removal is followed by a sync and a reload of the child list once the task completes.
     */
    public void removeChildAsset(Asset asset) {
        FragmentActivity activity = fragment.getActivity();

        // Set up callback
        new RemoveChildAssetTask(activity, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                if (!fragment.isAdded()) {
                    return;
                }
                // Mark the current item instance as modified
                isItemInstanceModified = true;


                syncAssetForm();


                // The reload runs after the sync call has returned.
                retrieveChildAssets();
            }
        }).execute(asset.getDbId());
    }

    public void addChildAssetToForm(Asset asset) {
        FragmentActivity activity = fragment.getActivity();


        // Get the ids for the new asset form
        Bundle extras = activity.getIntent().getExtras();
        String childAssetDbId = asset.getDbId();
        // The Asset_Template field must exist on the asset, or getValueAsString throws.
        String assetTemplateId = asset.findJBBField("Asset_Template").getValueAsString();
        String workorderId = extras.getString("com.briratro.server.model.workorder.id");
        // The work order id and parent asset id come from the activity intent's extras rather than
        // the fragment arguments.
        String parentAssetId = extras.getString("com.briratro.server.model.asset.parent.asset.id");


        // Set up callback...
        new CreateAssetFormTask<>(activity, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                if (!fragment.isAdded()) {
                    return;
                }
                // This callback does not set isItemInstanceModified, so the push happens only if
                // an earlier change already set the flag.
                syncAssetForm();
                fragment.getActivity().finish();
            }
        }).execute(childAssetDbId, assetTemplateId, workorderId, parentAssetId);
    }

    public void removeAssetForm() {
        FragmentActivity activity = fragment.getActivity();
        Bundle arguments = fragment.getArguments();


        String assetKey = Asset.class.getName();
        // The Asset parcelable must be in the arguments, since its dbid is read when the task is
        // started.
        Asset asset = (Asset) arguments.getParcelable(assetKey);


        // Set up callback...
        new RemoveAssetFormTask(activity, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                if (!fragment.isAdded()) {
                    return;
                }
                // On success the whole activity is closed rather than reloading any list.
                fragment.getActivity().finish();
            }
        }).execute(asset.getDbId(), arguments.getString("com.briratro.server.model.workorder.id"));
    }

    public void syncAssetForm() {
        // If the item is not modified, do not push
        if (!isItemInstanceModified) {
            return;
        }


        Bundle arguments = fragment.getArguments();
        String woId = arguments.getString("com.briratro.server.model.workorder.id");
        try {
            BriraTroApplication app = (BriraTroApplication) fragment.requireActivity().getApplication();
            // Pushes everything in the work order, not only this asset. A NetworkDownException
            // ends the method quietly and leaves the flag set.
            app.pushAllInWorkorder(woId);
        }
        catch (NetworkDownException ndEx) {
            return;
        }
    }

    public String getAttachmentParentDbId() {
        Bundle arguments = fragment.getArguments();
        // Uses the dbid key, which local attachment loading needs, while getAttachmentParentId
        // below resolves the asset form id from the id key.
        return arguments.getString("com.briratro.server.model.asset.dbid");
    }

    // TAKE AN ATTACHMENT

    @Override
    public String getAttachmentParentId() {
        Bundle arguments = fragment.getArguments();
        String assetId = arguments.getString("com.briratro.server.model.asset.id");
        // Returns the asset form's Id rather than the asset's, and returns null when the asset has
        // no undeleted form.
        return getAssetFormId(assetId);
    }

    @Override
    public String getAttachmentParentType() {
        // This type is paired with getAttachmentParentId, which returns the asset form id, so
        // attachments taken here belong to the form.
        return "Asset_Form";
    }

}
