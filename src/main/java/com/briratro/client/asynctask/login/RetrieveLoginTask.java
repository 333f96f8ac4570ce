/*
 * Restores an existing login on start-up by refetching the team leader record for the fieldworker
 * id saved at the last login, then reports the outcome to analytics and to the listener as a
 * boolean.
 */
package com.briratro.client.asynctask.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.exception.NetworkDownException;

public class RetrieveLoginTask extends FetchLoginTask {

    /** Startup a new asynchronous task to refetch the record of an already logged in Team Leader */
    public RetrieveLoginTask(Context context, TaskCompleteListener<Boolean> listener) {
        super(context, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        SharedPreferences settings = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String fieldworkerId = settings.getString("com.briratro.server.model.fieldworker.id", null);

        boolean success = false;
        Bundle analytics = new Bundle();

        // With no stored id, no fetch is made and the task reports false.
        if (fieldworkerId != null) {
            try {
                doFieldworkerLeadFetch(fieldworkerId);
                success = true;
            } catch (NetworkDownException e) {
                analytics.putBoolean("offline_login", true);
                success = true;
            } catch (Exception e) {
                analytics.putString("error", e.getMessage());
            }
            mFirebaseAnalytics.setUserId(fieldworkerId);
        }

        analytics.putBoolean("is_logged_in", success);
        mFirebaseAnalytics.logEvent("already_logged_in", analytics);

        return success;
    }

}
