/*
 * Base fragment for a tab that lists work orders: it inflates a RecyclerView and an empty-state
 * view and asks the presenter to load work orders on each resume. While resumed, it also reloads
 * them whenever a local broadcast reports a database refresh or a successful download. The
 * presenter field is assigned nowhere in this class, so a subclass has to set it before onResume
 * runs. Adapters come in through setRecyclerViewAdapter. A tapped work order is turned by the
 * presenter into a Bundle that MainActivity displays in a tab.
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
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.main.MainActivity;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewFragment;
import com.briratro.client.ui.workorders.WorkordersAdapter.WorkorderAdapterHolder;
import com.briratro.server.model.workorder.Workorder;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.WorkorderTabBinding;

public abstract class WorkordersFragment extends Fragment implements WorkorderAdapterHolder.OnClickListener, BriraTroActionBarActivity.HasPresenter {

    protected WorkordersPresenter presenter;
    private RecyclerView recyclerView;
    private MainActivity mainActivity;
    private LinearLayout emptyStateContainer;

    public WorkordersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WorkorderTabBinding binding = DataBindingUtil.inflate(inflater, R.layout.workorder_tab, container, false);
        FragmentActivity activity = getActivity();
        recyclerView = binding.recyclerview;
        emptyStateContainer = binding.emptyState;

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the tab reloads the work orders.
        presenter.displayWorkorders(null);
        presenter.checkPermissionsAndRetrieveWorkorders();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.briratro.client.ui.workorders.broadcast");
        filter.addAction("com.briratro.client.sync.broadcast");
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // fragment is resumed; the two calls must stay paired.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either extra being true triggers a reload and rebuilds the options menu; intents
            // carrying neither are ignored.
            boolean isLocalDBRefresh = intent.getBooleanExtra("com.briratro.client.sync.push.broadcast.result.refreshBroadcast", false);
            boolean startDownload = intent.getBooleanExtra("com.briratro.client.application.refresh.success", false);

            if (isLocalDBRefresh || startDownload) {
                presenter.checkPermissionsAndRetrieveWorkorders();
                requireActivity().invalidateOptionsMenu();
            }
        }
    };

    @Override
    public void onWorkorderClick(Workorder workorder, int position) {
        // A null Bundle from the presenter means no detail fragment is shown.
        Bundle bundle = presenter.show(workorder);
        if (bundle != null) {
            MainWorkorderViewFragment mainWorkorderViewFragment = new MainWorkorderViewFragment();
            mainActivity.displayFragmentInTab(mainWorkorderViewFragment, bundle);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not a MainActivity, the cast failure is swallowed and mainActivity stays
        // null.
        try {
            mainActivity = (MainActivity) context;
        } catch (ClassCastException cce) {
        }
    }

    @Override
    public WorkordersPresenter getPresenter() {
        return presenter;
    }

    public LinearLayout getEmptyStateContainer() {
        return emptyStateContainer;
    }

    /**
     * The first call installs the given adapter. Later calls keep the installed one and only pass
     * it the new adapter's objects through refreshAll, so the new adapter instance itself is
     * dropped.
     */
    void setRecyclerViewAdapter(WorkordersGroupHeaderAdapter adapter) {
        // The cast assumes that only WorkordersGroupHeaderAdapter instances are set on this
        // RecyclerView.
        WorkordersGroupHeaderAdapter oldAdapter = (WorkordersGroupHeaderAdapter) recyclerView.getAdapter();
        if(oldAdapter == null) {
            recyclerView.setAdapter(adapter);
        } else {
            oldAdapter.refreshAll(adapter.getObjects());
        }
    }
}
