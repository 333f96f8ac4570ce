package com.briratro.server.api.query.fetch.fieldworker;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;

/**
 * <code>FieldworkerTimeBlockFetch</code> is a fetch object used to control the flow of getting field 
 * worker time blocks. The start dates are limited to the last N days and the next N days; if either
 * value is 0, 60 days are used for both.
 * @see JBBFetch
 *
 */
public class FieldworkerTimeBlockFetch extends JBBFetch {
	/**
	 * A value of 0 means unset. build then uses 60 days on both sides.
	 */
	private int start = 0;
	private int end = 0;
	private String workorderId = null;
	
	/**
	 * Constructor. Uses the default date range.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public FieldworkerTimeBlockFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}
	
	/**
	 * Constructor. Takes the values of last N days and next N days.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 * @param lastNDays An int value for the last N days for a start date range.
	 * @param nextNDays An int value for the next N days for an end date range
	 */	
	public FieldworkerTimeBlockFetch(Context context, JBBTableDescriptor rootDescriptor,
			int lastNDays, int nextNDays) {
		super(context, rootDescriptor);
		
		start = lastNDays;
		end = nextNDays;
	}
	
	/**
	 * Constructor. This one is specific to fetching time blocks of a single work order.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 * @param workorderId The id of the workorder to use as a filter
	 */
	public FieldworkerTimeBlockFetch(Context context, JBBTableDescriptor rootDescriptor, 
			String workorderId) {
		super(context, rootDescriptor);
		
		this.workorderId = workorderId;
	}

	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		// Time blocks without an activity are never fetched.
		root.addDirectWhere(null, "jbbfc__Time_Block_Activity__c != null");
		
		if (workorderId != null) {
			// Backslashes are escaped before quotes so the added escapes are not doubled.
			String escapedId = workorderId.replace("\\", "\\\\").replace("'", "\\'");
			root.addDirectWhere("AND", "jbbfc__Work_Order__c = '" + escapedId + "'");
			// A single work order fetch always runs without joins, whatever the caller passed.
			doJoins = false;
		}
		
		// The date window and status filter apply only to a fetch without a last modified date.
		if (!hasLastModifiedDate(rootDesc)) {
			// Both values must be non-zero to be used. Example: (30, 0) falls back to 60 and 60.
			// Negative values pass through unchanged.
			if (start != 0 && end != 0) {
				root.addDirectWhere("AND", "jbbfc__Start_Date__c >= LAST_N_DAYS:" + start);
				root.addDirectWhere("AND", "jbbfc__Start_Date__c <= NEXT_N_DAYS:" + end);
			} else {
				root.addDirectWhere("AND", "jbbfc__Start_Date__c >= LAST_N_DAYS:60");
				root.addDirectWhere("AND", "jbbfc__Start_Date__c <= NEXT_N_DAYS:60");
			}
			
			// The parentheses keep the OR inside this clause, so the status checks are ANDed as a
			// whole with the date range.
			root.addDirectWhere("AND", "(jbbfc__Fieldworker__r.jbbfc__Status__c = null OR " + 
					"jbbfc__Fieldworker__r.jbbfc__Status__c IN " + "('Active'))");
			
			if (workorderId != null) {
				String escapedId = workorderId.replace("\\", "\\\\").replace("'", "\\'");
				root.addDirectWhere("AND", "jbbfc__Work_Order__c = '" + escapedId + "'");
				doJoins = false;
			}
		}
		
		super.build(tableConf, doJoins);
	}
}
