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
 * params[0] is a SELECT, the rest its bind values. The result is every row, in a mutable list
 * (empty when there are none).
 */
public class RetrieveObjectsTask<T extends JBBObject> extends CompleteTask<String, List<T>> {

    private final JBBTableDescriptor tableDescriptor;

    public RetrieveObjectsTask(Context context, JBBTableDescriptor tableDescriptor, TaskCompleteListener<List<T>> listener) {
        super(context, listener);
        this.tableDescriptor = tableDescriptor;
    }

    @Override
    protected List<T> doInBackground(String... params) {
        BulkQuery<T> query = new BulkQuery<>(tableDescriptor, params[0], Arrays.copyOfRange(params, 1, params.length));
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(query);
        builder.buildAndExecute(context);
        return query.getResults();
    }
}
