package com.briratro.server.api.query.fetch.detail.link;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;

/**
 * <code>TimeBlockDetailLinkFetch</code> is a fetch for time block detail link records. It pulls all
 * records that are not deleted and never uses joins.
 * @see MaterialUsedDetailLinkFetch
 *
 */
public class TimeBlockDetailLinkFetch extends JBBFetch {

	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public TimeBlockDetailLinkFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}

	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		// Deleted records are excluded before the base class builds the query.
		root.addDirectWhere(null, "IsDeleted = false");
		
		// Joins are always off here, whatever doJoins the caller passes.
		super.build(tableConf, false);
	}
}
