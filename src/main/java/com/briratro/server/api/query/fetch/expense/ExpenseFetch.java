package com.briratro.server.api.query.fetch.expense;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.util.BriraTroUtils;

/**
 * <code>ExpenseFetch</code> is a fetch that is used to determine expenses. Either the expenses of a
 * single work order are pulled, or the expenses of active purchasing field workers that are linked
 * to work orders.
 * @see ExpenseWorkOrderAssociationFetch
 *
 */
public class ExpenseFetch extends JBBFetch {
	/**
	 * A null value selects the active purchaser branch in build.
	 */
	String workorderId = null;
	
	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public ExpenseFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}
	
	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 * @param workorderId The id of the work order to use as a filter
	 */
	public ExpenseFetch(Context context, JBBTableDescriptor rootDescriptor, String workorderId) {
		super(context, rootDescriptor);
		
		this.workorderId = workorderId;
	}

	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		if (workorderId != null) {
			// Backslashes are doubled before quotes are escaped. In the other order the backslash
			// added for each quote would be doubled too. Example: O'a\b becomes O\'a\\b.
			String escapedId = workorderId.replace("\\", "\\\\").replace("'", "\\'");
			root.addDirectWhere(null, "SEEXP__WorkOrder__r.Id = '" + escapedId + "'");
		} else {
			// The parenthesis opened here is closed by the literal on the next line, so the two
			// status checks are grouped before the AND. Change both together.
			root.addDirectWhere(null, "(SEEXP__PurchaserFieldWorker__r.jbbfc__Status__c = null");
			root.addDirectWhereIn("OR", "SEEXP__PurchaserFieldWorker__r.jbbfc__Status__c", false, "'Active')");
			
			String selectIn = BriraTroUtils.createSelectIn(context, "SEEXP__Expense__c", 
					"SEEXP__ExpenseWorkOrderAssociation__c", "SEEXP__WorkOrder__r");
			
			// Expenses must also appear in an association to a work order.
			root.addDirectWhere("AND", "Id IN (" + selectIn + ")");
		}
		
		super.build(tableConf, doJoins);
	}
}
