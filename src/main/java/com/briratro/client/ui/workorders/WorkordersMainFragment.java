/*
 * Hosts a tabbed pager of work order lists and wires pull-to-refresh, search, sorting and a
 * date-range fetch to the page that is showing. currentTabNumber, updated on page changes, picks
 * which page's presenter receives search text, re-sorts and post-fetch reloads, while a sort
 * choice goes to every page that already has a presenter. Receivers registered in onResume and
 * removed in onPause stop the refresh spinner and swap the add button for a background-sync
 * indicator. onCreateView must run before onResume, since onResume uses the banner and search view
 * it stores.
 */
package com.briratro.client.ui.workorders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.tabs.TabLayout;
import com.briratro.client.BriraTroApplication;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.main.MainFragment;
import com.briratro.client.ui.setting.SyncAll;
import com.briratro.client.ui.workorders.add.AddWorkorderActivity;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.UploadChecker;
import com.briratro.util.SharedPrefs;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.SyncBannerBinding;
import com.priberia.briratro.databinding.WorkordersMainBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import kotlin.Unit;

/**
 * Acts as its own listener for button clicks, pager changes, refresh gestures, the swipe layout's
 * scroll-up check, bottom sheet choices and search text, so each callback below is reached through
 * one of these interfaces.
 */
