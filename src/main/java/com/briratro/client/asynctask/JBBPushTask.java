package com.briratro.client.asynctask;

import android.content.Context;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.sync.JBBSync;

/**
 * Pushes the given syncs in order, limited to one work order when an id is given (null pushes
 * every row). A failing sync is recorded and the next one still runs.
 */
public class JBBPushTask extends CompleteTask<JBBSync, Void> {

    private final String workorderId;

    public JBBPushTask(Context context, TaskCompleteListener<Void> listener) {
        this(context, null, listener);
    }

    public JBBPushTask(Context context, String workorderId, TaskCompleteListener<Void> listener) {
        super(context, listener);
        this.workorderId = workorderId;
    }

    @Override
    protected Void doInBackground(JBBSync... syncs) {
        for (JBBSync sync : syncs) {
            try {
                sync.sync(workorderId);
            } catch (Exception e) {
                addError(e);
            }
        }
        return null;
    }
}
