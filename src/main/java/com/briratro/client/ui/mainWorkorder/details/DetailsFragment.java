/*
 * Shows a work order's additional item details as a vertical list under a collapsing toolbar,
 * built on ItemFragment with a DetailsPresenter from createPresenter. onCreateView inflates the
 * binding and gives the RecyclerView a LinearLayoutManager. The presenter loads the items on each
 * onResume and pushes local changes on each onStop.
 */
package com.briratro.client.ui.mainWorkorder.details;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.workorder.iteminstance.ItemFragment;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.DetailsTabViewBinding;

public class DetailsFragment extends ItemFragment implements ItemPresenter.View {

    public static final String FRAGMENTKEY = "com.briratro.client.ui.mainWorkorder.details";
    private RecyclerView additionalInfo;
    private DetailsTabViewBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflator, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(layoutInflator, R.layout.details_tab_view, container, false);
        // Navigation clicks go to this fragment's onClick; this class declares none, so that
        // listener comes from ItemFragment.
        binding.collapseToolbar.toolbar.setNavigationOnClickListener(this);
        additionalInfo = binding.additionalInfo;

        FragmentActivity activity = getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        additionalInfo.setLayoutManager(linearLayoutManager);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DetailsPresenter) presenter).retrieve();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((DetailsPresenter) presenter).syncWorkItemDetails();
    }

    public DetailsTabViewBinding getBinding() {
        return binding;
    }

    @Override
    protected DetailsPresenter createPresenter() {
        return new DetailsPresenter(this);
    }

    /**
     * This screen uses neither a workorder update receiver nor an expandable list; both getters
     * return null and only the RecyclerView is used.
     */
    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return additionalInfo;
    }

    @Override
    public ExpandableListView getListView() {
        return null;
    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }

    @Override
    public int getTabIconResource() { return 0; }
}
