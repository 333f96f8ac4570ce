package com.briratro.client.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.exception.SessionInvalidException;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's background tasks. doInBackground runs off the main thread (or directly when a
 * caller invokes it) and records failures through addError. On the main thread the listener, when
 * there is one, then gets exactly one call: onSessionInvalid if an error is a
 * SessionInvalidException, else onTaskError if any error was recorded, else onTaskComplete. A
 * cancelled task calls none of them.
 */
public abstract class CompleteTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    protected Context context;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected List<Exception> errors = new ArrayList<>();

    private final TaskCompleteListener<Result> listener;

    public CompleteTask(Context context, TaskCompleteListener<Result> listener) {
        this.context = context;
        this.listener = listener;
        if (context != null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    protected void addError(Exception e) {
        errors.add(e);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (listener == null) {
            return;
        }
        for (Exception e : errors) {
            if (e instanceof SessionInvalidException) {
                listener.onSessionInvalid(context, e.getMessage());
                return;
            }
        }
        if (!errors.isEmpty()) {
            listener.onTaskError(context, errors);
        } else {
            listener.onTaskComplete(result);
        }
    }
}
