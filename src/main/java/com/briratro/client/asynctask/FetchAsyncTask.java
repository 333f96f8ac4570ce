/*
 * Wraps one JBBFetchRequest.fetch call, made on the context-bound request with both stored flags
 * and every fetch passed to execute. Any exception it throws is recorded, so the listener gets
 * onTaskError or onSessionInvalid instead of onTaskComplete.
 */
package com.briratro.client.asynctask;

import android.content.Context;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.api.query.fetch.JBBFetchRequest;

/**
 * Runs the given fetches through one JBBFetchRequest call with the batch-finished and
 * last-modified flags given at construction.
 */
public class FetchAsyncTask extends CompleteTask<JBBFetch, Void> {

    private final boolean batchFinished;
    private final boolean useLastModified;

    public FetchAsyncTask(Context context, boolean batchFinished, boolean useLastModified, TaskCompleteListener<Void> listener) {
        super(context, listener);
        this.batchFinished = batchFinished;
        this.useLastModified = useLastModified;
    }

    @Override
    protected Void doInBackground(JBBFetch... fetches) {
        try {
            JBBFetchRequest.getFetchRequest(context).fetch(batchFinished, useLastModified, fetches);
        } catch (Exception e) {
            addError(e);
        }
        // The result is always null; the listener learns of success only from which callback
        // fires.
        return null;
    }
}
