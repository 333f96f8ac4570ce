package com.briratro.server.api.query.fetch.detail;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;

/**
 * <code>DetailTemplateFetch</code> is a fetch for detail templates. It pulls all records that are not
 * deleted and never uses joins.
 *
 */
public class DetailTemplateFetch extends JBBFetch {

	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public DetailTemplateFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}

	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		// Deleted templates are excluded before the base class builds the query.
		root.addDirectWhere(null, "IsDeleted = false");
		
		// Joins are always off for templates, whatever doJoins the caller passes.
		super.build(tableConf, false);
	}
}
