/*
 * Loads material inventory for the materials tab and opens the material inventory editor on row
 * clicks. getData queries right away only when both the material inventory table and the material
 * table have a stored last-modified date. Otherwise it shows the parent's loading indicator, has
 * the application fetch materials and queries when that completes. Results from
 * RetrieveMaterialInventoryTask become a MaterialInventoryAdapter or the empty state.
 */
package com.briratro.client.ui.inventory.tabs.materials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.item.material.inventory.RetrieveMaterialInventoryTask;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.inventory.InventoryParentFragment;
import com.briratro.client.ui.inventory.edit.materials.MaterialInventoryEditActivity;
import com.briratro.client.ui.inventory.tabs.InventoryChildFragment;
import com.briratro.client.ui.inventory.tabs.InventoryChildPresenter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.materialinventory.MaterialInventory;
import com.briratro.util.BriraTroUtils;

import java.util.List;

import kotlin.Unit;

public class InventoryMaterialsPresenter extends InventoryChildPresenter {

    public InventoryMaterialsPresenter(InventoryChildFragment view) {
        this.view = view;
    }

    @Override
    public void retrieve(String searchText, String filter) {
        // Merges into the stored state first, so a null searchText or filter reuses the previous
        // value in the task below.
        setSearchTextAndFilter(searchText, filter);
        FragmentActivity activity = view.getActivity();
        // No activity means the fragment is detached, so nothing is queried, though the search
        // state above is already updated.
        if (activity == null)
            return;
        RetrieveMaterialInventoryTask retrieveMaterialTask = new RetrieveMaterialInventoryTask(activity, new TaskCompleteListener<List<JBBObject>>() {
            @Override
            public void onTaskComplete(List<JBBObject> results) {
                // Guards against a task finishing after the fragment was removed, when its views
                // must not be touched.
                if (view.isAdded()) {
                    if(results.isEmpty()) {
                        view.showEmptyState();
                    } else {
                        MaterialInventoryAdapter materialInventoryAdapter = new MaterialInventoryAdapter(activity, results);
                        view.setListView(materialInventoryAdapter);
                        view.showListView();
                    }
                }
            }
        });
        retrieveMaterialTask.execute(this.searchText, this.filter);
    }

    @Override
    public void edit(ListView listView, int position) {
        // The cast relies on setListView keeping the first adapter installed and only refreshing
        // it, so on this tab it is always a MaterialInventoryAdapter.
        MaterialInventoryAdapter adapter = (MaterialInventoryAdapter) listView.getAdapter();
        MaterialInventory materialInventory = (MaterialInventory) adapter.getItem(position);
        edit(materialInventory);
    }


    @Override
    protected void getData(BriraTroApplication application) {
        if(hasBeenFetched()) {
            retrieve(searchText, filter);
        } else {
            Activity activity = view.getActivity();
            InventoryParentFragment parent = (InventoryParentFragment) view.getParentFragment();
            // Without an activity or parent fragment there is no loading indicator to show, so the
            // load is skipped until the next resume.
            if(activity == null || parent == null)
                return;

            parent.showLoading(true);
            BriraTroApplication briraTroApplication = (BriraTroApplication)activity.getApplication();
            // Unlike the asset tab, fetchMaterials takes only the listener; the callback hides the
            // loading indicator and then queries with the stored search state.
            briraTroApplication.fetchMaterials(new DefaultCompleteListener<>(() -> {
                parent.showLoading(false);
                retrieve(searchText, filter);
                return Unit.INSTANCE;
            }));
        }
    }

    /**
     * Both tables must have a stored last-modified date; if either lacks one, getData runs the
     * full fetch again.
     */
    private boolean hasBeenFetched() {
        String lastModifiedKeyInventory = JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor().getLastModifiedKey();
        String lastModifiedDateInventory = BriraTroUtils.getLastModifiedDate(lastModifiedKeyInventory,  view.getContext());
        boolean hasBeenFetchedInventory = lastModifiedDateInventory != null;

        String lastModifiedKey = JBBTableDescriptorFactory.getMaterialTableDescriptor().getLastModifiedKey();
        String lastModifiedDate = BriraTroUtils.getLastModifiedDate(lastModifiedKey,  view.getContext());
        boolean hasBeenFetched = lastModifiedDate != null;

        return hasBeenFetchedInventory && hasBeenFetched;
    }

    private void edit(MaterialInventory materialInventory) {
        FragmentActivity activity = view.getActivity();
        Bundle activityFilters = view.getArguments();
        Intent intent = new Intent(activity, MaterialInventoryEditActivity.class);
        intent.putExtra(MaterialInventory.class.getName(), materialInventory);
        if(activityFilters != null)
            intent.putExtras(activityFilters);
        // The fragment's onActivityResult receives the editor's result under request code 10003.
        view.startActivityForResult(intent, 10003);
    }
}
