/*
 * Base screen for a work order's timer and activity controls, which turns clicks, bottom-sheet
 * choices and form results into CheckInPresenter calls. setupUI is the central step: it writes the
 * status onto the timer button and the activity button as their tags. onClick and onOptionSelect
 * later read those tags to choose the presenter call. In-Progress shows a red stop button and may
 * start the chronometer; any other status shows a play button and resets the labels. Subclasses
 * decide, through isMainWorkorderPage, whether an In-Progress timer button opens the stop dialog
 * or only finishes the team activity.
 */
package com.briratro.client.ui.mainWorkorder.team;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.asynctask.workorder.form.PresentationOrder;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.checkin.CheckInPresenter;
import com.briratro.client.ui.workorder.MainWorkorderFragment;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;

public abstract class TeamNewFragment extends MainWorkorderFragment implements View.OnClickListener,
        CheckInPresenter.View, BottomSheetOptionDialog.BottomSheetOptionDialogListener,
                                                                            BriraTroActionBarActivity.HasPresenter {

    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.team";
    public static final String FRAGMENTTAB = "com.briratro.client.ui.workorder.team.tab";
    public static final String CHANGECHECKEDIN = "com.briratro.client.ui.workorder.team.change.checked.in";

    /**
     * Set in onCreate from getPresenter and used by every handler below.
     */
    protected CheckInPresenter presenter;
    /**
     * Its tag holds the current status, written by setupUI and read back in onClick.
     */
    protected Button workOrderActivity;
    protected Chronometer workOrderTimeDisplay;
    /**
     * Its tag mirrors the activity button's and is also read by onOptionSelect.
     */
    protected ImageButton timerButton;
    // used to provide post job functionality
    protected ActivityResultLauncher<Intent> workOrderActivityLauncher;

    /**
     * When false, an In-Progress timer button finishes the team activity instead of opening the
     * stop dialog.
     */
    public abstract boolean isMainWorkorderPage();

    @Override
    public RecyclerView getRecyclerView() {
        // This screen has no list, so callers get null.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the team page flag on the hosting activity's intent.
        getActivity().getIntent().putExtra("com.briratro.client.ui.checkin.teamPage", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration has to happen here, before the fragment is started, or AndroidX throws
        // IllegalStateException. Only an OK result whose data carries the POST_JOB form type
        // completes the work order. Cancelled results, missing data or other form types do
        // nothing.
        workOrderActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (null != data) {
                    String formType = data.getStringExtra("Form Type");
                    if(PresentationOrder.POST_JOB.name().equals(formType)) {
                        // Yes, user wants to complete the work order
                        // complete workorder
                        presenter.completeWorkOrder();
                    }
                }
            }
        });

        // Assigning this after registration works because the callback only runs later, when a
        // launched form returns.
        presenter = (CheckInPresenter) getPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result except a cancel is passed on, including RESULT_OK and custom codes, and
        // data may be null.
        if(resultCode != Activity.RESULT_CANCELED) {
            // get signature/or form data
            presenter.onSaveSelection(requestCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        String tag = (String)view.getTag();

        // On a non-main page an In-Progress timer button ends the team activity and skips the
        // branches below.
        if(id == R.id.workorder_timer_button && !isMainWorkorderPage()
    		&& tag != null && tag.equals("In-Progress")) {
        	this.presenter.onTeamActivityFinish();
        }else if(id == R.id.workorder_timer_button || id == R.id.workorder_activity_display){
        	// From Scheduled, Paused, Deferred or Completed the target is In-Progress, with the
        	// current status passed second. A null tag or any other status falls through every
        	// branch, and nothing happens.
        	if(tag != null && (tag.equals("Scheduled") || tag.equals("Paused") || tag.equals("Deferred") || tag.equals("Completed"))) {
                this.presenter.validateWorkOrder("In-Progress", tag);
            } else if (tag != null && tag.equals("In-Progress") && id == R.id.workorder_timer_button) {
                // show custom bottom sheet dialog
                this.presenter.onStopWorkorderShowDialog();
            } else if (tag != null && tag.equals("In-Progress") && id == R.id.workorder_activity_display) {
                // An In-Progress timer button reaches the stop dialog above only on the main page,
                // because the first branch already took the non-main case.
                this.presenter.leadFieldworkerOnChangeActivity();
            }
        } else if(id == R.id.workorder_time_display) {
            // Tapping the elapsed time opens the lead fieldworker's history, whatever the status.
            this.presenter.onLeadFieldWorkerHistory();
        }
    }

    @Override
    public void setupUI(String status, Long startDate) {
        ColorStateList primary = ColorStateList.valueOf(this.getResources().getColor(R.color.primary_color));
        ColorStateList red = ColorStateList.valueOf(this.getResources().getColor(R.color.stop_timer_color));

        // The tags are the only place this class keeps the status. status must not be null, since
        // equals is called on it below.
        this.timerButton.setTag(status);
        this.workOrderActivity.setTag(status);

        if(status.equals("In-Progress")) {
            ViewCompat.setBackgroundTintList(timerButton, red);
            timerButton.setImageResource(R.drawable.ic_stop_white);

            // A null start date, as passed from displayWorkorderActivity and onOptionSelect,
            // changes only the look and leaves the chronometer as it was.
            if(startDate != null) {
                startWorkorderTimer(startDate);
            }

        } else {
            // not in progress
            workOrderTimeDisplay.stop();
            // The chronometer has been stopped, so its tick listener no longer overwrites this
            // default label.
            workOrderTimeDisplay.setText(this.getResources().getString(R.string.timer));
            workOrderActivity.setText(this.getResources().getString(R.string.activity));
            ViewCompat.setBackgroundTintList(timerButton, primary);
            timerButton.setImageResource(R.drawable.ic_play_white);

        }

    }

    /**
     * Called when one of the options of a bottom sheet dialog is clicked.
     */
    @Override
    public void onOptionSelect(String dialog, int which, Bundle options, int requestCode) {
        // Read before setupUI rewrites the tag, so it still holds the status from when the dialog
        // opened, and that value is passed as the current status.
        String tag = (String)timerButton.getTag();
        // stop timer dialog
        if(requestCode == 50) {
            // Option 0 pauses and any other option completes. The buttons switch to their new look
            // before the presenter validates the change.
            if(which == 0) {
                this.setupUI("Paused", null);

                presenter.validateWorkOrder("Paused", tag);
            } else {

                this.setupUI("Completed", null);

                presenter.validateWorkOrder("Completed", tag);
            }
        // change activity dialog
        } else if(requestCode == 51) {
            // Option 0 ends the lead fieldworker's current time block and option 1 changes the
            // activity for all fieldworkers. Other options are ignored.
            if(which == 0) {
                Fieldworker fieldworker = this.presenter.getLeadFieldworker();

                // Finish the current activity, and set the date time to the now
                this.presenter.onTimeBlockActivityFinish(fieldworker, 0);
            } else if(which == 1) {
                this.presenter.onConfirmChangeAllFieldworker(-1,  null, true, true, null);
            }


        }
    }


    @Override
    public void startWorkorderTimer(final long startDate) {
        // Replaces any earlier tick listener. Each tick shows the gap between now and startDate,
        // and Math.abs makes a start 90,000 ms ahead display the same as one 90,000 ms ago.
        workOrderTimeDisplay.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer chrono) {
                long timeAgo = DateUtil.getDateTimeNowLocal() - startDate;
                // set the time
                String durationTime = DateUtil.getElapsedTime(Math.abs(timeAgo));

                workOrderTimeDisplay.setText(durationTime);
            }
        });

        workOrderTimeDisplay.start();
    }



    @Override
    public void displayWorkorderActivity(String workorderActivity) {
        // set the activity value, get from which ever view returns the value
        String value = this.getResources().getString(R.string.activity);

        Bundle extra = getArguments();
        if(extra == null) {
            extra = new Bundle();
        }
        // Falls back to Scheduled when there are no arguments or no status name in them.
        String status = extra.getString("com.briratro.server.model.workorderstatus.name", "Scheduled"); // This is now the name
        // An activity name other than the default label means work is under way, so the status is
        // forced to In-Progress. setupUI then gets a null start date and does not start the timer.
        if(workorderActivity != null && !workorderActivity.equals(value)) {
            workOrderActivity.setText(workorderActivity);
            status = "In-Progress";
        }

        this.setupUI(status, null);
    }

    @Override
    public void hasInProgressFieldWorker() {
        this.presenter.changeWorkOrderStatusTask();
    }

    @Override
    public ActivityResultLauncher<Intent> getWorkOrderFormLauncher() {
        // Returns the launcher from onCreate, so forms started through it report back to the
        // callback registered there.
        return workOrderActivityLauncher;
    }
}
