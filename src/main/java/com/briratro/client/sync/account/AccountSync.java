/*
 * Finds Account rows that have no server Id yet or are flagged as modified, and pushes them as
 * upserts with ParentId rewritten to the parent's server Id. doSync runs one query through a
 * DatabaseTask and passes the rows and field names to the inherited push; when no row qualifies,
 * nothing is sent.
 */
package com.briratro.client.sync.account;

import android.content.Context;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.account.AccountTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.List;

public class AccountSync extends JBBSync {
	public AccountSync(Context context) {
		super(context);
	}

	@Override
	protected void doSync(String workOrderId)
			throws 	SessionInvalidException,
					NetworkDownException,
					IOException,
					ServerRequestException {

		// ParentId may hold a parent's local _id or its server Id, so the join tries both, and
		// IFNULL sends the parent's server Id when one is found and the raw value otherwise. The
		// last condition holds back children whose parent has no server Id yet. For example, a
		// ParentId of '7' that points at an unsynced parent gives ac2.Id null, so that row waits
		// for a later run.
		StringBuilder sql = new StringBuilder()
				.append("SELECT ")
				.append("ac._id, ac.Id, ac.Name, ac.Type, ac.Phone, ac.Description, ac.RequestId__sc, ")
				.append("ac.BillingStreet, ac.BillingCity, ac.BillingState, ac.BillingPostalCode, ac.BillingCountry, ")
				.append("ac.ShippingStreet, ac.ShippingCity, ac.ShippingState, ac.ShippingPostalCode, ac.ShippingCountry, ")
				.append("IFNULL(ac2.Id, ac.ParentId) AS ParentId ")
				.append("FROM Account ac ")
				.append("LEFT JOIN Account ac2 ON ac.ParentId = ac2._id OR ac.ParentId = ac2.Id ")
				.append("WHERE (ac.Id IS null OR ac.IsModified = 1) AND ")
				.append("(ac2.Id IS NOT null OR ac.ParentId IS null OR ac.ParentId = '') ");

		AccountTableDescriptor accountTableDescriptor = JBBTableDescriptorFactory.getAccountTableDescriptor();
		BulkQuery accountBulkQuery = new BulkQuery<AccountTableDescriptor>(accountTableDescriptor, sql);
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		builder.add(accountBulkQuery);
		builder.buildAndExecute(context);

		List rowsToUpsert = accountBulkQuery.getResults();
		if (!rowsToUpsert.isEmpty()) {
			// null sits where the other syncs pass locally deleted rows; this class runs no delete
			// query.
			push(	accountTableDescriptor,
					null,
					rowsToUpsert,
					"Name",
					"Type",
					"Phone",
					"Description",
					"ParentId",
					"BillingStreet",
					"BillingCity",
					"BillingState",
					"BillingPostalCode",
					"BillingCountry",
					"ShippingStreet",
					"ShippingCity",
					"ShippingState",
					"ShippingPostalCode",
					"ShippingCountry",
					"RequestId__sc");
		}
	}
}
