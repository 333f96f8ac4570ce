/*
 * Detaches one asset from its parent by writing an empty string into the Parent_Asset column of
 * the Asset row whose local _id is params[0]. This runs as a single update through a
 * DatabaseTask.Builder.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.asset.AssetTableDescriptor;

public class RemoveChildAssetTask extends CompleteTask<String, Void> {
    public RemoveChildAssetTask(Context context, TaskCompleteListener<Void> listener) {
        super(context, listener);
    }

    @Override
    protected Void doInBackground(String... params) {
        String assetChildId = params[0];

        final AssetTableDescriptor assetTable = JBBTableDescriptorFactory.getAssetTableDescriptor();

        DatabaseTask.Builder builder = new DatabaseTask.Builder();

        String emptyFieldValue = "";
        // Matching is by the local _id column only, so passing a value held in the Id column finds
        // no row.
        UpdatePersistableData unparentAsset = new UpdatePersistableData(assetTable, "_id = ?", new String[] {assetChildId});
        unparentAsset.values.put("Parent_Asset", emptyFieldValue);

        builder.add(unparentAsset);

        builder.buildAndExecute(context);

        // With a Void result type, null is the only value to return.
        return null;
    }
}
