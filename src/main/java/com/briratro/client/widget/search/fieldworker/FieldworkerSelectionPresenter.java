/*
 * Supplies a local-only fieldworker search: the query reads each fieldworker's Id and Name plus
 * its division's name through a subquery, and the formatter shows that division name under each
 * result; no remote fetch is built.
 */
package com.briratro.client.widget.search.fieldworker;

import android.content.Context;

import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.fetch.JBBFetch;

public class FieldworkerSelectionPresenter extends ObjectSelectionPresenter {
    public FieldworkerSelectionPresenter(FieldworkerSelectionActivity view) {
        super(view);
    }

    @Override
    public StringBuilder getQuery(String filter) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");

        query.append("f.Id, f.Name, ");
        // The correlated subquery turns the Division id into the division's Name, aliased Division
        // so the formatter can read it; a fieldworker with no matching division gets null here.
        query.append("(SELECT Name FROM Division WHERE f.Division = Id) AS Division ");
        query.append("FROM Fieldworker f ");

        if (filter != null && !filter.isEmpty()) {
            // The unqualified Name resolves to the Fieldworker column, since the Division
            // subquery's scope does not reach this clause; there is one placeholder, added only
            // for a non-empty filter.
            query.append("WHERE Name LIKE ? ");
        }

        return query;
    }

    @Override
    public JBBTableDescriptor getTableDesc() {
        return JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
    }

    @Override
    public FieldworkerSelectionFormatter createFormatter() {
        return new FieldworkerSelectionFormatter(view);
    }

    @Override
    public JBBFetch getFetch(String filter) {
        return null;
    }

    public static class FieldworkerSelectionFormatter extends ObjectSelectionPresenter.ObjectSelectionFormatter {
        public FieldworkerSelectionFormatter(Context ctx) {
            super(ctx);
        }

        @Override
        public String[] getSubTextFields() {
            return new String[]{"Division"};
        }

        @Override
        public String getSubTextFormat() {
            return "%s";
        }
    }
}
