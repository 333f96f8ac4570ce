package com.briratro.client.asynctask;

import android.content.Context;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * params[0] is a field name, params[1] a SELECT, the rest its bind values. The result is a mutable
 * list of that field's value in every row that has one.
 */
public class RetrieveFieldValuesTask extends CompleteTask<String, List<String>> {

    private final JBBTableDescriptor tableDescriptor;

    public RetrieveFieldValuesTask(Context context, JBBTableDescriptor tableDescriptor, TaskCompleteListener<List<String>> listener) {
        super(context, listener);
        this.tableDescriptor = tableDescriptor;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        BulkQuery<JBBObject> query = new BulkQuery<>(tableDescriptor, params[1], Arrays.copyOfRange(params, 2, params.length));
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(query);
        builder.buildAndExecute(context);
        List<String> values = new ArrayList<>();
        for (JBBObject row : query.getResults()) {
            JBBField field = row.findJBBField(params[0]);
            if (field != null) {
                values.add(field.getValueAsString());
            }
        }
        return values;
    }
}
