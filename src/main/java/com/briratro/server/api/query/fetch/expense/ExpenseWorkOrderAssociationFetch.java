package com.briratro.server.api.query.fetch.expense;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.util.BriraTroUtils;

/**
 * <code>ExpenseWorkOrderAssociationFetch</code> controls the fetch logic of the link record between a 
 * work order and an expense.
 * @see ExpenseFetch
 *
 */
public class ExpenseWorkOrderAssociationFetch extends JBBFetch {
	String workorderId = null;
	
	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public ExpenseWorkOrderAssociationFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}
	
	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 * @param workorderId The id of the work order to use as a filter
	 */
	public ExpenseWorkOrderAssociationFetch(Context context, JBBTableDescriptor rootDescriptor, String workorderId) {
		super(context, rootDescriptor);
		
		this.workorderId = workorderId;
	}

	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		if (workorderId != null) {
			// Backslashes are escaped before quotes, as in ExpenseFetch.
			String escapedId = workorderId.replace("\\", "\\\\").replace("'", "\\'");
			root.addDirectWhere(null, "SEEXP__WorkOrder__r.Id = '" + escapedId + "'");
		} else {
			// This parenthesis is closed by the literal passed on the next call, so the status
			// checks form one group.
			root.addDirectWhere(null, "(SEEXP__Expense__r.SEEXP__PurchaserFieldWorker__r.jbbfc__Status__c = null");
			root.addDirectWhereIn("OR", "SEEXP__Expense__r.SEEXP__PurchaserFieldWorker__r.jbbfc__Status__c", 
					false, "'Active')");
			
			String parentSelect = BriraTroUtils.createParentSelect(context, "SEEXP__WorkOrder__r");
			// The parent work order select is ANDed with the grouped status checks.
			root.addDirectWhere("AND", parentSelect);
		}
		
		super.build(tableConf, doJoins);
	}
}
