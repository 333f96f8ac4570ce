/*
 * Finds an existing asset by UPC code for a work order and, on a match, passes its id and template
 * to the parent class's doInBackground. The query skips locally deleted assets and those that
 * already have a live form on this work order. It keeps only top-level assets, or only children of
 * the given parent. It also computes In_Service, which is true when the asset has an open event
 * for the given account. The first matching asset is returned, or null when none matches.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InsertAssetFromUPCTask extends CreateAssetFormTask<Asset> {

    public InsertAssetFromUPCTask(Context context, TaskCompleteListener<Asset> taskCompleteListener) {
        super(context, taskCompleteListener);
    }

    @Override
    protected Asset doInBackground(String... params) {
        // A null UPC parameter throws here, because of the trim call.
        String upcCode = params[0].trim();
        String accountDbId = params[1];
        String accountId = params[2];
        String workOrderDbId = params[3];
        String parentAssetId = params[4];
        
        DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();

        AssetTableDescriptor assetTableDescriptor;
        
        StringBuilder sql = new StringBuilder();
        List<String> sqlParams = new ArrayList<String>();
        
        sql.append("SELECT ");
        sql.append("a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, a.UPC_Code, a.Asset_Template, a.Parent_Asset, ");
        sql.append("(SELECT t.SKU FROM Asset_Template t WHERE a.Asset_Template = t.Id) AS SKU, ");
        // An event counts as open when End_Date is null; the account is matched by its local _id
        // and, when given, also by its Id.
        sql.append("(EXISTS (SELECT ae.Id FROM Asset_Event ae WHERE (ae.Asset = a._id OR ae.Asset = a.Id) AND ae.IsLocalDeleted = 0 AND ae.End_Date IS null AND ");
        sql.append("EXISTS (SELECT ac._id FROM Account ac WHERE (ae.Account = ac._id OR ae.Account = ac.Id) AND ( ");
        
        // Placeholders are bound in text order: accountId (only if non-empty), accountDbId,
        // upcCode, workOrderDbId, then parentAssetId when given, so sqlParams must be filled in
        // exactly this order.
        if (accountId != null && !accountId.isEmpty()) {
        	sql.append("ac.Id = ? OR ");
        	sqlParams.add(accountId);
        }
        
        sql.append("ac._id = ?)))) AS In_Service ");
        sql.append("FROM Asset a ");
        sql.append("WHERE ");
        sql.append("a.UPC_Code = ? AND a.IsLocalDeleted = 0 AND ");
        sql.append("NOT EXISTS (SELECT af.Id FROM Asset_Form af WHERE af.IsLocalDeleted = 0 AND (af.Asset = a._id OR af.Asset = a.Id) AND af.Work_Order = ?) ");

        Collections.addAll(sqlParams, accountDbId, upcCode, workOrderDbId);

        if (parentAssetId == null) {
	        // Without a parent, only assets whose Parent_Asset is null or empty match.
	        sql.append("AND (a.Parent_Asset IS null OR a.Parent_Asset = '') ");
        } else {
	        sql.append("AND EXISTS (SELECT a2._id FROM Asset a2 WHERE a2._id = ? AND (a.Parent_Asset = a2._id OR a.Parent_Asset = a2.Id)) ");
	        sqlParams.add(parentAssetId);
        }

		assetTableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();

        BulkQuery<Asset> assetQuery = new BulkQuery<Asset>(assetTableDescriptor, sql, sqlParams);
        taskBuilder.add(assetQuery);
        DatabaseTask databaseTask = taskBuilder.build();
        databaseTask.execute(context);

        List<Asset> assets = assetQuery.getResults();

        if (!assets.isEmpty()) {
            // The query has no ORDER BY, so among several assets with the same UPC the first row
            // returned is used.
            Asset asset = assets.get(0);
            String assetDbId = asset.getDbId();
            String assetTemplateId = asset.findJBBField("Asset_Template").getValueAsString();
            // Called with the asset's local _id, its template and the work order, in that order.
            super.doInBackground(assetDbId, assetTemplateId, workOrderDbId);

            return asset;
	    }
        
        return null;
    }
}
