/*
 * Pushes Asset_Form_Detail changes to the server: new or modified rows, optionally limited to one
 * work order's forms, plus locally deleted rows that already have a server Id. doSync builds both
 * queries, runs them in one DatabaseTask, passes the upsert rows through
 * removeNullValueFieldInstances and calls push from JBBDetailSync. After a successful push,
 * doPushSuccessResult writes the sent Asset_Form reference back to the local row.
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
import com.briratro.server.model.asset.form.AssetFormDetailTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.List;

public class AssetFormDetailSync extends JBBDetailSync {
	public AssetFormDetailSync(Context context) {
		super(context);
	}

	@Override
	protected void doSync(String workOrderId)
			throws 	SessionInvalidException,
					NetworkDownException,
					IOException,
					ServerRequestException {

        // The lookup fragment goes after the trailing comma of the column list and before FROM, so
        // it supplies the last selected columns, and the list returned next holds its placeholder
        // values.
        StringBuilder caseStatementBuilder = generateCaseLookupQuery(
                JBBTableDescriptorFactory.getAssetFormDetailTemplateTableDescriptor().getName(),
					"Asset_Form_Detail_Template");
		List<String> queryArguments = generateCaseLookupArguments();

		// Asset_Form may hold the form's local _id or server Id; the join accepts either, and
		// af.Id AS Asset_Form sends the server Id. Details whose form is locally deleted or has no
		// server Id yet are held back.
		StringBuilder sql = new StringBuilder()
				.append("SELECT ")
				.append("i._id, i.Id, i.Asset_Form_Detail_Template, i.RequestId__sc, af.Id AS Asset_Form, ") // Columns
				.append(caseStatementBuilder)
				.append("FROM ")
				.append("Asset_Form_Detail i ")
				.append("INNER JOIN Asset_Form af ON af.IsLocalDeleted = 0 AND (i.Asset_Form = af._id OR i.Asset_Form = af.Id) ") // Join
				.append("WHERE ")
				.append("i.IsLocalDeleted = 0 AND (i.IsModified = 1 OR i.Id IS null) AND af.Id IS NOT null "); // Filters

		// Arguments bind in placeholder order: the lookup values fill the ? marks in the select
		// list first, and the work order id is appended after them for this clause. With a null id
		// no filter is added, and forms from every work order qualify.
		if (workOrderId != null) {
			sql.append("AND af.Work_Order = ? ");
			queryArguments.add(workOrderId);
		}

		final AssetFormDetailTableDescriptor assetFormDetailTableDescriptor = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor();
		final BulkQuery<AssetFormDetailTableDescriptor> assetFormDetailBulkTask = new BulkQuery<AssetFormDetailTableDescriptor>(
				assetFormDetailTableDescriptor,
				sql.toString(),
				queryArguments);
		BulkQuery<AssetFormDetailTableDescriptor> deletedAssetFormDetailsBulkTask = new BulkQuery<AssetFormDetailTableDescriptor>(
				assetFormDetailTableDescriptor,
				"SELECT afd.Id FROM Asset_Form_Detail afd WHERE afd.Id IS NOT null AND afd.IsLocalDeleted = 1");

		DatabaseTask.Builder dbTaskBuilder = new DatabaseTask.Builder();
		dbTaskBuilder.add(assetFormDetailBulkTask);
		dbTaskBuilder.add(deletedAssetFormDetailsBulkTask);
		// Both queries run in one task, and results are read only after it finishes.
		dbTaskBuilder.buildAndExecute(context);

		List assetFormDetails = assetFormDetailBulkTask.getResults();
        List deletedAssetFormDetails = deletedAssetFormDetailsBulkTask.getResults();

		removeNullValueFieldInstances(assetFormDetails);

		// A push happens when either list has rows, including a run with deletions only.
		if (!assetFormDetails.isEmpty() || !deletedAssetFormDetails.isEmpty()) {
			push(	assetFormDetailTableDescriptor,
					deletedAssetFormDetails,
					assetFormDetails,
					"Asset_Form",
					"Asset_Form_Detail_Template",
					"Value",
					"RequestId__sc");
		}
	}

	/**
	 * Overwrites Asset_Form in the parent's update with the value sent. That value came from
	 * af.Id, so the local row keeps the form's server Id.
	 */
	@Override
	protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder databaseTaskBuilder, JBBTableDescriptor tableDescriptor, UpdateContainer container) {
		UpdatePersistableData updatePersistableData = super.doPushSuccessResult(databaseTaskBuilder, tableDescriptor, container);
		JBBObject object = container.getObject();
		JBBField parentAccountField = object.findJBBField("Asset_Form");
		String parentAccountValue = parentAccountField.getValueAsString();
		updatePersistableData.values.put("Asset_Form", parentAccountValue);
		return updatePersistableData;
	}
}
