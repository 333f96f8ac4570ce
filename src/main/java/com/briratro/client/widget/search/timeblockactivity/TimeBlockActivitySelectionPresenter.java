/*
 * Builds the searches behind the time block activity picker. getFetch gives a remote fetch
 * filtered to names containing the term. getQuery gives local SQL that also labels each row Travel
 * or Labor. The nested formatter picks the subtext under each result from an intent extra on the
 * hosting screen.
 */
package com.briratro.client.widget.search.timeblockactivity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;

public class TimeBlockActivitySelectionPresenter extends ObjectSelectionPresenter {

	public TimeBlockActivitySelectionPresenter(TimeBlockActivitySelectionActivity view) {
		super(view);
	}

	@Override
	public JBBFetch getFetch(String searchTerm) {
		final JBBTableDescriptor tableDesc = getTableDesc();
		final RootFetch rootFetch = new RootFetch(view, tableDesc);
		// Matches names containing the term anywhere; with escaping, the term a'b becomes Name
		// LIKE '%a\'b%'.
		final String where = "Name LIKE '%" + escapeQuotes(searchTerm) + "%'";
		rootFetch.addDirectWhere(null, where);
		return new JBBFetch(view, tableDesc,  rootFetch);
	}

	private static String escapeQuotes(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslash inserted before each quote is not doubled
		// again: a'b becomes a\'b, not a\\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	public StringBuilder getQuery(String searchTerm) {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT Id, Name, (CASE WHEN Track_As_Travel THEN 'Travel' ELSE 'Labor' END) AS Type FROM Time_Block_Activity ");

		// A null or empty term leaves the SELECT unfiltered; otherwise a ? placeholder stands for
		// the term.
		if (searchTerm != null && !searchTerm.isEmpty())
			sql.append("WHERE Name LIKE ? ");

		return sql;
	}

	@Override
	public JBBTableDescriptor getTableDesc() {
		return JBBTableDescriptorFactory.getTimeBlockActivityTableDescriptor();
	}

	@Override
	public TimeBlockActivitySelectionFormatter createFormatter()
	{
		return new TimeBlockActivitySelectionFormatter(view);
	}

	public static class TimeBlockActivitySelectionFormatter extends ObjectSelectionFormatter
	{
		public TimeBlockActivitySelectionFormatter(Context context) {
			super(context);
		}

		@Override
		public String getSubTextFormat() {
			// The extra defaults to true, so a screen that never sets it gets the base subtext;
			// context must be a FragmentActivity or the cast throws.
			boolean isGlobal = ((FragmentActivity)context).getIntent().getBooleanExtra("com.briratro.client.ui.checkin.global", true);
			return isGlobal ? super.getSubTextFormat() : "%s";
		}

		@Override
		public String[] getSubTextFields() {
			boolean isGlobal = ((FragmentActivity)context).getIntent().getBooleanExtra("com.briratro.client.ui.checkin.global", true);
			// Type is the Travel or Labor label computed by the CASE in getQuery.
			return isGlobal ? super.getSubTextFields() : new String[]{"Type"};
		}
	}
}
