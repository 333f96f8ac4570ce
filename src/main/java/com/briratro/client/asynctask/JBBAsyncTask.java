package com.briratro.client.asynctask;

import android.content.Context;

import com.briratro.client.event.HasAsyncTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.database.DatabaseTask;

/**
 * Lets every given HasAsyncTask add its work to one DatabaseTask and runs it, so the queries they
 * added have their results when the listener is called.
 */
public class JBBAsyncTask<T> extends CompleteTask<HasAsyncTask, T> {

    public JBBAsyncTask(Context context, TaskCompleteListener<T> listener) {
        super(context, listener);
    }

    @Override
    protected T doInBackground(HasAsyncTask... tasks) {
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        try {
            for (HasAsyncTask task : tasks) {
                task.execute(builder);
            }
            builder.buildAndExecute(context);
        } catch (Exception e) {
            addError(e);
        }
        return null;
    }
}
