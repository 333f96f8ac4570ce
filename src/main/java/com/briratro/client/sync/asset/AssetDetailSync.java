/*
 * Pushes Asset_Detail changes to the server: rows that are new or modified, plus locally deleted
 * rows the server already knows. It then writes the sent Asset reference back once the push
 * succeeds. doSync runs an upsert query and a delete query in one DatabaseTask, passes the upsert
 * rows through removeNullValueFieldInstances, and calls push from JBBDetailSync.
 * doPushSuccessResult extends the parent's post-push update.
 */
package com.briratro.client.sync.asset;

import android.content.Context;

import com.briratro.client.sync.JBBDetailSync;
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
import com.briratro.server.model.asset.detail.AssetDetailTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.List;

public class AssetDetailSync extends JBBDetailSync {
	public AssetDetailSync(Context context) {
		super(context);
	}

	@Override
	protected void doSync(String workOrderId)
			throws 	SessionInvalidException,
					NetworkDownException,
					IOException,
					ServerRequestException {

		// The lookup fragment goes after the trailing comma of the column list and directly before
		// FROM, so it must supply the last selected columns. Its placeholder values come from
		// generateCaseLookupArguments and are the only arguments this query binds.
		StringBuilder caseStatementBuilder = generateCaseLookupQuery(
				JBBTableDescriptorFactory.getAssetDetailTemplateTableDescriptor().getName(),
					"Asset_Detail_Template");
		List<String> queryArguments = generateCaseLookupArguments();

		// A detail's Asset may hold the asset's local _id or its server Id; the join matches
		// either and skips locally deleted assets, and a.Id AS Asset sends the server Id.
		// Requiring a.Id IS NOT null holds back details whose asset has not reached the server
		// yet.
		StringBuilder sql = new StringBuilder()
				.append("SELECT ")
				.append("i._id, i.Id, i.Asset_Detail_Template, i.RequestId__sc, a.Id AS Asset, ") // Columns
				.append(caseStatementBuilder)
				.append("FROM ")
				.append("Asset_Detail i ")
				.append("INNER JOIN Asset a ON a.IsLocalDeleted = 0 AND (i.Asset = a._id OR i.Asset = a.Id) ") // Join
				.append("WHERE ")
				.append("(i.IsModified = 1 OR i.Id IS null) AND i.IsLocalDeleted = 0 AND a.Id IS NOT null"); // Filters

		final AssetDetailTableDescriptor assetDetailTableDescriptor = JBBTableDescriptorFactory.getAssetDetailTableDescriptor();
		final BulkQuery<AssetDetailTableDescriptor> assetDetailBulkTask = new BulkQuery<AssetDetailTableDescriptor>(
				assetDetailTableDescriptor, sql, queryArguments);
		// Only rows with a server Id are picked for deletion, so a detail created and deleted
		// locally between syncs is never sent.
		BulkQuery<AssetDetailTableDescriptor> deletedAssetDetailsBulkTask = new BulkQuery<AssetDetailTableDescriptor>(
				assetDetailTableDescriptor,
				"SELECT ad.Id FROM Asset_Detail ad WHERE ad.Id IS NOT null AND ad.IsLocalDeleted = 1");

		DatabaseTask.Builder dbTaskBuilder = new DatabaseTask.Builder();
		dbTaskBuilder.add(assetDetailBulkTask);
		dbTaskBuilder.add(deletedAssetDetailsBulkTask);
		// Both queries run in the same task, and their results are read only after buildAndExecute
		// returns.
		dbTaskBuilder.buildAndExecute(context);

		List assetDetails = assetDetailBulkTask.getResults();
		List deletedAssetDetails = deletedAssetDetailsBulkTask.getResults();

		// Applied to the upsert rows only, and before push receives them.
		removeNullValueFieldInstances(assetDetails);

		// Either list alone triggers a push, so a run with only deletions still reaches the
		// server.
		if (!assetDetails.isEmpty() || !deletedAssetDetails.isEmpty()) {
			push(	assetDetailTableDescriptor,
					deletedAssetDetails,
					assetDetails,
					"Value",
					"Asset_Detail_Template",
					"Asset",
					"RequestId__sc");
		}
	}

	/**
	 * After the parent builds the local update, the Asset column is overwritten with the value
	 * that was sent. The query took that value from a.Id, so the stored reference becomes the
	 * server Id instead of a local _id.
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
