/*
 * Supplies the opportunity searches: the remote fetch keeps won opportunities whose Name matches
 * the escaped filter, while the local query matches the filter against the name and five address
 * columns. getQuery and getQueryArguments must agree on the placeholder count, and the formatter
 * shows each result's address as subtext.
 */
package com.briratro.client.widget.search.opportunity;

import android.content.Context;

import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.opportunity.Opportunity;

import java.util.ArrayList;
import java.util.List;

public class OpportunitySelectionPresenter extends ObjectSelectionPresenter {
    public OpportunitySelectionPresenter(OpportunitySelectionActivity view) {
        super(view);
    }

    @Override
    public JBBFetch getFetch(String filter) {
        JBBTableDescriptor tableDesc = getTableDesc();
        RootFetch rootFetch = new RootFetch(view, tableDesc);
        rootFetch.addDirectWhere(null, "Name LIKE '%" + escape(filter) + "%'");
        // AND joins this to the Name condition, so only rows with IsWon true and a matching name
        // come back.
        rootFetch.addDirectWhere("AND", "IsWon = true");

        return new JBBFetch(view, tableDesc, rootFetch);
    }

    // Escapes backslashes and quotes so the filter stays inside the string literal of the remote query
    private static String escape(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public StringBuilder getQuery(String filter) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT Id, Name, Street, City, Postal_Code, Country, State FROM Opportunity ");

        if (filter != null && !filter.isEmpty()) {
            // There are six placeholders, one per searched column, all appended only for a
            // non-empty filter.
            query.append("WHERE Name LIKE ? ");
            query.append("OR Street LIKE ? ");
            query.append("OR City LIKE ? ");
            query.append("OR Postal_Code LIKE ? ");
            query.append("OR Country LIKE ? ");
            query.append("OR State LIKE ?");
        }

        return query;
    }

    @Override
    public JBBTableDescriptor getTableDesc() {
        return JBBTableDescriptorFactory.getOpportunityTableDescription();
    }

    @Override
    public OpportunitySelectionFormatter createFormatter() {
        return new OpportunitySelectionFormatter(this.view);
    }

    @Override
    public List<String> getQueryArguments(String filter) {
        List<String> arguments = new ArrayList<>();

        // One wildcard argument goes with each placeholder: the filter Main yields six copies of
        // %Main%, while a null or empty filter yields an empty list to match the query without
        // WHERE.
        if (filter != null && !filter.isEmpty()) {
            filter = "%" + filter + "%";
            // The count 6 must track the number of LIKE placeholders in getQuery.
            for (int i = 0; i < 6; i++) {
                arguments.add(filter);
            }
        }

        return arguments;
    }

    public static class OpportunitySelectionFormatter
            extends ObjectSelectionFormatter {
        public OpportunitySelectionFormatter(Context ctx) {
            super(ctx);
        }

        @Override
        public String getSubText(JBBObject jbbObject) {
            // The cast expects every listed object to be an Opportunity; an address that is empty
            // or only whitespace gives null subtext.
            String address = ((Opportunity) jbbObject).getAddress();
            return address.trim().isEmpty() ? null : address;
        }
    }
}
