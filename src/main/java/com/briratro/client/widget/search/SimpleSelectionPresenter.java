/*
 * Lets the user pick one name from a local table whose name arrives in the launching intent.
 * queryObjects builds SQL from getQuery, orders any current selection first, and runs a
 * CustomLocalTableQueryTask. That task's listener wraps the result in a SimpleSelectionAdapter for
 * the view. Tapping a row ends the activity with the chosen name as its result, alongside every
 * extra it was started with. getFetch and getTableDesc return null, so this presenter offers no
 * remote fetch.
 */
package com.briratro.client.widget.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.briratro.client.asynctask.CustomLocalTableQueryTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.model.JBBObject;

import java.util.List;

public class SimpleSelectionPresenter extends ObjectSelectionPresenter {

    /**
     * The current-selection extra is re-read on each completion. The activity is passed both as
     * the adapter's context and as its click listener.
     */
    protected final TaskCompleteListener<List<String>> listener = new TaskCompleteListener<List<String>>() {
        @Override
        public void onTaskComplete(List<String> result) {
            Intent intent = view.getIntent();
            String currentSelected = intent.getStringExtra("com.briratro.client.ui.widget.search.current.selected");

            SimpleSelectionAdapter adapter = new SimpleSelectionAdapter(view, result, view, currentSelected);
            view.setSelectionAdapter(adapter);
        }

        @Override
        public void onTaskError(Context context, List<Exception> ex) {
            super.onTaskError(context, ex);
            // Runs after the base error handling so the view leaves its searching state even when
            // the query fails.
            view.setSearching(false);
        }

    };

    public SimpleSelectionPresenter(SimpleSelectionActivity view) {
        super(view);

        Intent intent = view.getIntent();
        int tableLabel = intent.getIntExtra("com.briratro.client.ui.widget.search.simple.table.label", 0);
        // getIntExtra returns 0 when the extra is absent, and in that case the default title is
        // left unchanged.
        if (tableLabel != 0) {
            String tableLabelString = view.getResources().getString(tableLabel);
            // For example, a resource reading "Status" gives the title "Select Status".
            view.setTitle("Select " + tableLabelString);
        }
    }

    @Override
    public StringBuilder getQuery(String text) {
        // For table "Region" and text "no", this builds "SELECT * FROM Region WHERE Name LIKE ? ".
        // The trailing space lets queryObjects append ORDER BY directly. Empty text adds no
        // placeholder.
        StringBuilder sb = new StringBuilder();
        Intent intent = view.getIntent();
        String tableName = intent.getStringExtra("com.briratro.client.ui.widget.search.simple.table.name");
        sb.append("SELECT * FROM ");
        sb.append(tableName);
        sb.append(" ");
        if (!TextUtils.isEmpty(text)) {
            sb.append("WHERE Name LIKE ? ");
        }
        return sb;
    }

    @Override
    public JBBFetch getFetch(String text) {
        return null;
    }

    @Override
    public void addSelected(JBBObject selectedItem, int position) {
        SimpleSelectionAdapter adapter = (SimpleSelectionAdapter) view.getListView().getAdapter();
        // The name is taken from the adapter row at position rather than from selectedItem.
        String name = adapter.getItem(position);

        Intent receivedIntent = view.getIntent();
        Bundle addData = new Bundle();
        addData.putString("com.briratro.client.ui.widget.search.result", name);

        Intent finishIntent = new Intent();
        // The received extras are copied first, so the result key written afterwards wins over any
        // extra with the same key.
        finishIntent.putExtras(receivedIntent);
        finishIntent.putExtras(addData);
        view.setResult(Activity.RESULT_OK, finishIntent);
        view.finish();
    }

    @Override
    public JBBTableDescriptor getTableDesc() {
        return null;
    }

    @Override
    public void queryObjects(String text) {

        StringBuilder sb = getQuery(text);
        List<String> selectionArgs = getQueryArguments(text);

        Intent intent = view.getIntent();
        String currentSelected = intent.getStringExtra("com.briratro.client.ui.widget.search.current.selected");
        if (currentSelected != null) {
            // Rows whose Name equals the current selection score 1 and sort first under DESC. This
            // placeholder comes last in the SQL, so its argument is appended after those from
            // getQueryArguments, which must return a modifiable list.
            sb.append("ORDER BY (CASE WHEN Name = ? THEN 1 ELSE 0 END) DESC");
            selectionArgs.add(currentSelected);
        }

        String query = sb.toString();

        String[] argsarray = selectionArgs.toArray(new String[selectionArgs
                .size()]);

        CustomLocalTableQueryTask task = new CustomLocalTableQueryTask(view,
                query, argsarray, this.listener);
        // The query runs asynchronously, and its rows arrive in listener.onTaskComplete.
        task.execute();

    }
}
