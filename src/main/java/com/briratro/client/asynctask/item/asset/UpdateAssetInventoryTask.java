/*
 * Moves one asset to a new account, division and fieldworker taken from the task parameters,
 * changing the in-memory Asset first and then its stored row. The row is matched by the asset's
 * local _id, and only the three reassigned columns are written. Any exception inside the try is
 * handed to addError instead of propagating, and the result is null either way.
 */
package com.briratro.client.asynctask.item.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;

public class UpdateAssetInventoryTask extends CompleteTask<String, Void> {

    /**
     * The caller's Asset instance, changed in place, so the caller sees the new values even if the
     * later database write fails.
     */
    private final Asset asset;

    public UpdateAssetInventoryTask(Context context, Asset asset, TaskCompleteListener<Void> listener) {
        super(context, listener);

        this.asset = asset;
    }

    @Override
    public Void doInBackground(String... params) {
        // Initialize the variables based on inputs
        String accountId = params[0];
        // Parameters must arrive as account, division, fieldworker; fewer than three makes these
        // reads throw before the try block is entered.
        String divisionId = params[1];
        String fieldworkerId = params[2];

        try {
            // Retrieve database information
            AssetTableDescriptor assetDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();

            // Update the asset data in memory
            asset.setFieldValue("Account", accountId);
            asset.setFieldValue("Division", divisionId);
            asset.setFieldValue("Fieldworker", fieldworkerId);

            // Update the asset in the database
            UpdatePersistableData update = new UpdatePersistableData(assetDescriptor, "_id = ?",
                    new String[]{asset.getDbId()});

            // The named fields are taken from the asset just updated, so the setFieldValue calls
            // must come first.
            update.putValue(asset, "Account", "Division", "Fieldworker");

            // Process database query
            DatabaseTask.Builder dbBuilder = new DatabaseTask.Builder();

            dbBuilder.add(update);
            dbBuilder.buildAndExecute(context);
        } catch (Exception e) {
            addError(e);
        }

        return null;
    }
}
