/*
 * Uploads the Quantity of every material inventory row flagged as modified, using one query and at
 * most one push. The query has no work order filter, so each run covers all modified rows
 * regardless of the workOrderId passed in.
 */
package com.briratro.client.sync.material;

import android.content.Context;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.materialinventory.MaterialInventoryTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.List;

public class MaterialInventorySync extends JBBSync {

    public MaterialInventorySync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String workOrderId) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {
        MaterialInventoryTableDescriptor materialInventoryTableDescriptor = JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor();

        BulkQuery<JBBObject> materialInventoryQuery =
                new BulkQuery<>(materialInventoryTableDescriptor, "SELECT Id, Quantity FROM Material_Inv WHERE IsModified = 1");

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(materialInventoryQuery);
        builder.build().execute(context);

        List<JBBObject> materialInventoryObjs = materialInventoryQuery.getResults();
        // An empty result skips the push entirely, and no deletion list is built for inventory.
        if (!materialInventoryObjs.isEmpty()) {
            push(materialInventoryTableDescriptor, null, materialInventoryObjs, "Quantity");
        }
    }
}
