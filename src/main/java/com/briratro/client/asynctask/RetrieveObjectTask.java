/*
 * Runs one bulk query off the main thread and hands the first row to the listener. The SELECT and
 * its bind values come from execute's params, and the table descriptor comes from the constructor.
 */
package com.briratro.client.asynctask;

import android.content.Context;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;

import java.util.Arrays;
import java.util.List;

/**
 * params[0] is a SELECT, the rest its bind values. The result is the first row, or null when there
 * is none.
 */
public class RetrieveObjectTask extends CompleteTask<String, JBBObject> {

    private final JBBTableDescriptor tableDescriptor;

    public RetrieveObjectTask(Context context, JBBTableDescriptor tableDescriptor, TaskCompleteListener<JBBObject> listener) {
        super(context, listener);
        this.tableDescriptor = tableDescriptor;
    }

    @Override
    protected JBBObject doInBackground(String... params) {
        // With params {sql} the bind values are an empty array; with params {sql, "7"}, "7" binds
        // to the first placeholder.
        BulkQuery<JBBObject> query = new BulkQuery<>(tableDescriptor, params[0], Arrays.copyOfRange(params, 1, params.length));
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(query);
        // getResults is read right after, so the results must be filled when this returns.
        builder.buildAndExecute(context);
        List<JBBObject> results = query.getResults();
        return results.isEmpty() ? null : results.get(0);
    }
}
