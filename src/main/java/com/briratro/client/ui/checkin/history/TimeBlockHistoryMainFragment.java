/*
 * Hosts two time block tabs in a ViewPager, with a toolbar menu to filter by fieldworker or add a
 * time block. The pager adapter owns the child fragments. This fragment forwards menu actions and
 * page changes to whichever child is selected, tracked in currentFragment. A broadcast receiver
 * and onResume trigger reloads through the check-in presenter.
 */
package com.briratro.client.ui.checkin.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.briratro.client.ui.checkin.history.add.AddEditTimeBlockActivity;
import com.briratro.client.ui.mainWorkorder.team.TeamNewFragment;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.TimeBlockHistoryBinding;

import java.util.ArrayList;
import java.util.List;

public class TimeBlockHistoryMainFragment extends TeamNewFragment implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /**
     * If no presenter is set yet, a new one is returned on each call without being stored.
     */
    @Override
    public TimeBlockHistoryMainPresenter getPresenter() {
        return presenter != null ? (TimeBlockHistoryMainPresenter) presenter : new TimeBlockHistoryMainPresenter(this);
    }

    public static final String FRAGMENTKEY = "com.briratro.client.ui.checkin.history.timeBlockHistoryTabFragment";

    private TimeBlockHistoryPagerAdapter adapter;
    private TimeBlockHistoryBinding binding;
    private Boolean isGlobalPage;
    private int currentFragment;
    private boolean isHistory = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In history mode the toolbar is hidden in onCreateView.
        isHistory = getArguments().getBoolean("com.briratro.server.model.workorder.history");
        mFirebaseAnalytics.logEvent("time_block_history_page", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.time_block_history, container, false);

        timerButton = binding.workorderTimerButton;
        workOrderActivity = binding.workorderActivityDisplay;
        workOrderTimeDisplay = binding.workorderTimeDisplay;
        workOrderActivity.setOnClickListener(this);
        timerButton.setOnClickListener(this);


        Bundle data = getArguments();
        // Missing arguments are treated as the global page, which selects the Open/Closed tabs in
        // the adapter.
        isGlobalPage = (data == null || data.getBoolean("com.briratro.client.ui.checkin.global", false));
        currentFragment = 0;

        final ViewPager container1 = binding.historyViewpager;
        adapter = new TimeBlockHistoryPagerAdapter(getChildFragmentManager(), isGlobalPage, data);
        final TabLayout tabLayout = binding.tabLayoutTimeBlockHistory;

        Toolbar timeBlockHistoryToolbar = binding.timeblockHistoryToolbar;
        timeBlockHistoryToolbar.setNavigationOnClickListener(this);
        timeBlockHistoryToolbar.inflateMenu(R.menu.time_block_history_menu);
        timeBlockHistoryToolbar.setOnMenuItemClickListener(this);

        // The timer controls are bound and given listeners but always hidden on this screen.
        binding.workorderTimerContainer.setVisibility(View.GONE);

        tabLayout.setupWithViewPager(container1);
        container1.setAdapter(adapter);
        container1.addOnPageChangeListener(this);

        if(isHistory) {
            timeBlockHistoryToolbar.setVisibility(View.GONE);
            binding.workorderTimerContainer.setVisibility(View.GONE);
        }

        return binding.getRoot();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onResume() {
        super.onResume();
        presenter.retrieveFieldworkers();
    }

    /**
     * Copies the filter from the other tab so both tabs show the same fieldworker. Position 1
     * reads from tab 0, and any other position reads from tab 1. sortTimeBlockBy does nothing when
     * the name is unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        currentFragment = position;
        int fragmentToRetrieve = position == 1 ? 0 : 1;
        TimeBlockHistoryChildPresenter presenter = adapter.getItem(fragmentToRetrieve).getPresenter();
        if (presenter != null){
            String fieldWorkerToView = presenter.getViewTimeBlockFieldworkerName();
            adapter.getItem(currentFragment).getPresenter().sortTimeBlockBy(fieldWorkerToView);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Returned through getWorkorderUpdatedReceiver. Only the visible tab reloads its time blocks,
     * and the team list is fetched again.
     */
    private BroadcastReceiver timeBlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTab();
            presenter.retrieveFieldworkers();
        }
    };

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return timeBlockReceiver;
    }

    /**
     * Calls refresh on the child fragment at the currently selected index.
     */
    public void refreshTab() {
        adapter.getItem(currentFragment).refresh();
    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }

    @Override
    public int getTabIconResource() {
        return 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.view_time_block_by) {
            adapter.getItem(currentFragment).sortTimeBlock();

        } else if (itemId == R.id.add_time_block) {
            Bundle argumentBundle = new Bundle();
            // The team always comes from tab 0's presenter. It is null on pages without a work
            // order ID, which leads to the fallback branch.
            List<Fieldworker> workorderFieldworkerList = adapter.getItem(0).getPresenter().getAllWorkorderFieldWorkers();


            // Parallel lists: the name and ID at the same index belong to the same fieldworker.
            ArrayList<String> workorderFieldworkerNameList = new ArrayList<>();
            ArrayList<String> workorderFieldworkerIdList = new ArrayList<>();
            if (workorderFieldworkerList != null){
                for (Fieldworker fieldworker : workorderFieldworkerList) {
                    String name = fieldworker.findJBBField("Name").getValueAsString();
                    String id = fieldworker.getId();

                    workorderFieldworkerNameList.add(name);
                    workorderFieldworkerIdList.add(id);
                }
            } else if (getArguments().getString("com.briratro.server.model.fieldworker.id") != null) {
                // The global page loads no work-order team: the fieldworker whose history this is.
                workorderFieldworkerIdList.add(getArguments().getString("com.briratro.server.model.fieldworker.id"));
                workorderFieldworkerNameList.add(getArguments().getString("com.briratro.server.model.fieldworker.name"));
            }
            // All original arguments are passed on, so the add screen sees the same work order and
            // mode flags as this one.
            argumentBundle.putAll(getArguments());
            argumentBundle.putStringArrayList("com.briratro.client.ui.checkin.history.add.fieldWorkerIdList", workorderFieldworkerIdList);
            argumentBundle.putStringArrayList("com.briratro.client.ui.checkin.history.add.fieldWorkerNameList", workorderFieldworkerNameList);


            Intent addTimeBlockIntent = new Intent(getActivity(), AddEditTimeBlockActivity.class);
            addTimeBlockIntent.putExtras(argumentBundle);
            startActivity(addTimeBlockIntent);
        }

        return true;
    }

    @Override
    public boolean isMainWorkorderPage() {
        return false;
    }


}
