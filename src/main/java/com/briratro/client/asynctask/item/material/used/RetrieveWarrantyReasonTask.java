/*
 * Loads the first column of every row in the WarrantyReason table into a list of strings and puts
 * "None" at the front. doInBackground wraps the nested query in a DatabaseTask and runs it with
 * the task's context. It then reads back the list that the query filled during execute.
 */
package com.briratro.client.asynctask.item.material.used;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.HasDatabaseTask;

import java.util.ArrayList;
import java.util.List;

public class RetrieveWarrantyReasonTask
        extends CompleteTask<Void, List<String>> {

    public RetrieveWarrantyReasonTask(Context context,
            TaskCompleteListener<List<String>> taskCompleteListener) {
        super(context, taskCompleteListener);
    }

    @Override
    protected List<String> doInBackground(Void ... voids) {
        // build task
        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();
        // Kept in a local variable so its list can be read once the DatabaseTask has run.
        QueryWarrantyReason queryWarrantyReason = new QueryWarrantyReason();
        databaseTaskBuilder.add(queryWarrantyReason);

        // build complete database task
        DatabaseTask databaseTask = databaseTaskBuilder.build();
        databaseTask.execute(context);

        return queryWarrantyReason.getResults();
    }

    /**
     * The result lives in a field, so getResults returns null until execute has run and returns
     * the filled list after that.
     */
    public class QueryWarrantyReason
            implements HasDatabaseTask<List<String>> {

        private List<String> warrantyReasons;

        @Override
        public void execute(Context context,
                SQLiteDatabase database) {
            warrantyReasons = new ArrayList<>();

            // run query
            String sql = "SELECT * FROM WarrantyReason";
            Cursor c = database.rawQuery(sql, null);
            String warrantyReason;
            while (c.moveToNext()) {
                // Only column 0 is read, so each entry is whatever the table's first column holds;
                // SELECT * names no column to rely on.
                warrantyReason = c.getString(0);
                warrantyReasons.add(warrantyReason);
            }
            c.close();
            // first entry stands for no warranty reason
            warrantyReasons.add(0, "None");
        }

        @Override
        public List<String> getResults() {
            return warrantyReasons;
        }

    }

}
