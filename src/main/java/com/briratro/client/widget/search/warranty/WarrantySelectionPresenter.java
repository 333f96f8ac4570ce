/*
 * Builds the warranty picker's searches: a remote fetch over the warranty table filtered to names
 * containing the term, and a local SQL select of Id and Name with an optional name filter.
 */
package com.briratro.client.widget.search.warranty;

import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;

public class WarrantySelectionPresenter extends ObjectSelectionPresenter {

	public WarrantySelectionPresenter(WarrantySelectionActivity view) {
		super(view);
	}

	@Override
	public JBBFetch getFetch(String searchTerm) {
		final JBBTableDescriptor tableDesc = getTableDesc();
		final RootFetch rootFetch = new RootFetch(view, tableDesc);
		final String where = "Name LIKE '%" + escapeQuotes(searchTerm) + "%'";
		rootFetch.addDirectWhere(null, where);
		return new JBBFetch(view, tableDesc,  rootFetch);
	}

	private static String escapeQuotes(String value) {
		if (value == null) {
			return null;
		}
		// Doubling backslashes first keeps the backslash added before each quote single, so it's
		// becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	public StringBuilder getQuery(String searchTerm) {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT Id, Name FROM Warranty ");

		// A null or empty term yields the unfiltered select; otherwise the trailing ? takes the
		// term.
		if (searchTerm != null && !searchTerm.isEmpty())
			sql.append("WHERE Name LIKE ? ");

		return sql;
	}

	@Override
	public JBBTableDescriptor getTableDesc() {
		return JBBTableDescriptorFactory.getWarrantyTableDescriptor();
	}

}
