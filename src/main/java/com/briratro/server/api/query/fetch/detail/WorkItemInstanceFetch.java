package com.briratro.server.api.query.fetch.detail;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.util.BriraTroUtils;

/**
 * <code>WorkItemInstanceFetch</code> is a fetch for work item instances. The records are limited
 * by a select on the parent work order.
 *
 */
public class WorkItemInstanceFetch extends JBBFetch {

	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public WorkItemInstanceFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}
	
	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		// The parent select limits work items to the work order relation. It is added before
		// delegating so the base query includes it.
		String parentSelect = BriraTroUtils.createParentSelect(context, "jbbfc__Workorder__r");
		root.addDirectWhere(null, parentSelect);
		
		super.build(tableConf, doJoins);
	}
}
