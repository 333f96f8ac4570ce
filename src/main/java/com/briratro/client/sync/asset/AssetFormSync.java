/*
 * Pushes Asset_Form changes to the server: new or modified forms, optionally limited to one work
 * order, plus locally deleted forms that have a server Id. doSync builds the upsert query with an
 * optional work order filter, runs it together with the delete query in one DatabaseTask, and
 * passes both result lists to the inherited push. After a successful push, doPushSuccessResult
 * writes the sent Asset reference back to the local row.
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
import com.briratro.server.model.asset.form.AssetFormTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AssetFormSync extends JBBSync {
	public AssetFormSync(Context context) {
		super(context);
	}

	@Override
	protected void doSync(String workOrderId)
			throws 	SessionInvalidException,
					NetworkDownException,
					IOException,
					ServerRequestException {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// 1 AS Is_Mobile adds a constant column, so every pushed form carries Is_Mobile = 1. a.Id
		// AS Asset replaces the stored asset reference, whether a local _id or a server Id, with
		// the asset's server Id.
		sql.append("af._id, af.Id, af.Work_Order, af.RequestId__sc, 1 AS Is_Mobile, a.Id AS Asset ");
		sql.append("FROM ");
		sql.append("Asset_Form af ");
		sql.append("INNER JOIN Asset a ON a.IsLocalDeleted = 0 AND (af.Asset = a._id OR af.Asset = a.Id) ");
		sql.append("WHERE ");
		// Forms whose asset is locally deleted or has no server Id drop out through the inner join
		// and the a.Id test, and they wait for a later run.
		sql.append("af.IsLocalDeleted = 0 AND (af.IsModified = 1 OR af.Id IS null) AND a.Id IS NOT null ");

		// Starts empty, so a call with a null work order binds no arguments and pushes pending
		// forms from every work order.
		List<String> queryArguments = new ArrayList<String>();
		if (workOrderId != null) {
			sql.append("AND af.Work_Order = ? ");
			queryArguments.add(workOrderId);
		}

		final AssetFormTableDescriptor assetFormTableDescriptor = JBBTableDescriptorFactory.getAssetFormTableDescriptor();
		final BulkQuery<AssetFormTableDescriptor> assetFormBulkQuery = new BulkQuery<AssetFormTableDescriptor>(
				assetFormTableDescriptor, sql, queryArguments);
		// Not filtered by work order. Forms without a server Id are skipped, because the server
		// has nothing to delete for them.
		BulkQuery<AssetFormTableDescriptor> deletedAssetFormsBulkQuery = new BulkQuery<AssetFormTableDescriptor>(
				assetFormTableDescriptor,
				"SELECT af.Id FROM Asset_Form af WHERE af.Id IS NOT null AND af.IsLocalDeleted = 1");

		DatabaseTask.Builder dbTaskBuilder = new DatabaseTask.Builder();
		dbTaskBuilder.add(assetFormBulkQuery);
		dbTaskBuilder.add(deletedAssetFormsBulkQuery);
		// Both queries run in the same task, and their results are read only after it completes.
		dbTaskBuilder.buildAndExecute(context);

		List assetForms = assetFormBulkQuery.getResults();
		List deletedAssetForms = deletedAssetFormsBulkQuery.getResults();

		// Either list alone triggers a push.
		if (!assetForms.isEmpty() || !deletedAssetForms.isEmpty()) {
			push(	assetFormTableDescriptor,
					deletedAssetForms,
					assetForms,
					"Asset",
					"Work_Order",
				    "Is_Mobile",
					"RequestId__sc");
		}
	}

	/**
	 * The Asset value sent was the asset's server Id, and it overwrites the Asset column in the
	 * parent's local update.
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
