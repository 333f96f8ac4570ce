/*
 * Pushes Asset rows that are new locally or flagged as modified, with their Parent_Asset and
 * Account references resolved to server Ids. doSync runs a single query, sends nothing when no row
 * qualifies, and otherwise passes the rows and field list to the inherited push. After a
 * successful push, doPushSuccessResult copies the sent parent and account references into the
 * local update.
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
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.List;

public class AssetSync extends JBBSync {
	public AssetSync(Context context) {
		super(context);
	}

	@Override
	protected void doSync(String workOrderId)
			throws 	SessionInvalidException,
					NetworkDownException,
					IOException,
					ServerRequestException {

		// Parent_Asset and Account may hold a local _id or a server Id; IFNULL sends the joined
		// row's server Id when found and the raw value otherwise. The two AND groups keep a row
		// only when each reference is empty or resolves to a server Id. For example, an asset
		// whose Account points at an account with Id null is held back until that account syncs,
		// and so is one whose parent asset is locally deleted.
		StringBuilder sql = new StringBuilder()
				.append("SELECT ")
				.append("a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, a.UPC_Code, a.Division, a.Fieldworker,  a.Asset_Template, a.Default_Division, 1 AS Is_Mobile, a.RequestId__sc, ")
				.append("IFNULL(a2.Id, a.Parent_Asset) AS Parent_Asset, IFNULL(ac.Id, a.Account) AS Account ")
				.append("FROM Asset a ")
				.append("LEFT JOIN Asset a2 ON a2.IsLocalDeleted = 0 AND (a.Parent_Asset = a2._id OR a.Parent_Asset = a2.Id) ")
				.append("LEFT JOIN Account ac ON a.Account = ac._id OR a.Account = ac.Id ")
				.append("WHERE (a.Id IS null OR a.IsModified = 1) AND a.IsLocalDeleted = 0 ")
				.append("AND (a2.Id IS NOT null OR a.Parent_Asset IS null OR a.Parent_Asset = '') ")
				.append("AND (ac.Id IS NOT null OR a.Account IS null OR a.Account = '') ");

		AssetTableDescriptor assetTableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();
		BulkQuery assetBulkQuery = new BulkQuery<AssetTableDescriptor>(assetTableDescriptor, sql);
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		builder.add(assetBulkQuery);
		builder.buildAndExecute(context);

		List rowsToUpsert = assetBulkQuery.getResults();
		if (!rowsToUpsert.isEmpty()) {
			// null fills the deleted-rows slot, since this class runs no delete query.
			push(	assetTableDescriptor,
					null,
					rowsToUpsert,
					"Name",
					"Mac_Address",
					"Serial_Number",
					"UPC_Code",
					"Division",
					"Fieldworker",
					"Account",
				    "Parent_Asset",
				    "Asset_Template",
				    "Default_Division",
				    "Is_Mobile",
				    "RequestId__sc");
		}
	}

	/**
	 * Each reference is copied back only when the pushed object has that field; otherwise the
	 * value the parent put in values for that column stays unchanged.
	 */
	@Override
    protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder databaseTaskBuilder, JBBTableDescriptor tableDescriptor, UpdateContainer container) {
        UpdatePersistableData updatePersistableData = super.doPushSuccessResult(databaseTaskBuilder, tableDescriptor, container);
        JBBObject object = container.getObject();
		JBBField parentAssetField = object.findJBBField("Parent_Asset");
		if (parentAssetField != null) {
			String parentAssetValue = parentAssetField.getValueAsString();
			updatePersistableData.values.put("Parent_Asset", parentAssetValue);
		}
        JBBField parentAccountField = object.findJBBField("Account");
	    if (parentAccountField != null) {
		    String parentAccountValue = parentAccountField.getValueAsString();
		    updatePersistableData.values.put("Account", parentAccountValue);
	    }
        return updatePersistableData;
    }
}
