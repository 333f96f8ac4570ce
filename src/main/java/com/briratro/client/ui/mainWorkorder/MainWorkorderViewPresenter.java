/*
 * Drives the main work order screen, using the fragment's arguments bundle as shared state for the
 * current work order: it opens related screens with that bundle as extras and handles clicks from
 * the services, materials, asset and attachment lists. Loading goes through loadData: a stored
 * work order with a Page_Loaded_Date is read from the local database through DbDataRetriever;
 * otherwise three sync-and-fetch jobs run, and only after all three report back is the page-loaded
 * date written and retrieveAll called. Edits to services, material quantities, material moves and
 * asset locations run as background tasks whose listeners re-read the affected list. After
 * retrieveAll, a team lead with work order forms enabled sees each unfinished form, and the work
 * order may start on its own.
 */
package com.briratro.client.ui.mainWorkorder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.asynctask.asset.AssetScheduleTask;
import com.briratro.client.asynctask.asset.RetrieveAssetPropertiesTask;
import com.briratro.client.asynctask.asset.ValidateAssetScheduleChangeTask;
import com.briratro.client.asynctask.attachment.CreateAttachmentTask;
import com.briratro.client.asynctask.attachment.RetrieveMediaTask;
import com.briratro.client.asynctask.detail.materialused.CreateMaterialUseDetailInstanceTask;
import com.briratro.client.asynctask.item.material.used.CreateMaterialUsedTask;
import com.briratro.client.asynctask.item.material.used.EditMaterialUsedTask;
import com.briratro.client.asynctask.item.service.instance.EditServiceInstanceTask;
import com.briratro.client.asynctask.workorder.RetrieveWorkOrderStatusTask;
import com.briratro.client.asynctask.workorder.form.PresentationOrder;
import com.briratro.client.asynctask.workorder.form.WorkOrderFormRepository;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.checkin.CheckInPresenter;
import com.briratro.client.ui.checkin.history.TimeBlockHistoryMainActivity;
import com.briratro.client.ui.mainWorkorder.account.AccountActivity;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsActivity;
import com.briratro.client.ui.mainWorkorder.addItems.materials.used.MaterialsUsedAdapter;
import com.briratro.client.ui.mainWorkorder.addItems.services.ServicesAdapter;
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter;
import com.briratro.client.ui.mainWorkorder.attachments.allAttachments.AllAttachmentsFragment;
import com.briratro.client.ui.mainWorkorder.contact.ContactActivity;
import com.briratro.client.ui.mainWorkorder.main_presenter_helpers.DbDataRetriever;
import com.briratro.client.ui.mainWorkorder.main_presenter_helpers.PerformanceTracker;
import com.briratro.client.ui.map.MapActivity;
import com.briratro.client.ui.workorder.account.AccountCreateEditActivity;
import com.briratro.client.ui.workorder.asset.edit.EditAssetUsedActivity;
import com.briratro.client.ui.workorder.asset.used.AssetUsedAdapter;
import com.briratro.client.ui.workorder.attachments.AttachmentSaver;
import com.briratro.client.ui.workorder.attachments.signature.SignatureActivity;
import com.briratro.client.ui.workorder.contact.ContactCreateEditActivity;
import com.briratro.client.ui.workorder.expense.ExpenseActivity;
import com.briratro.client.ui.workorder.item.material.used.edit.EditMaterialUsedActivity;
import com.briratro.client.ui.workorder.item.service.instance.edit.EditServiceInstanceActivity;
import com.briratro.client.ui.workorder.iteminstance.dialog.ItemInstanceDialogPresenter;
import com.briratro.client.ui.workorder.iteminstance.dialog.ItemInstanceEditDialog;
import com.briratro.client.ui.workorder.notes.NotesActivity;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.client.widget.search.contact.ContactSelectionActivity;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.UploadChecker;
import com.briratro.server.api.Request;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.briratro.server.model.attachment.File;
import com.briratro.server.model.contact.Contact;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.user.User;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;
import com.briratro.server.model.workorderform.WorkOrderForm;
import com.briratro.server.model.workorderstatus.WorkOrderStatus;
import com.briratro.util.DateUtil;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.briratro.util.fieldpermission.profilelineitem.FieldName;
import com.briratro.util.fieldpermission.profilelineitem.ObjectType;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Presenter for MainWorkorderViewFragment; it is also the click listener for the asset, service,
 * material and attachment adapters and for the item quantity dialog. Most methods cast the
 * inherited view field back to MainWorkorderViewFragment to reach its binding.
 */
