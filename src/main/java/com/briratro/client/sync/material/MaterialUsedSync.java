/*
 * Uploads material-used rows that are new or modified locally, sends deletions for rows removed
 * locally, and then fixes local references to the pushed rows. doSync builds the pending-row query
 * with Asset and Service_Instance resolved to server ids, runs it alongside a deletion query in
 * one DatabaseTask and calls push. The two overrides hook into the base class's success handling.
 * For each successful row, one queues a detail-instance update and stores the resolved references.
 * The other queues an update of the material inventory rows whose materials were pushed, on the
 * same builder.
 */
package com.briratro.client.sync.material;

import android.content.Context;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.upsert.Update;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.UpsertResult;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.server.model.materialinventory.MaterialInventoryTableDescriptor;
import com.briratro.server.model.materialused.MaterialUsedTableDescriptor;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MaterialUsedSync extends JBBSync {

    public MaterialUsedSync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String workOrderId) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("mu._id, mu.Id, mu.Quantity, mu.Show_On_Invoice, mu.Warranty_Reason, mu.Material, ");
        sql.append("mu.Workorder, mu.Division, mu.Price, mu.Warranty, mu.Description, mu.RequestId__sc, ");
        sql.append("mu.Discount, mu.UOM, ");
        // IFNULL returns the joined row's server Id when the reference resolved and otherwise
        // keeps the raw value. For example, an Asset that matches a synced asset row by _id comes
        // back as that row's Id.
        sql.append("IFNULL(a.Id, mu.Asset) AS Asset, ");
        sql.append("IFNULL(si.Id, mu.Service_Instance) AS Service_Instance ");
        sql.append("FROM ");
        sql.append("MaterialU mu ");
        // LEFT JOINs keep material rows that have no Asset or Service_Instance, and they match a
        // reference by local _id or server Id while skipping locally deleted parents.
        sql.append("LEFT JOIN Asset a ON a.IsLocalDeleted = 0 AND (mu.Asset = a._id OR mu.Asset = a.Id) ");
        sql.append("LEFT JOIN Service_Instance si ON si.IsLocalDeleted = 0 AND (mu.Service_Instance = si._id OR mu.Service_Instance = si.Id) ");
        sql.append("WHERE ");
        sql.append("(mu.IsModified = 1 OR mu.Id IS null) AND mu.IsLocalDeleted = 0 ");
        // A row is held back while any non-empty reference fails to resolve to a parent with a
        // server Id. As a result, the pushed Asset and Service_Instance values are never local row
        // ids, only server ids, null or empty.
        sql.append("AND (a.Id IS NOT null OR mu.Asset IS null OR mu.Asset = '') AND (si.Id IS NOT null OR mu.Service_Instance IS null OR mu.Service_Instance = '') ");
        List<String> args = new ArrayList<>();
        if (workOrderId != null) {
            // This is the only placeholder, which is why args starts as an empty list instead of
            // from case-lookup arguments.
            sql.append("AND mu.Workorder = ? ");
            args.add(workOrderId);
        }
        MaterialUsedTableDescriptor materialUsedTableDescriptor = JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();
        BulkQuery<JBBObject> materialUsedQuery =
                new BulkQuery<>(materialUsedTableDescriptor, sql, args);

        // Deletions ignore the work order filter and include only rows that already have a server
        // Id.
        BulkQuery<JBBObject> deletedMATERIALUSED =
                new BulkQuery<>(materialUsedTableDescriptor, "SELECT mu.Id FROM MaterialU mu WHERE mu.Id IS NOT null AND mu.IsLocalDeleted = 1");

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(materialUsedQuery);
        builder.add(deletedMATERIALUSED);
        builder.build().execute(context);

        List<JBBObject> materialUseds = materialUsedQuery.getResults();
        List<JBBObject> deleted = deletedMATERIALUSED.getResults();
        if (!materialUseds.isEmpty() || !deleted.isEmpty()) {
            push(materialUsedTableDescriptor, deleted, materialUseds, "Quantity", "Price", "UOM", "Discount",
                    "Show_On_Invoice", "Warranty_Reason", "Material", "Workorder", "Service_Instance", "Asset",
                    "Division", "Warranty", "Description", "RequestId__sc");
        }
    }

    // Queues an update of the inventory rows for every material whose usage was pushed successfully
    @Override
    protected void onPushSuccessUpdate(DatabaseTask.Builder builder, List<String> deleteIds,
                                       JBBTableDescriptor tableDescriptor, Update update) {
        // The base class's handling runs first, so anything it adds to the builder comes before
        // the inventory update.
        super.onPushSuccessUpdate(builder, deleteIds, tableDescriptor, update);

        // A set collapses duplicate materials. For example, successful rows using materials A, A
        // and B give two ids and an IN clause with two placeholders.
        Set<String> materialIds = new HashSet<>();
        for (UpdateContainer c : update.getContainerObjects()) {
            UpsertResult result = c.getResult();
            JBBObject obj = c.getObject();
            // Failed rows are skipped, so the inventory rows for their materials are not included
            // in the update.
            if (result.success) {
                JBBField materialField = obj.findJBBField("Material");
                String materialId = materialField.getValueAsString();
                materialIds.add(materialId);
            }
        }

        int size = materialIds.size();
        String in = BriraTroUtils.createInClause(size);
        String[] selectionArgs = materialIds.toArray(new String[size]);
        String where = "Material IN (" + in + ")";

        MaterialInventoryTableDescriptor materialInventoryTableDescriptor = JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor();
        // The inventory update is only added to the caller's builder here, not executed.
        builder.add(new UpdatePersistableData(materialInventoryTableDescriptor, where, selectionArgs));
    }

    @Override
    protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder builder, JBBTableDescriptor tableDescriptor, UpdateContainer container) {
        // Values put below are added to the updater the base class builds for this row, and that
        // same updater is returned.
        UpdatePersistableData updater = super.doPushSuccessResult(builder, tableDescriptor, container);

        // Point detail instances that reference the local id at the server id
        DetailInstanceTableDescriptor detailInstanceTableDescriptor = JBBTableDescriptorFactory.getDetailInstanceDescriptor();
        UpsertResult result = container.getResult();
        JBBObject obj = container.getObject();
        // matListDBId is this row's local database id. A detail instance whose Material_Used holds
        // it is changed to hold result.id, while detail instances already holding a server id do
        // not match.
        String matListDBId = obj.getDbId();
        UpdatePersistableData detailInstanceUpdater =
                new UpdatePersistableData(detailInstanceTableDescriptor, "Material_Used = ?", new String[]{matListDBId});
        detailInstanceUpdater.values.put("Material_Used", result.id);
        builder.add(detailInstanceUpdater);

        JBBField si = obj.findJBBField("Service_Instance");
        // The pushed Service_Instance value was already resolved by the query's IFNULL, so storing
        // it replaces a local id in the row with the server id. An absent field adds nothing.
        if (si != null) {
            String siId = si.getValueAsString();
            updater.values.put("Service_Instance", siId);
        }

        JBBField asset = obj.findJBBField("Asset");
        // Asset gets the same treatment as Service_Instance: its resolved server id is stored when
        // the field is present.
        if (asset != null) {
            String assetId = asset.getValueAsString();
            updater.values.put("Asset", assetId);
        }
        return updater;
    }
}
