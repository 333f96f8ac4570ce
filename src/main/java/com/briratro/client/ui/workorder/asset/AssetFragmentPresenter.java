/*
 * Builds and runs the SQL that lists assets for one asset page, and handles the row actions.
 * retrieve joins the select from getQuery, the filter from getWhere and clauses for the parent
 * asset and the search text. It sends the SQL and its bind values as one String array to
 * RetrieveObjectsTask, whose listener creates or refreshes the AssetAdapter. Subclasses may
 * override getQuery, getWhere and getArguments, and the values from getArguments must match the
 * placeholders in getWhere in count and order. Add creates an asset form and drops the row, remove
 * deletes the asset, and edit opens CreateEditAssetActivity.
 */
package com.briratro.client.ui.workorder.asset;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.asynctask.RetrieveObjectsTask;
import com.briratro.client.asynctask.asset.CreateAssetFormTask;
import com.briratro.client.asynctask.asset.RemoveAssetTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.asset.create.CreateEditAssetActivity;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AssetFragmentPresenter implements AssetAdapter.AssetViewHolder.OnItemClickListener {

    /**
     * Shared by every retrieve call. The first result creates the adapter with this presenter as
     * its click listener, and later results replace the adapter's rows through refreshAll.
     */
    private final TaskCompleteListener<List<Asset>> listener = new TaskCompleteListener<List<Asset>>() {
        @Override
        public void onTaskComplete(List<Asset> assets) {

            // Results that arrive after the fragment is detached are dropped, so the RecyclerView
            // and activity are not touched.
            if (view.isAdded()) {
                FragmentActivity activity = view.getActivity();
                RecyclerView recyclerView = view.getRecyclerView();
                AssetAdapter adapter = (AssetAdapter)recyclerView.getAdapter();

                if (adapter == null) {
                    adapter = new AssetAdapter(activity, assets, AssetFragmentPresenter.this);
                    recyclerView.setAdapter(adapter);
                }
                else {
                    adapter.refreshAll(assets);
                }
            }
        }
    };

    protected final AssetFragment view;

    public AssetFragmentPresenter(AssetFragment view) {
        this.view = view;
    }

    @Override
    public void onAssetAdd(final Asset asset, final int position) {

        FragmentActivity activity = view.getActivity();
        Bundle arguments = view.getArguments();
        String assetId = asset.getDbId();
        String assetType = asset.findJBBField("Asset_Template").getValueAsString();
        String workOrderId = arguments.getString("com.briratro.server.model.workorder.id");

        // The task receives the asset id, the template and the work order id, in that order.
        new CreateAssetFormTask<>(activity, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void nothing) {

                if (view.isAdded()) {
                    AssetAdapter recyclerAdapter = (AssetAdapter) view.getRecyclerView().getAdapter();

                    if (recyclerAdapter != null) {
                        // Once the form exists for this work order, getWhere's NOT EXISTS clause
                        // excludes the asset, so removing the row matches what the next query
                        // returns.
                        recyclerAdapter.removeItem(position);
                    }
                }
            }
        }).execute(new String[] { assetId, assetType, workOrderId });
    }

    @Override
    public void onAssetEdit(final Asset asset, final int position) {

        FragmentActivity activity = view.getActivity();
        Intent intent = makeCreateEditAssetIntent();

        // Stored under the class name, the same key that AssetFragment.onActivityResult reads.
        intent.putExtra(Asset.class.getName(), asset);
        activity.startActivity(intent);
    }

    @Override
    public void onAssetRemove(final Asset asset, final int position) {

        final FragmentActivity activity = view.getActivity();

        RemoveAssetTask task = new RemoveAssetTask(activity, new TaskCompleteListener<RemoveAssetTask.RemoveAssetResult>() {
            @Override
            public void onTaskComplete(RemoveAssetTask.RemoveAssetResult r) {
                if (view.isAdded()) {
                    // If the asset is deleted and has related assets, the whole list is queried
                    // again because other rows may change. If it has none, only its row is
                    // removed. If it is not deleted, a toast is shown.
                    if (r.isAssetDeleted) {
                        if (r.hasRelatedAssets) {
                            retrieve();
                        }
                        else {
                            AssetAdapter recyclerAdapter = (AssetAdapter) view.getRecyclerView().getAdapter();

                            if (recyclerAdapter != null) {
                                recyclerAdapter.removeItem(position);
                            }
                        }
                    }
                    else {
                        Toast.makeText(activity, "Unable to delete selected asset.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        task.execute(new String[] { asset.getDbId() });
    }

    public void retrieve() {
        FragmentActivity activity = view.getActivity();
        Bundle arguments = view.getArguments();
        // Null means top-level assets are listed. Otherwise only children of that asset are
        // listed.
        String parentAssetId = arguments.getString("com.briratro.server.model.asset.parent.asset.id");

        AssetTableDescriptor descriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();
        RetrieveObjectsTask task = new RetrieveObjectsTask<>(activity, descriptor, listener);
        // Starts with the work order id for getWhere's placeholder. Each value appended below must
        // follow the order of the placeholders in the SQL.
        List<String> whereArgs = this.getArguments();
        StringBuilder sql = this.getQuery();
        sql.append(this.getWhere());

        if (parentAssetId == null) {
            // A Parent_Asset that is null and one that is an empty string both count as having no
            // parent.
            sql.append("AND (a.Parent_Asset IS null OR a.Parent_Asset = '') ");
        }
        else {
            // Parent_Asset may hold either the parent's local _id or its Id, so both are compared
            // against the one bound parent id.
            sql.append("AND EXISTS (SELECT a2._id FROM Asset a2 WHERE a2._id = ? AND (a.Parent_Asset = a2._id OR a.Parent_Asset = a2.Id)) ");
            whereArgs.add(parentAssetId);
        }

        String filter = view.getFilterText();

        if (filter != null) {
            // Five placeholders, so the filter is added five times.
            sql.append("AND (a.Name LIKE ? OR a.Mac_Address LIKE ? OR a.Serial_Number LIKE ? OR a.UPC_Code LIKE ? OR SKU LIKE ?) ");
            Collections.addAll(whereArgs, new String[] { filter, filter, filter, filter, filter });
        }

        sql.append("ORDER BY a.Name ");
        // The SQL goes first in the task arguments. For example, with a parent id and the filter
        // "%p%", the array is [sql, workOrderId, parentId, "%p%" five times], 8 entries in all.
        whereArgs.add(0, sql.toString());
        String[] args = whereArgs.toArray(new String[whereArgs.size()]);

        task.execute(args);
    }

    protected StringBuilder getQuery() {

        String defaultDivisionName = "(SELECT d.Name FROM Division d WHERE d.Id = a.Default_Division)";
        defaultDivisionName = defaultDivisionName + " AS Default_Division_Name";
        // The parent name comes from a parent row that is not locally deleted; if the parent row
        // is locally deleted, the column is null.
        String parentAssetName = "(SELECT a2.Name FROM Asset a2 WHERE (a2.Id = a.Parent_Asset OR a2._id = a.Parent_Asset) AND a2.IsLocalDeleted = 0)";
        parentAssetName = parentAssetName + " AS Parent_Asset_Name";
        String assetTypeName = "(SELECT t.Name FROM Asset_Template t WHERE t.Id = a.Asset_Template)";
        assetTypeName = assetTypeName + " AS Asset_Template_Name";
        String assetTypeDescription = "(SELECT t.Description FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS Asset_Template_Description";

        String assetTypeSKU = "(SELECT t.SKU FROM Asset_Template t WHERE t.Id = a.Asset_Template)";
        assetTypeSKU = assetTypeSKU + " AS SKU";
        // Each clause ends in a space so that getWhere and the clauses added by retrieve can be
        // appended directly.
        String sql =
                "SELECT " +
                    "a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, " +
                    "a.UPC_Code, " +
                    "a.Asset_Template, a.Parent_Asset, a.Default_Division, " +
                    assetTypeSKU + ", " +
                    assetTypeName + ", " +
                    assetTypeDescription + ", " +
                    defaultDivisionName + ", " +
                    parentAssetName + " " +
                "FROM Asset a ";

        return new StringBuilder(sql);
    }

    protected StringBuilder getWhere() {
        // Keeps assets that are not locally deleted and that have no live Asset_Form on this work
        // order, matched by either _id or Id. The ? is bound to the work order id from
        // getArguments.
        String sql =
                "WHERE a.IsLocalDeleted = 0 AND " +
                    "NOT EXISTS (SELECT af.Id FROM Asset_Form af WHERE (af.Asset = a._id OR af.Asset = a.Id) AND af.Work_Order = ? AND af.IsLocalDeleted = 0) ";


        return new StringBuilder(sql);
    }
    /**
     * Returns a new mutable list on each call because retrieve appends more values to it.
     */
    protected List<String> getArguments() {
        List<String> args = new ArrayList<>();
        Bundle arguments = view.getArguments();
        String workOrderId = arguments.getString("com.briratro.server.model.workorder.id");
        args.add(workOrderId);

        return args;
    }

    public Intent makeCreateEditAssetIntent() {

        FragmentActivity activity = view.getActivity();
        Bundle arguments = view.getArguments();
        Intent intent = new Intent(activity, CreateEditAssetActivity.class);
        // All fragment arguments, including the work order id and parent asset id, are passed on
        // to the create and edit screen.
        intent.putExtras(arguments);

        return intent;
    }

    public interface View {
        RecyclerView getRecyclerView();
        String getFilterText();
    }
}
