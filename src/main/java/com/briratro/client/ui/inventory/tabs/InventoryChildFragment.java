/*
 * Shows one inventory tab as a list plus an empty-state view, handing loading and row clicks to a
 * presenter that a subclass supplies. The presenter calls setListView, showListView and
 * showEmptyState when its query finishes, and onResume asks it for data each time the tab is
 * shown.
 */
package com.briratro.client.ui.inventory.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.ui.BriraTroBaseAdapter;
import com.priberia.briratro.databinding.MaterialsAssetsInventoryLayoutBinding;

public class InventoryChildFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Subclasses set this in onCreateView before calling super, and onResume and onItemClick both
     * use it.
     */
    protected InventoryChildPresenter presenter;
    private ListView listView;
    private View emptyState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MaterialsAssetsInventoryLayoutBinding binding = MaterialsAssetsInventoryLayoutBinding.inflate(getLayoutInflater());
        listView = binding.listview;
        listView.setOnItemClickListener(this);
        emptyState = binding.emptyState;

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads after an edit screen closes.
        presenter.getData((BriraTroApplication)requireActivity().getApplication());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.edit(listView, position);
    }

    public InventoryChildPresenter getPresenter() {
        return presenter;
    }

    /**
     * The first adapter is installed, and later ones go to the installed adapter's refresh, so the
     * list keeps one adapter instance.
     */
    public void setListView(BriraTroBaseAdapter adapter) {
        BriraTroBaseAdapter activeAdapter = (BriraTroBaseAdapter) listView.getAdapter();
        if(activeAdapter == null) {
            listView.setAdapter(adapter);
        } else {
            activeAdapter.refresh(adapter);
        }
    }

    public boolean canScrollUp() {
        // False before onCreateView has run, while listView is still null, and whenever row 0 is
        // the first visible row.
        return listView != null && listView.getFirstVisiblePosition() != 0;
    }

    public void showEmptyState() {
        listView.setVisibility(View.GONE);
        emptyState.setVisibility(View.VISIBLE);
    }

    public void showListView() {
        listView.setVisibility(View.VISIBLE);
        emptyState.setVisibility(View.GONE);
    }

}
