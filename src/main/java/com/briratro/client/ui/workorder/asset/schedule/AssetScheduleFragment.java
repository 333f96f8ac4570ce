/*
 * Work order tab that lists the events of one asset, using a RecyclerView built in code.
 * AssetSchedulePresenter loads the events and installs the adapter on the first load, then
 * refreshes it later. The fragment reloads on every resume and, while resumed, whenever a local
 * broadcast with its own action or the sync action arrives; the receiver is registered in onResume
 * and removed in onPause, so no reload is triggered while paused.
 */
package com.briratro.client.ui.workorder.asset.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.workorder.MainWorkorderFragment;
import com.priberia.briratro.R;

public class AssetScheduleFragment extends MainWorkorderFragment
implements AssetSchedulePresenter.View, BriraTroActionBarActivity.HasPresenter
{
    /**
     * Local broadcast action that makes this tab reload its events.
     */
    public static final String BROADCAST = "com.briratro.client.ui.workorder.asset.schedule.broadcast";

    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.asset.schedule";

    private RecyclerView recyclerView;

    private AssetSchedulePresenter presenter;

    /**
     * Every matching broadcast triggers a full reload rather than a targeted update.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            presenter.retrieve();
        }
    };

    @Override
    public String getFragmentId()
    {
        return FRAGMENTKEY;
    }

    @Override
    public int getTabIconResource()
    {
        return R.mipmap.ic_clock_black_36dp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here so the presenter exists before onResume calls retrieve on it.
        presenter = new AssetSchedulePresenter(this);

        // Log the page view
        mFirebaseAnalytics.logEvent("asset_schedule_page", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        FragmentActivity activity = getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);

        // No adapter is set here; the presenter installs one on its first completed load.
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        return recyclerView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on each resume so changes made while the tab was hidden appear.
        presenter.retrieve();

        // Register the receiver for asset event and sync broadcasts
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST);
        // Sync completion also triggers a reload, so freshly synced events are shown.
        intentFilter.addAction("com.briratro.client.sync.broadcast");

        LocalBroadcastManager.getInstance(getActivity())
                             .registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with the registration in onResume; a receiver left registered would keep calling
        // retrieve on a paused fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver()
    {
        // Exposes the same receiver that this fragment registers, so the host can deliver work
        // order updates to it.
        return receiver;
    }

    @Override
    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    @Override
    public AssetSchedulePresenter getPresenter()
    {
        return presenter;
    }
}
