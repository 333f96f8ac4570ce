/*
 * Restricts content-document links to Expenses that appear in the expense-to-workorder association
 * table, then defers to the parent build with the caller's incremental flag unchanged.
 */
package com.briratro.server.api.query.fetch.attachment.contentversion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.util.BriraTroUtils;

public class ExpenseContentDocumentFetch extends ContentDocumentFetch {

    public ExpenseContentDocumentFetch(Context context, JBBTableDescriptor tabledesc) {
        super(context, tabledesc);
    }

    @Override
    public void build(JsonObject soup, boolean incremental) {
        root.addDirectWhereIn(null, "LinkedEntity.Type", false, "'SEEXP__Expense__c'");

        // The relationship name is passed as the last argument, where the other fetches pass null.
        String ids = BriraTroUtils.createSelectIn(context, "SEEXP__Expense__c", "SEEXP__ExpenseWorkOrderAssociation__c", "SEEXP__WorkOrder__r");
        root.addDirectWhere("AND", "LinkedEntityId IN (" + ids + ")");

        // The flag is passed through, so incremental calls filter by the stored expense date.
        super.build(soup, incremental);
    }

    // Differentiate between the fetches.
    @Override
    protected String getLastModified() {
        // The full key ends in content.document.expense.last.modified.
        return "expense.last.modified";
    }
}