public class MainWorkorderViewPresenter extends CheckInPresenter
        implements AssetUsedAdapter.AssetUsedViewHolder.OnClickListener,
        ServicesAdapter.ServicesAdapterHolder.OnClickListener,
        MaterialsUsedAdapter.MaterialsUsedAdapterHolder.OnClickListener,
        AttachmentsWorkAdapter.AttachmentsWorkAdapterHolder.onClickListener,
        ItemInstanceDialogPresenter.ItemInstanceDialogListener {

    /**
     * Reads work order records and their child lists from the local database and pushes them into
     * the view; the listener callbacks below call it to refresh only the list that changed.
     */
    private final DbDataRetriever dbDataRetriever;
    /**
     * Records when initial loading starts and when each loading step (main fetch, retrieve all)
     * finishes.
     */
    private final PerformanceTracker performanceTracker;
    /**
     * Holds the Field Message value set through setFieldMessageField; while it is null the message
     * dialog shows placeholder text.
     */
    private JBBField fieldMessageField;
    /**
     * Compared with the field worker id stored in shared preferences to decide whether the current
     * user leads this work order.
     */
    private String workorderTeamLeadId;
    /**
     * Runs after CreateAttachmentTask has made the attachment record. It puts the record's id and
     * name into the fragment arguments so they are still there when the camera returns, then opens
     * the camera only for jpg content types.
     */
    private final TaskCompleteListener<File> createAttachmentListener = new TaskCompleteListener<File>() {
        @Override
        public void onTaskComplete(File attachment) {
            // Skips all work once the fragment is detached, because requireActivity and
            // getArguments need an attached fragment.
            if(view.isAdded()) {
                Bundle bundle = view.getArguments();
                FragmentActivity activity = view.requireActivity();
                String attachmentDbId = attachment.getDbId();
                String attachmentName = attachment.getName();
                String attachmentType = attachment.getContentTypeField().getValueAsString();
                String attachmentPath = attachment.getBodyField().getValueAsString();
                java.io.File file = new java.io.File(attachmentPath);
                Uri fileUri;
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    fileUri = Uri.fromFile(file);
                } else {
                    String authority = BriraTroUtils.getPathProviderAuthority(activity);
                    fileUri = FileProvider.getUriForFile(activity, authority, file);
                }

                bundle.putString("com.briratro.client.ui.workorder.attachments.captured.db.id", attachmentDbId);
                bundle.putString("com.briratro.client.ui.workorder.attachments.captured.name", attachmentName);
                // The content type is compared in three spellings ("jpg", "image/jpg", ".jpg").
                // Any other type still gets the id and name stored above, but no camera is
                // launched.
                if(attachmentType.equals("jpg") || attachmentType.equals("image/jpg") ||
                        attachmentType.equals(".jpg")) {
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // Request code 100 marks the camera result so that the fragment's result
                    // handler can tell it apart from the 400, 999 and 1000 requests started
                    // elsewhere in this class.
                    view.startActivityForResult(photoIntent, 100);
                }
            }
        }
    };

    /**
     * Must match the number of sync-and-fetch jobs that initialSyncAndFetch starts
     * (asset/service/material, work order, work item); the page refreshes only when the counter
     * reaches this value.
     */
    private static final int NUM_OF_ASYNC_TASKS = 3; //how many async task to retrieve workorder details
    /**
     * Reset to 0 at the start of each initialSyncAndFetch. Each of the three jobs adds one when it
     * finishes, on success or on error.
     */
    private int syncCompleteCounter = 0; //to track how many async task completes
    /**
     * Created lazily on the first online initialSyncAndFetch and reused by later calls.
     */
    private WorkorderDetailsSyncAndFetch workOrderDetailsSyncAndFetch; //track the previous sync and fetch

    MainWorkorderViewPresenter(MainWorkorderViewFragment view) {
        super(view);
        performanceTracker = new PerformanceTracker(view.requireContext());
        dbDataRetriever = new DbDataRetriever(view, this);
    }

    /**
     * Hides the asset, expense and service sections the user may not see, and stores the current
     * edit permission in the arguments so screens opened later can read it.
     */
    public void setupTabs() {
        FragmentActivity activity = view.getActivity();
        FieldPermissionSupport support =
                FieldPermissionSupport.getFieldPermissionSupportService();
        boolean userHasAssets = User.hasAsset(activity);
        boolean userHasExpenses = User.hasExpense(activity);
        int servicesTabVisibility = support.getVisibility(activity, "Service_Instance", "_TAB_", null);
        // The services section stays visible only when the visibility value for the
        // Service_Instance tab is exactly 6; any other value hides the section and its header.
        boolean hasViewServicesAccess = servicesTabVisibility == 6;
        boolean canEditWorkorder = canEditWorkorder();

        Bundle arguments = view.getArguments();
        arguments.putBoolean("com.briratro.client.ui.workorder.canedit", canEditWorkorder);

        if(!userHasAssets) {
            ((MainWorkorderViewFragment)view).getBinding().assetUsedContainer.getRoot().setVisibility(android.view.View.GONE);
            ((MainWorkorderViewFragment)view).getBinding().assetUsedContainer.header.setVisibility(android.view.View.GONE);
        }

        if(!userHasExpenses) {
            ((MainWorkorderViewFragment)view).getBinding().expensesTab.tab.setVisibility(android.view.View.GONE);
        }

        if(!hasViewServicesAccess) {
            ((MainWorkorderViewFragment)view).getBinding().servicesContainer.getRoot().setVisibility(android.view.View.GONE);
            ((MainWorkorderViewFragment)view).getBinding().servicesContainer.header.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Adds the attachment menu only when the work order can be edited, and tints the signature
     * menu icon red when a signature is required.
     */
    public void setupToolbar() {
        FragmentActivity activity = view.getActivity();
        boolean canEditWorkorder = canEditWorkorder();
        Bundle arguments = view.getArguments();
        // Rewritten here as well as in setupTabs, so the flag in the arguments reflects the status
        // at the time the toolbar is built.
        arguments.putBoolean("com.briratro.client.ui.workorder.canedit", canEditWorkorder);
        boolean signatureRequired = arguments.getBoolean("com.briratro.server.model.workorder.signature.required");

        if(canEditWorkorder) {
            Toolbar menuToolbar = ((MainWorkorderViewFragment)view).getBinding().attachmentsTab.attachmentToolbar;
            menuToolbar.inflateMenu(R.menu.workorder_attachments_menu);
            // The fragment receives the menu clicks, so menu handling lives there rather than in
            // this presenter.
            menuToolbar.setOnMenuItemClickListener((MainWorkorderViewFragment) view);
        }

        if(signatureRequired) {
            MenuItem signatureItem = ((MainWorkorderViewFragment)view).getBinding().collapseToolbar.toolbar.getMenu().findItem(R.id.signature_menu_item);
            SignatureActivity.tintMenuIcon(activity, signatureItem, R.color.red);
        }
    }

    /**
     * Reads the Name field of the inherited workOrderStatus object and returns null until
     * setWorkOrderStatus has supplied one.
     */
    public String getWorkorderStatus(){
        if(workOrderStatus != null){
            return workOrderStatus.findJBBField("Name").getValueAsString();
        }
        return null;
    }

    public void setWorkOrderStatus(WorkOrderStatus currentWorkorderStatusn) {
        this.workOrderStatus = currentWorkorderStatusn;
    }

    /**
     * Falls back to "Not Available" when the arguments carry no work order name.
     */
    public String getTitle(){
        Bundle arguments = view.getArguments();
        String title = arguments.getString("com.briratro.server.model.workorder.name");

        return title != null ? title : "Not Available";
    }

    //check to see if current work order allows edit
    private boolean canEditWorkorder() {
        // Decision order: a missing status name always allows editing, even for history; otherwise
        // history forbids editing; otherwise only "Deferred" and "Cancelled" forbid it. For
        // example, status "Scheduled" outside history returns true, and status "Cancelled" returns
        // false.
        Bundle arguments = view.getArguments();
        String workOrderStatus = arguments.getString("com.briratro.server.model.workorderstatus.name");

        if(workOrderStatus == null)
            return true;

        if(checkIfHistory())
            return false;

        return !(workOrderStatus.equals("Deferred") || workOrderStatus.equals("Cancelled"));
    }

    /**
     * The history flag defaults to false, and a null bundle also counts as not history.
     */
    public boolean checkIfHistory() {
        Bundle bundle = view.getArguments();
        return bundle != null && bundle.getBoolean("com.briratro.server.model.workorder.history", false);
    }

    /**
     * Merges the returned intent's extras into the fragment arguments, then recomputes the edit
     * flag because the merged extras may carry a new status name. It does nothing when the
     * fragment has no arguments.
     */
    public void updateWorkorderArguments(Intent intent){
        Bundle extras = intent.getExtras();
        Bundle bundle = view.getArguments();
        if(bundle == null)
            return;
        if(extras != null)
            bundle.putAll(extras);
        bundle.putBoolean("com.briratro.client.ui.workorder.canedit", canEditWorkorder());
    }

    /**
     * Returns false when the fragment is not attached to an activity. Otherwise it compares the
     * field worker id from the general preference file with the id passed to
     * setWorkorderTeamLeadId.
     */
    public boolean isWorkorderTeamLead(){
        FragmentActivity activity = view.getActivity();
        if(activity == null)
            return false;
        SharedPreferences shared = activity.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String fieldworkerId = shared.getString("com.briratro.server.model.fieldworker.id", null);
        return fieldworkerId.equals(this.workorderTeamLeadId);
    }

    //show loading spinner if background sync/fetch is running
    public void setIndicatorBackgroundTaskRunning(boolean running) {
        ProgressBar indicator = ((MainWorkorderViewFragment)view).getBinding().collapseToolbar.backgroundTaskIndicator;
        if(running)
            indicator.setVisibility(android.view.View.VISIBLE);
        else
            indicator.setVisibility(android.view.View.GONE);
    }

    //user can view the account information on device
    public void onAccountView() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtras(bundle);
        view.startActivity(intent);
    }

    //user can edit the account information on device
    public void onAccountEdit() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        Intent intent = new Intent(activity, AccountCreateEditActivity.class);
        // Tells the account edit screen it is opened from a work order, together with the full
        // work order arguments.
        intent.putExtra("com.briratro.client.ui.workorders.add.workorder", true);
        intent.putExtras(bundle);
        view.startActivity(intent);
    }

    public void onAccountChange() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        Intent intent = new Intent(activity, AccountSelectionActivity.class);
        intent.putExtra("com.briratro.client.ui.workorders.add.workorder", true);
        intent.putExtras(bundle);
        // Request code 1000 marks the account pick; its result carries the selected Account, which
        // updateWorkorderAccount reads.
        view.startActivityForResult(intent, 1000);
    }

    //perform onClick function when edit icon is clicked on Notes Card
    public void onNotesEdit() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        Intent intent = new Intent(activity, NotesActivity.class);
        intent.putExtras(bundle);
        view.startActivity(intent);
    }

    //perform onClick function when check in tab is clicked
    public void onTimeTabClick() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        Intent intent = new Intent(activity, TimeBlockHistoryMainActivity.class);
        intent.putExtras(bundle);
        view.startActivity(intent);
    }

    public void onExpenseEdit() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        Intent intent = new Intent(activity, ExpenseActivity.class);
        intent.putExtras(bundle);
        view.startActivity(intent);
    }

    /**
     * Reads the activity and arguments but starts nothing and changes no state.
     */
    public void onDetailsEdit() {
        view.getActivity();
        view.getArguments();
    }

    public void onContactView() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        // The contact view opens only when the arguments carry a contact db id; otherwise the tap
        // does nothing.
        boolean contactExists = bundle.getString("com.briratro.contact.dbid", null) != null;
        if(contactExists) {
            Intent intent = new Intent(activity, ContactActivity.class);
            intent.putExtra("com.briratro.client.ui.workorders.add.workorder", true);
            intent.putExtras(bundle);
            view.startActivity(intent);
        }
    }

    public void onContactEdit() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        Intent intent = new Intent(activity, ContactCreateEditActivity.class);
        intent.putExtra("com.briratro.client.ui.workorders.add.workorder", true);
        intent.putExtras(bundle);
        view.startActivity(intent);
    }

    public void onContactChange() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        Intent intent = new Intent(activity, ContactSelectionActivity.class);
        intent.putExtra("com.briratro.client.ui.workorders.add.workorder", true);
        intent.putExtras(bundle);
        // Request code 999 marks the contact pick; its result is read by updateWorkorderContact.
        view.startActivityForResult(intent, 999);
    }

    /**
     * Shows the field message in a selectable, centred TextView inside an alert with only a Close
     * button, so the user can copy the text.
     */
    public void onFieldMessageView() {
        FragmentActivity activity = view.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10, 30, 10, 10);
        String fieldMessage = fieldMessageField != null ? fieldMessageField.getValueAsString() : "No Field Message";
        textView.setText(fieldMessage);
        textView.setTextIsSelectable(true);
        builder.setView(textView)
                .setTitle("Field Message")
                .setNegativeButton("Close", null)
                .show();
    }

    public void onWorkorderMapLocationView() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        Intent intent = new Intent(activity, MapActivity.class);

        intent.putExtras(bundle);
        view.startActivity(intent);
    }

    //trigger the change status dialog
    public void onWorkorderStatusChangeDialog() {
        FragmentActivity activity = view.getActivity();
        RetrieveWorkOrderStatusTask task = new RetrieveWorkOrderStatusTask(activity, new TaskCompleteListener<List<String>>() {
            @Override
            public void onTaskComplete(List<String> statusList) {
                FragmentManager fm = view.getFragmentManager();
                String dialogTitle = activity.getResources().getString(R.string.select_status);
                // The status list is copied into an array because the bottom sheet dialog takes a
                // String array of picker items.
                String[] pickerItems = new String[statusList.size()];
                statusList.toArray(pickerItems);
                BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(pickerItems, dialogTitle, null, true, 10, (MainWorkorderViewFragment)view);
                // The dialog is shown only if the fragment still has a fragment manager when the
                // task finishes.
                if(fm != null){
                    dialog.show(fm, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
                }
            }
        });
        task.execute();
    }

    /**
     * Offers "Edit Contact" and "Change Contact" only when the profile line item for the work
     * order's contact field exists and allows edit; a missing line item leaves only "View
     * Contact". Code 11 tags the dialog.
     */
    public void onContactChangeDialog() {
        FragmentManager fm = view.getFragmentManager();
        FieldPermissionAtom atom = FieldPermissionSupport.getFieldPermissionSupportService()
                .getExistingProfileLineItem(view.requireActivity(), "jbbfc__Workorder__c", "jbbfc__Contact__c");
        String[] pickerItems;
        if(atom != null && atom.getEdit()) {
            pickerItems = new String[]{"View Contact", "Edit Contact", "Change Contact"};
        } else {
            pickerItems = new String[]{"View Contact"};
        }
        String dialogTitle = "Select Option";
        BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(pickerItems, dialogTitle, null, false, 11, (MainWorkorderViewFragment)view);
        if(fm != null){
            dialog.show(fm, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        }
    }

    /**
     * Always offers view and edit for the account, with code 12; changing the account is not
     * offered from this sheet.
     */
    public void onAccountChangeDialog() {
        FragmentManager fm = view.getFragmentManager();
        String[] pickerItems = {"View Account", "Edit Account"};
        String dialogTitle = "Select Option";
        BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(pickerItems, dialogTitle, null, false, 12, (MainWorkorderViewFragment)view);
        if(fm != null){
            dialog.show(fm, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        }
    }

    //launch a new fragment that will be displayed in the tab
    public void onTabClick(Fragment newFragment, Bundle parcelData) {
        Bundle bundle;
        if(parcelData == null){
            bundle = view.getArguments();
        } else {
            bundle = parcelData;
        }

        view.getMainActivity().displayFragmentInTab(newFragment, bundle);
    }

    //display all attachments
    public void onAllAttachmentsClick() {
        ServicesAdapter serviceAdapter = (ServicesAdapter)((MainWorkorderViewFragment)view).getServicesRecyclerview().getAdapter();
        MaterialsUsedAdapter materialsAdapter = (MaterialsUsedAdapter)((MainWorkorderViewFragment)view).getMaterialUsedRecyclerview().getAdapter();
        AssetUsedAdapter assetAdapter = (AssetUsedAdapter)((MainWorkorderViewFragment)view).getAssetRecyclerview().getAdapter();

        ArrayList<String> serviceInstanceIDs = null;
        ArrayList<String> materialUsedIDs = null;
        ArrayList<String> assetIDs = null;

        if(serviceAdapter != null) {
            serviceInstanceIDs = serviceAdapter.getAllServiceInstanceID();
            // Material ids linked to services come from the services adapter; the standalone
            // material ids are appended to that same list.
            materialUsedIDs = serviceAdapter.getAllAssociatedMaterialUsedIDs();
        }
        if(materialsAdapter != null) {
            if(materialUsedIDs != null) {
                ArrayList<String> usedMaterialIDs = materialsAdapter.getAllMaterialUsedID();
                materialUsedIDs.addAll(usedMaterialIDs);
            } else {
                // When there is no services adapter, the materials adapter's list is used on its
                // own. A list whose adapter is missing stays null and is stored as null in the
                // bundle.
                materialUsedIDs = materialsAdapter.getAllMaterialUsedID();
            }
        }
        if(assetAdapter != null) {
            assetIDs = assetAdapter.getAllAssetID();
        }

        // A new bundle is used so the three id lists are added without changing the fragment's own
        // arguments.
        Bundle bundle = new Bundle();

        bundle.putAll(view.getArguments());
        bundle.putStringArrayList("com.briratro.server.model.service.instance.dbid", serviceInstanceIDs);
        bundle.putStringArrayList("com.briratro.server.model.material.used.dbid", materialUsedIDs);
        bundle.putStringArrayList("com.briratro.server.model.asset.dbid", assetIDs);

        AllAttachmentsFragment attachmentsFragment = new AllAttachmentsFragment();

        onTabClick(attachmentsFragment, bundle);
    }

    //start signature activity
    public void onSignatureClick() {
        Bundle bundle = view.getArguments();
        Intent intent = new Intent(view.getActivity(), SignatureActivity.class);
        intent.putExtras(bundle);
        view.startActivity(intent);
    }

    //start the add items activity
    public void addItems(int dialogOption) {
        Intent intent = new Intent(view.getActivity(), AddItemsActivity.class);
        intent.putExtras(view.getArguments());
        intent.putExtra("com.briratro.client.ui.mainWorkorder.addItems", dialogOption);
        view.startActivity(intent);
    }

    //open an attachment from the recyclerview. If attachment or jbbmedia no longer exist, it removes the attachment from the UI
    @Override
    public void onAttachmentClick(File attachment, int position, boolean isRelatedToWorkorder) {
        // Looks up the attachment's media in the background. A null result means the media is
        // gone, so the row at the given position is removed; otherwise the file opens in an
        // external app.
        FragmentActivity activity = view.requireActivity();

        RetrieveMediaTask retrieveMediaTask = new RetrieveMediaTask(activity, new TaskCompleteListener<File>() {
            @Override
            public void onTaskComplete(File attachment) {
                if(view.isAdded()) {
                    if (attachment == null) {
                        AttachmentsWorkAdapter attachAdapter = (AttachmentsWorkAdapter) ((MainWorkorderViewFragment)view).getBinding().attachmentsTab.attachmentRecyclerview.getAdapter();
                        //remove the attachment from view
                        attachAdapter.removeItem(position);
                        // notifyDataSetChanged redraws the whole list after the single removal.
                        attachAdapter.notifyDataSetChanged();
                        String toastMessage = "The media no longer exists.";
                        Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Bundle bundle = view.getArguments();
                            Intent intent = attachment.createOpenFileIntent(activity, bundle);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "No available software to display media.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        retrieveMediaTask.execute(attachment);
    }

    //create an attachment
    public void createAttachment(int attachmentOption) {
        Bundle bundle = view.getArguments();
        FragmentActivity activity = view.getActivity();
        String workorderID = bundle.getString("com.briratro.server.model.workorder.id");
        CreateAttachmentTask task = new CreateAttachmentTask(activity, workorderID, "Workorder", attachmentOption, createAttachmentListener);

        task.execute();
    }

    public void chooseAttachments() {
        // Uses the document picker with any MIME type and asks for read and persistable URI grants
        // so that the chosen file stays readable. Request code 400 marks the result.
        Intent photoIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        photoIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        photoIntent.setType("*/*");

        try {
            Intent chooserIntent = Intent.createChooser(photoIntent, "Select a File to Upload");
            view.startActivityForResult(chooserIntent, 400);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(view.getActivity(), "No available software to choose file.", Toast.LENGTH_SHORT).show();
        }
    }

    //user has just chosen an attachment and will display it on the view
    public void uploadAttachments(Intent data){
        AttachmentSaver attachmentSaver = new AttachmentSaver();
        Bundle bundle = view.getArguments();
        if(bundle == null)
            return;
        String workorderID = bundle.getString("com.briratro.server.model.workorder.id");

        ((MainWorkorderViewFragment)view).setAttachmentsLoading(true);
        TaskCompleteListener<File> saveCompleteListener = new TaskCompleteListener<File>() {
            @Override
            public void onTaskComplete(File file) {
                if(view.isAdded()) {
                    attachmentSaver.onSaveComplete(file, view.getArguments());
                    ((MainWorkorderViewFragment)view).setAttachmentsLoading(false);
                }
            }
        };

        attachmentSaver.save(data, view.getContext(), workorderID, null, saveCompleteListener);
    }

    /**
     * Code -1 tags this attachment-action sheet; its option labels come from the
     * attachment_options string array.
     */
    public void showUploadAttachmentDialog() {
        String[] pickerItems = view.getResources().getStringArray(R.array.attachment_options);
        String dialogTitle = view.getResources().getString(R.string.choosen_action);
        BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(pickerItems, dialogTitle, null, false, -1, (MainWorkorderViewFragment)view);
        FragmentManager fm = view.getFragmentManager();
        dialog.show(fm, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
    }

    //sync the attachment to server
    public void syncAttachments() {
        FragmentActivity activity = view.requireActivity();
        String workorderID = view.getArguments().getString("com.briratro.server.model.workorder.id");
        try {
            BriraTroApplication application = (BriraTroApplication) view.requireActivity().getApplication();
            application.pushAllInWorkorder(workorderID);
        } catch (NetworkDownException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callbacks for Material Used Views
     **/

    //user clicked the material used card
    @Override
    public void onMaterialClick(MaterialUsed materialUsed, int position) {
        // The material is written into the fragment's own arguments, so it stays there after the
        // edit screen opens.
        Bundle bundle = view.getArguments();
        bundle.putParcelable(MaterialUsed.class.getName(), materialUsed);
        FragmentActivity activity = view.getActivity();
        Intent intent = new Intent(activity, EditMaterialUsedActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onMaterialQuantityEdit(MaterialUsed materialUsed, int position) {
        ItemInstanceEditDialog dialog = ItemInstanceDialogPresenter.createDialog(materialUsed, view, null,  0, 1);
        if(dialog != null && !checkIfHistory()) {
            dialog.show(view.getFragmentManager(), "com.briratro.client.ui.workorder.item.instance.dialog");
        }
    }


    /**
     * Implementation for ItemInstanceDialogListener
     **/

    @Override
    public void onSave(String text, String description, int requestCode, int itemPosition, boolean itemMoved, DialogFragment dialogView) {
        FragmentActivity activity = view.getActivity();
        EditMaterialUsedTask task = new EditMaterialUsedTask(activity, new TaskCompleteListener<MaterialUsed>() {
            @Override
            public void onTaskComplete(MaterialUsed data) {
                if(dialogView != null)
                    dialogView.dismiss();
                //re-retrieve the associated records of the completed material
                if(data.findJBBField("Asset") != null)
                    dbDataRetriever.retrieveAssetUsed();
                else if(data.findJBBField("Service_Instance") != null)
                    dbDataRetriever.retrieveServices();
                else
                    dbDataRetriever.retrieveUsedMaterials();
            }
        });

        MaterialUsed previousMaterial = dialogView.getArguments().getParcelable(MaterialUsed.class.getName());
        // When the dialog's arguments hold no material, no task runs and the dialog is left open.
        if(previousMaterial != null) {
            MaterialUsed newMaterialInstance = previousMaterial.copy();
            newMaterialInstance.replaceFieldValue("Quantity", text);
            task.execute(previousMaterial, newMaterialInstance);
        }
    }

    /**
     * When material is associated to a service and it has a material serial id, create a material use detail instance
     */
    public void createMaterialUsedDetailInstance(MaterialUsed materialUsed){
        // Runs with a null listener, so nothing on the page is refreshed when the detail instance
        // is created.
        FragmentActivity activity = view.getActivity();
        CreateMaterialUseDetailInstanceTask task = new CreateMaterialUseDetailInstanceTask(activity, null);
        task.execute(materialUsed);
    }

    //Add a material to a service in work order
    @Override
    public void onMaterialMove(MaterialUsed materialUsed, ServiceInstance associatedService) {
        FragmentActivity activity = view.getActivity();
        String workorderID = associatedService.findJBBField("Work_Order").getValueAsString();
        //create a new task to create the materialsUsed
        CreateMaterialUsedTask moveNewMaterialTask = new CreateMaterialUsedTask(activity, new TaskCompleteListener<MaterialUsed>() {
            @Override
            public void onTaskComplete(MaterialUsed data) {
                // add this data to material use detail instance for the material serial
                createMaterialUsedDetailInstance(data);

                if (view.isAdded()) {
                    Workorder workorder = view.getArguments().getParcelable(Workorder.class.getName());
                    // Two local broadcasts follow: one asks material lists to refresh, and the
                    // other carries the work order to the barcode listener.
                    Intent intent = new Intent("com.briratro.client.ui.workorder.material.used.broadcast.refresh");
                    Intent barcodeIntent = new Intent("com.briratro.util.barcode.broadcast");
                    barcodeIntent.putExtra(Workorder.class.getName(), workorder);
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
                    manager.sendBroadcast(intent);
                    manager.sendBroadcast(barcodeIntent);
                    try {
                        BriraTroApplication application = (BriraTroApplication) view.requireActivity().getApplication();
                        // Pushes the new record right away. Offline, the push is skipped silently
                        // and the record stays local.
                        application.pushAllInWorkorder(workorderID);
                    } catch (NetworkDownException e) {
                        // no internet, do nothing
                    }
                }
            }
        });

        Double quantity = materialUsed.findJBBField("Quantity").getValueAsDouble();
        String warranty = materialUsed.findJBBField("Warranty") != null ? materialUsed.findJBBField("Warranty").getValueAsString() : null;
        String assetInstanceDbId = associatedService.findJBBField("Asset").getValueAsString();
        String description = materialUsed.findJBBField("Description").getValueAsString();
        Double cost = materialUsed.findJBBField("Price").getValueAsDouble();
        // Tax is always sent as 0 for a moved material rather than copied from the source record.
        double tax = 0;
        Boolean showOnInvoice = materialUsed.findJBBField("Show_On_Invoice").getValueAsBoolean();
        moveNewMaterialTask.execute(materialUsed.getId(), workorderID, quantity, warranty, associatedService.getId(),
                assetInstanceDbId, description, cost, tax, showOnInvoice, null);
    }


    /**
     * Callbacks for Services views
     **/

    @Override
    public void onServiceClick(ServiceInstance service, int position) {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = view.getArguments();
        // The edit screen gets a flag that is true only when the services list holds exactly one
        // item.
        int serviceSize = ((MainWorkorderViewFragment)view).getServicesRecyclerview().getAdapter().getItemCount();
        String serviceInstanceDbId = service.getDbId();
        //from main recylerview, overwrite the asset information because service can be associated to more than one asset
        Intent intent = new Intent(activity, EditServiceInstanceActivity.class);
        intent.putExtra(ServiceInstance.class.getName(), service);
        intent.putExtra("com.briratro.server.model.service.instance.dbid", serviceInstanceDbId);
        intent.putExtra("com.briratro.server.model.service.instance.id", service.getId());
        intent.putExtra("com.briratro.server.model.service.template.id", service.getTemplate().getId());
        intent.putExtra("com.briratro.client.ui.workorder.service.instance.single", serviceSize == 1);
        intent.putExtras(bundle);
        // The work order arguments may carry an asset id, so both asset keys are removed after
        // merging to keep the edit screen from tying the service to that one asset.
        intent.removeExtra("com.briratro.server.model.asset.dbid");
        intent.removeExtra("com.briratro.server.model.asset.id");
        activity.startActivity(intent);
    }

    /**
     * This method controls whether the service is marked as completed via the checkbox.
     * isDone - true if the service was just marked complete
     *        - false if the service was just un-marked completed
     */
    @Override
    public void onServiceComplete(ServiceInstance personalService, boolean isDone) {
        //don't allow user to edit when work order is in history
        if(checkIfHistory()) {
            return;
        }
        //check to see if service is a required service and if it's not done, and the work order is completed
        String workOrderStatus = view.getArguments().getString("com.briratro.server.model.workorderstatus.name", "");
        boolean requiredService = personalService.findJBBField("Required").getValueAsBoolean();
        boolean isTimeRequired = personalService.findJBBField("Time_Required").getValueAsBoolean();
        JBBField actualTimeField = personalService.findJBBField("Actual_Time");
        // Blocks unchecking a required service once the work order is Completed. For example,
        // Required=true, isDone=false and status "Completed" shows the toast and saves nothing;
        // checking the same service is allowed.
        boolean requiredServiceInCompletedWO = requiredService && !isDone && workOrderStatus != null && workOrderStatus.equals("Completed");
        // True when time is required but Actual_Time is missing or at most 0; this block applies
        // whether the box is being checked or unchecked.
        boolean isActualTimeFilled = isTimeRequired && (actualTimeField == null || actualTimeField.getValueAsDouble() <= 0);

        if(requiredServiceInCompletedWO) {
            Toast.makeText(view.getActivity(), "Cannot undo a required service in a completed work order.", Toast.LENGTH_SHORT).show();
        } else if(isActualTimeFilled) {
            Toast.makeText(view.getActivity(), "Please enter the service time.", Toast.LENGTH_SHORT).show();
        } else {
            //create a new task to edit the serviceInstance
            EditServiceInstanceTask checkServiceTask = new EditServiceInstanceTask(view.getActivity(), new TaskCompleteListener<ServiceInstance>() {
                @Override
                public void onTaskComplete(ServiceInstance data) {
                    // A service tied to an asset appears inside the asset list, so that list is
                    // re-read; otherwise the services list is.
                    if (data.findJBBField("Asset") != null)
                        dbDataRetriever.retrieveAssetUsed();
                    else
                        dbDataRetriever.retrieveServices();
                }
            });

            // The edit task receives the unchanged service and a copy with Is_Done replaced, so it
            // can compare the two versions.
            ServiceInstance newServiceInstance = personalService.copy();
            newServiceInstance.replaceFieldValue("Is_Done", isDone);
            checkServiceTask.execute(personalService, newServiceInstance);
        }
    }

    /**
     * Callbacks for Asset Used views
     **/

    //edit the asset
    @Override
    public void onEditAsset(Asset asset, int position) {
        // Passes the asset's db id both as its own id and as the parent asset id, together with
        // its name and the Asset object, on top of a copy of the work order arguments.
        FragmentActivity activity = view.getActivity();
        String assetDbID = asset.getDbId();
        String assetID = asset.getId();
        String assetName = asset.findJBBField("Name").getValueAsString();
        Bundle bundle = view.getArguments();
        Bundle dataBundle = new Bundle();

        dataBundle.putAll(bundle);
        dataBundle.putString("com.briratro.server.model.asset.parent.asset.id", assetDbID);
        dataBundle.putString("com.briratro.server.model.asset.parent.asset.name", assetName);
        dataBundle.putString("com.briratro.server.model.asset.dbid", assetDbID);
        dataBundle.putString("com.briratro.server.model.asset.id", assetID);
        dataBundle.putString("com.briratro.server.model.asset.name", assetName);
        dataBundle.putParcelable(Asset.class.getName(), asset);

        Intent intent = new Intent(activity, EditAssetUsedActivity.class);
        intent.putExtras(dataBundle);
        view.startActivity(intent);
    }

    @Override
    public void onEditAssetLocation(Asset asset, int position) {
        //don't allow user to edit when work order is in history
        if(checkIfHistory()) {
            return;
        }

        // The three picker entries sit at indexes 0, 1 and 2: the field worker name (from
        // preferences, default "Not Available"), the asset's default division name (or "Default
        // Division"), and the work order's account name (or "No Account").
        SharedPreferences shared = view.getActivity().getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String fieldWorkerName = shared.getString("com.briratro.server.model.user.fieldworker", "Not Available");
        Bundle bundle = view.getArguments();
        String accountName = bundle.getString("com.briratro.server.model.account.name", "No Account");
        String defaultDivisionName = asset.findAliasedValue("Default_Division_Name");
        //location list is 1.Fieldworker, 2.default division, 3. account name
        String[] pickerItems = new String[]{fieldWorkerName, (defaultDivisionName != null ? defaultDivisionName : "Default Division"), accountName};
        JBBField assetNameField = asset.findJBBField("Name");
        String assetName = assetNameField != null ? assetNameField.getValueAsString() : "Asset";
        String dialogTitle = view.getResources().getString(R.string.select_location_for_asset, assetName);
        // This overload also passes the asset, so it can come back in the bundle that
        // onAssetLocationChange reads; code 20 tags the sheet.
        BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(asset, pickerItems, null, dialogTitle, false, 20, (MainWorkorderViewFragment)view);
        FragmentManager fm = view.getFragmentManager();

        dialog.show(fm, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
    }

    /**
     * Loads the asset's current schedule and then validates the move. option is mapped to flags: 0
     * gives validateAssetSchedule (true, false), 1 gives (false, true), and 2 gives (false, false)
     * for its inCurrentAccount and useDefaultDivision parameters.
     */
    public void onAssetLocationChange(String previousLocation, int option, Bundle bundle) {
        FragmentActivity activity = view.getActivity();
        Bundle workorderBundle = view.getArguments();
        Asset asset = (Asset) bundle.getParcelable(Asset.class.getName());

        //get the list of asset schedules
        RetrieveAssetPropertiesTask retrieveTask = new RetrieveAssetPropertiesTask(activity, new TaskCompleteListener<RetrieveAssetPropertiesTask.Result>() {
            @Override
            public void onTaskComplete(RetrieveAssetPropertiesTask.Result result) {
                boolean useDefaultDivision = option == 1 || option == 2;
                boolean useCurrentAccount = option == 1;
                if(view.isAdded()) {
                    validateAssetSchedule(result.assetSchedule, asset, !useDefaultDivision, useCurrentAccount);
                }
            }
        });

        // Without an asset in the bundle, the retrieve task is built but never run, so nothing
        // happens.
        if(asset != null) {
            String assetDbId = asset.getDbId();
            String accountDbId = workorderBundle.getString("com.briratro.server.model.account.dbid");
            String alternativeLocation = workorderBundle.getString("com.briratro.server.model.workorder.alternative_location");
            retrieveTask.execute(assetDbId, accountDbId, alternativeLocation);
        }
    }

    //validate the asset schedule change, then save it
    private void validateAssetSchedule(AssetSchedule currentActiveAssetSchedule, Asset asset, boolean inCurrentAccount, boolean useDefaultDivision) {
        FragmentActivity activity = view.getActivity();
        Bundle workorderBundle = view.getArguments();
        String assetDbId = asset.getDbId();
        String alternativeLocation = workorderBundle.getString("com.briratro.server.model.workorder.alternative_location");
        String assetScheduleDbId = currentActiveAssetSchedule.getDbId();
        JBBField activeDateField = currentActiveAssetSchedule.findJBBField("End_Date");
        JBBField accountField = currentActiveAssetSchedule.findJBBField("Account");
        // The asset counts as already in the alternative location only when both flags are false,
        // the work order has an alternative location, and the schedule's Account equals it.
        boolean inAlternativeLocation = !inCurrentAccount && !useDefaultDivision && alternativeLocation != null && accountField != null && accountField.getValueAsString().equals(alternativeLocation);
        // A schedule with an End_Date, or one already at the alternative location, is not treated
        // as the active one, so its id is dropped and the save does not close it.
        if((assetScheduleDbId != null && activeDateField != null) || inAlternativeLocation) { //is currently in a location and it has an end date
            assetScheduleDbId = null; //it is not active
        }
        String accountDbId = null;
        // Only when both flags are false (picker option 2, the account) is the work order's
        // account passed as the new location.
        if(!inCurrentAccount && !useDefaultDivision) //when user switches to another account
            accountDbId = workorderBundle.getString("com.briratro.server.model.account.dbid");
        // Effectively final copies are needed because the anonymous listener and the lambda below
        // capture these values.
        String scheduleDbId = assetScheduleDbId;
        String newAccountDbId = accountDbId;
        TaskCompleteListener taskCompleteListener = new TaskCompleteListener<ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult>(){
            @Override
            public void onTaskComplete(ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult result) {
                if(view.isAdded()) {
                    if(result.isValid) {
                        saveAssetSchedule(scheduleDbId, assetDbId, newAccountDbId, false, useDefaultDivision, inAlternativeLocation, null, null, null);
                    } else { //there is an ongoing work order for this asset already, ask user to postpone the changes
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Found Error!");
                        builder.setMessage(result.message);
                        // Only an in-service schedule conflict offers "Yes", which saves with
                        // forceSave=true; any other invalid result can only be closed.
                        if(result.inServiceScheduleError) {
                            builder.setNegativeButton("Cancel", null); //right lower corner
                            builder.setPositiveButton("Yes", (dialog, choice) -> saveAssetSchedule(scheduleDbId, assetDbId, newAccountDbId, true, useDefaultDivision, inAlternativeLocation, dialog, null, null));
                        } else {
                            builder.setNegativeButton("Close", null); //right lower corner
                        }
                        builder.show();
                    }
                }
            }
        };
        ValidateAssetScheduleChangeTask task = new ValidateAssetScheduleChangeTask(activity, taskCompleteListener);
        task.execute(assetScheduleDbId, assetDbId, accountDbId, alternativeLocation, null, null, inAlternativeLocation);
    }

    /**
     * Saves the schedule change and then re-reads the asset list. When both record dates are
     * given, it uses the date-edit form, in which the force, division and alternative location
     * flags are all false and the last flag is true.
     */
    private void saveAssetSchedule(String assetScheduleDBId, String assetDbId, String accountDbId, boolean forceSave, boolean useDefaultDivision, boolean inAlternativeLocation, final DialogInterface dialog, Long recordStartDate, Long recordEndDate){
        FragmentActivity activity = view.getActivity();
        TaskCompleteListener taskCompleteListener = new TaskCompleteListener<AssetSchedule>(){
            @Override
            public void onTaskComplete(AssetSchedule newAssetSchedule) {
                dbDataRetriever.retrieveAssetUsed();
            }
        };
        AssetScheduleTask task = new AssetScheduleTask(activity, taskCompleteListener);

        //when RecordStartDate and RecordEndDate are passed, it means user is changing the date from the UI
        if(recordStartDate != null && recordEndDate != null) {
            task.execute(assetScheduleDBId, assetDbId, accountDbId, recordStartDate, recordEndDate, false, false, false, true);
        } else {
            // Calls in this class pass null dates, so this branch is the one they take.
            task.execute(assetScheduleDBId, assetDbId, accountDbId, recordStartDate, recordEndDate, forceSave, useDefaultDivision, inAlternativeLocation, false);
        }
    }

    /**
     * Loads everything from the local database. If loading fails outside history, the fragment
     * goes back to the previous screen; loading is then marked finished either way, and the work
     * order forms are checked.
     */
    public void retrieveAll() {
        dbDataRetriever.retrieveAll(result -> {
            if (!result && !checkIfHistory()) {
                ((MainWorkorderViewFragment) view).backToPreviousScreen(false);
            }
            ((MainWorkorderViewFragment) view).finishLoading();
            performanceTracker.finishedInitialLoading(PerformanceTracker.InitialLoadingTask.RETRIEVE_ALL);
            Bundle bundle = view.getArguments();
            // Forms are checked only when the preference enabling work order forms is set and the
            // current user is the team lead.
            if(bundle != null && this.workOrderFormExists() && this.isWorkorderTeamLead()) {
                TaskCompleteListener<List<WorkOrderForm>> handleForms = new TaskCompleteListener<List<WorkOrderForm>>() {
                    @Override
                    public void onTaskComplete(List<WorkOrderForm> result) {
                        // An empty list returns before auto-start; without this return, isComplete
                        // would stay true and could start the work order with no forms at all.
                        if(result.isEmpty())
                            return;

                        boolean isComplete = true;
                        for(WorkOrderForm form : result){
                            boolean isDone = form.findJBBField("Is_Done").getValueAsBoolean();
                            JBBField workOrderField = form.findJBBField("Work_Order_Form_Template");
                            // isComplete ends true only if every form is done. For example, with
                            // two forms where one has Is_Done=false, it ends false and only that
                            // unfinished form is shown (if it has a template).
                            isComplete &= isDone;
                            if(!isDone && workOrderField != null){
                                ((MainWorkorderViewFragment)view).showWorkOrderForm(
                                        bundle.getString("com.briratro.server.model.workorder.id"),
                                        bundle.getString("com.briratro.server.model.workorder.name"),
                                        form.getId(),
                                        workOrderField.getValueAsString()
                                );
                            }
                        }
                        FragmentActivity activity = view.getActivity();
                        if(activity != null) {
                            // auto start only when the pre-job auto start field is required
                            FieldPermissionAtom autoStartItem = FieldPermissionSupport.getFieldPermissionSupportService()
                                    .getExistingProfileLineItem(activity, ObjectType.WORK_ORDER_FORM.getValue(),
                                            FieldName.PRE_JOB_AUTO_START.getValue());
                            // Auto-start runs only when the pre-job auto start field exists in the
                            // profile and is marked required.
                            if(autoStartItem != null && autoStartItem.getRequired())
                                autoStartWorkOrder(isComplete);
                        }
                    }
                };
                hasWorkOrderForm(bundle.getString("com.briratro.server.model.workorder.id"), handleForms);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Starts the work order when all forms are done and it is still scheduled
     * @param formsCompleted whether all work order forms are done
     */

    private void autoStartWorkOrder(boolean formsCompleted) {
        // Starts only when all forms are done and the current status name is "Scheduled", by
        // asking validateWorkOrder to go to "In-Progress" from "Scheduled".
        if(formsCompleted && getWorkorderStatus().equals("Scheduled")) {
            validateWorkOrder("In-Progress", "Scheduled");
        }
    }
    
    /**
     * Reads the work order form flag from the general preference file; it is false when the
     * fragment has no activity or the flag is absent.
     */
    boolean workOrderFormExists(){
        boolean formExists = false;
        Activity activity = view.getActivity();
        if(activity != null){
            SharedPreferences shared = activity.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
            formExists = shared.getBoolean("com.briratro.server.model.user.workorderform", false);
        }
        return formExists;
    }
    
    private void hasWorkOrderForm(String workOrderId, TaskCompleteListener<List<WorkOrderForm>> handleForms){
        dbDataRetriever.retrieveWorkOrderForm(workOrderId, handleForms);
    }

    public void retrieveWorkOrderAndFieldWorkers(){
        dbDataRetriever.retrieveWorkOrderAndFieldWorkers();
    }

    public void initialSyncAndFetch() {
        ((MainWorkorderViewFragment) view).startLoading();
        performanceTracker.startedInitialLoading();
        Bundle args = view.requireArguments();
        String workorderId = args.getString("com.briratro.server.model.workorder.id");

        // With no id or no network, the spinner is cleared and none of the syncs run. Offline,
        // the page shows the local copy of the work order instead.
        if (workorderId == null || !Request.isNetworkAvaliable(view.requireContext())) {
            ((MainWorkorderViewFragment) view).finishLoading();
            if (workorderId != null) retrieveAll();
            return;
        }

        // The same runner object serves all three jobs of this load.
        if (workOrderDetailsSyncAndFetch == null) {
            workOrderDetailsSyncAndFetch = new WorkorderDetailsSyncAndFetch();
        }

        // The counter is reset before the three jobs start, because a job that finishes early
        // increments it from this call's own starting point.
        syncCompleteCounter = 0;
        assetServiceMaterialsSyncAndFetch(workorderId, workOrderDetailsSyncAndFetch);
        workOrderSyncAndFetch(workorderId, workOrderDetailsSyncAndFetch);
        workItemSyncAndFetch(workorderId, workOrderDetailsSyncAndFetch);
    }

    /**
     * Each of the three sync methods turns the indicator on and uses the same listener shape: both
     * success and error call refreshPageIfAllSyncsCompleted, so a failed job still counts towards
     * the total of three.
     */
    private void assetServiceMaterialsSyncAndFetch(String workorderId, WorkorderDetailsSyncAndFetch runner) {
        setIndicatorBackgroundTaskRunning(true);
        runner.assetServiceMaterialSyncAndFetch(workorderId, view.requireContext(), new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void unused) {
                refreshPageIfAllSyncsCompleted();
            }

            @Override
            public void onTaskError(Context context, List<Exception> exceptions) {
                super.onTaskError(context, exceptions);
                refreshPageIfAllSyncsCompleted();
            }
        });
    }

    private void workOrderSyncAndFetch(String workorderId, WorkorderDetailsSyncAndFetch runner) {
        setIndicatorBackgroundTaskRunning(true);
        runner.workOrderSyncAndFetch(workorderId, view.requireContext(), new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void unused) {
                refreshPageIfAllSyncsCompleted();
            }

            @Override
            public void onTaskError(Context context, List<Exception> exceptions) {
                super.onTaskError(context, exceptions);
                refreshPageIfAllSyncsCompleted();
            }
        });
    }

    private void workItemSyncAndFetch(String workorderId, WorkorderDetailsSyncAndFetch runner) {
        setIndicatorBackgroundTaskRunning(true);
        runner.workItemSyncAndFetch(workorderId, view.requireContext(), new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void unused) {
                refreshPageIfAllSyncsCompleted();
            }

            @Override
            public void onTaskError(Context context, List<Exception> exceptions) {
                super.onTaskError(context, exceptions);
                refreshPageIfAllSyncsCompleted();
            }
        });
    }

    // checks if there are any uploadable objects, and sets the banner indicator visible(if there are) or gone(if not)
    void showSyncBanner() {
        // Asks UploadChecker in the background whether anything local is waiting to upload, and
        // shows or hides the fragment's sync banner from the answer. It does nothing once the
        // fragment has no context.
        Context context = view.getContext();
        if (context != null) {
            UploadChecker.isUploadRequired(context, result -> {
                ((MainWorkorderViewFragment) view).setSyncBannerVisible(result);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Only the call that brings the counter to NUM_OF_ASYNC_TASKS acts: with 3 jobs the counter
     * goes 1, 2, 3, and only at 3 are the fetch timing recorded and the page-loaded date written.
     * After that, the local data is re-read, the indicator hidden and the banner checked.
     */
    private void refreshPageIfAllSyncsCompleted() {
        syncCompleteCounter++;
        if (syncCompleteCounter == NUM_OF_ASYNC_TASKS) {
            performanceTracker.finishedInitialLoading(PerformanceTracker.InitialLoadingTask.MAIN_FETCH);
            updateWorkorderPageFetchedStatus(new DefaultCompleteListener<>(() -> {
                retrieveAll();
                setIndicatorBackgroundTaskRunning(false);
                showSyncBanner();
                return Unit.INSTANCE;
            }));
        }
    }

    /**
     * Writes the current local time into Page_Loaded_Date for this work order's row, in the
     * history table or the live table. loadData later reads that field to skip the network sync,
     * and taskCompleteListener runs after the write.
     */
    private void updateWorkorderPageFetchedStatus(TaskCompleteListener<Void> taskCompleteListener) {
        Context context = view.getContext();
        Bundle bundle = view.getArguments();

        if(context != null && bundle != null) {
            UpdatePersistAsyncTask task = new UpdatePersistAsyncTask(context, taskCompleteListener);

            WorkorderTableDescriptor workorderTableDescriptor = checkIfHistory() ? JBBTableDescriptorFactory.getWorkorderHistoryTableDescriptor() : JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            UpdatePersistableData data = new UpdatePersistableData(workorderTableDescriptor,
                    true,
                    "id = ?",
                    new String[]{bundle.getString("com.briratro.server.model.workorder.id")});

            data.values.put("Page_Loaded_Date", Long.valueOf(DateUtil.getDateTimeNowLocal()));

            task.execute(data);
        }
    }

    /**
     * Writes the id of the account chosen with request 1000 into the work order's Account column.
     * Without a returned account, nothing is written and no task runs.
     */
    public void updateWorkorderAccount(Intent intent) {
        Context context = view.getContext();
        Bundle bundle = view.getArguments();

        if(context != null && bundle != null) {
            Account account = intent.getParcelableExtra("com.briratro.client.ui.widget.search.result");

            if(account != null) {
                String accountDbId = account.getId();
                UpdatePersistAsyncTask task = new UpdatePersistAsyncTask(context, null);

                WorkorderTableDescriptor workorderTableDescriptor = checkIfHistory() ? JBBTableDescriptorFactory.getWorkorderHistoryTableDescriptor() : JBBTableDescriptorFactory.getWorkorderTableDescriptor();
                UpdatePersistableData data = new UpdatePersistableData(workorderTableDescriptor,
                        false,
                        "id = ?",
                        new String[]{bundle.getString("com.briratro.server.model.workorder.id")});

                data.values.put("Account", accountDbId);

                task.execute(data);
            }
        }
    }

    /**
     * Writes the chosen contact's id into the Contact column. Unlike the account update, a missing
     * contact still runs the task, storing null and clearing the contact.
     */
    public void updateWorkorderContact(Intent intent) {
        Context context = view.getContext();
        Bundle bundle = view.getArguments();

        if(context != null && bundle != null) {
            Contact contact = intent.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            String contactDbId = contact != null ? contact.getId() : null;
            UpdatePersistAsyncTask task = new UpdatePersistAsyncTask(context, null);

            WorkorderTableDescriptor workorderTableDescriptor = checkIfHistory() ? JBBTableDescriptorFactory.getWorkorderHistoryTableDescriptor() : JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            UpdatePersistableData data = new UpdatePersistableData(workorderTableDescriptor,
                    false,
                    "id = ?",
                    new String[]{bundle.getString("com.briratro.server.model.workorder.id")});

            data.values.put("Contact", contactDbId);

            task.execute(data);
        }
    }

    @Override
    protected void pushChanges(Activity activity) {
        BriraTroApplication application = (BriraTroApplication)activity.getApplication();

        application.syncWorkorders(false, new DefaultCompleteListener(() -> {
            if(view.isVisible()) {
                setIndicatorBackgroundTaskRunning(false);
            }
            return Unit.INSTANCE;
        }));
    }

    //this is also the Field Message
    public void setFieldMessageField(JBBField fieldMessageField) {
        this.fieldMessageField = fieldMessageField;
    }

    public void setWorkorderTeamLeadId(String workorderTeamLeadId) {
        this.workorderTeamLeadId = workorderTeamLeadId;
    }

    public void retrieveAttachments() {
        dbDataRetriever.retrieveAttachments();
    }

    /**
     * Chooses between a local-only load and a full sync: a stored Page_Loaded_Date means
     * retrieveAll alone; otherwise the three syncs start and the attachments are fetched from the
     * server.
     */
    public void loadData() {
        workOrderWasPreviouslyLoaded(new TaskCompleteListener<Boolean>() {
            @Override
            public void onTaskComplete(Boolean workorderIsLoaded) {
                if (workorderIsLoaded != null && workorderIsLoaded) {
                    retrieveAll();
                } else {
                    initialSyncAndFetch();
                    fetchAttachments();
                }
            }
        });
    }

    /**
     * Reports true when the first matching work order has a Page_Loaded_Date and false when it has
     * none or the read fails. When no work order is found, the listener is never called, so
     * loadData does nothing.
     */
    private void workOrderWasPreviouslyLoaded(TaskCompleteListener<Boolean> taskCompleteListener) {
        dbDataRetriever.retrieveWorkorder(new TaskCompleteListener<List<Workorder>>() {
            @Override
            public void onTaskComplete(List<Workorder> workorders) {
                if (workorders == null || workorders.isEmpty()) {
                    // this Workorder was not found
                } else if (workorders.get(0).findJBBField("Page_Loaded_Date") != null) {
                    // workorder data has been fetched so no need to wait
                    taskCompleteListener.onTaskComplete(true);
                } else {
                    // workorder data needs to be fetch again
                    taskCompleteListener.onTaskComplete(false);
                }
            }

            @Override
            public void onTaskError(Context context, List<Exception> exceptions) {
                super.onTaskError(context, exceptions);
                taskCompleteListener.onTaskComplete(false);
            }
        });
    }

    /**
     * Shows the attachments spinner and asks the application to fetch this work order's
     * attachments; nothing happens without an activity or arguments.
     */
    void fetchAttachments() {
        Bundle bundle = view.getArguments();
        Activity activity = view.getActivity();

        if(activity != null && bundle != null) {
            String woId = bundle.getString("com.briratro.server.model.workorder.id");
            BriraTroApplication application = (BriraTroApplication)activity.getApplication();
            ((MainWorkorderViewFragment)view).setAttachmentsLoading(true);
            application.fetchWorkorderAttachment(woId);
        }
    }
    
    @Override
    protected boolean shouldShowPostJobWorkOrderForms() {
        return isWorkorderTeamLead();
    }

    /**
     * Loads this work order's forms for the given presentation orders, sets Is_Done to false on
     * each one, and saves them all through WorkOrderFormRepository, which then calls
     * completeListener. It does nothing without arguments or context.
     */
    public void markWorkOrderFormsAsIncomplete(List<PresentationOrder> presentationOrders, TaskCompleteListener<Void> completeListener) {
        Bundle bundle = view.getArguments();
        Context context = view.getContext();

        if(bundle != null && context != null) {
            TaskCompleteListener<List<WorkOrderForm>> updateForms = new TaskCompleteListener<List<WorkOrderForm>>(){

                @Override
                public void onTaskComplete(List<WorkOrderForm> result) {
                    for(WorkOrderForm workOrderForm : result){
                        workOrderForm.setFieldValue("Is_Done", false);
                    }

                    WorkOrderFormRepository.updateWorkOrderForms(context, result, completeListener);
                }
            };

            String woId = bundle.getString("com.briratro.server.model.workorder.id");
            WorkOrderFormRepository.retrieveWorkOrderForms(context, woId, presentationOrders, updateForms);
        }
    }

}
