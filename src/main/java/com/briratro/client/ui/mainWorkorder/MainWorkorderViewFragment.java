/*
 * Displays one work order as a screen fragment and hands its logic to a MainWorkorderViewPresenter
 * built with this fragment. Clicks, menu items, bottom-sheet choices, permission results and
 * activity results are each routed to a presenter call. onCreate builds the presenter and reads
 * the history flag. onCreateView inflates the binding, attaches listeners (fewer in history mode)
 * and then hides the sections that the stored field permissions forbid reading. Each onResume
 * registers three local broadcast receivers, loads data and asks for the sync status, and onPause
 * unregisters the same three.
 */
package com.briratro.client.ui.mainWorkorder;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briratro.client.asynctask.workorder.form.PresentationOrder;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.mainWorkorder.details.DetailsFragment;
import com.briratro.client.ui.mainWorkorder.team.TeamNewFragment;
import com.briratro.client.ui.setting.SyncAll;
import com.briratro.client.ui.workorder.expense.ExpenseFragment;
import com.briratro.client.ui.workorder.notes.NotesFragment;
import com.briratro.client.ui.workorder.workorderform.WorkOrderFormActivity;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.WorkorderviewLayoutBinding;

import java.util.Arrays;
import java.util.Collections;

/**
 * This class shows the actual work order page.  The UI is part of the fragment and the logic is part
 * of the presenter.
 */
