/*
 * Loads, formats and returns the objects shown by an ObjectSelectionActivity. doSearch can run a
 * remote fetch first; queryObjects then builds SQL from the subclass's getQuery, getQueryArguments
 * and getOrderClause and runs it in a RetrieveObjectsTask. The shared listener turns the result
 * into a list or recycler adapter and hands it to the activity, or clears its searching state on
 * error. addSelected and removeSelected end the activity with RESULT_OK, copying the starting
 * intent's extras into the result.
 */
package com.briratro.client.widget.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.asynctask.FetchAsyncTask;
import com.briratro.client.asynctask.RetrieveObjectsTask;
import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;
import com.briratro.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ObjectSelectionPresenter implements ObjectSelectionViewAdapter.ObjectSelectionViewHolder.OnActionListener {

    public interface View {

        ListView getListView();
        RecyclerView getRecyclerView();
    }

    protected final ObjectSelectionActivity view;

    /**
     * Shared by every queryObjects call; each result gets a new adapter, and the activity decides
     * whether to install it or copy it into the current one.
     */
    protected final TaskCompleteListener<List<JBBObject>> listener = new TaskCompleteListener<List<JBBObject>>() {
        @Override
        public void onTaskComplete(List<JBBObject> objects) {

            ObjectSelectionFormatter formatter = createFormatter();
            String currentlySelectedStr = view.getIntent().getStringExtra(ObjectSelectionActivity.CURRENTLYSELECTED);

            if (view.useRecyclerView()) {
                boolean canEdit = canEdit();
                ObjectSelectionViewAdapter adapter = new ObjectSelectionViewAdapter(view, objects, ObjectSelectionPresenter.this, canEdit, formatter, currentlySelectedStr);
                view.setSelectionAdapter(adapter);
            } else {
                ObjectSelectionAdapter adapter = new ObjectSelectionAdapter(view, objects, view, formatter, currentlySelectedStr);
                view.setSelectionAdapter(adapter);
            }
        }

        @Override
        public void onTaskError(Context appView, List<Exception> errors) {
            super.onTaskError(appView, errors);
            // Without this the activity would keep isSearching true and queue all further typing
            // forever.
            view.setSearching(false);
        }
    };

    public ObjectSelectionPresenter(ObjectSelectionActivity view) {
        this.view = view;
    }

    public static class ObjectSelectionFormatter {

        public Context context;

        public ObjectSelectionFormatter(Context context) {
            this.context = context;
        }

        public String[] getTitleFields() {
            return new String[] {"Name"};
        }

        public String getTitleTextFormat() {
            return "%s";
        }

        public String getTitle(JBBObject object) {
            return getText(object, getTitleTextFormat(), getTitleFields());
        }

        public String[] getSubTextFields() { return null; }

        public String getSubTextFormat() {
            return null;
        }

        public String getSubText(JBBObject object) {
            return getText(object, getSubTextFormat(), getSubTextFields());
        }

        /**
         * Returns null when format is null, before fields is read. Each field is looked up as a
         * column, then as an aliased value, then falls back to an empty string. Example: format
         * '%s - %s' with fields Name and City, where City is missing, gives 'Alpha - '.
         */
        private String getText(JBBObject object, String format, String... fields) {
            String text = null;
            if (format != null) {
                String[] values = new String[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    String field = fields[i];
                    JBBField jbbField = object.findJBBField(field);
                    String stringValue;
                    if (jbbField == null) {
                        stringValue = object.findAliasedValue(field);
                        if (stringValue == null)
                            stringValue = "";
                    } else {
                        stringValue = jbbField.getValueAsString();
                    }

                    values[i] = stringValue;
                }
                text = String.format(format, values);
            }

            return text;
        }
    }

    public abstract JBBTableDescriptor getTableDesc ();

    public abstract StringBuilder getQuery(String queryStr);

    public void onCreate() { }

    /**
     * Subclasses override this to refresh data; the default only stops the swipe spinner.
     */
    protected void fetchAll() {
        view.swipeRefreshLayout.setRefreshing(false);
    }

    protected boolean canEdit() {
        return false;
    }

    public String getOrderClause() {
        return null;
    }

    /**
     * Null or empty text gives no arguments, so getQuery should add its LIKE placeholder only for
     * non-empty text; 'ab' gives the argument '%ab%'.
     */
    public List<String> getQueryArguments(String queryStr) {
        List<String> params = new ArrayList<>();
        if (queryStr != null && !queryStr.isEmpty()) {
            params.add("%" + queryStr + "%");
        }

        return params;
    }

    public void doSearch(final String queryStr, boolean doRemoteSearch) {

        // A remote fetch runs only for a submitted, non-null query with a non-null getFetch. The
        // local query runs after the fetch completes, and a fetch error ends the search without
        // running it.
        if (doRemoteSearch && queryStr != null) {
            JBBFetch fetch = getFetch(queryStr);
            if (fetch != null) {
                FetchAsyncTask fetchAsyncTask = new FetchAsyncTask(view, false, false, new TaskCompleteListener<Void>() {
                    @Override
                    public void onTaskComplete(Void result) {
                        queryObjects(queryStr);
                    }

                    @Override
                    public void onTaskError(Context appView, List<Exception> errors) {
                        super.onTaskError(appView, errors);
                        view.setSearching(false);
                    }
                });
                fetchAsyncTask.execute(fetch);
            } else {
                queryObjects(queryStr);
            }
        } else {
            queryObjects(queryStr);
        }
    }

    public abstract JBBFetch getFetch(String queryStr);

    public void queryObjects(String queryStr) {
        JBBTableDescriptor tableDesc = getTableDesc();
        RetrieveObjectsTask objectsTask = new RetrieveObjectsTask(view, tableDesc, listener);
        // Arguments for getQuery's placeholders come first, from getQueryArguments; the ORDER BY
        // placeholders appended below follow them in order.
        StringBuilder query = getQuery(queryStr);
        List<String> queryParams = getQueryArguments(queryStr);
        String orderClause = getOrderClause();
        String currentlySelectedStr = view.getIntent().getStringExtra(ObjectSelectionActivity.CURRENTLYSELECTED);
        // Example: selected 'abc', an auto-increment key and order clause 'Name' append ' ORDER BY
        // (CASE WHEN (_id = ? OR Id = ? OR SUBSTR(Id, 1, 15) = SUBSTR(?, 1, 15)) THEN 1 ELSE 0
        // END) DESC , Name' and three 'abc' arguments, so the selected row sorts first.
        if (currentlySelectedStr != null || orderClause != null) {
            query.append(" ORDER BY ");
        }
        if (currentlySelectedStr != null) {
            if (tableDesc.isAutoIncrementKey()) {
                query.append("(CASE WHEN (_id = ? OR Id = ? ");
                Collections.addAll(queryParams, currentlySelectedStr, currentlySelectedStr);
            } else {
                query.append("(CASE WHEN (Id = ? ");
                queryParams.add(currentlySelectedStr);
            }

            // SUBSTR(Id, 1, 15) matches the Java regionMatches(0, ..., 15) check. It compares the
            // first 15 characters of Id with the first 15 characters of the selected value.
            query.append("OR SUBSTR(Id, 1, 15) = SUBSTR(?, 1, 15)) THEN 1 ELSE 0 END) DESC ");
            queryParams.add(currentlySelectedStr);
            if (orderClause != null)
                query.append(", ");
        }
        if (orderClause != null)
            query.append(orderClause);

        // The task receives the SQL as element 0, followed by its bind arguments.
        queryParams.add(0, query.toString());
        objectsTask.execute(queryParams.toArray(new String[queryParams.size()]));
    }

    public ObjectSelectionFormatter createFormatter() {
        return new ObjectSelectionFormatter(view);
    }

    public boolean useLastSelectedDate() {
        return false;
    }

    @Override
    public void addSelected(JBBObject object, int position) {
        // A null object comes from the list-view click path, which knows only the row position;
        // the RecyclerView path passes the bound object.
        if (object == null) {
            ObjectSelectionAdapter adapter = (ObjectSelectionAdapter)view.getListView().getAdapter();
            object = (JBBObject) adapter.getItem(position);
        }

        if (useLastSelectedDate()) {
            JBBTableDescriptor tableDesc = getTableDesc();
            String id = object.getId();
            long now = DateUtil.getDateTimeNowLocal();

            // Stamps LastSelectedDate on the row with this Id in the background; the activity
            // finishes without waiting for it.
            UpdatePersistableData update = new UpdatePersistableData(tableDesc, true, "Id = ?", new String[]{id});
            update.values.put("LastSelectedDate", now);
            new UpdatePersistAsyncTask(view, null).execute(update);
        }

        Intent caller = view.getIntent();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ObjectSelectionActivity.RESULT, object);
        Intent result = new Intent();
        // Caller extras such as CURRENTLYSELECTED are sent back alongside RESULT.
        result.putExtras(caller);
        result.putExtras(bundle);

        view.setResult(Activity.RESULT_OK, result);
        view.finish();
    }

    @Override
    public void onEdit(JBBObject object, int position) {

    }

    @Override
    public void removeSelected() {
        // Returns RESULT_OK with the caller's extras but no RESULT entry, which is how the caller
        // learns the selection was cleared.
        Intent caller = view.getIntent();

        Intent result = new Intent();
        result.putExtras(caller);

        view.setResult(Activity.RESULT_OK, result);
        view.finish();
    }

    @Override
    public void onDelete(JBBObject object, int position) { }
}
