/*
 * Saves an asset entered on a form, inserting a new row or updating an existing one, and then
 * creates its detail rows from the chosen asset template. doInBackground copies the positional
 * string parameters into the asset and runs its database work in two batches. The first batch (the
 * asset insert, or the cleanup of stale details) runs at once, so the new row id or the trimmed
 * detail set is in place before createAssetDetail queries which templates still lack a detail.
 * createAssetDetail only queues its inserts on the second batch, which also carries the asset
 * update or the schedule creation and runs last.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.asset.detail.AssetDetailTableDescriptor;
import com.briratro.server.model.asset.detail.AssetDetailTemplate;
import com.briratro.server.model.asset.detail.AssetDetailTemplateTableDescriptor;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.division.DivisionTableDescriptor;

import java.util.ArrayList;
import java.util.List;

public class CreateUpdateAssetTask extends CompleteTask<String, Asset> {

	/**
	 * When non-null, createAssetDetail copies this asset's non-empty detail values onto the saved
	 * asset instead of using template defaults for those templates.
	 */
	private Asset oldAsset;
	/**
	 * Mutated in place by doInBackground and returned as the task result.
	 */
	private Asset asset;

	public CreateUpdateAssetTask(Context context, Asset oldAsset, Asset asset, TaskCompleteListener<Asset> taskCompleteListener) {
		super(context, taskCompleteListener);
		this.oldAsset = oldAsset;
		this.asset = asset;
	}
	
	@Override
	protected Asset doInBackground(String... params) {
		// Ten positional parameters, in this order; a null first one means the asset is new and
		// gets inserted, otherwise it is the local _id of the row to update.
		String assetDbId = params[0];
		String assetName = params[1];
		String assetTemplateId = params[2];
		String defaultDivisionId = params[3];
		String parentAssetId = params[4];
		String serialNumber = params[5];
		String macAddress = params[6];
		String upcCode = params[7];
		String accountId = params[8];
		String fieldworkerId = params[9];

		AssetTableDescriptor assetTableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();
		
		asset.setFieldValue("Name", assetName);
		asset.setFieldValue("Mac_Address", macAddress);
		asset.setFieldValue("Serial_Number", serialNumber);
		asset.setFieldValue("UPC_Code", upcCode);
		asset.setFieldValue("Asset_Template", assetTemplateId);
		asset.setFieldValue("Default_Division", defaultDivisionId);
		asset.setFieldValue("Parent_Asset", parentAssetId);
		// Set on both insert and update, whatever value the asset had before.
		asset.setFieldValue("Is_Mobile", true);

		DatabaseTask.Builder firstTaskBuilder = new DatabaseTask.Builder();
		DatabaseTask.Builder secondTaskBuilder = new DatabaseTask.Builder();

		// Ownership is set only on insert, first match wins: account, then fieldworker, then the
		// current fieldworker's division.
		if (assetDbId == null) {
			if (accountId != null) {
				asset.setFieldValue("Account", accountId);
			} else if (fieldworkerId != null) {
				asset.setFieldValue("Fieldworker", fieldworkerId);
			} else {
				// No owner given: assign the asset to the current fieldworker's division
				DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();

				// If the preference holds no fieldworker id, userId is null and is still passed as
				// the query parameter.
				SharedPreferences sharedPreference = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
				String userId = sharedPreference.getString("com.briratro.server.model.fieldworker.id", null);

				DivisionTableDescriptor divisionTableDescriptor = JBBTableDescriptorFactory.getDivisionTableDescriptor();
				String sql = "SELECT d.Id FROM Division d WHERE EXISTS (SELECT f.Id FROM Fieldworker f WHERE f.Division = d.Id AND f.Id = ?)";
				BulkQuery<Division> divisionQuery = new BulkQuery<Division>(divisionTableDescriptor, sql, userId);
	
				taskBuilder.add(divisionQuery);
				// Run in its own batch right away because the division id must be on the asset
				// before the insert is built.
				taskBuilder.buildAndExecute(context);
	
				List<Division> divisions = divisionQuery.getResults();
				// The query must return at least one row, since get(0) on an empty list throws
				// IndexOutOfBoundsException.
				String divisionId = divisions.get(0).getId();
				asset.setFieldValue("Division", divisionId);
			}

			InsertPersistableData insertPersistableData = new InsertPersistableData(assetTableDescriptor);
			insertPersistableData.putAllValue(asset);
			firstTaskBuilder.add(insertPersistableData);

			// Executed now rather than with the second batch so that dbId holds the new local row
			// id used by the details and the schedule.
			firstTaskBuilder.buildAndExecute(context);

			assetDbId = String.valueOf(insertPersistableData.dbId);

			asset.setDbId(assetDbId);
			createAssetDetail(secondTaskBuilder, assetDbId, assetTemplateId);
			
			// A schedule is created only for assets assigned to an account, and it is queued on
			// the same second batch as the details.
			if (accountId != null) {
			    AssetScheduleTask.createAssetSchedule(secondTaskBuilder, assetDbId, assetTemplateId, accountId, assetName, null, null);
			}
		} else {
		    AssetDetailTableDescriptor assetDetailTableDescriptor = JBBTableDescriptorFactory.getAssetDetailTableDescriptor();
		    // The asset row is not updated until the second batch, so a.Asset_Template still holds
		    // the stored template: with stored T1 and new T2 these rows match, and with an
		    // unchanged template nothing matches.
		    String conditions = "EXISTS (SELECT a._id FROM Asset a WHERE a._id = ? AND a.Asset_Template != ? AND (Asset_Detail.Asset = a._id OR Asset_Detail.Asset = a.Id))";
		    
		    // Empty details left over from a previous template: local-only rows are deleted, synced rows are flagged
		    DeleteData deleteData = new DeleteData(assetDetailTableDescriptor, "Id IS null AND (Value IS null OR Value = '') AND " + conditions, assetDbId, assetTemplateId);
		    UpdatePersistableData updatePersistableData = new UpdatePersistableData(assetDetailTableDescriptor, "Id IS NOT null AND (Value IS null OR Value = '') AND IsLocalDeleted = 0 AND  " + conditions, new String[]{assetDbId, assetTemplateId});

		    // Rows already flagged are left alone because the where clause requires IsLocalDeleted
		    // = 0.
		    updatePersistableData.values.put("IsLocalDeleted", true);
            
            firstTaskBuilder.add(deleteData);
            firstTaskBuilder.add(updatePersistableData);
			
			// Must run before createAssetDetail, whose query ignores flagged and deleted details,
			// so templates of the new template get fresh detail rows.
			firstTaskBuilder.buildAndExecute(context);

			createAssetDetail(secondTaskBuilder, assetDbId, assetTemplateId);

			// Matched by the local _id, with every current asset value written back.
			UpdatePersistableData updatePersistableData2 = new UpdatePersistableData(assetTableDescriptor, "_id = ?", new String[]{assetDbId});
			updatePersistableData2.putAllValue(asset);
			secondTaskBuilder.add(updatePersistableData2);
		}
		
		// Runs all detail inserts together with either the schedule creation or the asset update.
		secondTaskBuilder.buildAndExecute(context);

		return asset;
	}
	
	/**
	 * Queries the detail templates related to assetTemplateId that have no live detail on the
	 * given asset, and queues one insert per template on taskBuilder without executing it; the
	 * caller runs that batch. Example: template relates to D1 and D2, old asset has D1 = "5" and
	 * D2 empty, so D2 gets its default and D1 gets "5", giving two inserts.
	 */
	private void createAssetDetail(DatabaseTask.Builder taskBuilder, String assetDbId, String assetTemplateId) {
		DatabaseTask.Builder queryBuilder = new DatabaseTask.Builder();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("adt.Id, adt.Default_Value AS Value ");

		sql.append("FROM Asset_Detail_Template adt ");
		sql.append("WHERE EXISTS (SELECT r.Id FROM Asset_Detail_Template_Relation r WHERE r.Asset_Detail_Template = adt.Id AND r.Asset_Template = ?) ");
		sql.append("AND NOT EXISTS (SELECT ad._id FROM Asset_Detail ad WHERE ad.IsLocalDeleted = 0 AND ad.Asset_Detail_Template = adt.Id ");
		sql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE a._id = ? AND (ad.Asset = a._id OR ad.Asset = a.Id)) ");

		BulkQuery<AssetDetailTemplate> previousAssetDetailsQuery = null;
		List<String> params = new ArrayList<String>();
		params.add(assetTemplateId);
		AssetDetailTemplateTableDescriptor assetDetailTemplateTableDescriptor = JBBTableDescriptorFactory.getAssetDetailTemplateTableDescriptor();

		// With no old asset, the NOT EXISTS checks the asset being saved, so templates it already
		// has a detail for are skipped.
		if (oldAsset == null) {
			params.add(assetDbId);
		} else {
			// Copy the non-empty detail values of the old asset
			sql.append("AND ad.Value IS NOT null AND ad.Value != '' ");
			// From here the NOT EXISTS checks the old asset's non-empty details, so those
			// templates are left out of the defaults and supplied by sql2 instead.
			String oldAssetDbId = oldAsset.getDbId();
			params.add(oldAssetDbId);
	
			StringBuilder sql2 = new StringBuilder();
			sql2.append("SELECT ");
			sql2.append("adt.Id, ad.Value AS Value ");
	
			sql2.append("FROM Asset_Detail_Template adt ");
			// sql2 is not limited to the new template's relations, so every non-empty live detail
			// of the old asset is copied.
			sql2.append("INNER JOIN Asset_Detail ad ON ad.IsLocalDeleted = 0 AND ad.Asset_Detail_Template = adt.Id AND ad.Value IS NOT null AND ad.Value != '' AND ");
			sql2.append("EXISTS (SELECT a._id FROM Asset a WHERE a._id = ? AND (ad.Asset = a._id OR ad.Asset = a.Id)) ");
	
			previousAssetDetailsQuery = new BulkQuery<AssetDetailTemplate>(assetDetailTemplateTableDescriptor, sql2, oldAssetDbId);
			queryBuilder.add(previousAssetDetailsQuery);
		}

		// Closes the NOT EXISTS opened above; it must come after the optional value filter so that
		// filter sits inside the subquery.
		sql.append(")");
		BulkQuery<AssetDetailTemplate> newAssetDetailsQuery = new BulkQuery<AssetDetailTemplate>(assetDetailTemplateTableDescriptor, sql, params);

		queryBuilder.add(newAssetDetailsQuery);

		queryBuilder.buildAndExecute(context);

		List<AssetDetailTemplate> assetDetailTemplates = newAssetDetailsQuery.getResults();

		if (previousAssetDetailsQuery != null) {
			// Appends into the list returned by the first query, so both sources share one loop.
			assetDetailTemplates.addAll(previousAssetDetailsQuery.getResults());
		}

        AssetDetailTableDescriptor assetDetailTableDescriptor = JBBTableDescriptorFactory.getAssetDetailTableDescriptor();
        
        for (AssetDetailTemplate assetDetailTemplate : assetDetailTemplates) {
            String assetDetailTemplateId = assetDetailTemplate.getId();

            InsertPersistableData insertPersistableData = new InsertPersistableData(assetDetailTableDescriptor);
            insertPersistableData.values.put("Asset", assetDbId);
            insertPersistableData.values.put("Asset_Detail_Template", assetDetailTemplateId);

            // Both queries alias their value column as Value, so this is either the template
            // default or the copied value; when it is null, Value is left unset on the insert.
            String defaultValue = assetDetailTemplate.findAliasedValue("Value");
            
            if (defaultValue != null) {
                insertPersistableData.values.put("Value", defaultValue);
            }
            
            taskBuilder.add(insertPersistableData);
        }
	}
}