public class MainWorkorderViewFragment extends TeamNewFragment implements Toolbar.OnMenuItemClickListener,
        BriraTroActionBarActivity.HasPresenter, BottomSheetOptionDialog.BottomSheetOptionDialogListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Returned by getFragmentId to identify this fragment.
     */
    public static final String FRAGMENTKEY = "com.briratro.client.ui.mainWorkorder";
    public static final String CANEDIT = "com.briratro.client.ui.mainWorkorder" + "can" + "edit";
    /**
     * Action of the filter that backgroundSyncReceiver is registered with in
     * handleBackgroundAndInitialSync.
     */
    public static final String MAIN_WORKORDER_BROADCAST = "com.briratro.client.ui.mainWorkorder.broadcast";

    /**
     * Values matched against callingPage in onOptionSelect to tell which bottom sheet produced a
     * choice; 10 selects a status, 11 a contact action and 12 an account action.
     */
    public static final int WORKORDERSTATUSCHANGE = 10;
    public static final int CONTACTCHANGE = 11;
    public static final int ACCOUNTCHANGE = 12;

    /**
     * Kept as fields because they are read through their getters after onCreateView. They stay
     * null until that method has run.
     */
    private RecyclerView servicesRecyclerview;
    private RecyclerView materialUsedRecyclerview;
    private RecyclerView assetRecyclerview;
    private RecyclerView recentTimeBlockRecyclerview;

    public BriraTroSwipeRefreshLayout swipeRefreshLayout;

    private WorkorderviewLayoutBinding binding;
    /**
     * True when the fragment's arguments mark the work order as history. Editing listeners are
     * then left off, and the tabs run their history actions in onClick.
     */
    private boolean isHistory = false;

    private MainWorkorderViewPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, so it already exists while the superclass
        // sets itself up.
        presenter = new MainWorkorderViewPresenter(this);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mFirebaseAnalytics.logEvent("main_workorder_page", null);
        // The fragment must be created with arguments, or this call throws. When the history key
        // is absent, the flag reads as false.
        isHistory = getArguments().getBoolean("com.briratro.server.model.workorder.history");
    }

    @Override
    @SuppressWarnings({"PMD.NPathComplexity", "PMD.ExcessiveMethodLength", "PMD.CyclomaticComplexity"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = requireActivity();
        binding = WorkorderviewLayoutBinding.inflate(getLayoutInflater());

        // When the activity's intent carries a different work order name than the fragment's
        // arguments, the intent extras replace the arguments. Example: arguments name "A" and
        // intent name "B" means the arguments become the intent's bundle. A name missing on both
        // sides compares "" with "", so the arguments are kept.
        Bundle args = activity.getIntent().getExtras();
        if(args != null && !args.getString("com.briratro.server.model.workorder.name", "")
                .equals(getArguments().getString("com.briratro.server.model.workorder.name", ""))) {
            setArguments(args);
        }
        swipeRefreshLayout = binding.swipeDownRefresh;
        swipeRefreshLayout.setOnRefreshListener(this);
        // These three fields are not declared in this class. Their clicks are handled first by
        // super.onClick, and the timer button also has its own branch in onClick.
        timerButton = binding.workorderTimerButton;
        workOrderActivity = binding.workorderActivityDisplay;
        workOrderTimeDisplay = binding.workorderTimeDisplay;
        LinearLayout timerDisplayContainer = binding.workorderTimerContainer;

        // History mode removes the timer row and the collapsing toolbar, so no timing is done from
        // this screen.
        if (isHistory) {
            timerDisplayContainer.setVisibility(View.GONE);
            binding.collapseToolbar.collapseToolbarLayout.setVisibility(View.GONE);
        }
        workOrderActivity.setOnClickListener(this);
        workOrderTimeDisplay.setOnClickListener(this);
        timerButton.setOnClickListener(this);

        //Toolbar
        binding.collapseToolbar.toolbar.inflateMenu(R.menu.workorderview_menu);
        binding.collapseToolbar.toolbar.setOnMenuItemClickListener(this);
        binding.collapseToolbar.toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        binding.collapseToolbar.toolbar.setNavigationOnClickListener(this);


        // Only the attachments list scrolls sideways; the other lists use the default vertical
        // layout.
        LinearLayoutManager attachmentsLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        servicesRecyclerview = binding.servicesContainer.itemRecyclerview;
        materialUsedRecyclerview = binding.materialUsedContainer.itemRecyclerview;
        assetRecyclerview = binding.assetUsedContainer.itemRecyclerview;
        RecyclerView attachmentsRecyclerview = binding.attachmentsTab.attachmentRecyclerview;
        recentTimeBlockRecyclerview = binding.recentTimeblockRecyclerview;

        servicesRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        materialUsedRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        assetRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        attachmentsRecyclerview.setLayoutManager(attachmentsLayoutManager);
        recentTimeBlockRecyclerview.setLayoutManager(new LinearLayoutManager(activity));

        // In history mode none of these listeners are attached, so the map, the info rows, the add
        // buttons, the sync banner and the signature ignore taps.
        if (!isHistory) {
            binding.mapWorkOrder.setOnClickListener(this);

            binding.workorderAccountInfoContainer.workorderInfoContainer.setOnClickListener(this);
            binding.workorderContactInfoContainer.workorderInfoContainer.setOnClickListener(this);
            binding.workorderMessageInfoContainer.workorderInfoContainer.setOnClickListener(this);
            binding.workorderStatusInfoContainer.workorderInfoContainer.setOnClickListener(this);

            binding.servicesContainer.addItem.setOnClickListener(this);
            binding.materialUsedContainer.addItem.setOnClickListener(this);
            binding.assetUsedContainer.addItem.setOnClickListener(this);

            // The reason and lead rows never get click listeners, so their next arrows are hidden.
            binding.workorderReasonInfoContainer.workorderInfoNext.setVisibility(View.GONE);
            binding.workorderLeadInfoContainer.workorderInfoNext.setVisibility(View.GONE);
            // The banner is hidden before syncing. If the network is down, the banner is shown
            // again so the sync prompt stays available.
            binding.syncBanner.syncButton.setOnClickListener((View v) -> {
                binding.syncBanner.getRoot().setVisibility(View.GONE);
                try {
                    SyncAll.sync(requireContext());
                } catch (NetworkDownException e) {
                    e.printStackTrace();
                    binding.syncBanner.getRoot().setVisibility(View.VISIBLE);
                }
            });
            binding.signature.setOnClickListener(this);
        }

        // The four tabs are clickable in both modes; onClick chooses between the edit action and
        // the in-tab fragment by isHistory.
        binding.detailsTab.tab.setOnClickListener(this);
        binding.notesTab.tab.setOnClickListener(this);
        binding.expensesTab.tab.setOnClickListener(this);
        binding.timeTab.tab.setOnClickListener(this);
        // History work orders open outside the main screen, which has no tab to show all attachments in.
        if (!isHistory) binding.allAttachmentsContainer.setOnClickListener(this);
        presenter.setupTabs();
        presenter.setupToolbar();
        // Runs after the menu is inflated, because it looks up signature_menu_item and
        // add_items_menu with findItem. It also runs after the presenter's setup, so its hiding
        // comes last.
        setUiDependingOnProfileLineItem(activity);

        return binding.getRoot();
    }


    /**
     * Hides parts of the layout based on field level security stored in the profile line item table
     */
    @SuppressWarnings("PMD.NPathComplexity")
    public void setUiDependingOnProfileLineItem(Activity activity) {
        // Each lookup returns the stored rule for one field or section of the work order object,
        // or null when none is stored.
        FieldPermissionAtom contactLineItem = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(activity, "jbbfc__Workorder__c", "jbbfc__Contact__c");
        FieldPermissionAtom reasonLineItem = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(activity, "jbbfc__Workorder__c", "jbbfc__Work_Order_Reason__c");

        FieldPermissionAtom expenseLineItem = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(activity, "jbbfc__Workorder__c", "Expenses");
        FieldPermissionAtom signatureLineItem = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(activity, "jbbfc__Workorder__c", "Signature");
        FieldPermissionAtom notesLineItem = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(activity, "jbbfc__Workorder__c", "jbbfc__Customer_Note_Large__c");

        FieldPermissionAtom materialsLineItem = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(activity, "jbbfc__Workorder__c", "Materials");
        FieldPermissionAtom serviceLineItem = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(activity, "jbbfc__Workorder__c", "Services");
        FieldPermissionAtom assetLineItem = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(activity, "jbbfc__Workorder__c", "Assets");

        // A null rule leaves its section visible. Only a rule whose read flag is false hides
        // anything.
        if(contactLineItem != null && !contactLineItem.getRead()) {
            binding.workorderContactInfoContainer.workorderInfoContainer.setVisibility(View.GONE);
        }
        if(reasonLineItem != null && !reasonLineItem.getRead()) {
            binding.workorderReasonInfoContainer.workorderInfoContainer.setVisibility(View.GONE);
        }
        if(expenseLineItem != null && !expenseLineItem.getRead()) {
            binding.expensesTab.tab.setVisibility(View.GONE);
        }
        // An unreadable signature removes both the signature block and its toolbar menu item, so
        // neither path can reach onSignatureClick.
        if(signatureLineItem != null && !signatureLineItem.getRead()) {
            binding.signatureContainer.setVisibility(View.GONE);
            binding.collapseToolbar.toolbar.getMenu().findItem(R.id.signature_menu_item).setVisible(false);
        }
        if(notesLineItem != null && !notesLineItem.getRead()) {
            binding.notesTab.tab.setVisibility(View.GONE);
        }
        if(materialsLineItem != null && !materialsLineItem.getRead()) {
            binding.materialUsedContainer.container.setVisibility(View.GONE);
        }
        if(serviceLineItem != null && !serviceLineItem.getRead()) {
            binding.servicesContainer.container.setVisibility(View.GONE);
        }
        if(assetLineItem != null && !assetLineItem.getRead()) {
            binding.assetUsedContainer.container.setVisibility(View.GONE);
        }
        // The add items menu is hidden only when materials, services and assets are all explicitly
        // unreadable. Example: materials and services unreadable but no asset rule stored means
        // the menu stays.
        if(materialsLineItem != null && !materialsLineItem.getRead()
        && serviceLineItem != null && !serviceLineItem.getRead()
        && assetLineItem != null && !assetLineItem.getRead()) {
            binding.collapseToolbar.toolbar.getMenu().findItem(R.id.add_items_menu).setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = requireActivity();
        // The intent's extras are expected on every resume; getExtras is dereferenced without a
        // null check.
        boolean isFormCancelledFlagResetNeeded = activity.getIntent().getExtras().getBoolean("Work_Order_Form_Cancelled", false);
        // A missing form type counts as PRE_JOB, so a cancelled flag alone is enough to leave the
        // screen.
        String formType = activity.getIntent().getExtras().getString("Form Type", PresentationOrder.PRE_JOB.name());
        if (isFormCancelledFlagResetNeeded && formType.equals(PresentationOrder.PRE_JOB.name())) {
            // Clearing the flag on the intent stops the next resume from leaving again. Setup
            // continues after backToPreviousScreen, so the receivers below are still registered
            // and later removed in onPause.
            activity.getIntent().putExtra("Work_Order_Form_Cancelled", false);
            backToPreviousScreen(true);
        }
        presenter.showSyncBanner();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(requireActivity());
        //attachment sync receiver
        IntentFilter intentFilter = new IntentFilter("com.briratro.client.sync.broadcast");
        intentFilter.addAction("com.briratro.client.ui.workorder.attachments.broadcast");
        // Each registration here is paired with an unregister in onPause.
        localBroadcastManager.registerReceiver(attachmentSyncReceiver, intentFilter);
        localBroadcastManager.registerReceiver(pushSuccessReceiver, new IntentFilter("com.briratro.client.sync.push.broadcast"));

        // Data loading starts before the sync status request, and the background receiver is
        // registered inside the helper below.
        presenter.loadData();
        handleBackgroundAndInitialSync(localBroadcastManager);
    }

    /**
     * Registers backgroundSyncReceiver before sending the sync status request, so a reply sent to
     * MAIN_WORKORDER_BROADCAST finds a registered receiver.
     */
    private void handleBackgroundAndInitialSync(LocalBroadcastManager localBroadcastManager) {
        //sync background task receiver
        IntentFilter dataFilter = new IntentFilter(MAIN_WORKORDER_BROADCAST);
        localBroadcastManager.registerReceiver(backgroundSyncReceiver, dataFilter);
        localBroadcastManager.sendBroadcast(new Intent("com.briratro.client.sync.push.broadcast.result.syncStatusBroadcast"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes exactly the three receivers registered in onResume. workUpdateReceiver is not
        // registered here; it is only handed out by getWorkorderUpdatedReceiver.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(requireActivity());
        localBroadcastManager.unregisterReceiver(attachmentSyncReceiver);
        localBroadcastManager.unregisterReceiver(pushSuccessReceiver);
        localBroadcastManager.unregisterReceiver(backgroundSyncReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and so is any request code other than 400, 1000
        // and 999.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 400) {
                //attachments selected
                presenter.uploadAttachments(data);
            } else if(requestCode == 1000) {
                presenter.updateWorkorderAccount(data);
            } else if(requestCode == 999) {
                presenter.updateWorkorderContact(data);
            }
        }
    }

    /**
     * This function is the implementation of an Activity callback and is invoked whenever a dangerous permission is
     * granted or denied.
     *
     * @param requestCode  the request id value from requestPermissions
     * @param permissions  grant permissions
     * @param grantResults if the request if granted or denied
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = getActivity();
        // grantResults is read at the same index as permissions, so the two arrays are treated as
        // parallel.
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            // A denied write permission shows its message and stops the loop, so later entries in
            // the same result, such as the camera, are not handled.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && grantResult == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(activity, "External Storage permission required to save the media.", Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            if (Manifest.permission.CAMERA.equals(permission)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // The camera action runs only for request code 11, which is the code
                    // onOptionSelect passes when asking for camera access.
                    if (requestCode == 11) {
                        presenter.createAttachment(100);
                    }
                } else {
                    Toast.makeText(activity, "Camera permission required to take picture or video.", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                // Unlike the camera branch, this grant starts the file chooser whatever the
                // request code is.
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    presenter.chooseAttachments();
                } else {
                    Toast.makeText(activity, "External Storage permission required to select local files to upload.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

    }

    /**
     * This function is used when a view is clicked on.
     *
     * @param v the view clicked on
     */
    @SuppressWarnings("PMD.CyclomaticComplexity")
    @Override
    public void onClick(View v) {
        // The superclass sees every click first, then this method dispatches by view id. Ids it
        // does not match are left to the superclass alone.
        super.onClick(v);
        int viewId = v.getId();

        if (viewId == R.id.map_work_order) {
            presenter.onWorkorderMapLocationView();
        } else if (viewId == R.id.workorder_account_info_container) {
            presenter.onAccountChangeDialog();
        } else if (viewId == R.id.workorder_contact_info_container) {
            presenter.onContactChangeDialog();
        } else if (viewId == R.id.workorder_status_info_container) {
            // The status row has no listener in history mode anyway; this check also blocks the
            // dialog if a click arrives from elsewhere.
            if (!isHistory) {
                presenter.onWorkorderStatusChangeDialog();
            }
        } else if (viewId == R.id.workorder_message_info_container) {
            presenter.onFieldMessageView();
        } else if (viewId == R.id.time_tab) {

            // In history mode each tab calls its edit or view action. Otherwise it opens its
            // fragment in the activity's tab area through onTabClick.
            if (isHistory) {
                presenter.onTimeTabClick();
            } else {
                presenter.onLeadFieldWorkerHistory();
            }
        } else if (viewId ==  R.id.notes_tab) {

            if (isHistory) {
                presenter.onNotesEdit();
            } else {
                presenter.onTabClick(new NotesFragment(), null);
            }
        } else if (viewId == R.id.details_tab) {

            if (isHistory) {
                presenter.onDetailsEdit();
            } else {
                presenter.onTabClick(new DetailsFragment(), null);
            }
        } else if (viewId == R.id.signature) {
            presenter.onSignatureClick();
        } else if (viewId == R.id.expenses_tab) {
            if (isHistory) {
                presenter.onExpenseEdit();
            } else {
                presenter.onTabClick(new ExpenseFragment(), null);
            }
        } else if (viewId == R.id.all_attachments_container) {
            presenter.onAllAttachmentsClick();
        } else if (viewId == R.id.add_item) {
            // The add button's tag must be a String holding an integer, or this line throws. The
            // three add buttons share one id and differ only by their tag.
            int index = Integer.parseInt((String) v.getTag());
            presenter.addItems(index);
        } else if (viewId == R.id.workorder_timer_button) {
            // The timer button sets the running indicator after super.onClick has handled the same
            // click.
            presenter.setIndicatorBackgroundTaskRunning(true);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.signature_menu_item) {
            presenter.onSignatureClick();
        } else if (itemId == R.id.upload_attachments_item) {
            presenter.showUploadAttachmentDialog();
        }else if(itemId == R.id.sync_attachments) {
            presenter.syncAttachments();
        } else if(itemId == R.id.add_items_menu) {
            // The toolbar entry always uses index 0, while the add buttons pass the index from
            // their tags.
            presenter.addItems(0);
        } else {
            // Returning false for unmatched items leaves them to other handlers.
            return false;
        }
        return true;
    }

    public void onTabClick(Fragment fragment, Bundle b) {
        // Uses mainActivity, a field not declared in this class, to show the fragment with its
        // bundle inside the tab area.
        mainActivity.displayFragmentInTab(fragment, b);
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        // Handed out to callers, and this class never registers it. Each delivery first replaces
        // the work order arguments from the intent, then reloads the work order and field workers
        // in that order.
        return workUpdateReceiver;
    }
    @Override
    public String getTitle() {
        return presenter.getTitle();
    }
    @Override
    public int getTabIconResource() {
        return 0;
    }

    @Override
    public boolean isMainWorkorderPage() {
        return true;
    }

    /**
     * The order matters: the arguments are updated before the reload, so the reload reads the new
     * values.
     */
    private final BroadcastReceiver workUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.updateWorkorderArguments(intent);
            presenter.retrieveWorkOrderAndFieldWorkers();
        }
    };

    /**
     * Returns null until onCreateView has run.
     */
    public WorkorderviewLayoutBinding getBinding() {
        return this.binding;
    }

    /**
     * When an option is selected this function will handle it appropriately
     *
     * @param option   the string value of the option selected
     * @param position the position number, starting with 0 and incrementing
     * @param bundle   bundle of data
     */
    @Override
    public void onOptionSelect(String option, int position, Bundle bundle, int callingPage) {
        // Calling page 50 is handled entirely by the superclass.
        if (callingPage ==  50) {
            super.onOptionSelect(option, position, bundle, callingPage);
        } else if (callingPage == WORKORDERSTATUSCHANGE) {
            String previousStatus = presenter.getWorkorderStatus();
            // Choosing Completed always goes through validation, even when the status is already
            // Completed. Any other choice equal to the current status does nothing.
            if (option.equals("Completed")) {
                presenter.validateWorkOrder("Completed", previousStatus);
            } else if (!previousStatus.equals(option)) {
                TaskCompleteListener<Void> changeStatus = new TaskCompleteListener<Void>() {
                    @Override
                    public void onTaskComplete(Void result) {
                        // Starting checks the team in, and pausing or deferring a started work
                        // order ends the team's time blocks, before validation applies the status.
                        if (option.equals("In-Progress") || previousStatus.equals("In-Progress")
                                && (option.equals("Paused") || option.equals("Deferred"))) {
                            presenter.validateWorkOrder(option, previousStatus);
                        } else {
                            presenter.changeWorkOrderStatusTask(option, previousStatus, false);
                        }
                    }
                };
                // Where work order forms exist, the status changes once resetWorkOrderForms has
                // reset the forms the change asks for.
                if (presenter.workOrderFormExists()) {
                    resetWorkOrderForms(option, previousStatus, changeStatus);
                } else {
                    changeStatus.onTaskComplete(null);
                }
            }
        } else if (callingPage == 20) {
            presenter.onAssetLocationChange(option, position, bundle);
        }else if(callingPage == CONTACTCHANGE) {
            if (option.equals("View Contact")) {
                presenter.onContactView();
            } else if (option.equals("Edit Contact")) {
                presenter.onContactEdit();
            } else if (option.equals("Change Contact")) {
                presenter.onContactChange();
            }
        } else if (callingPage == ACCOUNTCHANGE) {
            if (option.equals("View Account")) {
                presenter.onAccountView();
            } else if (option.equals("Edit Account")) {
                presenter.onAccountEdit();
            } else if (option.equals("Change Account")) {
                presenter.onAccountChange();
            }
        } else {
            //get the permissions required to take a picture or choose local files, if not denied
            String[] permissions = new String[2];

            permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // Slot 1 starts empty and is filled with the camera or read permission for position 0
            // or 1. Slot 0 always asks for write access.
            permissions[1] = "";

            if (position == 0) {
                permissions[1] = Manifest.permission.CAMERA;

                // When getPermission returns true, the action runs here. Otherwise
                // onRequestPermissionsResult runs the same action on a grant, keyed for the camera
                // by this request code 11.
                if (BriraTroUtils.getPermission(getActivity(), this, true, 11, permissions)) {
                    presenter.createAttachment(100);
                }
            } else if (position == 1) {
                permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;

                if (BriraTroUtils.getPermission(getActivity(), this, true, 14, permissions)) {
                    presenter.chooseAttachments();
                }
            }
        }
    }

    /**
     * Scheduled marks both PRE_JOB and POST_JOB forms incomplete. Completed to In-Progress marks
     * only POST_JOB. Any other pair resets no form and calls the listener at once.
     */
    private void resetWorkOrderForms(String option, String previousStatus, TaskCompleteListener<Void> listener) {
        // Both paths pass the listener on, so the status change waits for the form reset. The last
        // branch runs the listener at once.
        if (option.equals("Scheduled")) {
            presenter.markWorkOrderFormsAsIncomplete(Arrays.asList(PresentationOrder.PRE_JOB, PresentationOrder.POST_JOB), listener);
        } else if (previousStatus.equals("Completed") && option.equals("In-Progress")) {
            presenter.markWorkOrderFormsAsIncomplete(Collections.singletonList(PresentationOrder.POST_JOB), listener);
        } else {
            listener.onTaskComplete(null);
        }
    }

    private final BroadcastReceiver attachmentSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra counts as success, so attachments reload unless failure is
            // stated; the end of an attachment fetch always reloads (and clears the spinner).
            if (intent.getBooleanExtra("com.briratro.client.application.refresh.success", true)
                    || "com.briratro.client.ui.workorder.attachments.broadcast".equals(intent.getAction())) {
                // The reload goes through the presenter, which owns the attachment list and its
                // loading state.
                presenter.retrieveAttachments();
            }
        }
    };

    private final BroadcastReceiver pushSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = getActivity();
            // A missing message counts as a successful push and fetches attachments. Any message
            // is shown to the user as a long toast, and no fetch follows.
            String pushErrorMessage = intent.getStringExtra("com.briratro.client.sync.push.broadcast.result.message");
            if (pushErrorMessage == null) {
                presenter.fetchAttachments();
            } else {
                Toast.makeText(activity, pushErrorMessage, Toast.LENGTH_LONG).show();
            }
        }
    };

    private final BroadcastReceiver backgroundSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //reload everything only for a refresh broadcast sent while no background task is running
            boolean isBackgroundRunning = intent.getBooleanExtra("com.briratro.client.sync.push.broadcast.result.runningBackgroundTask", false);
            boolean isRefreshBroadcast = intent.getBooleanExtra("com.briratro.client.sync.push.broadcast.result.refreshBroadcast", false);
            if (!isBackgroundRunning && isRefreshBroadcast) {
                presenter.retrieveAll();
                presenter.showSyncBanner();
            }
            // The indicator is updated on every broadcast, reload or not. Example: running true
            // and refresh true means no reload and the indicator shows running.
            presenter.setIndicatorBackgroundTaskRunning(isBackgroundRunning);
        }
    };

    /**
     * These accessors read the binding or fields set in onCreateView, so the recycler getters
     * return null, and the text view getters throw, if called earlier.
     */
    public RecyclerView getServicesRecyclerview() { return servicesRecyclerview; }


    public RecyclerView getMaterialUsedRecyclerview() { return materialUsedRecyclerview; }


    public RecyclerView getAssetRecyclerview() { return assetRecyclerview; }


    public RecyclerView getRecentTimeBlockRecyclerview() { return recentTimeBlockRecyclerview; }


    public TextView getWorkorderAddressTextview() { return binding.workorderAddress; }


    public TextView getWorkorderAccountTextview() { return binding.workorderAccountInfoContainer.workorderInfoText; }


    public TextView getWorkorderContactTextview() { return binding.workorderContactInfoContainer.workorderInfoText; }


    public TextView getWorkorderStatusTextview() { return binding.workorderStatusInfoContainer.workorderInfoText; }


    public TextView getWorkorderMessageTextview() { return binding.workorderMessageInfoContainer.workorderInfoText; }

    public TextView getWorkorderReasonTextview() { return binding.workorderReasonInfoContainer.workorderInfoText; }


    public TextView getWorkorderLeadTextview() { return binding.workorderLeadInfoContainer.workorderInfoText; }

    @Override
    public MainWorkorderViewPresenter getPresenter() {
        return presenter;
    }

    @Override
    public BroadcastReceiver getSyncReceiver() {
        // This fragment supplies no sync receiver here; its sync broadcasts go to the receivers
        // registered in onResume.
        return null;
    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is cleared at once rather than when the sync ends. The work itself is
        // started by initialSyncAndFetch.
        swipeRefreshLayout.setRefreshing(false);
        presenter.initialSyncAndFetch();
    }

    void setSyncBannerVisible(boolean visible) {
        // Shares the banner with the sync button's handler in onCreateView, which hides it before
        // syncing and shows it again when the network is down.
        binding.syncBanner.getRoot().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAttachmentsLoading(boolean loading) {
        // The spinner and the attachment list are never visible together.
        binding.attachmentsTab.loadingSpinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.attachmentsTab.attachmentRecyclerview.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Restores the progress bar to be hidden and reveals the work order details including all user input elements and displays.
     */
    void finishLoading() {
        binding.loadingProgress.hide();
        binding.scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides work order details, including all user input elements and displays, and shows a progress bar.
     */
    void startLoading() {
        binding.loadingProgress.show();
        binding.scrollView.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the fragment is detached, since there is then no manager or activity. The
     * flag only picks the message: true gives the form cancelled text, false the reassigned text.
     */
    public void backToPreviousScreen(boolean resetWorkOrderForms) {
        FragmentManager fragmentManager = getFragmentManager();
        Activity activity = getActivity();

        if (fragmentManager != null && activity != null) {
            if (resetWorkOrderForms) {
                Toast.makeText(activity, R.string.workorder_form_cancelled_message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.workorder_reassigned_message, Toast.LENGTH_LONG).show();
            }

            // Leaves through the activity's own back handling, so it pops this screen the same way
            // the back key would.
            activity.onBackPressed();
        }
    }

    /**
     * Uses the same name key that onCreateView compares against the activity intent. The form
     * opens through workOrderActivityLauncher, a field not declared here, so its result does not
     * reach onActivityResult.
     */
    public void showWorkOrderForm(String workOrderId, String workOrderNumber, String formIdentifier, String formTemplateId) {
        Bundle bundle = new Bundle();
        bundle.putString("com.briratro.server.model.workorder.name", workOrderNumber);
        bundle.putString("com.briratro.server.model.workorder.id", workOrderId);
        bundle.putString("FormId", formIdentifier);
        bundle.putString("FormTemplateId", formTemplateId);
        Intent workOrderFormIntent = new Intent(requireActivity(), WorkOrderFormActivity.class);
        workOrderFormIntent.putExtras(bundle);
        workOrderActivityLauncher.launch(workOrderFormIntent);
    }

}
