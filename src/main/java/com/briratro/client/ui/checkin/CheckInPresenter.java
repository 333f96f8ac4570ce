/*
 * Drives a fieldworker team screen that runs either as a global team page or inside one work
 * order, depending on the intent extras read by isGlobalTeamPage. A retrieval task fills the team
 * list and picks a lead fieldworker, and setUpActivityTimerFieldworker works out the active work
 * order and activity from the lead's latest time block. Check-in, finish, pause and removal
 * requests go through validateChangeAllFieldworker or onConfirmChangeAllFieldworker, then an
 * optional time block transition check, then checkInFieldworkers, whose listener refreshes the
 * list and the lead. Checked-in ids are kept in a shared preference set, and a pending work order
 * status change travels in intent extras until TeamCheckInListener applies it after check-in.
 */
package com.briratro.client.ui.checkin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.RetrieveObjectTask;
import com.briratro.client.asynctask.detail.timeblock.CreateTimeBlockDetailInstanceTask;
import com.briratro.client.asynctask.fieldworker.CheckInFieldworkerTask;
import com.briratro.client.asynctask.fieldworker.FieldworkerAsyncTask;
import com.briratro.client.asynctask.fieldworker.RetrieveFieldworkersTask;
import com.briratro.client.asynctask.fieldworker.RetrieveWorkorderTimeBlockTask;
import com.briratro.client.asynctask.fieldworker.TrackCheckInFieldworkerTask;
import com.briratro.client.asynctask.fieldworker.ValidateTimeBlockTransitionTask;
import com.briratro.client.asynctask.workorder.ChangeCompletedWorkorderTask;
import com.briratro.client.asynctask.workorder.ChangeDeferredWorkorderTask;
import com.briratro.client.asynctask.workorder.ChangePausedWorkordersTask;
import com.briratro.client.asynctask.workorder.ChangeWorkorderStatusTask;
import com.briratro.client.asynctask.workorder.form.PresentationOrder;
import com.briratro.client.asynctask.workorder.form.WorkOrderFormRepository;
import com.briratro.client.asynctask.workorder.validate.ValidateCompletedWorkorderTask;
import com.briratro.client.asynctask.workorder.validate.ValidateInProgressWorkorderTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.checkin.history.TimeBlockHistoryMainFragment;
import com.briratro.client.ui.main.MainActivity;
import com.briratro.client.ui.main.MainFragment;
import com.briratro.client.ui.workorder.attachments.signature.SignatureActivity;
import com.briratro.client.ui.workorder.info.ConfirmServiceInstanceDialog;
import com.briratro.client.ui.workorder.info.ConfirmServiceInstanceDialogPresenter;
import com.briratro.client.ui.workorder.team.ConfirmChangeAllFieldworkerPresenter;
import com.briratro.client.ui.workorder.team.MoveFieldworkersPresenter;
import com.briratro.client.ui.workorder.team.TeamAdapter;
import com.briratro.client.ui.workorder.workorderform.WorkOrderFormActivity;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.client.widget.search.timeblockactivity.TimeBlockActivitySelectionActivity;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.Request;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivity;
import com.briratro.server.model.workorderform.WorkOrderForm;
import com.briratro.server.model.workorderstatus.WorkOrderStatus;
import com.briratro.util.DateUtil;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the row click listener for TeamAdapter and as the callback for the confirm-all and
 * move-fieldworkers dialogs. The MainFragment passed in is cast both to the nested View interface
 * and to BottomSheetOptionDialogListener, so it must implement both.
 */
