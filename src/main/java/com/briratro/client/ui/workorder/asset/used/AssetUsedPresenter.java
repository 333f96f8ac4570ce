package com.briratro.client.ui.workorder.asset.used;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.asynctask.asset.CopyAssetTask;
import com.briratro.client.asynctask.asset.InsertAssetFromUPCTask;
import com.briratro.client.asynctask.asset.RemoveAssetFormTask;
import com.briratro.client.asynctask.asset.RetrieveAssetUsedTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsFragment;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsPresenter;
import com.briratro.client.ui.workorder.asset.AssetActivity;
import com.briratro.client.ui.workorder.asset.create.CreateEditAssetActivity;
import com.briratro.client.ui.workorder.asset.edit.EditAssetUsedActivity;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;

import java.util.List;

/**
 * Presenter behind the asset-used list. It reads its ids from the fragment's arguments and runs
 * async tasks. List updates happen only while the fragment is still added.
 */
public class AssetUsedPresenter extends AddItemsPresenter {

    public interface View {
        RecyclerView getRecyclerView();
        String getFilterText();
    }

    private AssetUsedFragment view;

    public AssetUsedPresenter(AssetUsedFragment view) {
        super(null);
        this.view = view;
    }

    /**
     * Adds the asset found for a UPC to the list. A null UPC returns at once and starts no task.
     */
    public void addAssetUsedFromUpc(String upc) {

        if (upc == null) {
            return;
        }

        final FragmentActivity activity = view.getActivity();
        Bundle args = view.getArguments();
        String accountDbId = args.getString("com.briratro.server.model.account.dbid");
        String locationId = args.getString("com.briratro.server.model.workorder.alternative_location");
        String woId = args.getString("com.briratro.server.model.workorder.id");
        String parentAssetId = args.getString("com.briratro.server.model.asset.parent.asset.id");

        // The task takes its parameters by position: UPC, account db id, location, work order id,
        // parent asset id.
        new InsertAssetFromUPCTask(activity, new TaskCompleteListener<Asset>() {
            @Override
            public void onTaskComplete(Asset asset) {

                // The callback can arrive after the fragment is detached, so all UI work is
                // skipped then.
                if (view.isAdded()) {

                    // A null result stands for both a duplicate and an unknown UPC, which is why
                    // the toast names both cases.
                    if (asset == null) {
                        Toast.makeText(activity, "Asset already added or does not exist with UPC: " + upc, Toast.LENGTH_SHORT).show();
                    } else {
                        RecyclerView recyclerView = view.getRecyclerView();
                        AssetUsedAdapter adapter = (AssetUsedAdapter)recyclerView.getAdapter();
                        if (adapter != null) {
                            // Index 0 puts the new asset at the top of the list.
                            adapter.insertItem(asset, 0);
                        }
                    }
                }
            }
        }).execute(upc, accountDbId, locationId, woId, parentAssetId);
    }


    /**
     * Reloads the list with the current filter text. The parameter order is the same as the UPC
     * task's, with the filter last instead of first.
     */
    public void filterAssetUsed() {
        final FragmentActivity activity = view.getActivity();
        Bundle args = view.getArguments();
        String accountDbId = args.getString("com.briratro.server.model.account.dbid");
        String locationId = args.getString("com.briratro.server.model.workorder.alternative_location");
        String woId = args.getString("com.briratro.server.model.workorder.id");
        String parentAssetId = args.getString("com.briratro.server.model.asset.parent.asset.id");
        String filter = view.getFilterText();

        new RetrieveAssetUsedTask(activity, new TaskCompleteListener<List<JBBObject>>() {
            @Override
            public void onTaskComplete(List<JBBObject> jbbFieldObjects) {

                if (view.isAdded()) {

                    Bundle args = view.getArguments();
                    boolean canEdit = args.getBoolean("com.briratro.client.ui.workorder.canedit");

                    RecyclerView recyclerView = view.getRecyclerView();
                    AssetUsedAdapter adapter = (AssetUsedAdapter) recyclerView.getAdapter();
                    if (adapter == null) {
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Replaces the adapter's contents with the full result rather than merging
                        // it.
                        adapter.refreshAll(jbbFieldObjects);
                    }
                }
            }
        }).execute(accountDbId, locationId, woId, parentAssetId, filter);
    }

