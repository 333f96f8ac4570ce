/*
 * Runs a caller-supplied SELECT and returns the first column of every row as a list of strings.
 * The first parameter is the SQL text and any further parameters are its bind arguments, in order.
 * The inner query is handed to a DatabaseTask, which calls its execute with an open database, and
 * the collected values are read back through getResults.
 */
package com.briratro.client.asynctask.item.material;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.HasDatabaseTask;
import com.briratro.server.database.query.Query;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class MaterialFilterTask extends CompleteTask<String, List<String>> {

    public MaterialFilterTask(Context context, TaskCompleteListener<List<String>> listener) {
        super(context, listener);
    }

    @Override
    protected List<String> doInBackground(String... params) {
        // Get the variables
        String[] variables = params.length > 1 ? ArrayUtils.subarray(params, 1, params.length) : null;

        // Query the list of categories required
        FilterQuery query = new FilterQuery(params[0], variables);

        // Process database query
        DatabaseTask.Builder dbBuilder = new DatabaseTask.Builder();

        dbBuilder.add(query);

        DatabaseTask dbTask = dbBuilder.build();
        dbTask.execute(context);

        return query.getResults();
    }

    /**
     * Built with no table descriptor, so rows are not mapped to model objects.
     */
    private class FilterQuery extends Query<List<String>> implements HasDatabaseTask<List<String>> {

        private List<String> categories = new ArrayList<>();

        public FilterQuery(String query, String... arguments) {
            super(null, query, arguments);
        }

        @Override
        public void execute(Context context, SQLiteDatabase db) {
            Cursor cursor = db.rawQuery(query, arguments.toArray(new String[arguments.size()]));

            // Values keep the cursor's row order and duplicates stay; a query returning no rows
            // yields an empty list.
            while (cursor.moveToNext()) {
                String catType = cursor.getString(0);

                categories.add(catType);
            }

            cursor.close();
        }

        @Override
        public List<String> getResults() {
            return categories;
        }
    }
}
