/*
 * Pushes asset schedule entries from the Asset_Event table to the server: new or modified rows,
 * plus locally deleted rows that have a server Id. doSync resolves each entry's Asset and Account
 * references to server Ids in the query, runs the upsert query and the delete query in one
 * DatabaseTask, and passes both lists to the inherited push. After a successful push,
 * doPushSuccessResult writes the sent Asset reference back to the local row.
 */
package com.briratro.client.sync.asset;

import android.content.Context;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.schedule.AssetScheduleTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.List;

public class AssetScheduleSync extends JBBSync {
	public AssetScheduleSync(Context context) {
		super(context);
	}

	@Override
	protected void doSync(String workOrderId)
			throws 	SessionInvalidException,
					NetworkDownException,
					IOException,
					ServerRequestException {

		// Asset and Account may each hold a local _id or a server Id, so each join matches either
		// column. Both joins are inner, and both server Ids must be non-null, so an entry waits
		// until its asset and its account have reached the server. Assets marked locally deleted
		// are excluded, but the account join has no such test.
		StringBuilder sql = new StringBuilder()
				.append("SELECT ")
				.append("ae._id, ae.Id, ae.Start_Date, ae.End_Date, ae.Name, ae.Asset_Template, ae.RequestId__sc, ")
				.append("ac.Id AS Account, a.Id AS Asset ")
				.append("FROM ")
				.append("Asset_Event ae ")
				.append("INNER JOIN Asset a ON a.IsLocalDeleted = 0 AND (ae.Asset = a._id OR ae.Asset = a.Id) ")
				.append("INNER JOIN Account ac ON ae.Account = ac._id OR ae.Account = ac.Id ")
				.append("WHERE ")
				.append("ae.IsLocalDeleted = 0 AND (ae.IsModified = 1 OR ae.Id IS null) AND ")
				.append("a.Id IS NOT null AND ac.Id IS NOT null ");

		final AssetScheduleTableDescriptor assetScheduleTableDescriptor = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();
		final BulkQuery<AssetScheduleTableDescriptor> assetSchedulesBulkQuery = new BulkQuery<AssetScheduleTableDescriptor>(
				assetScheduleTableDescriptor, sql);
		// Only rows the server already knows, meaning those with an Id, are selected for deletion.
		BulkQuery<AssetScheduleTableDescriptor> deletedAssetSchedulesBulkQuery = new BulkQuery<AssetScheduleTableDescriptor>(
				assetScheduleTableDescriptor,
				"SELECT ae.Id FROM Asset_Event ae WHERE ae.Id IS NOT null AND ae.IsLocalDeleted = 1");

		DatabaseTask.Builder dbTaskBuilder = new DatabaseTask.Builder();
		dbTaskBuilder.add(assetSchedulesBulkQuery);
		dbTaskBuilder.add(deletedAssetSchedulesBulkQuery);
		// Both queries run together, and their results are read only after execution.
		dbTaskBuilder.buildAndExecute(context);

		List assetSchedules = assetSchedulesBulkQuery.getResults();
		List deletedAssetSchedules = deletedAssetSchedulesBulkQuery.getResults();

		// A push happens if there are upserts, deletions, or both.
		if (!assetSchedules.isEmpty() || !deletedAssetSchedules.isEmpty()) {
			push(	assetScheduleTableDescriptor,
					deletedAssetSchedules,
					assetSchedules,
					"Start_Date",
					"End_Date",
					"Name",
					"Account",
					"Asset",
					"Asset_Template",
					"RequestId__sc");
		}
	}

	/**
	 * Overwrites Asset in the parent's update with the value sent, which the query took from a.Id,
	 * so the local row stores the asset's server Id.
	 */
	@Override
	protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder databaseTaskBuilder, JBBTableDescriptor tableDescriptor, UpdateContainer container) {
		UpdatePersistableData updatePersistableData = super.doPushSuccessResult(databaseTaskBuilder, tableDescriptor, container);
		JBBObject object = container.getObject();
		JBBField parentAccountField = object.findJBBField("Asset");
		String parentAccountValue = parentAccountField.getValueAsString();
		updatePersistableData.values.put("Asset", parentAccountValue);
		return updatePersistableData;
	}
}
