/*
 * Builds the work order reason picker's searches and overrides the full refresh. getFetch and
 * getQuery filter names as the other pickers do. fetchAll first downloads the whole table in the
 * background and only then re-runs the local query, stopping the pull-to-refresh spinner when the
 * task ends.
 */
package com.briratro.client.widget.search.workorderreason;

import android.content.Context;

import com.briratro.client.asynctask.FetchAsyncTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;

import java.util.List;

public class WorkOrderReasonSelectionPresenter extends ObjectSelectionPresenter {

	public WorkOrderReasonSelectionPresenter(WorkOrderReasonSelectionActivity view) {
		super(view);
	}

	@Override
	public JBBFetch getFetch(String searchTerm) {
		final JBBTableDescriptor tableDesc = getTableDesc();
		final RootFetch rootFetch = new RootFetch(view, tableDesc);
		// With escaping applied, a term of a'b yields Name LIKE '%a\'b%'.
		final String where = "Name LIKE '%" + escapeQuotes(searchTerm) + "%'";
		rootFetch.addDirectWhere(null, where);
		return new JBBFetch(view, tableDesc,  rootFetch);
	}

	private static String escapeQuotes(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	public StringBuilder getQuery(String searchTerm) {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT Id, Name FROM Work_Order_Reason ");

		if (searchTerm != null && !searchTerm.isEmpty())
			sql.append("WHERE Name LIKE ? ");

		return sql;
	}

	@Override
	protected void fetchAll() {
		// This fetch carries no where clause, so the whole reason table is requested.
		new FetchAsyncTask(view, false, false, new TaskCompleteListener<Void>() {
			public void onTaskComplete(Void nothing) {
				view.swipeRefreshLayout.setRefreshing(false);
				// Querying with null makes getQuery emit no WHERE, so every stored reason is
				// listed once the download finishes.
				queryObjects(null);

			};
			@Override
			public void onTaskError(Context context, List<Exception> exceptions) {
				super.onTaskError(context, exceptions);
				// The spinner is stopped on failure too, after the base error handling runs.
				view.swipeRefreshLayout.setRefreshing(false);
			}
		}).execute(new JBBFetch(view, getTableDesc()));
	}

	@Override
	public JBBTableDescriptor getTableDesc() {
		return JBBTableDescriptorFactory.getWorkorderReasonTableDescriptor();
	}

}
