package com.briratro.server.api.query.fetch.fieldworker;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;

/**
 * <code>FieldworkerFetch</code> is a fetch object used to control the flow of getting field workers. On
 * a fetch without a last modified date only active field workers or those without a status are pulled.
 * @see JBBFetch
 *
 */
public class FieldworkerFetch extends JBBFetch {

	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public FieldworkerFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}
	
	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		// Only a fetch without a last modified date adds this status filter. With a date, every
		// status is fetched.
		if (!hasLastModifiedDate(rootDesc)) {
			root.addDirectWhere(null, "jbbfc__Status__c = null " +
					"OR jbbfc__Status__c IN " + "('Active')");
		}
		
		super.build(tableConf, doJoins);
	}
}
