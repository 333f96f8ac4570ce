/*
 * Runs one query for the assets linked to a work order through Asset_Form, and works out for each
 * row whether an open Asset_Event ties the asset to the given account. The SQL text and its value
 * list grow together, so the account values used by the select list must be added before the
 * values of the WHERE clause. The rows are read from the query once buildAndExecute returns and
 * are returned unchanged.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.AssetTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the assets attached to a work order through Asset_Form, in-service ones first. Params are
 * account db id, account id, work order id, parent asset db id or null, and search text.
 */
public class RetrieveAssetUsedTask extends CompleteTask<String, List<JBBObject>> {

    public RetrieveAssetUsedTask(Context context, TaskCompleteListener<List<JBBObject>> taskCompleteListener) {
        super(context, taskCompleteListener);
    }


    @Override
    protected List<JBBObject> doInBackground(String... params) {
        // params[2] is matched against Asset_Form.Work_Order.
        String workOrderFormId = params[2];

        String accountId = params[1];
        String accountDbId = params[0];

        String parentAssetId = params[3];
        String searchText = params[4];

        StringBuilder sqlStringBuilder = new StringBuilder();
        List<String> paramList = new ArrayList<String>();

        sqlStringBuilder.append("SELECT ");

        sqlStringBuilder.append("a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, a.UPC_Code, a.Asset_Template, a.Parent_Asset, a.Default_Division, a.Fieldworker, a.Account, ");
        sqlStringBuilder.append("(SELECT t.SKU FROM Asset_Template t WHERE a.Asset_Template = t.Id) AS SKU, ");
        sqlStringBuilder.append("(SELECT t.Name FROM Asset_Template t WHERE a.Asset_Template = t.Id) AS Asset_Template_Name, ");
        sqlStringBuilder.append("(SELECT t.Description FROM Asset_Template t WHERE a.Asset_Template = t.Id) AS Asset_Template_Description, ");
        sqlStringBuilder.append("(SELECT d.Name FROM Division d WHERE d.Id = a.Default_Division) AS Default_Division_Name, ");
        // Location is prefixed with its source ('Account - ', 'Fieldworker - ' or 'Division - ')
        // and falls through the IFNULL chain to an empty string.
        sqlStringBuilder.append("IFNULL((SELECT 'Account - ' || ac.Name FROM Account ac WHERE a.Account = ac._id OR a.Account = ac.Id), ");
        sqlStringBuilder.append("IFNULL((SELECT 'Fieldworker - ' || Name FROM Fieldworker WHERE Id = a.Fieldworker), ");
        sqlStringBuilder.append("IFNULL((SELECT 'Division - ' || Name FROM Division WHERE Id = a.Division), ''))) AS Location, ");
        sqlStringBuilder.append("(SELECT a2.Name FROM Asset a2 WHERE (a2.Id = a.Parent_Asset OR a2._id = a.Parent_Asset) AND a2.IsLocalDeleted = 0) AS Parent_Asset_Name, ");

        // in service for this account
        sqlStringBuilder.append("(EXISTS (SELECT ae.Id FROM Asset_Event ae WHERE (ae.Asset = a._id OR ae.Asset = a.Id) AND ae.IsLocalDeleted = 0 AND ae.End_Date IS null AND ");
        // In_Service is 1 when an Asset_Event without End_Date links the asset to an account
        // matching the given id or db id, and 0 otherwise.
        sqlStringBuilder.append("EXISTS (SELECT ac._id FROM Account ac WHERE (ae.Account = ac._id OR ae.Account = ac.Id) AND ( ");

        // A null or empty accountId drops the Id match, leaving only the ac._id placeholder, which
        // takes accountDbId.
        if (accountId != null && !accountId.isEmpty()) {
            sqlStringBuilder.append("ac.Id = ? OR ");
            paramList.add(accountId);
        }

        sqlStringBuilder.append("ac._id = ?)))) AS In_Service ");

        sqlStringBuilder.append("FROM Asset a ");

        sqlStringBuilder.append("WHERE ")
                .append("a.IsLocalDeleted = 0 AND ")
                .append("EXISTS (SELECT af.Id FROM Asset_Form af WHERE af.IsLocalDeleted = 0 AND (af.Asset = a._id OR af.Asset = a.Id) AND af.Work_Order = ?) ");

        // accountDbId must come before workOrderFormId because its placeholder closes the select
        // list, ahead of the WHERE clause. Example: account A, db id 7, work order W, parent 3 and
        // no search give [A, 7, W, 3].
        paramList.add(accountDbId);
        paramList.add(workOrderFormId);

        if (searchText != null) {
            sqlStringBuilder.append("AND ")
                    .append("(a.Name LIKE ? OR a.Mac_Address LIKE ? OR a.Serial_Number LIKE ? OR a.UPC_Code LIKE ? OR SKU LIKE ?) ");
            String search = searchText;
            Collections.addAll(paramList, search, search, search, search, search);
        }

        // With no parent id only top-level assets are listed. With one, only the children of the
        // asset whose _id equals it are listed, whether they point to its _id or its Id.
        if (parentAssetId == null) {
            sqlStringBuilder.append("AND (a.Parent_Asset IS null OR a.Parent_Asset = '') ");
        } else {
            sqlStringBuilder.append("AND EXISTS (SELECT a2._id FROM Asset a2 WHERE a2._id = ? AND (a.Parent_Asset = a2._id OR a.Parent_Asset = a2.Id)) ");

            paramList.add(parentAssetId);
        }

        // Rows with equal In_Service values get no further ordering.
        sqlStringBuilder
                .append("ORDER BY ")
                .append("In_Service DESC");

        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();

        AssetTableDescriptor tableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();

        String sql = sqlStringBuilder.toString();

        BulkQuery query = new BulkQuery<>(tableDescriptor, sql, paramList);

        databaseTaskBuilder.add(query);
        databaseTaskBuilder.buildAndExecute(context);

        return query.getResults();
    }
}
