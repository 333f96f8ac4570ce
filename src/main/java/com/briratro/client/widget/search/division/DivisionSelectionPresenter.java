/*
 * Supplies the division searches for the shared selection screen: a remote fetch that matches Name
 * against the escaped filter, and a local SQL query over Division with an optional Name
 * placeholder; both take the table descriptor from getTableDesc.
 */
package com.briratro.client.widget.search.division;

import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;

public class DivisionSelectionPresenter extends ObjectSelectionPresenter {
    public DivisionSelectionPresenter(DivisionSelectionActivity view) {
        super(view);
    }

    @Override
    public JBBFetch getFetch(String filter) {
        JBBTableDescriptor tableDesc = getTableDesc();
        RootFetch rootFetch = new RootFetch(view, tableDesc);
        // A null connector starts the condition list, and the filter is wrapped in % wildcards, so
        // O'Brien becomes Name LIKE '%O\'Brien%'.
        rootFetch.addDirectWhere(null, "Name LIKE '%" + escape(filter) + "%'");

        return new JBBFetch(view, tableDesc, rootFetch);
    }

    // Escapes backslashes and quotes so the filter stays inside the string literal of the remote query
    private static String escape(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public StringBuilder getQuery(String filter) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("Id, Name ");
        query.append("FROM Division ");

        // The placeholder is added only for a non-empty filter, so the query then needs exactly
        // one argument and otherwise none.
        if (filter != null && !filter.isEmpty()) {
            query.append("WHERE Name LIKE ? ");
        }

        return query;
    }

    @Override
    public JBBTableDescriptor getTableDesc() {
        return JBBTableDescriptorFactory.getDivisionTableDescriptor();
    }
}
