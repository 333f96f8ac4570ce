/*
 * Loads the asset inventory for the asset tab and opens the asset editor on row clicks. getData
 * treats assets as fetched when a last-modified date is stored for the asset table. If none is
 * stored, it shows the parent fragment's loading indicator, asks the application to fetch assets
 * and then queries. Queries run in RetrieveAssetInventoryTask, and the fragment shows the results
 * through an AssetAdapter or, when none come back, its empty state.
 */
package com.briratro.client.ui.inventory.tabs.assets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.item.asset.RetrieveAssetInventoryTask;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.inventory.InventoryParentFragment;
import com.briratro.client.ui.inventory.edit.assets.InventoryAssetEditActivity;
import com.briratro.client.ui.inventory.tabs.InventoryChildPresenter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.util.BriraTroUtils;

import java.util.List;

import kotlin.Unit;

public class InventoryAssetsPresenter extends InventoryChildPresenter {


    public InventoryAssetsPresenter(InventoryAssetsFragment view) {
        this.view = view;
    }

    @Override
    public void retrieve(String searchText, String filter) {
        // Stored before the activity check, so a query made while detached still updates the
        // search state used on the next getData.
        setSearchTextAndFilter(searchText, filter);
        FragmentActivity activity = view.getActivity();
        if (activity == null) {
            return;
        }

        RetrieveAssetInventoryTask retrieveMaterialTask = new RetrieveAssetInventoryTask(activity, new TaskCompleteListener<List<JBBObject>>() {
            @Override
            public void onTaskComplete(List<JBBObject> results) {
                // The task can finish after the fragment has left its activity; results are
                // dropped then rather than touching detached views.
                if (view.isAdded()) {
                    if(results.isEmpty()) {
                        view.showEmptyState();
                    } else {
                        AssetAdapter assetAdapter = new AssetAdapter(activity, results);
                        view.setListView(assetAdapter);
                        view.showListView();
                    }
                }
            }
        });
        // Runs with the merged stored values, not the raw arguments, so a null argument repeats
        // the previous search text or filter.
        retrieveMaterialTask.execute(this.searchText, this.filter);

    }

    @Override
    public void edit(ListView listView, int position) {
        AssetAdapter adapter = (AssetAdapter) listView.getAdapter();
        Asset asset = (Asset) adapter.getItem(position);
        edit(asset);
    }

    private void edit(Asset asset) {
        FragmentActivity activity = view.getActivity();
        Bundle activityFilters = view.getArguments();
        Intent intent = new Intent(activity, InventoryAssetEditActivity.class);
        // The asset goes in under its class name as key, and the fragment's arguments are copied
        // on top so the editor sees the same filters as the tab.
        intent.putExtra(Asset.class.getName(), asset);
        if(activityFilters != null)
            intent.putExtras(activityFilters);
        // Started from the fragment, so the result is delivered to the fragment under request code
        // 10010.
        view.startActivityForResult(intent, 10010);
    }

    @Override
    protected void getData(BriraTroApplication application) {
        if(hasBeenFetched()) {
            retrieve(searchText, filter);
        } else {
            Activity activity = view.getActivity();
            InventoryParentFragment parent = (InventoryParentFragment) view.getParentFragment();
            if(activity == null || parent == null)
                return;

            parent.showLoading(true);
            BriraTroApplication briraTroApplication = (BriraTroApplication)activity.getApplication();
            briraTroApplication.fetchAssets(new DefaultCompleteListener<>(() -> {
                parent.showLoading(false);
                retrieve(searchText, filter);
                return Unit.INSTANCE;
            }), true);
        }
    }

    private boolean hasBeenFetched() {
        String lastModifiedKey = JBBTableDescriptorFactory.getAssetTableDescriptor().getLastModifiedKey();
        String lastModifiedDate = BriraTroUtils.getLastModifiedDate(lastModifiedKey,  view.getContext());
        boolean hasBeenFetched = lastModifiedDate != null;
        return hasBeenFetched;
    }
}
