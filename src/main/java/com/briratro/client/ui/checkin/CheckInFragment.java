/*
 * Shows the team check-in page inside the main screen: a list of fieldworkers, an activity button,
 * a start/finish timer button and a chronometer for the lead fieldworker. As the presenter's view,
 * it lets the presenter drive setupUI, displayWorkorderActivity and startWorkorderTimer, and it
 * routes clicks, menu items, bottom sheet choices and form results back to presenter methods.
 * setupUI stores the status text as the tag of both buttons, and onClick branches on that tag and
 * on whether the page is the global team page. Data is reloaded on every resume and whenever the
 * receiver exposed through getSyncReceiver fires.
 */
package com.briratro.client.ui.checkin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.asynctask.workorder.form.PresentationOrder;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.main.MainActivity;
import com.briratro.client.ui.main.MainFragment;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.util.DateUtil;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.CheckInBinding;

public class CheckInFragment extends MainFragment
        implements BriraTroActionBarActivity.HasPresenter
        ,CheckInPresenter.View, View.OnClickListener, Toolbar.OnMenuItemClickListener, BottomSheetOptionDialog.BottomSheetOptionDialogListener {

    public static final String FRAGMENTKEY = "com.briratro.client.ui.checkin";

    public static final String ISGLOBALKEY = "com.briratro.client.ui.checkin.global";

    public static final String ISREMOVEKEY = "com.briratro.client.ui.checkin.remove";

    public static final String ISTEAMPAGE = "com.briratro.client.ui.checkin.teamPage";

    public static final int WORKORDERTIMERREQUEST = 50;

    /**
     * Request code that onOptionSelect handles for the timer options bottom sheet.
     */
    public static final int GLOBALTIMERREQUEST = 51;

    protected CheckInPresenter presenter;

    protected RecyclerView recyclerView;

    protected ImageButton timerButton;

    protected Button workOrderActivity;

    protected Chronometer workOrderTimeDisplay;

    protected Toolbar toolbar;

    /**
     * The work order is completed only for an OK result whose "Form Type" extra names POST_JOB;
     * other forms, a cancel or a missing intent change nothing. Registering in a field initializer
     * meets the rule that registration happens before the fragment is started.
     */
    protected ActivityResultLauncher<Intent> workOrderActivityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String formType = data.getStringExtra("Form Type");
                        if (PresentationOrder.POST_JOB.name().equals(formType)) {
                            presenter.completeWorkOrder();
                        }
                    }
                }
            });

    //Fragment's activity
    protected MainActivity mainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // The presenter exists before any views; fields such as recyclerView and toolbar are only
        // set once onCreateView runs.
        this.presenter = new CheckInPresenter(this);

        //Firebase Analytics
        mFirebaseAnalytics.logEvent("global_team_page",null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CheckInBinding binding = DataBindingUtil.inflate(inflater,R.layout.check_in, container, false);

        // Set the layout manager
        FragmentActivity activity = getActivity();
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        this.recyclerView = binding.checkInRecyclerview;
        this.recyclerView.setLayoutManager(lm);

        //Timer and activity/time display
        this.timerButton = binding.startFinishTimerButton;
        this.workOrderActivity = binding.activityDisplay;
        this.workOrderTimeDisplay = binding.timerDisplay;
        this.workOrderActivity.setOnClickListener(this);
        this.workOrderTimeDisplay.setOnClickListener(this);
        this.timerButton.setOnClickListener(this);

        //Toolbar
        //Remove options menu item if needed
        FieldPermissionSupport permissionSupport = FieldPermissionSupport.getFieldPermissionSupportService();
        this.toolbar = binding.collapseToolbar.toolbar;
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.check_in_menu);
        toolbar.setOnMenuItemClickListener(this);
        // The add-fieldworkers item is removed when the permission service reports visibility 0;
        // any other value keeps it.
        int supportAdd = permissionSupport.getVisibility(activity, "Workorder.Fieldworker_Supports", "_ADD_", null);
        if (supportAdd == 0) {
            toolbar.getMenu().removeItem(R.id.add_fieldworkers_menu);
        }

        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host is not a MainActivity, the cast fails and mainActivity stays null.
            this.mainActivity = (MainActivity)context;
        } catch (ClassCastException ex) {
            //Do nothing but will be null
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fieldworkers are fetched and then the list is retrieved again each time the page comes
        // to the front.
        presenter.fetchFieldworkers();
        presenter.retrieveFieldworkers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only OK results reach the presenter, which decides from the request code what to
            // save.
            presenter.onSaveSelection(requestCode, data);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_fieldworkers_menu) {
            Bundle bundle = new Bundle();
            presenter.addFieldworker(bundle);
            // Cleared after the add request, so the team-edit state doesn't carry over into
            // adding.
            presenter.editTeam = false;
        } else if (id == R.id.team_edit_fieldworkers_menu) {
            presenter.onTeamEdit();
        }
        return true;
    }

    @Override
    public CheckInPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public String getTitle() {
        Resources resources = getResources();
        String[] titles = resources.getStringArray(R.array.nav_text_items);
        // Uses the third navigation title. Setting the toolbar title here means getTitle only
        // works after onCreateView has assigned the toolbar.
        String title = titles[2];
        toolbar.setTitle(title);
        return title;
    }

    @Override
    public BroadcastReceiver getSyncReceiver() {
        return this.receiver;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A sync reloads the list and redraws the options menu.
            presenter.retrieveFieldworkers();
            //Update menu icon
            ActivityCompat.invalidateOptionsMenu(CheckInFragment.this.getActivity());
        }
    };

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void startWorkorderTimer(long seconds) {
        // The parameter is used as the start time and compared with DateUtil's current local time
        // on each tick. For example, a start of 1000 and a current time of 1090 show
        // getElapsedTime(90), which replaces the chronometer's own text.
        Long filterDate = seconds;
        this.workOrderTimeDisplay.setOnChronometerTickListener(chronometer -> {
            Long time = DateUtil.getDateTimeNowLocal();
            Long elapsedTime = Math.abs(time - filterDate);
            String displayTime = DateUtil.getElapsedTime(elapsedTime);
            this.workOrderTimeDisplay.setText(displayTime);
        });
        this.workOrderTimeDisplay.start();
    }

    @Override
    public void displayWorkorderActivity(String activityButtonText) {
        String status;
        Resources resources = getResources();
        String activityDefault = resources.getString(R.string.activity);
        // A null label or the default "activity" text means nothing is running: the chronometer
        // stops and shows the timer label, and the status becomes Completed. Any other label means
        // In-Progress.
        if (activityButtonText == null || activityButtonText.equals(activityDefault)) {
            this.workOrderTimeDisplay.stop();
            String timer = resources.getString(R.string.timer);
            this.workOrderTimeDisplay.setText(timer);
            this.workOrderActivity.setText(activityDefault);
            status = "Completed";
        } else {
            this.workOrderActivity.setText(activityButtonText);
            status = "In-Progress";
        }
        // A null start date means the chronometer is not restarted by this call.
        setupUI(status, null);
    }

    @Override
    public void setupUI(String status, Long startDate) {
        // In-Progress shows the stop color and icon; any other status shows the play state. When
        // startDate is null, a running chronometer is left as it is.
        if (status.equals("In-Progress")) {
            ViewCompat.setBackgroundTintList(this.timerButton,
                    ColorStateList.valueOf(getResources().getColor(R.color.stop_timer_color)));
            this.timerButton.setImageResource(R.drawable.ic_stop_white);
            if (startDate != null) {
                startWorkorderTimer(startDate);
            }
        } else {
            ViewCompat.setBackgroundTintList(this.timerButton,
                    ColorStateList.valueOf(getResources().getColor(R.color.primary_color)));
            this.timerButton.setImageResource(R.drawable.ic_play_white);
        }
        // These tags are the status values that onClick compares against.
        this.workOrderActivity.setTag(status);
        this.timerButton.setTag(status);
    }

    @Override
    public ActivityResultLauncher<Intent> getWorkOrderFormLauncher() {
        return this.workOrderActivityLauncher;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two buttons get tags from setupUI; the timer display branch below doesn't read
        // the tag.
        String tag = (String)v.getTag();
        boolean global = presenter.isGlobalTeamPage();
        // All clicks are ignored while there is no lead fieldworker.
        if (this.presenter.leadFieldworker == null) {
            return; //Lead fieldworker may be null
        }

        // Tapping the time display opens the lead's history on both global and non-global pages.
        if (id == R.id.timer_display) {
            Bundle bundle = new Bundle();
            this.presenter.onHistory(this.presenter.leadFieldworker, bundle);
        } else if (global) {
            // On the global page the activity button changes the lead's activity at position 0.
            // The timer button finishes the team activity when In-Progress and starts a time block
            // when Completed.
            if (id == R.id.activity_display) {
                this.presenter.onChangeActivity(this.presenter.leadFieldworker, 0, true);
            } else if (id == R.id.start_finish_timer_button) {
                if (tag.equals("In-Progress")) {
                    this.presenter.onTeamActivityFinish();
                } else if (tag.equals("Completed")) {
                    this.presenter.onTimeBlockStart(this.presenter.leadFieldworker, 0);
                }
            }
        } else if (((id == R.id.activity_display) || (id == R.id.start_finish_timer_button))
                && (tag.equals("Scheduled") || tag.equals("Paused") || tag.equals("Deferred")
                || tag.equals("Completed"))) {
            // On a team page, either button in a not-running status asks the presenter to validate
            // moving to In-Progress, given the current status.
            this.presenter.validateWorkOrder("In-Progress", tag);
        } else if (tag.equals("In-Progress") && id == R.id.start_finish_timer_button) {
            // A running team page finishes the team activity from the timer button, or changes the
            // lead's activity from the activity button.
            this.presenter.onTeamActivityFinish();
        } else if (tag.equals("In-Progress") && id == R.id.activity_display) {
            this.presenter.leadFieldworkerOnChangeActivity();
        }
    }

    @Override
    public void onOptionSelect(String tag, int option, Bundle bundle, int requestCode) {
        // Only the global timer request is handled: option 0 finishes the lead's time block and
        // option 1 applies a change to all fieldworkers. Other options and request codes are
        // ignored.
        switch (requestCode) {
            case GLOBALTIMERREQUEST:
                if (option == 0) {
                    this.presenter.onTimeBlockActivityFinish(this.presenter.leadFieldworker, 0);
                } else if (option == 1) {
                    this.presenter.onConfirmChangeAllFieldworker(-1, null, true, true, null);
                }
                break;
        }
    }

    @Override
    public void hasInProgressFieldWorker() {

    }

    @Override
    public String getFragmentId() {
        // The same key as FRAGMENTKEY identifies this page.
        return FRAGMENTKEY;
    }
}
