/*
 * Collects Detail_Instance rows that have no server Id or are flagged as modified and passes them
 * with the listed fields to the inherited push. When a work order id is given, only details tied
 * to that work order through a Fieldworker_Time_Block or a MaterialU record are taken. Failed
 * pushes have their result message overwritten before the inherited failure handling runs.
 */
package com.briratro.client.sync.detail;

import android.content.Context;
import android.util.Log;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pushes new or updated Detail_Instance records.
 */
public class DetailInstanceSync extends JBBSync {

    public DetailInstanceSync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String parentId) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {

        Log.d("debug", "Detail Instance Syncing...");

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT * " );
        queryBuilder.append("FROM Detail_Instance " );
        // Every column is selected, and the filter keeps rows never pushed (null Id) or edited
        // since.
        queryBuilder.append("WHERE (IsModified = 1 OR Id IS null) " );

        List<String> args = new ArrayList<>();

        // If passed workOrder id, filter detail instances owned by ft blocks and
        // material used (mu) related to passed workOrder Id
        if ( parentId != null)
        {
            // Inside these subqueries the unqualified Fieldworker_Time_Block and Material_Used are
            // the Detail_Instance row's own columns, so a detail matches when its owning block or
            // material record belongs to the work order, or when that column is null and the work
            // order has any such record at all.
            queryBuilder.append("AND ( EXISTS (SELECT ft.Work_Order FROM Fieldworker_Time_Block ft WHERE ft.Work_Order = ? AND (Fieldworker_Time_Block IS NULL OR ft.Id = Fieldworker_Time_Block)) " );
            queryBuilder.append("OR EXISTS (SELECT mu.Workorder FROM MaterialU mu WHERE mu.Workorder = ? AND (Material_Used IS NULL OR mu.Id = Material_Used)) )");
            // The same id is added twice, once for each ? placeholder, in the order they appear.
            args.add(parentId);
            args.add(parentId);
        }

        String query = queryBuilder.toString();

        DetailInstanceTableDescriptor descriptor = JBBTableDescriptorFactory.getDetailInstanceDescriptor();
        BulkQuery bulkQuery = new BulkQuery<>(descriptor, query, args);
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(bulkQuery);
        builder.build().execute(context);

        List results = bulkQuery.getResults();

        Log.d("debug", "Syncing " + results.size() + " Detail Instance Objects");

        if ( ! results.isEmpty()) {
            push(descriptor, null, results, "Detail_Template", "Value", "Fieldworker_Time_Block", "Material_Used", "Service_Instance", "Work_Order_Form");
        }
    }

    @Override
    protected void doPushFailedResult(DatabaseTask.Builder databaseTaskBuilder, JBBTableDescriptor descriptor, UpdateContainer updateContainer) {
        // The message is replaced before the inherited failure handling runs, so every failed
        // Detail_Instance push reaches it with this text whatever the result carried before.
        updateContainer.getResult().message = "entity is deleted";
        super.doPushFailedResult(databaseTaskBuilder, descriptor, updateContainer);
    }
}