public class WorkordersMainFragment extends MainFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener,
        BriraTroSwipeRefreshLayout.CanScrollUpListener,
        BottomSheetOptionDialog.BottomSheetOptionDialogListener,
        SearchView.OnQueryTextListener {

    private BriraTroSwipeRefreshLayout swipeLayout;
    private ViewPager pager;
    /**
     * Holds the same string that getFragmentId returns.
     */
    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorders.main";

    private WorkOrdersMainPresenter presenter;
    private MaterialDatePicker dateRangePicker;
    /**
     * Action that both receivers listen for; the spinner receiver also listens for the sync
     * broadcast action.
     */
    public static final String BROADCAST = "com.briratro.client.ui.workorders.broadcast";

    private ImageButton addWorkOrder;
    private ProgressBar backgroundSyncIndicator;

    private WorkordersPagerAdapter adapter;
    private SearchView searchView;

    /**
     * Last choice from the sort sheet; it stays null until one is picked and is still passed as is
     * to sortWorkOrders when a page is selected.
     */
    private String allFragmentWorkOrderSortBy;
    /**
     * Starts at 0 and changes only in onPageSelected, so before any swipe it refers to the first
     * tab.
     */
    private int currentTabNumber;
    private SyncBannerBinding syncBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView calls showAddWorkorderButtonIfAllowed, which needs it.
        presenter = new WorkOrdersMainPresenter();
        setHasOptionsMenu(true);
        mFirebaseAnalytics.logEvent("main_workorders_page", null);
    }

    @Override
    public String getFragmentId() {
        return "com.briratro.client.ui.workorders.main";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        WorkordersMainBinding binding = WorkordersMainBinding.inflate(getLayoutInflater());
        FragmentManager fm = getChildFragmentManager();
        TabLayout tabs;

        swipeLayout = binding.swipeContainerWorkordersMain;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setCanScrollUpListener(this);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        adapter = new WorkordersPagerAdapter(fm);
        pager = binding.viewPagerWorkordersMain;
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        searchView = binding.workorderSearchview;
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search");
        backgroundSyncIndicator = binding.backgroundTaskIndicator;
        tabs = binding.tabLayoutWorkordersMain;
        tabs.setupWithViewPager(pager);
        addWorkOrder = binding.addWorkorder;
        addWorkOrder.setOnClickListener(this);
        // Hidden until the permission callback answers; INVISIBLE keeps the button's space in the
        // layout.
        addWorkOrder.setVisibility(View.INVISIBLE);
        final ImageButton sortWorkOrder = binding.sortWorkorder;

        sortWorkOrder.setOnClickListener(this);

        showAddWorkorderButtonIfAllowed();

        syncBanner = binding.syncBanner;
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so an upload queued while paused shows the banner again.
        showOrHideSyncBanner(syncBanner.getRoot());

        // The banner is hidden before the sync starts. If the network is down, the banner is
        // shown again so the sync prompt stays available.
        syncBanner.syncButton.setOnClickListener(v -> {
            syncBanner.getRoot().setVisibility(View.GONE);
            try {
                SyncAll.sync(requireContext());
            } catch (NetworkDownException e) {
                e.printStackTrace();
                syncBanner.getRoot().setVisibility(View.VISIBLE);
            }
        });
        // Clears any query left from before the pause; passing false means the query is not
        // submitted.
        searchView.setQuery("", false);
        final FragmentActivity activity = getActivity();
        // Either action only stops the refresh spinner, so a finished sync or this fragment's own
        // broadcast ends the pull-to-refresh state.
        IntentFilter syncCompleteFilter = new IntentFilter();
        syncCompleteFilter.addAction(WorkordersMainFragment.BROADCAST);
        syncCompleteFilter.addAction("com.briratro.client.sync.broadcast");
        IntentFilter backgroundTaskFilter = new IntentFilter(WorkordersMainFragment.BROADCAST);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.registerReceiver(receiver, syncCompleteFilter);
        localBroadcastManager.registerReceiver(backgroundSyncReceiver, backgroundTaskFilter);
        // Sent only after both receivers are registered, so a response on BROADCAST can reach them
        // right away.
        Intent backgroundSyncStatusBroadcast = new Intent("com.briratro.client.sync.push.broadcast.result.syncStatusBroadcast");
        localBroadcastManager.sendBroadcast(backgroundSyncStatusBroadcast);
    }

    private void showAddWorkorderButtonIfAllowed() {
        // The callback shows the button when the result is true and otherwise keeps it invisible.
        presenter.canWorkOrdersBeCreated(requireContext(), result -> {
            addWorkOrder.setVisibility(result ? View.VISIBLE : View.INVISIBLE);
            return Unit.INSTANCE;
        });
    }

    private void showOrHideSyncBanner(View view) {
        // Uses GONE so a hidden banner takes no layout space.
        UploadChecker.isUploadRequired(requireContext(), result -> {
            view.setVisibility(result ? View.VISIBLE : View.GONE);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registrations in onResume, so neither receiver touches the views while the
        // fragment is paused.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(receiver);
        localBroadcastManager.unregisterReceiver(backgroundSyncReceiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Ignores the intent's contents; any matching broadcast ends the refresh.
            swipeLayout.setRefreshing(false);
        }
    };

    private final BroadcastReceiver backgroundSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra reads as false, which takes the idle branch below.
            boolean syncingTask = intent.getBooleanExtra("com.briratro.client.sync.push.broadcast.result.runningBackgroundTask", false);

            if (syncingTask) {
                backgroundSyncIndicator.setVisibility(View.VISIBLE);
                // Hides the add button during a sync; the idle branch restores it only through the
                // permission check, not directly.
                addWorkOrder.setVisibility(View.GONE);
            } else {
                backgroundSyncIndicator.setVisibility(View.GONE);
                showAddWorkorderButtonIfAllowed();
                showOrHideSyncBanner(syncBanner.getRoot());
            }
        }
    };

    @Override
    public String getTitle() {
        // Uses entry 0 of the navigation label array as this screen's title.
        return getResources().getStringArray(R.array.nav_text_items)[0];
    }

    @Override
    public void onRefresh() {
        // Only starts the sync; the spinner is turned off later by receiver when a matching
        // broadcast arrives.
        final BriraTroApplication application = (BriraTroApplication) requireActivity().getApplication();
        application.syncWorkorders();
    }

    @Override
    public boolean onScrollUp() {
        // Reports whether the active page's list can still scroll up (direction -1), so the swipe
        // layout does not start a refresh unless the list is at its top; a page without a
        // recyclerview yields false.
        View view = adapter.getItem(currentTabNumber).getView();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);

        if (recyclerView != null) {
            return recyclerView.canScrollVertically(-1);
        } else {
            return false;
        }
    }

    @Override
    public void onOptionSelect(String choice, int slot, Bundle args, int id) {
        // Stored before the date-range check, so "Set Date Range" also becomes the sort key sent
        // to every page.
        allFragmentWorkOrderSortBy = choice;
        int numberOfFragments = adapter.getCount();

        // Opening the picker does not stop the loop below, so the pages are still re-sorted.
        if (choice.equals("Set Date Range")) {
            showDateRange();
        }

        // Pages that have no presenter yet are skipped here and get the stored choice later
        // through onPageSelected.
        for (int i = 0; i < numberOfFragments; i++) {
            WorkordersPresenter workordersPresenter = adapter.getItem(i).getPresenter();
            if (workordersPresenter != null) {
                workordersPresenter.sortWorkOrders(allFragmentWorkOrderSortBy);
            }
        }
    }

    public void showDateRange() {
        // Lets the user pick only within 60 days either side of today in UTC, starting with today
        // to today selected.
        final long today = MaterialDatePicker.todayInUtcMilliseconds();

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Cleared first so the calendar holds only the UTC millis set next, which are then shifted
        // by whole days.
        calendar.clear();
        calendar.setTimeInMillis(today);
        calendar.add(Calendar.DAY_OF_YEAR, -60);
        final long sixtyDaysAgo = calendar.getTimeInMillis();
        calendar.setTimeInMillis(today);
        calendar.add(Calendar.DAY_OF_YEAR, 60);
        final long sixtyDaysFromNow = calendar.getTimeInMillis();
        final CalendarConstraints.Builder calendarConstraintsBuilder = new CalendarConstraints.Builder();
        List<CalendarConstraints.DateValidator> validators = new ArrayList<>();
        // allOf requires both validators, so a day is enabled only if it falls from sixtyDaysAgo
        // up to sixtyDaysFromNow.
        validators.add(DateValidatorPointBackward.before(sixtyDaysFromNow));
        validators.add(DateValidatorPointForward.from(sixtyDaysAgo));
        calendarConstraintsBuilder.setValidator(CompositeDateValidator.allOf(validators));
        dateRangePicker = MaterialDatePicker.Builder.dateRangePicker()
                .setSelection(Pair.create(MaterialDatePicker.todayInUtcMilliseconds(),
                        MaterialDatePicker.todayInUtcMilliseconds()))
                .setCalendarConstraints(calendarConstraintsBuilder.build())
                .build();

        dateRangePicker.show(getActivity().getSupportFragmentManager(), "Date_Range_Picker");
        // Added after show but before the user can confirm, so a confirmed range always reaches
        // this listener.
        dateRangePicker.addOnPositiveButtonClickListener(
                new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {

                    @Override
                    public void onPositiveButtonClick(Pair<Long, Long> selection) {
                        Long startDate = selection.first;
                        Long endDate = selection.second;
                        final FragmentActivity activity = getActivity();
                        // Saves the raw start and end millis before the day counts are worked out.
                        SharedPrefs.setDateRangeBeforeDateMilli(WorkordersMainFragment.this.getActivity(),
                                startDate, endDate);
                        // Each count stays 1 when the range does not reach today from that side,
                        // for example a start date after today.
                        int dayRangeAfter = 1;
                        int dayRangeBefore = 1;

                        if (startDate <= today) {
                            // Integer division by 86,400,000 ms per day; a start 3 days before
                            // today gives 259,200,000 / 86,400,000 = 3, and a start on today gives
                            // 0, not the default 1.
                            dayRangeBefore = (int) ((Long) (today - startDate) / (1000 * 60 * 60 * 24));
                        }

                        if (endDate >= today) {
                            // Same count forward; an end 10 days after today gives 864,000,000 /
                            // 86,400,000 = 10.
                            dayRangeAfter = (int) ((Long) (endDate - today) / (1000 * 60 * 60 * 24));
                        }

                        // A detached fragment has no activity, so the sync and the fetch are both
                        // skipped.
                        if (activity != null) {
                            try {
                                // A down network is only logged and the date-range fetch below
                                // still runs.
                                SyncAll.sync(activity);
                            } catch (NetworkDownException e) {
                                e.printStackTrace();
                            }
                            final BriraTroApplication application = (BriraTroApplication) activity.getApplication();
                            application.fetchDateRangeWorkOrders(dayRangeBefore, dayRangeAfter, new TaskCompleteListener<Void>() {
                                @Override
                                public void onTaskComplete(Void v) {
                                    // Reloads the tab that is current when the fetch completes,
                                    // not necessarily the one shown when the range was confirmed.
                                    adapter.getItem(currentTabNumber).getPresenter().checkPermissionsAndRetrieveWorkorders();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add button opens AddWorkorderActivity with an empty extras bundle.
        if (id == R.id.add_workorder) {
            final FragmentActivity workordersActivity = getActivity();
            final Intent addWorkOrderIntent = new Intent(workordersActivity, AddWorkorderActivity.class);
            addWorkOrderIntent.putExtras(Bundle.EMPTY);
            startActivity(addWorkOrderIntent);
        } else if (id == R.id.sort_workorder) {
            final String[] options = getResources().getStringArray(R.array.filter_workorder_entries);
            final String title = getResources().getString(R.string.sort);
            final String message = getResources().getString(R.string.sort_by);
            // The choice comes back through onOptionSelect, because this fragment is passed as the
            // listener.
            final BottomSheetOptionDialog bottomSheetOptionDialog = BottomSheetOptionDialogPresenter.createDialog(
                    options, title, message, false, 1, this);
            bottomSheetOptionDialog.show(getFragmentManager(), "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Records the tab first so later searches and scroll checks target the new page, then
        // applies the stored sort to it.
        currentTabNumber = position;
        WorkordersPresenter workordersPresenter = adapter.getItem(position).getPresenter();

        if (workordersPresenter != null) {
            workordersPresenter.sortWorkOrders(allFragmentWorkOrderSortBy);
        }
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        WorkordersPresenter workordersPresenter = adapter.getItem(currentTabNumber).getPresenter();

        if (workordersPresenter == null) {
            // Returns false, meaning not handled, when the current page has no presenter yet.
            return false;
        } else {
            // A null or empty query passes null to displayWorkorders instead of filtering, and
            // other text is lowercased before filterWorkorder.
            if (query == null || query.isEmpty()) {
                workordersPresenter.displayWorkorders(null);
            } else {
                workordersPresenter.filterWorkorder(query.toLowerCase());
            }
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Each text change runs the same path as a submit, so the list filters as the user types.
        return onQueryTextSubmit(newText);
    }
}
