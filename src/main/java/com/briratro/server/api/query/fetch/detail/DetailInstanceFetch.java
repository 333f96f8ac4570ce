package com.briratro.server.api.query.fetch.detail;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;

/**
 * <code>DetailInstanceFetch</code> is a fetch for detail instances. It only pulls records that are
 * not deleted.
 * @see DetailTemplateFetch
 *
 */
public class DetailInstanceFetch extends JBBFetch {

	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public DetailInstanceFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}

	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		// Deleted records are excluded. The clause is set before delegating to super.build, and
		// the null connector marks it as the first clause.
		root.addDirectWhere(null, "IsDeleted = false");
		
		super.build(tableConf, doJoins);
	}
}
