/*
 * Restricts an attachment query to Expense parents that appear in the expense-to-workorder
 * association table, and then calls the base build with incremental off.
 */
package com.briratro.server.api.query.fetch.attachment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.util.BriraTroUtils;

public class ExpenseAttachmentFetch extends JBBFetch {

    public ExpenseAttachmentFetch(Context context, JBBTableDescriptor tabledesc) {
        super(context, tabledesc);
    }

    @Override
    public void build(JsonObject soup, boolean totalSize) {
        root.addDirectWhereIn(null, "Parent.Type", false, "'SEEXP__Expense__c'");

        // Expenses associated with workorders
        String ids = BriraTroUtils.createSelectIn(context, "SEEXP__Expense__c", "SEEXP__ExpenseWorkOrderAssociation__c", "SEEXP__WorkOrder__r");
        root.addDirectWhere("AND", "ParentId IN (" + ids + ")");

        // The totalSize argument is ignored.
        super.build(soup, false);
    }

}
