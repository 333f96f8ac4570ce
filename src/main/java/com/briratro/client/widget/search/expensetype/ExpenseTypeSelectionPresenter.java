/*
 * Supplies the expense type searches: a remote fetch that matches SEEXP__Label__c against the
 * escaped filter, and a local query over ExpenseType whose optional placeholder filters by Label.
 */
package com.briratro.client.widget.search.expensetype;

import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;

public class ExpenseTypeSelectionPresenter extends ObjectSelectionPresenter {
    public ExpenseTypeSelectionPresenter(ExpenseTypeSelectionActivity view) {
        super(view);
    }

    @Override
    public JBBFetch getFetch(String filter) {
        JBBTableDescriptor tableDesc = getTableDesc();
        RootFetch rootFetch = new RootFetch(view, tableDesc);
        // The null connector opens the condition list; a filter such as 10% becomes
        // SEEXP__Label__c LIKE '%10%%', because the escape leaves % alone and a typed % still acts
        // as a wildcard.
        rootFetch.addDirectWhere(null, "SEEXP__Label__c LIKE '%" + escape(filter) + "%'");

        return new JBBFetch(view, tableDesc, rootFetch);
    }

    // Escapes backslashes and quotes so the filter stays inside the string literal of the remote query
    private static String escape(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public StringBuilder getQuery(String filter) {
        StringBuilder query = new StringBuilder();
        // Label is selected twice, once aliased as Name, so the rows carry a Name column like the
        // other selection queries.
        query.append("SELECT Id, Label, Label AS Name FROM ExpenseType ");

        if (filter != null && !filter.isEmpty()) {
            query.append("WHERE Label LIKE ? ");
        }

        return query;
    }

    @Override
    public JBBTableDescriptor getTableDesc() {
        return JBBTableDescriptorFactory.getExpenseTypeTableDescriptor();
    }
}