    @Override
    public void getData(String query, Boolean refreshAssetTreeAndlist) {
        //nothing to do
    }

    @Override
    public void addItemUsed(ListView listView, int position) {
        //nothing to do
    }

    public void onAddAsset() {
        FragmentActivity activity = view.getActivity();
        Bundle args = view.getArguments();

        // Works on a copy so removing the entry below leaves the fragment's own arguments
        // untouched.
        Bundle bundle = new Bundle(args);
        // The started activity gets every argument except the asset stored under this key.
        bundle.remove(Asset.class.getName());

        Intent intent = new Intent(activity, AssetActivity.class);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * Handles the result of onCopy. Only request code 10000, the one onCopy uses, is acted on.
     */
    public void onCopySave(int requestCode, Intent data) {
        if (requestCode == 10000) {
            FragmentActivity activity = view.getActivity();
            final Asset asset = data.getParcelableExtra(Asset.class.getName());
            // onCopy puts the source asset under both keys. The plain key is read back as the
            // asset to save, and ".old" as the one it came from.
            Asset oldAsset = data.getParcelableExtra(Asset.class.getName() + ".old");


            new CopyAssetTask(activity, oldAsset, asset, new TaskCompleteListener<Void>() {
                @Override
                public void onTaskComplete(Void result) {
                    if (view.isAdded()) {
                        AssetUsedAdapter adapter = (AssetUsedAdapter) view.getRecyclerView().getAdapter();
                        if (adapter != null) {
                            adapter.insertItem(asset);
                        }
                    }
                }
            }).execute(view.getArguments().getString("com.briratro.server.model.workorder.id"));
        }
    }

    /**
     * Opens the editor with all fragment arguments plus this asset. The asset's db id is stored
     * under both the parent-id and dbid keys, getId under the asset-id key, and the Name field
     * under both name keys.
     */
    public void onEditAsset(Asset asset, int position) {
        FragmentActivity activity = view.getActivity();

        String parentId = asset.getDbId();
        String parentName = asset.getId();
        String assetName = asset.findJBBField("Name").getValueAsString();

        Bundle args = view.getArguments();

        Bundle parentAsset = new Bundle();
        parentAsset.putAll(args);
        parentAsset.putString("com.briratro.server.model.asset.parent.asset.id", parentId);
        parentAsset.putString("com.briratro.server.model.asset.parent.asset.name", assetName);
        parentAsset.putString("com.briratro.server.model.asset.dbid", parentId);
        parentAsset.putString("com.briratro.server.model.asset.id", parentName);
        parentAsset.putString("com.briratro.server.model.asset.name", assetName);
        parentAsset.putParcelable(Asset.class.getName(), asset);

        Intent intent = new Intent(activity, EditAssetUsedActivity.class);
        intent.putExtras(parentAsset);

        view.startActivity(intent);
    }

    public void onEditAssetLocation(Asset asset, int position) {
    }

    /**
     * Removes the asset by db id for this work order. Once the task completes, the row at the
     * given position is dropped.
     */
    public void onRemove(Asset asset, int position) {
        FragmentActivity activity = view.getActivity();
        Bundle args = view.getArguments();
        new RemoveAssetFormTask(activity, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void result) {

                if (view.isAdded()) {
                    AssetUsedAdapter adapter = (AssetUsedAdapter) view.getRecyclerView().getAdapter();
                    if (adapter != null) {
                        adapter.removeItem(position);
                    }
                }
            }
        }).execute(asset.getDbId(), args.getString("com.briratro.server.model.workorder.id"));
    }

    /**
     * Opens the asset editor for a copy. Only the account db id is taken from the arguments. The
     * result comes back through onCopySave with request code 10000.
     */
    public void onCopy(Asset asset, int position) {
        FragmentActivity activity = view.getActivity();
        Bundle args = view.getArguments();

        String filter = Asset.class.getName();
        String accountDbId = args.getString("com.briratro.server.model.account.dbid");

        Intent intent = new Intent(activity, CreateEditAssetActivity.class);
        intent.putExtra(filter, asset);
        intent.putExtra(filter + ".old", asset);

        intent.putExtra("com.briratro.server.model.account.dbid" , accountDbId);
        view.startActivityForResult(intent, 10000);
    }
}
