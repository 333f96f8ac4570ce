package com.briratro.server.api.query.fetch.detail;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.util.BriraTroUtils;

/**
 * <code>AccountDetailInstanceFetch</code> controls how data is pulled down for the Account object on
 * the detail side. It limits the fetched accounts to those referenced by work orders.
 *
 */
public class AccountDetailInstanceFetch extends JBBFetch {

	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public AccountDetailInstanceFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}

	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		// The subselect lists account ids referenced by work order records.
		String selectIn = BriraTroUtils.createSelectIn(
				context, "jbbfc__Account__c", "jbbfc__Workorder__c", null);
		
		// Only accounts whose id is in that subselect are fetched. The filter is added before
		// super.build so it is in place when the base class builds the query.
		root.addDirectWhere(null, "jbbfc__Account__c IN (" + selectIn + ")");
		
		super.build(tableConf, doJoins);
	}
}
