package com.briratro.server.api.query.fetch.detail;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.util.BriraTroUtils;

/**
 * <code>ServiceDetailFetch</code> is a fetch class used to pull details of service instances that are
 * related to a work order.
 *
 */
public class ServiceDetailFetch extends JBBFetch {

	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public ServiceDetailFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}

	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		// The subselect is built over service instance ids.
		String selectIn = BriraTroUtils.createSelectIn(
				context, "Id", "jbbfc__Service_Instance__c", "jbbfc__Work_Order__r");
		
		// Only details whose service instance is returned by that subselect are fetched. This is
		// the first clause, so it takes no connector.
		root.addDirectWhere(null, "jbbfc__Service_Instance__c IN (" + selectIn + ")");
		
		super.build(tableConf, doJoins);
	}
}