public class CheckInPresenter implements TeamAdapter.TeamItemViewHolder.OnItemClickListener,
        ConfirmChangeAllFieldworkerPresenter.ConfirmChangeAllFieldworkerListener,
        MoveFieldworkersPresenter.MoveFieldworkersListener{
    /**
     * Shared preference key for the start time. onSaveSelection writes it, and getCheckInTask
     * reads it with -1 as the default when nothing has been saved.
     */
    public static final String START_DATE_TIME = "START_DATE_TIME";

    /**
     * Cast to the nested View interface wherever the recycler view, timer or activity label is
     * needed.
     */
    protected MainFragment view;
    /**
     * Replaced on every retrieval. It is used as the team list when there is no adapter, and
     * onConfirmChangeAllFieldworker indexes it by filterPosition.
     */
    protected List<Fieldworker> allAddedFieldworkerList;
    /**
     * Set by the retrieval listener or by CheckInListener. isLeadFieldWorkerInProgress
     * dereferences it directly, so it must be set before that call.
     */
    protected Fieldworker leadFieldworker;
    /**
     * Null means no work order is running. On the global page that sends onTimeBlockStart to
     * activity selection and makes getCheckInTask choose the plain check-in task.
     */
    protected String activeWorkOrderId;
    /**
     * Id of the activity in the lead's open time block. It is cleared when the status becomes
     * Completed and after a whole-team check-out with no activity.
     */
    protected String activeActivityId;
    /**
     * Used to fill the stop-activity option texts in onTeamActivityFinish.
     */
    protected String activeActivityName;
    /**
     * Read only by the no-argument changeWorkOrderStatusTask. While it is null, that method does
     * nothing.
     */
    protected WorkOrderStatus workOrderStatus;

    /**
     * Toggled by onTeamEdit and passed to the adapter on each refresh.
     */
    protected boolean editTeam = false;

    /**
     * Called when the fieldworkers are retrieved: picks the lead fieldworker and refreshes the team list.
     */
    protected TaskCompleteListener<List<Fieldworker>> retrieveFieldworkerTask = new TaskCompleteListener<List<Fieldworker>>() {
        @Override
        public void onTaskComplete(final List<Fieldworker> allAddedFieldworkerList) {
            // The retrieval runs asynchronously and can finish after the fragment is detached.
            // Returning here avoids touching a missing activity or context.
            if (!view.isAdded()) return;

            FragmentActivity activity = view.getActivity();
            RecyclerView rv = ((View) view).getRecyclerView();

            Bundle arguments = view.getArguments();
            SharedPreferences sharedPreferences = view.getContext().getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);

            CheckInPresenter.this.allAddedFieldworkerList = allAddedFieldworkerList;

            String leadFieldWorkerId = null;
            int position = -1;

            // Lead selection depends on the fragment arguments. With no arguments, the loop breaks
            // on its first pass and the lead is index 0. With arguments, the loop stops at the
            // logged-in fieldworker's id. For example, [A, B, C] with B logged in gives position 1
            // and B as lead. If nobody matches, position ends at size - 1 and the last fieldworker
            // becomes lead.
            if (allAddedFieldworkerList.size() >= 1) {
                for (Fieldworker fieldworker : allAddedFieldworkerList) {
                    position++;
                    if (arguments != null && !arguments.isEmpty()){
                        String loggedInFieldworkerId = sharedPreferences.getString("com.briratro.server.model.fieldworker.id", null);
                        leadFieldWorkerId = fieldworker.getId();
                        if (leadFieldWorkerId.equals(loggedInFieldworkerId)) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                CheckInPresenter.this.leadFieldworker = allAddedFieldworkerList.get(position);
            }

            // Runs after the lead is chosen so that the timer, activity label and
            // activeWorkOrderId reflect the new lead.
            setUpActivityTimerFieldworker();


            // Tells the view at most once, on the first fieldworker found with an open time block.
            for (Fieldworker fieldworker : allAddedFieldworkerList) {
                if (fieldworker.getLatestTimeBlock() != null) {
                    ((View) view).hasInProgressFieldWorker();
                    break;
                }
            }

            // A one-member team leaves edit mode, so the adapter below receives false.
            if (editTeam && allAddedFieldworkerList.size() == 1){
                editTeam = false;
            }

            // The fields above are updated even when there is no list to show.
            if (rv == null) return;

            TeamAdapter adapter = (TeamAdapter) rv.getAdapter();
            // The first load builds the adapter with the global-page flag. Later loads reuse it
            // and only swap the list and edit flag.
            if (adapter == null) {
                boolean isGlobalTeamPage = isGlobalTeamPage();
                adapter =
                        new TeamAdapter(activity, allAddedFieldworkerList, CheckInPresenter.this, isGlobalTeamPage);
                adapter.setEditTeam(editTeam);
                rv.setAdapter(adapter);
            } else {
                adapter.setEditTeam(editTeam);
                adapter.refreshAll(allAddedFieldworkerList);
            }

        }
    };

    /**
     * Runs after a work order status change. It pushes local changes when online, records the new
     * status name in the activity intent and broadcasts it to other screens.
     */
    private final TaskCompleteListener<String> statusChangeListener =
            new TaskCompleteListener<String>() {
                @Override
                public void onTaskComplete(String result) {
                    // Same detach guard as the retrieval listener, because the status task
                    // completes asynchronously.
                    if (!view.isAdded()) return;

                    FragmentActivity activity = view.getActivity();

                    // Pushing happens only when the network is reachable. pushChanges also
                    // swallows NetworkDownException.
                    if (activity != null && Request.isNetworkAvaliable(activity)) {
                        pushChanges(activity);
                    }

                    // A completed work order has no running activity, so the cached activity id
                    // and name are dropped.
                    if (result.equals("Completed")){
                        activeActivityId = null;
                        activeActivityName = null;
                    }

                    // Writes the new status into this activity's intent. The later checks in
                    // onTimeBlockActivityFinish and onRemove read this extra.
                    activity.getIntent().putExtra("com.briratro.server.model.workorderstatus.name", result);

                    // Other screens of the app receive the status name through this local
                    // broadcast.
                    Intent intent = new Intent("com.briratro.client.ui.workorder.updated.broadcast");
                    intent.putExtra("com.briratro.server.model.workorderstatus.name", result);

                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            };

    /**
     * The list starts empty, so loops over it before the first retrieval do nothing.
     */
    public CheckInPresenter(MainFragment view) {
        this.view = view;
        allAddedFieldworkerList = new ArrayList<>();
    }

    /**
     * Starts a full fieldworker fetch through the application only when no last-modified date is
     * stored for the fieldworker table.
     */
    public void fetchFieldworkers() {
        String updatedString = BriraTroUtils.getLastModifiedDate(
                JBBTableDescriptorFactory.getFieldworkerTableDescriptor().getLastModifiedKey(), view.getContext());
        if (updatedString == null) {
            ((BriraTroApplication) view.requireActivity().getApplication())
                    .fetchFieldworkers();
        }
    }

    /**
     * Pushes local changes for the current work order through the application. The work order id
     * comes from the fragment arguments, or from the intent extras when the arguments are empty.
     */
    protected void pushChanges(Activity activity){
        try {
            Bundle arguments = view.getArguments();
            // The Team tab of an opened work order has no arguments; the work order is in the intent.
            if (arguments == null || arguments.isEmpty()) arguments = activity.getIntent().getExtras();

            if (arguments != null && !arguments.isEmpty()) {
                String workOrderId = arguments.getString("com.briratro.server.model.workorder.id");
                ((BriraTroApplication) view.requireActivity().getApplication())
                        .pushAllInWorkorder(workOrderId);
            }
        } catch (NetworkDownException e) {
            // offline, nothing is pushed
        }
    }

    public Fieldworker getLeadFieldworker(){
        return leadFieldworker;
    }

    /**
     * Recomputes activeWorkOrderId, activeActivityId and activeActivityName, and updates the
     * activity label and timer. The three fields are cleared only when the lead has an open time
     * block, so otherwise earlier values stay. If no id is found on the lead, the intent extras
     * and then the other team members' time blocks are tried. For example, if the lead has no
     * block, the intent has no work order id and the second member's block has Work_Order W, the
     * result is W.
     */
    public void setUpActivityTimerFieldworker() {

        // This local shadows the field. this.view is still used below for resources and the
        // activity.
        View view = (View) this.view;
        Fieldworker leadFieldworker = this.leadFieldworker;

        if (leadFieldworker != null) {
            FieldworkerTimeBlock timeBlock = leadFieldworker.getLatestTimeBlock();

            if (timeBlock != null) {
                String activityNameString;
                activeActivityId = null;
                activeActivityName = null;
                activeWorkOrderId = null;

                TimeBlockActivity activity = timeBlock.getActivity();
                if (activity != null) {
                    // Assumes the activity record carries a Name field.
                    activityNameString = activity.findJBBField("Name").getValueAsString();
                    activeActivityId = activity.getId();
                    activeActivityName = activityNameString;
                    view.displayWorkorderActivity(activityNameString);
                }

                JBBField workOrderField = timeBlock.findJBBField("Work_Order");

                if (workOrderField != null) {
                    activeWorkOrderId = workOrderField.getValueAsString();
                }

                // Assumes the time block has a Start_Date field. Its long value seeds the
                // on-screen timer.
                long startDateField = timeBlock.findJBBField("Start_Date").getValueAsLong();
                view.startWorkorderTimer(startDateField);
            } else {
                // With no open time block, the label falls back to the generic activity string.
                view.displayWorkorderActivity(this.view.getResources().getString(R.string.activity));
            }
        } else {
            view.displayWorkorderActivity(this.view.getResources().getString(R.string.activity));
        }

        // Requires the fragment to be attached, since getActivity is dereferenced directly.
        Bundle workorderExtras = this.view.getActivity().getIntent().getExtras();
        // An id already taken from the lead's time block is not overwritten by the intent.
        if (activeWorkOrderId == null && workorderExtras != null && !workorderExtras.isEmpty()){
            activeWorkOrderId = workorderExtras.getString("com.briratro.server.model.workorder.id");
        }

        if (activeWorkOrderId == null) {
            for (Fieldworker fieldworker : allAddedFieldworkerList) {
                FieldworkerTimeBlock timeBlock = fieldworker.getLatestTimeBlock();
                if (timeBlock != null) {
                    JBBField workOrderField = timeBlock.findJBBField("Work_Order");
                    if (workOrderField != null) {
                        activeWorkOrderId = workOrderField.getValueAsString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Handles the result of the activity selection started by onChangeActivityGlobalTeamPage. It
     * reads the same keys that method put on its launching intent. Results for other request
     * codes, and results with no data or no extras, are ignored.
     */
    public void onSaveSelection(int requestCode, Intent data) {
        if (requestCode != 1009){
            return;
        }

        if (data == null){
            return;
        }

        TimeBlockActivity timeBlockActivity = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
        // A missing result leaves activityId null, which later sends the request down the finish
        // path of validateChangeAllFieldworker.
        String activityId = (timeBlockActivity != null) ? timeBlockActivity.getId() : null;

        Bundle bundle = data.getExtras();
        if (bundle == null || bundle.isEmpty()) return;

        String selectedObjectId = bundle.getString("com.briratro.server.model.fieldworker.id");

        // Bundle.getInt returns 0 when the key is missing, so an absent position is treated as the
        // first row.
        int position = bundle.getInt("com.briratro.client.ui.position");

        boolean startActivityForSelectedFieldworker = bundle.getBoolean("com.briratro.client.ui.workorder.team.change.checked.in");

        // The UI switches to In-Progress with the current time before validation runs. The same
        // time is saved so that getCheckInTask can pass it to the tracking task.
        long startDateTime = DateUtil.getDateTimeNowLocal();
        ((View) view).setupUI("In-Progress", startDateTime);
        if (view.getContext() != null) {
            Context context = view.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(START_DATE_TIME, startDateTime);
            editor.apply();
        }

        validateChangeAllFieldworker(position, selectedObjectId, activityId, "", startActivityForSelectedFieldworker);
    }

    /**
     * Adds the open work order's id to the caller's bundle, which is modified in place, before
     * starting AddFieldworkerActivity. On the global page the bundle is passed on unchanged.
     */
    public void addFieldworker(Bundle bundle){
        FragmentActivity activity = view.getActivity();

        if (!isGlobalTeamPage()) {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null && !extras.isEmpty()) {
                String workorderId = extras.getString("com.briratro.server.model.workorder.id");
                bundle.putString("com.briratro.server.model.workorder.id", workorderId);
            }
        }

        final Intent intent = new Intent(activity, AddFieldworkerActivity.class);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * Both branches report to retrieveFieldworkerTask. The global page, or an intent without
     * extras, loads all fieldworkers. A work order page loads that work order's time blocks, using
     * the history flag from the extras.
     */
    public void retrieveFieldworkers() {
        FragmentActivity activity = view.getActivity();
        if (activity == null) return;

        Bundle extras = activity.getIntent().getExtras();
        if (isGlobalTeamPage() || extras == null || extras.isEmpty()) {
            RetrieveFieldworkersTask retrieveFieldworkersTask =
                    new RetrieveFieldworkersTask(activity, this.retrieveFieldworkerTask);
            retrieveFieldworkersTask.execute();
        } else {
            boolean historyPage = extras.getBoolean("com.briratro.server.model.workorder.history");
            RetrieveWorkorderTimeBlockTask retrieveWorkorderTimeBlockTask = new RetrieveWorkorderTimeBlockTask(activity, historyPage, this.retrieveFieldworkerTask);

            String workOrderId;
            if (extras != null && !extras.isEmpty()) {
                workOrderId = extras.getString("com.briratro.server.model.workorder.id");
                retrieveWorkorderTimeBlockTask.execute(workOrderId);
            }
        }
    }

    /**
     * Chooses how a selection or finish request reaches onConfirmChangeAllFieldworker. On the
     * global page, with the lead not in a work order and an activity chosen, the caller must be
     * checked in and row 0 is used without remove. On the global page with an active work order
     * and an activity, the whole team is used (-1, remove). Otherwise the given position is kept
     * and remove is set only for -1. For example, finishing row 2 on a work order page passes
     * activityId null and goes to the last branch with position 2.
     */
    protected void validateChangeAllFieldworker(
            final int position,
            final String fieldworkerId,
            final String activityId,
            String title,
            boolean startActivityForSelectedFieldworker) {

        FragmentActivity activity = view.getActivity();
        SharedPreferences sharedPrefs =
                activity.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String loggedInFieldworkerId = sharedPrefs.getString("com.briratro.server.model.fieldworker.id", null);
        // getStringSet falls back to an empty set when no fieldworker has been checked in yet.
        Set<String> checkedInFieldWorkers =
                sharedPrefs.getStringSet("com.briratro.server.model.fieldworker.CHECKEDIN", new HashSet<String>());

        // Changing an activity/starting activity requires the calling fieldworker to check in.
        boolean isGlobalTeamPage = isGlobalTeamPage();
        // isLeadFieldWorkerInProgress needs a non-null leadFieldworker here.
        if (isGlobalTeamPage && !isLeadFieldWorkerInProgress() && activityId != null) {
            // When no logged-in id is stored, the check is skipped and the change goes ahead.
            boolean showCallingFieldworkerError =
                    loggedInFieldworkerId != null && !checkedInFieldWorkers.contains(loggedInFieldworkerId);

            if (showCallingFieldworkerError) {
                Toast.makeText(view.getActivity(), "Please check-in yourself", Toast.LENGTH_SHORT).show();
                return;
            }

            onConfirmChangeAllFieldworker(0, activityId, false, startActivityForSelectedFieldworker, null);
        } else if (isGlobalTeamPage && activeWorkOrderId != null && activityId != null) {
            onConfirmChangeAllFieldworker(-1, activityId, true, startActivityForSelectedFieldworker, null);
        } else {
            // position -1 applies the change to the whole team
            boolean isRemove = position == -1;
            onConfirmChangeAllFieldworker(position, activityId, isRemove, startActivityForSelectedFieldworker, null);
        }
    }

    /**
     * True only when the lead's latest time block exists and carries a Work_Order field. A block
     * without that field counts as not in progress.
     */
    public boolean isLeadFieldWorkerInProgress(){
        FieldworkerTimeBlock timeBlock = leadFieldworker.getLatestTimeBlock();
        if (timeBlock == null || timeBlock.findJBBField("Work_Order") == null){
            return false;
        }

        return true;
    }

    /**
     * TeamAdapter.TeamItemViewHolder.OnItemClickListener Interface
     */
    @Override
    public void onTimeBlockActivityFinish(Fieldworker fieldworker, int position) {
        // On the global page, finishing always goes through validation. On a work order page, the
        // finish goes ahead if another member is active, or if the status is not In-Progress. The
        // last active member of an In-Progress work order cannot be finished and gets a toast
        // instead.
        boolean isGlobalCheckIn = isGlobalTeamPage();
        String fieldworkerId = fieldworker.getId();

        if (isGlobalCheckIn) {
            String title = "Finish activity for all fieldworkers?";
            validateChangeAllFieldworker(position, fieldworkerId, null, title, false);
        } else {
            RecyclerView rv = ((View) view).getRecyclerView();
            List<Fieldworker> fieldworkers;

            // Without a recycler view the cached list is used. With one, the adapter is assumed to
            // be set.
            if (rv == null) {
                fieldworkers = allAddedFieldworkerList;
            } else {
                TeamAdapter adapter = (TeamAdapter) rv.getAdapter();
                fieldworkers = adapter.getObjects();
            }

            for (Fieldworker tempFieldworker : fieldworkers) {
                // Compares references, so only the tapped instance itself is skipped when looking
                // for another active member.
                if (tempFieldworker != fieldworker &&
                        tempFieldworker.getLatestTimeBlock() != null) {

                    String title = "Finish activity for all fieldworkers?";
                    validateChangeAllFieldworker(position, fieldworkerId, null, title, false);
                    return;
                }
            }

            FragmentActivity activity = view.getActivity();
            Bundle extras = activity.getIntent().getExtras();
            // When the intent has no extras, nothing happens and no message is shown.
            if (extras == null) return;

            String workorderStatus = extras.getString("com.briratro.server.model.workorderstatus.name");
            if (workorderStatus != null && workorderStatus.equals("In-Progress")) {
                // whether team members may be added to the work order
                int fieldworkerAddPermission = FieldPermissionSupport.getFieldPermissionSupportService()
                        .getVisibility(activity, "Workorder.Fieldworker_Supports", "_ADD_", null);

                StringBuilder toastMessage = new StringBuilder("Cannot finish the only active team member in an In-Progress work order. ");
                // A visibility of 0 leaves only the suggestion to complete the work order. Any
                // other value also suggests starting another member.
                if (fieldworkerAddPermission == 0) {
                    toastMessage.append("Please complete the work order.");
                } else {
                    toastMessage.append("Either complete the work order or start another team member before finishing.");
                }

                Toast.makeText(activity, toastMessage.toString(), Toast.LENGTH_LONG).show();
            } else {
                String title = "Finish activity for all fieldworkers?";
                validateChangeAllFieldworker(position, fieldworkerId, null, title, false);
            }
        }
    }

    /**
     * Offers only stop-my-activity when the lead is not in a work order, and adds
     * stop-team-activity when it is. The choice goes to the view as the bottom sheet listener,
     * with 51 passed as given. Any exception while creating or showing the sheet is swallowed.
     */
    public void onTeamActivityFinish() {
        FragmentManager fragmentManager = view.getFragmentManager();

        String[] options;

        if (isLeadFieldWorkerInProgress()){
            options = new String[]{
                    view.getResources().getString(R.string.stop_my_activity, activeActivityName),
                    view.getResources().getString(R.string.stop_team_activity, activeActivityName)
            };

        } else {
            options = new String[]{view.getResources().getString(R.string.stop_my_activity, activeActivityName)};
        }

        String choiceText = view.getResources().getString(R.string.choose_an_option);

        try {
            BottomSheetOptionDialogPresenter.createDialog(options, "Stop Activity", choiceText, false, 51, (BottomSheetOptionDialog.BottomSheetOptionDialogListener) view)
                    .show(fragmentManager, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        } catch (Exception e){

        }
    }

    /**
     * TeamAdapter.TeamItemViewHolder.OnItemClickListener Interface
     */
    @Override
    public void onTimeBlockStart(final Fieldworker fieldworker, final int position) {
        // On the global page with no running work order, starting goes straight to activity
        // selection. Otherwise two chained queries run: first they confirm activeWorkOrderId is
        // In-Progress, then they read whether the logged-in fieldworker's division generates time
        // blocks automatically.
        boolean globalTeamPageActivePage = isGlobalTeamPage() && activeWorkOrderId == null;

        if (globalTeamPageActivePage) {
            boolean fromActivityButton = false;
            onChangeActivity(fieldworker, position, fromActivityButton);
        } else {
            final FragmentActivity activity = view.getActivity();

            TaskCompleteListener<JBBObject> callback = new TaskCompleteListener<JBBObject>() {
                @Override
                public void onTaskComplete(JBBObject object) {
                    if (!view.isAdded()) return;

                    // A null result means the work order is not In-Progress, so nothing starts and
                    // no message is shown.
                    if (object == null) return;

                    SharedPreferences sharedPrefs =
                            activity.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
                    String loggedInFieldworkerId = sharedPrefs.getString("com.briratro.server.model.fieldworker.id", null);

                    TaskCompleteListener<JBBObject> callback = new TaskCompleteListener<JBBObject>() {
                        @Override
                        public void onTaskComplete(JBBObject object) {
                            if (!view.isAdded()) return;

                            boolean automaticTimeBlock = false;

                            if (object != null) {
                                JBBField automaticTimeBlockField = object.findJBBField("Automatic_Time_Block");
                                // Assumes the division record carries Automatic_Time_Block once a
                                // record is returned. A null record counts as not automatic.
                                automaticTimeBlock = automaticTimeBlockField.getValueAsBoolean();
                            }

                            // An automatic division starts time blocks without choosing an
                            // activity. Without it, the member joins the team's current activity
                            // when one is known, or falls back to activity selection.
                            if (automaticTimeBlock) {
                                Bundle extras = activity.getIntent().getExtras();

                                if (extras == null) {
                                    return;
                                }

                                // Simulate actual workorderstatus change.
                                // This will allow initiation of timeblocks if fieldworker's division
                                // has been set to automatic time block generation.
                                extras.putString("com.briratro.server.model.workorderstatus.name.current", "In-Progress");
                                // Intent.getExtras returns a copy, so the pending status must be
                                // written back with replaceExtras. getCheckInTask and
                                // getTimeBlockValidationTask read this key from the intent.
                                activity.getIntent().replaceExtras(extras);

                                String selectedObjectId = null;
                                if (fieldworker != null) {
                                    selectedObjectId = fieldworker.getId();
                                }

                                validateChangeAllFieldworker(position, selectedObjectId, null, null, false);
                            } else if (activeWorkOrderId != null && activeActivityId != null && fieldworker != null) {
                                validateChangeAllFieldworker(position, fieldworker.getId(), activeActivityId, null, false);
                            } else {
                                onChangeActivity(fieldworker, position, false);
                            }
                        }
                    };

                    String sqlWhereClause = "SELECT d.Automatic_Time_Block FROM Division d, Fieldworker f WHERE f.Division = d.Id AND f.Id = ?";

                    RetrieveObjectTask retrieveTask =
                            new RetrieveObjectTask(activity, JBBTableDescriptorFactory.getDivisionTableDescriptor(), callback);

                    retrieveTask.execute(sqlWhereClause, loggedInFieldworkerId);
                }
            };

            // The two placeholders are bound to activeWorkOrderId and In-Progress. A row comes
            // back only when the work order currently has that status.
            String sqlWhereClause = "SELECT s.Name FROM Workorder w, Work_Order_Status s WHERE w.Id = ? AND w.Work_Order_Status = s.Id AND s.Name IN (?)";

            RetrieveObjectTask retrieveTask =
                    new RetrieveObjectTask(activity, JBBTableDescriptorFactory.getWorkOrderStatusTableDescriptor(), callback);

            retrieveTask.execute(sqlWhereClause, activeWorkOrderId, "In-Progress");
        }
    }

    /**
     * TeamAdapter.TeamItemViewHolder.OnItemClickListener Interface
     */
    @Override
    public void onChangeActivity(Fieldworker fieldworker, int position, boolean fromActivityButton) {
        // On a work order page the selection screen opens only when the work order is In-Progress.
        // Otherwise a toast is shown. No query runs when the intent has no extras.
        if (isGlobalTeamPage()) {
            onChangeActivityGlobalTeamPage(fieldworker, position, fromActivityButton);
        } else {
            FragmentActivity activity = view.getActivity();

            TaskCompleteListener<JBBObject> callback = new TaskCompleteListener<JBBObject>() {
                @Override
                public void onTaskComplete(JBBObject object) {
                    if (!view.isAdded()) return;

                    if (object == null) {
                        Toast.makeText(activity, "Work Order must be In-Progress first.", Toast.LENGTH_SHORT).show();
                    } else {
                        onChangeActivityGlobalTeamPage(fieldworker, position, fromActivityButton);
                    }
                }
            };

            RetrieveObjectTask retrieveTask =
                    new RetrieveObjectTask(
                            activity, JBBTableDescriptorFactory.getWorkOrderStatusTableDescriptor(), callback);

            String whereClause = "SELECT s.Name FROM Workorder w, Work_Order_Status s WHERE w.Id = ? AND w.Work_Order_Status = s.Id AND s.Name IN (?)";

            Bundle extras = activity.getIntent().getExtras();
            if (extras != null && !extras.isEmpty()) {
                retrieveTask.execute(whereClause, extras.getString("com.briratro.server.model.workorder.id"), "In-Progress");
            }
        }
    }

    /**
     * Opens activity selection with request code 1009, the only code onSaveSelection accepts.
     * startActivityForSelectedFieldworker is true only for row 0, from the activity button, off
     * the global page. For example, leadFieldworkerOnChangeActivity passes position -1, so the
     * flag is false.
     */
    public void onChangeActivityGlobalTeamPage(Fieldworker fieldworker, int position, boolean fromActivityButton) {
        FragmentActivity activity = view.getActivity();

        String selectedFieldworkerId = null;
        if (fieldworker != null) {
            selectedFieldworkerId = fieldworker.getId();
        }

        boolean globalTeamPageActivePage = isGlobalTeamPage();
        boolean startActivityForSelectedFieldworker =
                position == 0 && fromActivityButton && !globalTeamPageActivePage;

        final Intent intent = new Intent(activity, TimeBlockActivitySelectionActivity.class);
        intent.putExtra("com.briratro.server.model.fieldworker.id", selectedFieldworkerId);
        intent.putExtra("com.briratro.client.ui.position", position);
        intent.putExtra("com.briratro.client.ui.checkin.global", globalTeamPageActivePage);
        intent.putExtra("com.briratro.client.ui.workorder.team.change.checked.in", startActivityForSelectedFieldworker);

        // Started through the fragment, so the result is delivered to the fragment rather than
        // directly to the activity.
        view.startActivityForResult(intent, 1009);
    }

    /**
     * Position -1 makes onSaveSelection hand the whole team to validateChangeAllFieldworker.
     */
    public void leadFieldworkerOnChangeActivity(){
        onChangeActivity(leadFieldworker, -1, true);
    }

    /**
     * Reads the status from the fragment arguments rather than the intent, so the arguments must
     * be set. Pausing is a check-in call for row 0 with no activity and no remove, and it happens
     * only while the status is In-Progress.
     */
    @Override
    public void onTimeBlockPause(Fieldworker fieldworker) {
        Bundle bundle = this.view.getArguments();
        String currentWorkorderStatus = bundle.getString("com.briratro.server.model.workorderstatus.name");

        if (currentWorkorderStatus != null && currentWorkorderStatus.equals("In-Progress")) {
            onConfirmChangeAllFieldworker(0, null, false, false, null);
        }
    }

    /**
     * Reloads the team so the new edit flag reaches the adapter through the retrieval listener.
     */
    public void onTeamEdit() {
        editTeam = !editTeam;

        this.retrieveFieldworkers();
    }

    /**
     * Builds the list of checked-in fieldworkers, narrows it, validates the time block transition
     * and then runs the check-in task. With isRemove the whole checked-in team is used. Without
     * it, only the row at filterPosition is used, and only if that member is checked in. With no
     * activity id, a valid result checks every selected member out in preferences.
     */
    @Override
    public void onConfirmChangeAllFieldworker(int filterPosition, String selectedObjectId,
                                              boolean isRemove, boolean startActivityForSelectedFieldworker, final DialogFragment dialog) {

        FragmentActivity activity = view.getActivity();

        RecyclerView rv = ((View) view).getRecyclerView();
        TeamAdapter adapter = null;
        // The adapter is read only on a team page. Its list, when present, replaces the cached
        // one.
        if (isTeamPage()) {
            adapter = (TeamAdapter) rv.getAdapter();
        }

        SharedPreferences sharedPrefs =
                view.getActivity().getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String loggedInFieldworkerId = sharedPrefs.getString("com.briratro.server.model.fieldworker.id", null);

        // The logged-in fieldworker is marked checked in before the set is read below. apply
        // updates the in-memory preferences at once, so the read sees this id.
        onCheckInClick(true, loggedInFieldworkerId);

        Set<String> checkedInFieldWorkerSet = new HashSet<String>(sharedPrefs.getStringSet("com.briratro.server.model.fieldworker.CHECKEDIN", new HashSet<String>()));
        List<Fieldworker> fieldworkerList = new ArrayList<Fieldworker>();
        List<Fieldworker> allFieldworkers = this.allAddedFieldworkerList;

        // get fieldworkers that are checked in
        if (adapter != null) {
            allFieldworkers = adapter.getObjects();
        }

        for (Fieldworker tempFieldWorker : allFieldworkers) {
            String fieldworkerId = tempFieldWorker.getId();
            FieldworkerTimeBlock latestTimeblock = tempFieldWorker.getLatestTimeBlock();

            // Anyone with an open time block is treated as checked in, both in preferences and in
            // the local set. The list keeps the adapter's order.
            if (latestTimeblock != null) {
                onCheckInClick(true, fieldworkerId);
                checkedInFieldWorkerSet.add(fieldworkerId);
            }

            if (checkedInFieldWorkerSet.contains(fieldworkerId)) {
                fieldworkerList.add(tempFieldWorker);
            }
        }

        // when the work order is being completed and nobody is checked in, the lead fieldworker is used.
        String workorderStatus = getWorkOrderStatus();

        // When nobody is checked in, completing the work order falls back to the lead fieldworker.
        // Any other status stops with a toast.
        if (fieldworkerList.size() == 0) {
            if (workorderStatus != null && workorderStatus.equals("Completed")) {
                checkedInFieldWorkerSet.add(loggedInFieldworkerId);
                fieldworkerList.add(leadFieldworker);
            } else {
                Toast.makeText(view.getActivity(), "Must check-in a fieldworker", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (isRemove) {
            boolean showCallingFieldworkerError = workorderStatus != null &&
                    !workorderStatus.equals("Completed") &&
                    loggedInFieldworkerId != null &&
                    !checkedInFieldWorkerSet.contains(loggedInFieldworkerId);

            if (showCallingFieldworkerError) {
                Toast.makeText(view.getActivity(), "Please check-in yourself", Toast.LENGTH_SHORT).show();
                return;
            }
            // Keeps index 0 and anyone with an open time block. For example, [A no block, B no
            // block, C block] becomes [A, C].
            if (startActivityForSelectedFieldworker) {
                List<Fieldworker> selectedFieldworkerList = new ArrayList<Fieldworker>();

                // keep the first fieldworker and those with an open time block
                for (int i = 0, hit = fieldworkerList.size(); i < hit; i++) {
                    Fieldworker fieldWorker = fieldworkerList.get(i);
                    FieldworkerTimeBlock inProgressFieldworkerTimeBlock = fieldWorker.getLatestTimeBlock();

                    if (i == 0 || inProgressFieldworkerTimeBlock != null) {
                        selectedFieldworkerList.add(fieldWorker);
                    }
                }

                fieldworkerList = selectedFieldworkerList;
            }

        } else {
            fieldworkerList = new ArrayList<Fieldworker>();
            if (filterPosition > -1) {
                // filterPosition indexes allAddedFieldworkerList, not the adapter list. A value of
                // -1 leaves the list empty.
                Fieldworker selectedFieldworker = allAddedFieldworkerList.get(filterPosition);
                // don't add fieldworker if it is not checked in
                if (checkedInFieldWorkerSet.contains(selectedFieldworker.getId())) {
                    fieldworkerList.add(selectedFieldworker);
                }
            }
        }

        // Copied into final-style locals so the anonymous listener below can capture them.
        int position = filterPosition;
        Fieldworker[] arrayFieldworkers = fieldworkerList.toArray(new Fieldworker[fieldworkerList.size()]);
        final List<Fieldworker> selectedFieldworkers = fieldworkerList;

        final TaskCompleteListener<ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult> checkInFieldworkerTaskCompleteListener = new TaskCompleteListener<ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult>() {
            @Override
            public void onTaskComplete(ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult result) {
                if (!view.isAdded()) return;

                if (result.isValid) {
                    int filterPosition = position;
                    boolean isRemove = false;
                    // Check-in runs with remove false. The outer isRemove only shaped which
                    // fieldworkers were selected.
                    checkInFieldworkers(filterPosition, selectedObjectId, isRemove, dialog, arrayFieldworkers);

                    // For example, completeWorkOrder passes -1 and null, so the active ids are
                    // cleared and every selected member is checked out below.
                    if (position <= 0 && selectedObjectId == null) {
                        activeActivityId = null;
                        activeActivityName = null;
                        activeWorkOrderId = null;
                    }

                    for (Fieldworker fieldworker : selectedFieldworkers) {
                        String fieldworkerId = fieldworker.getId();
                        if (selectedObjectId == null) {
                            boolean checkIn = false;
                            onCheckInClick(checkIn, fieldworkerId);
                        }
                    }
                } else {
                    // An invalid transition opens the move-fieldworkers dialog, which carries the
                    // same position and activity id.
                    displayValidationErrorMessage(result, position, selectedObjectId, false);

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        };

        // Falls back to the intent's work order id when no active work order is known.
        String workOrderId = activeWorkOrderId;
        if (activeWorkOrderId == null) {
            Bundle workorderExtras = activity.getIntent().getExtras();
            if (workorderExtras != null && !workorderExtras.isEmpty()) {
                workOrderId = workorderExtras.getString("com.briratro.server.model.workorder.id");
            }
        }

        ValidateTimeBlockTransitionTask validateTimeBlockTransitionTask =
                getTimeBlockValidationTask(checkInFieldworkerTaskCompleteListener, workOrderId);

        // A null task means a closing status is pending on a work order page, so check-in runs
        // without validation.
        if (validateTimeBlockTransitionTask == null) {
            checkInFieldworkers(filterPosition, selectedObjectId, false, dialog, arrayFieldworkers);
        } else {
            validateTimeBlockTransitionTask.execute(arrayFieldworkers);
        }
    }

    /**
     * Checks the moved fieldworkers out in preferences, then runs ChangePausedWorkordersTask over
     * the moved ids. When that task completes, the check-in task runs over the whole given list
     * with the original position, activity and remove flag.
     */
    @Override
    public void onFieldworkersMoved(List<Fieldworker> fieldworkers, Set<String> movedFieldworkerIds,
            int position, String selectedObjectId, boolean isRemove, DialogFragment dialog) {
        FragmentActivity activity = view.getActivity();

        Bundle bundle = activity.getIntent().getExtras();
        String workOrderName = null;
        if (bundle != null) {
            workOrderName = bundle.getString("com.briratro.server.model.workorder.name");
        }

        final String workOrderNameText = workOrderName;
        String checkedOutTitleText = "All fieldworker(s) in work order checked out.";
        // The message names the target work order when the intent has a name. Otherwise it reports
        // a plain check-out.
        if (workOrderNameText != null) {
            checkedOutTitleText = "All fieldworker(s) moved to work order: " + workOrderName;
        }

        for (Fieldworker fieldworker : fieldworkers) {
            // moved fieldworkers are checked out
            String fieldworkerId = fieldworker.getId();
            boolean checkIn = false;
            onCheckInClick(checkIn, fieldworkerId);
        }

        TaskCompleteListener<String> changeWorkOrderStatusCallback =
                new TaskCompleteListener<String>() {
                    @Override
                    public void onTaskComplete(String result) {
                        Fieldworker[] fieldworkerList = fieldworkers
                                .toArray(new Fieldworker[fieldworkers.size()]);

                        checkInFieldworkers(position, selectedObjectId, isRemove, dialog,
                                fieldworkerList);
                    }
                };

        new ChangePausedWorkordersTask(activity, checkedOutTitleText, changeWorkOrderStatusCallback)
                .execute(movedFieldworkerIds.toArray(new String[movedFieldworkerIds.size()]));
    }

    /**
     * TeamAdapter.TeamItemViewHolder.OnItemClickListener Interface
     */
    @Override
    public void onRemove(Fieldworker fieldworker, int position) {
        // On a global team page removal is immediate. Elsewhere it is refused only when the member
        // has the only open time block and the intent status is In-Progress.
        if (isGlobalTeamPage() && isTeamPage()) {
            removeFieldWorker(fieldworker, position);
        } else {
            if (fieldworker.getLatestTimeBlock() == null) {
                removeFieldWorker(fieldworker, position);
            } else {
                RecyclerView rv = ((View) view).getRecyclerView();
                // This branch assumes the recycler view and its adapter exist.
                TeamAdapter adapter = (TeamAdapter) rv.getAdapter();
                List<Fieldworker> fieldworkers = adapter.getObjects();

                for (Fieldworker tempFieldworker : fieldworkers) {
                    if (tempFieldworker != fieldworker &&
                            tempFieldworker.getLatestTimeBlock() != null) {

                        removeFieldWorker(fieldworker, position);
                        return;
                    }
                }

                FragmentActivity activity = view.getActivity();
                // Assumes the intent carries extras on this path.
                String workorderStatus = activity.getIntent().getExtras().getString("com.briratro.server.model.workorderstatus.name");
                if (workorderStatus != null && workorderStatus.equals("In-Progress")) {
                    String message = "Cannot remove the only active team member in the work order. Either complete the work order or start another team member before removing.";
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    removeFieldWorker(fieldworker, position);
                }
            }
        }
    }

    /**
     * On the global page, removal is validated first with no work order id.
     * getTimeBlockValidationTask always returns a task there, so execute has a target. On a work
     * order page the check-in task runs directly with remove true.
     */
    private void removeFieldWorker(final Fieldworker fieldworker, final int position) {
        if (isGlobalTeamPage()) {
            TaskCompleteListener<ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult> callback = new TaskCompleteListener<ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult>() {
                @Override
                public void onTaskComplete(ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult result) {
                    if (!view.isAdded()) return;

                    if (result.isValid) {
                        String selectedObjectId = null;
                        checkInFieldworkers(position, selectedObjectId, true, null, fieldworker);
                    } else {
                        displayValidationErrorMessage(result, position, null, true);
                    }

                }
            };

            getTimeBlockValidationTask(callback, null).execute(fieldworker);
        } else {
            checkInFieldworkers(position, null, true, null, fieldworker);
        }
    }

    /**
     * TeamAdapter.TeamItemViewHolder.OnItemClickListener Interface
     */
    @Override
    public void onHistory(Fieldworker fieldworker, Bundle bundle) {
        // Fills the caller's bundle, which is changed in place, with the work order id (off the
        // global page), the fieldworker id and name, and the global flag. It then shows the
        // history fragment in a tab. Nothing is shown without a MainActivity.
        FragmentActivity activity = view.getActivity();
        if (!isGlobalTeamPage()) {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null && !extras.isEmpty()) {
                bundle.putString("com.briratro.server.model.workorder.id", extras.getString("com.briratro.server.model.workorder.id"));
            }
        }

        if (fieldworker != null) {
            String fieldworkerId = fieldworker.getId();
            // Assumes the fieldworker record carries a Name field.
            String fieldworkerName = fieldworker.findJBBField("Name").getValueAsString();
            bundle.putString("com.briratro.server.model.fieldworker.id", fieldworkerId);
            bundle.putString("com.briratro.server.model.fieldworker.name", fieldworkerName);
        }

        bundle.putBoolean("com.briratro.client.ui.checkin.global", isGlobalTeamPage());

        final MainActivity mainActivity = view.getMainActivity();

        if (mainActivity != null) {
            TimeBlockHistoryMainFragment fragment = new TimeBlockHistoryMainFragment();
            mainActivity.displayFragmentInTab(fragment, bundle);
        }
    }

    /**
     * A null lead leaves only the work order id and the global flag in the bundle.
     */
    public void onLeadFieldWorkerHistory(){
        Bundle bundle = new Bundle();
        onHistory(leadFieldworker, bundle);
    }

    /**
     * TeamAdapter.TeamItemViewHolder.OnItemClickListener Interface
     */
    @Override
    public void onCheckInClick(boolean checkedIn, String fieldworkerId) {
        // Checked-in fieldworker ids are kept in shared preferences.
        FragmentActivity activity = view.getActivity();
        // The stored set is copied before editing, because a set returned by getStringSet should
        // not be modified in place. Adding an id already present, or removing one that is absent,
        // leaves the set unchanged.
        SharedPreferences sharedPrefs =
                activity.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        Set<String> checkedInFieldWorkerSet = new HashSet<String>(sharedPrefs.getStringSet("com.briratro.server.model.fieldworker.CHECKEDIN", new HashSet<String>()));

        if (checkedInFieldWorkerSet != null) {
            if (checkedIn) {
                checkedInFieldWorkerSet.add(fieldworkerId);
            } else if (checkedInFieldWorkerSet.contains(fieldworkerId)) {
                checkedInFieldWorkerSet.remove(fieldworkerId);
            }

            editor.putStringSet("com.briratro.server.model.fieldworker.CHECKEDIN", checkedInFieldWorkerSet);
            editor.apply();
        }
    }

    /**
     * TeamAdapter.TeamItemViewHolder.OnItemClickListener Interface
     */
    @Override
    public void syncFieldWorkerWithTeamActivity(final Fieldworker fieldworker, final int position) {

        // Only a work order page syncs. It reloads that work order's time blocks and starts the
        // given member in the team's activity when one is found.
        if (isGlobalTeamPage()) return;

        activeActivityId = null;
        activeActivityName = null;

        FragmentActivity activity = view.getActivity();

        TaskCompleteListener<List<Fieldworker>> callback = new TaskCompleteListener<List<Fieldworker>>() {
            @Override
            public void onTaskComplete(List<Fieldworker> fieldworkerList) {

                // Later members overwrite earlier ones, so the activity comes from the last member
                // in the list with an open block that has an activity. For example, A on activity
                // X and B on activity Y gives Y.
                for (Fieldworker teamFieldworker : fieldworkerList) {
                    FieldworkerTimeBlock timeBlock = teamFieldworker.getLatestTimeBlock();
                    if (timeBlock != null) {
                        String activityNameString;
                        TimeBlockActivity timeBlockActivity = timeBlock.getActivity();
                        if (timeBlockActivity != null) {
                            activeActivityId = timeBlockActivity.getId();
                            activityNameString = timeBlockActivity.findJBBField("Name").getValueAsString();
                            activeActivityName = activityNameString;
                        }
                    }
                }

                // The start happens only when an activity and a work order are both known.
                // Otherwise the tapped member is left unchanged.
                if (activeActivityId != null && activeWorkOrderId != null) {
                    onTimeBlockStart(fieldworker, position);
                }
            }
        };

        RetrieveWorkorderTimeBlockTask retrieveWorkorderTimeBlockTask = new RetrieveWorkorderTimeBlockTask(activity, callback);

        Bundle bundle = activity.getIntent().getExtras();
        String workOrderId;
        if (bundle != null && !bundle.isEmpty()) {
            workOrderId = bundle.getString("com.briratro.server.model.workorder.id");
            // activeWorkOrderId is set from the intent before the task runs, so the callback's
            // check can succeed.
            activeWorkOrderId = workOrderId;
            if (workOrderId != null) {
                retrieveWorkorderTimeBlockTask.execute(workOrderId);
            }
        }
    }

    /**
     * Returns the pending status that validateWorkOrder or onTimeBlockStart wrote, or null once
     * resetStatusChange has cleared it.
     */
    @Override
    public String getWorkOrderStatus() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = activity.getIntent().getExtras();

        if (bundle == null || bundle.isEmpty()) return null;

        String workorderStatus = bundle.getString("com.briratro.server.model.workorderstatus.name.current");
        return workorderStatus;
    }

    /**
     * Only an explicit false flag marks a work order page. A missing activity, missing extras or a
     * missing flag all count as the global page.
     */
    protected boolean isGlobalTeamPage() {
        FragmentActivity activity = view.getActivity();
        if (activity == null) return true;

        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null || bundle.isEmpty()) return true;

        boolean isTeamPage = bundle.getBoolean("com.briratro.client.ui.checkin.global", true);
        return isTeamPage;
    }

    /**
     * A separate flag that also defaults to true. onConfirmChangeAllFieldworker uses it to decide
     * whether to read the adapter, and onRemove uses it for direct removal.
     */
    public boolean isTeamPage() {
        FragmentActivity activity = view.getActivity();
        if (activity == null) return true;

        boolean isTeamPage = activity.getIntent().getBooleanExtra("com.briratro.client.ui.checkin.teamPage", true);
        return isTeamPage;
    }

    /**
     * Returns the check-in task for the current work order status and for whether this is the
     * global team page.
     */
    protected FieldworkerAsyncTask getCheckInTask(String selectedObjectId, boolean isRemove,
                                                  TaskCompleteListener<List<Fieldworker>> callback, boolean isHistoryPage) {

        // There are three outcomes. The global page with no active work order, or with a history
        // time block, gets the plain check-in task. A work order page with extras gets a tracking
        // task flagged from the pending status. Every other case gets a tracking task on
        // activeWorkOrderId with both flags false.
        FragmentActivity activity = view.getActivity();

        boolean isGlobalTeamPage = isGlobalTeamPage();
        SharedPreferences preferences = activity.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        // Stays -1 until onSaveSelection has stored a start time.
        long startTime = preferences.getLong(START_DATE_TIME, -1);

        if (isGlobalTeamPage && (activeWorkOrderId == null || isHistoryPage)) {
            return new CheckInFieldworkerTask(activity, selectedObjectId, isRemove, callback);
        }

        Bundle bundle = activity.getIntent().getExtras();
        if (!isGlobalTeamPage && bundle != null && !bundle.isEmpty()) {
            String workOrderId = bundle.getString("com.briratro.server.model.workorder.id");
            String workorderStatus = bundle.getString("com.briratro.server.model.workorderstatus.name.current");
            boolean isInProgress = false, isDoneStatus = false;

            // Completed and Paused count as done. Deferred sets neither flag, and a missing status
            // leaves both false.
            if (workorderStatus != null) {
                isInProgress = workorderStatus.equals("In-Progress");
                isDoneStatus = workorderStatus.equals("Completed") ||
                        workorderStatus.equals("Paused");
            }

            return new TrackCheckInFieldworkerTask(activity, isInProgress, isDoneStatus,
                    workOrderId, selectedObjectId, isRemove, startTime, callback);
        } else {
            return new TrackCheckInFieldworkerTask(activity, false, false, activeWorkOrderId,
                    selectedObjectId, isRemove, startTime, callback);
        }
    }

    /**
     * Returns null only on a work order page whose pending status is Completed, Deferred or
     * Paused. On a work order page with extras, the id from the intent replaces the workOrderId
     * argument.
     */
    protected ValidateTimeBlockTransitionTask getTimeBlockValidationTask(TaskCompleteListener<ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult> callback, String workOrderId) {
        FragmentActivity activity = view.getActivity();

        if (isGlobalTeamPage()) {
            return new ValidateTimeBlockTransitionTask(activity, workOrderId, callback);
        } else {
            Bundle workorderBundle = activity.getIntent().getExtras();
            if (workorderBundle == null || workorderBundle.isEmpty()) {
                return new ValidateTimeBlockTransitionTask(activity, workOrderId, callback);
            } else {
                // no validation when the work order status is being changed to a closing status
                String workOrderStatus = workorderBundle.getString("com.briratro.server.model.workorderstatus.name.current");
                if (workOrderStatus != null && (workOrderStatus.equals("Completed") ||
                        workOrderStatus.equals("Deferred") || workOrderStatus.equals("Paused"))) {
                    return null;
                } else {
                    workOrderId = workorderBundle.getString("com.briratro.server.model.workorder.id");
                    return new ValidateTimeBlockTransitionTask(activity, workOrderId, callback);
                }
            }
        }
    }

    /**
     * A work order page gets TeamCheckInListener, which applies pending status changes before the
     * shared refresh logic runs.
     */
    protected CheckInListener getCheckInListener(TeamAdapter adapter, int position, boolean isRemove, DialogFragment dialog) {
        if (!isGlobalTeamPage()) {
            return new TeamCheckInListener(adapter, position, isRemove, dialog);
        } else {
            return new CheckInListener(adapter, position, isRemove, dialog);
        }
    }

    private void displayValidationErrorMessage(
            final ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult result,
            final int position,
            final String activityId,
            final boolean isRemove) {
        // The dialog's isTeamPage argument receives the global-page flag. Its result returns
        // through onFieldworkersMoved with the same position, activity id and remove flag.
        boolean isTeamPage = isGlobalTeamPage();

        MoveFieldworkersPresenter
                .createDialog(result, position, activityId, isRemove, isTeamPage, view)
                .show(view.getFragmentManager(), "com.briratro.client.ui.workorder.team.move.fieldworkers");
    }

    /**
     * The first of selectedFieldworkers, if any, decides the history flag. The adapter is used
     * only while the fragment is attached and has its list.
     */
    private void checkInFieldworkers(
            int position,
            String selectedObjectId,
            boolean isRemove,
            DialogFragment dialog,
            Fieldworker ...selectedFieldworkers) {

        // The adapter is used only while the fragment is attached and has a recycler view.
        // Otherwise the listener works without one.
        TeamAdapter adapter = null;
        RecyclerView rv;
        if (view.isAdded() && (rv = ((View) view).getRecyclerView()) != null) {
            adapter = (TeamAdapter) rv.getAdapter();
        }

        FieldworkerTimeBlock timeBlock = selectedFieldworkers.length > 0 ? selectedFieldworkers[0].getLatestTimeBlock() : null;
        // For example, a first fieldworker whose latest block has no Work_Order field counts as a
        // history page. No block, or an empty list, does not.
        boolean isHistoryPage = timeBlock != null && timeBlock.findJBBField("Work_Order") == null;

        FieldworkerAsyncTask checkInFieldworkerTask =
                getCheckInTask(selectedObjectId, isRemove, getCheckInListener(adapter, position, isRemove, dialog), isHistoryPage);
        checkInFieldworkerTask.execute(selectedFieldworkers);
    }

    /**
     * Sends the open time blocks of the given fieldworkers to CreateTimeBlockDetailInstanceTask
     * with endTimeBlock true. No task starts when none are open.
     */
    public void createDetailInstance(List<Fieldworker> fieldworkers) {
        List<FieldworkerTimeBlock> fieldworkerTimeBlockList = new ArrayList<>();

        for (Fieldworker fieldworker : fieldworkers) {
            FieldworkerTimeBlock timeBlock = fieldworker.getLatestTimeBlock();
            if (timeBlock != null) {
                fieldworkerTimeBlockList.add(timeBlock);
            }
        }

        if (fieldworkerTimeBlockList.size() == 0) return;

        FragmentActivity activity = view.getActivity();
        boolean endTimeBlock = true;
        CreateTimeBlockDetailInstanceTask createTimeBlockDetailInstanceTask = new CreateTimeBlockDetailInstanceTask(activity, endTimeBlock, fieldworkerTimeBlockList, null);
        createTimeBlockDetailInstanceTask.execute();
    }

    /**
     * Stores the new and previous status in the intent as a pending change. For Deferred or Paused
     * it pauses through the lead. For In-Progress and Completed it runs the matching validation
     * task. Other statuses are only stored. The status itself is applied later by
     * TeamCheckInListener, once the check-in triggered here completes.
     */
    public void validateWorkOrder(String workorderStatus, String previousWorkorderStatus) {
        FragmentActivity activity = view.getActivity();
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null && !bundle.isEmpty()) {
            bundle.putString("com.briratro.server.model.workorderstatus.name.current", workorderStatus);
            bundle.putString("com.briratro.server.model.workorderstatus.name.previous", previousWorkorderStatus);
            // getExtras returned a copy, so the pending keys only take effect once written back.
            intent.replaceExtras(bundle);

            if (workorderStatus.equals("Deferred") ||
                    workorderStatus.equals("Paused")) {
                Fieldworker fieldworker = leadFieldworker;
                if (fieldworker != null) {
                    onTimeBlockPause(fieldworker);
                }
            } else {
                String workOrderId = bundle.getString("com.briratro.server.model.workorder.id");
                String accountDbId = bundle.getString("com.briratro.server.model.account.dbid");

                if (workorderStatus.equals("In-Progress")) {
                    TaskCompleteListener callback = new TaskCompleteListener<ValidateInProgressWorkorderTask.ValidateInProgressWorkorderResult>() {
                        @Override
                        public void onTaskComplete(ValidateInProgressWorkorderTask.ValidateInProgressWorkorderResult result) {
                            if (!view.isAdded()) return;

                            if (result.isValid) {
                                // An automatic division checks the whole team in at once.
                                // Otherwise activity selection opens with no fieldworker and
                                // position -1.
                                if (result.isAutomaticTimeBlock) {
                                    onConfirmChangeAllFieldworker(-1, null, true, false, null);
                                } else {
                                    boolean fromActivityButton = false;
                                    onChangeActivityGlobalTeamPage(null, -1, fromActivityButton);
                                }
                            } else {
                                // An invalid result without a message stops silently.
                                if (result.message == null || result.message.isEmpty()) {
                                    return;
                                }
                                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
                            }
                        }
                    };

                    if (workOrderId != null) {
                        new ValidateInProgressWorkorderTask(activity, callback).execute(workOrderId);
                    }
                } else if (workorderStatus.equals("Completed")) {
                    TaskCompleteListener callback = new TaskCompleteListener<ValidateCompletedWorkorderTask.ValidateCompletedWorkorderResult>() {
                        @Override
                        public void onTaskComplete(ValidateCompletedWorkorderTask.ValidateCompletedWorkorderResult result) {
                            if (!view.isAdded()) return;

                            // An invalid result shows its message if it has one. Otherwise it
                            // opens the signature screen when navigateSignaturePage is set. A
                            // valid result may first need the confirm-service dialog before forms
                            // or completion.
                            if (!result.isValid) {

                                if (result.message != null && !result.message.isEmpty()) {
                                    showIncompleteWorkorderDialog(result.title, result.message);
                                } else if (result.navigateSignaturePage) {
                                    Bundle arguments = view.getArguments();
                                    Intent signatureIntent = new Intent(view.getActivity(), SignatureActivity.class);
                                    // Forwards the fragment arguments to the signature screen.
                                    signatureIntent.putExtras(arguments);
                                    view.startActivity(signatureIntent);
                                }
                            } else if (result.showAutoPopulateDialog || result.showNoServiceCompletedDialog) {
                                showConfirmServiceInstanceDialog(result);
                            } else {
                                showPostJobWorkOrderFormsOrCompleteWorkOrder(activity, workOrderId, bundle);
                            }
                        }
                    };

                    // Completion is validated only when both the work order id and the account id
                    // are in the extras.
                    if (workOrderId != null && accountDbId != null) {
                        new ValidateCompletedWorkorderTask(activity, callback).execute(workOrderId, accountDbId);
                    }
                }
            }
        }
    }

    /**
     * Looks up the work order from the intent extras, for callers that do not have them at hand.
     * It returns quietly when the activity, the extras or the id is missing.
     */
    public void showPostJobWorkOrderFormsOrCompleteWorkOrder(){
        FragmentActivity activity = view.getActivity();
        if (activity == null) return;

        Bundle workorderExtras = activity.getIntent().getExtras();
        if (workorderExtras == null || workorderExtras.isEmpty()) return;

        String workOrderId = workorderExtras.getString("com.briratro.server.model.workorder.id");
        if (workOrderId == null) return;

        showPostJobWorkOrderFormsOrCompleteWorkOrder(activity, workOrderId, workorderExtras);
    }

    public void showPostJobWorkOrderFormsOrCompleteWorkOrder(
            final FragmentActivity activity, final String workOrderId, final Bundle arguments){
        // shouldShowPostJobWorkOrderForms returns true here, so the forms are always checked
        // unless an override returns false.
        if (!shouldShowPostJobWorkOrderForms()) {
            completeWorkOrder();
        } else {
            TaskCompleteListener callback =
                    new TaskCompleteListener<List<WorkOrderForm>>() {
                        @Override
                        public void onTaskComplete(List<WorkOrderForm> result) {
                            // Starts true so that having no post-job forms completes the work
                            // order. The loop opens the first unfinished form that has a template,
                            // and isDone turns false once any form looked at is unfinished. For example,
                            // [done, not done with template] opens the second form and does not
                            // complete.
                            boolean isDone = true;
                            if (result.isEmpty()) {
            /* no post job form exists */
                            } else {
                                for (WorkOrderForm workOrderForm : result) {
                                    boolean formDone = workOrderForm.findJBBField("Is_Done").getValueAsBoolean();
                                    isDone = isDone && formDone;
                                    JBBField workOrderFormTemplateField = workOrderForm.findJBBField("Work_Order_Form_Template");

                                    if (!formDone){
                                        if  (workOrderFormTemplateField != null) {
                                            String workorderId = arguments.getString("com.briratro.server.model.workorder.id");
                                            String workorderName = arguments.getString("com.briratro.server.model.workorder.name");
                                            showPostJobWorkOrderForm(
                                                    workorderId,
                                                    workorderName,
                                                    workOrderForm.getId(),
                                                    workOrderFormTemplateField.getValueAsString());
                                            break;
                                        }
                                    }
                                }
                            }

                            if (isDone) {
                                completeWorkOrder();
                            }
                        }
                    };
            // Only forms with the POST_JOB presentation order are loaded for this check.
            WorkOrderFormRepository.retrieveWorkOrderForms(
                    activity, workOrderId, Collections.singletonList(PresentationOrder.POST_JOB), callback);
        }
    }

    /**
     * The form screen is started through the view's launcher. The extras name the work order, the
     * form, its template and the POST_JOB type.
     */
    private void showPostJobWorkOrderForm(String workOrderId, String workOrderName, String formId, String formTemplateId) {
        FragmentActivity activity = view.getActivity();
        if (activity == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("com.briratro.server.model.workorder.name", workOrderName);
        bundle.putString("com.briratro.server.model.workorder.id", workOrderId);
        bundle.putString("FormId", formId);
        bundle.putString("FormTemplateId", formTemplateId);
        bundle.putString("Form Type", PresentationOrder.POST_JOB.name());

        Intent intent = new Intent(activity, WorkOrderFormActivity.class);
        intent.putExtras(bundle);

        ActivityResultLauncher<Intent> workorderFormLauncher = ((View) view).getWorkOrderFormLauncher();
        workorderFormLauncher.launch(intent);
    }

    private void showConfirmServiceInstanceDialog(ValidateCompletedWorkorderTask.ValidateCompletedWorkorderResult result) {
        ConfirmServiceInstanceDialog dialog = ConfirmServiceInstanceDialogPresenter.createDialog(result, view);

        FragmentManager fragmentManager = view.getFragmentManager();
        // The dialog is created before the manager check, and it is only shown when a fragment
        // manager is available.
        if (fragmentManager == null) return;

        dialog.show(fragmentManager, "com.briratro.client.ui.workorder.info.confirm.service.instance.dialog");
    }

    public void showIncompleteWorkorderDialog(String title, String message) {

        FragmentActivity activity = view.getActivity();
        if (activity == null) return;

        AlertDialog.Builder popup = new AlertDialog.Builder(activity);

        // A null title falls back to a default. A null message is passed on as it is.
        if (title == null) {
            title = "Incomplete Workorder";
        }

        popup.setTitle(title);
        popup.setMessage(message);
        popup.setNegativeButton("Ok", null);

        popup.show();
    }

    /**
     * Checks the whole team in with no activity and remove set. That selects every checked-in
     * member and, once valid, clears the active ids and checks them all out.
     */
    public void completeWorkOrder(){
        onConfirmChangeAllFieldworker(-1, null, true, false, null);
    }

    /**
     * Changes the work order status to In-Progress unless it already is.
     */
    public void changeWorkOrderStatusTask() {
        // Does nothing when workOrderStatus is null or its Name is already In-Progress.
        if (workOrderStatus != null) {
            String previousStatus = workOrderStatus.findJBBField("Name").getValueAsString();
            if (!previousStatus.equals("In-Progress")) {
                changeWorkOrderStatusTask("In-Progress", previousStatus, false);
            }
        }
    }

    /**
     * The task type depends on the new status: Deferred and Completed get their own tasks, and
     * only the Completed task receives autoPopulate. Every task reports to statusChangeListener.
     * Nothing runs when the intent has no extras.
     */
    public void changeWorkOrderStatusTask(String newStatus, String previousStatus, boolean autoPopulate) {
        FragmentActivity activity = view.getActivity();
        if (activity == null) return;

        ChangeWorkorderStatusTask task;

        if (newStatus.equals("Deferred")) {
            task = new ChangeDeferredWorkorderTask(activity, statusChangeListener);
        } else if (newStatus.equals("Completed")) {
            task = new ChangeCompletedWorkorderTask(activity, autoPopulate, statusChangeListener);
        } else {
            task = new ChangeWorkorderStatusTask(activity, statusChangeListener);
        }

        Bundle extras = activity.getIntent().getExtras();

        if (extras != null && !extras.isEmpty()) {
            String workOrderId = extras.getString("com.briratro.server.model.workorder.id");
            task.execute(workOrderId, newStatus, previousStatus);
        }
    }

    /**
     * Clears the pending status pair and the auto-populate flag, so getWorkOrderStatus returns
     * null afterwards. The extras copy is written back for the removals to stick.
     */
    public void resetStatusChange(){
        FragmentActivity activity = view.getActivity();
        Bundle extras = activity.getIntent().getExtras();

        if (extras != null && !extras.isEmpty()) {
            extras.remove("com.briratro.server.model.workorderstatus.name.current");
            extras.remove("com.briratro.server.model.workorderstatus.name.previous");
            extras.remove("com.briratro.client.ui.workorder.info.confirm.service.instance.dialog.autopopulate");
            activity.getIntent().replaceExtras(extras);
        }
    }

    /**
     * Shows the stop-work-order options from resources, with 50 passed as given and the view as
     * listener. Exceptions while creating or showing the sheet are swallowed.
     */
    public void onStopWorkorderShowDialog(){
        FragmentManager fragmentManager = view.getFragmentManager();

        String[] options = view.getResources().getStringArray(R.array.stop_workorder_options);
        Resources resources = view.getResources();
        String title = resources.getString(R.string.nav_work_order);
        String choiceText = resources.getString(R.string.choose_an_option);
        try {
            BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog( options, title, choiceText, false,
                50,
                (BottomSheetOptionDialog.BottomSheetOptionDialogListener) view);
            if (fragmentManager != null) {
                dialog.show(fragmentManager, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
            }
        } catch(Exception e){

        }
    }

    protected boolean shouldShowPostJobWorkOrderForms() {
        return true;
    }

    /**
     * Calls the presenter makes on its fragment beyond MainFragment. The fragment passed to the
     * constructor must implement this interface for the casts to succeed.
     */
    public interface View {

        void setupUI(String status, Long dateStarted);

        RecyclerView getRecyclerView();

        void hasInProgressFieldWorker();

        void startWorkorderTimer(long newTime);

        void displayWorkorderActivity(String activityName);

        ActivityResultLauncher<Intent> getWorkOrderFormLauncher();
    }

    /**
     * Runs after a check-in task. It creates detail instances for open time blocks, then updates
     * the team list. A removal drops the row. A single result at a real position updates that row
     * and replaces the lead when the row is 0. Anything else makes the first result the lead and
     * refreshes the activity on all rows.
     */
    protected class CheckInListener extends
            TaskCompleteListener<List<Fieldworker>> {
        protected TeamAdapter adapter;
        protected int position;
        protected boolean isRemove;
        protected DialogFragment dialog;

        public CheckInListener(TeamAdapter adapter, int position, boolean isRemove, DialogFragment dialog) {
            this.adapter = adapter;
            this.position = position;
            this.isRemove = isRemove;
            this.dialog = dialog;
        }

        @Override
        public void onTaskComplete(List<Fieldworker> fieldworkerList) {
            createDetailInstance(fieldworkerList);

            if (isRemove) {
                if (adapter != null) {
                    adapter.removeItem(position);
                }
            } else if (fieldworkerList.size() == 1 && position > -1) {
                Fieldworker fieldworker = fieldworkerList.get(0);

                if (adapter != null) {
                    adapter.updateItem(fieldworker, position);
                }

                if (position == 0) {
                    leadFieldworker = fieldworker;
                    setUpActivityTimerFieldworker();
                }
            } else {

                if (fieldworkerList.size() >= 1) {
                    leadFieldworker = fieldworkerList.get(0);
                }

                setUpActivityTimerFieldworker();

                if (adapter != null) {
                    adapter.refreshActivityChange(fieldworkerList);
                }
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * On a work order page, applies any pending status change before the shared refresh. After a
     * removal the pending pair is still cleared but not applied.
     */
    private class TeamCheckInListener extends CheckInListener {

        public TeamCheckInListener(TeamAdapter adapter, int position, boolean isRemove, DialogFragment dialog) {
            super(adapter, position, isRemove, dialog);
        }

        @Override
        public void onTaskComplete(final List<Fieldworker> fieldworkers) {
            if (!view.isAdded()) return;

            boolean workorderChanged = false;

            if (!isRemove) {
                Activity activity = view.getActivity();

                Bundle extras = activity.getIntent().getExtras();

                if (extras != null && !extras.isEmpty()) {

                    // a pending status change is applied once the fieldworkers are checked in
                    String currentStatus = extras.getString("com.briratro.server.model.workorderstatus.name.current");
                    String previousStatus = extras.getString("com.briratro.server.model.workorderstatus.name.previous");

                    // For example, validateWorkOrder with Completed after In-Progress, followed by
                    // completeWorkOrder, reaches this point and runs ChangeCompletedWorkorderTask
                    // with the stored auto-populate flag.
                    if (currentStatus != null && previousStatus != null) {

                        boolean autoPopulate = extras
                                .getBoolean("com.briratro.client.ui.workorder.info.confirm.service.instance.dialog.autopopulate");

                        changeWorkOrderStatusTask(currentStatus, previousStatus, autoPopulate);
                        workorderChanged = true;
                    }
                }
            }

            // Runs after the status task has started, so the flag it needed was already read. The
            // pending change cannot be applied twice.
            resetStatusChange();

            // When the status changed, statusChangeListener broadcasts with the status name.
            // Otherwise a bare update broadcast is sent here.
            if (!workorderChanged) {
                Intent intent = new Intent("com.briratro.client.ui.workorder.updated.broadcast");
                LocalBroadcastManager.getInstance(view.getActivity()).sendBroadcast(intent);
            }

            super.onTaskComplete(fieldworkers);
        }
    }
}
