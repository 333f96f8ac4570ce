package com.briratro.client.asynctask.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.exception.UnauthorizedException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.Request;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.api.query.fetch.JBBFetchRequest;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;
import com.briratro.server.model.user.User;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Logs a team leader in, stores the session settings and loads the fieldworker's own record. The
 * result is true only when every step succeeded.
 */
public class FetchLoginTask extends CompleteTask<String, Boolean> {

    /** Startup a new asynchronous task to fetch the initial user account record for Team Leaders */
    public FetchLoginTask(Context context, TaskCompleteListener<Boolean> listener) {
        super(context, listener);
    }

    /** Logs in with the given username and password and stores the resulting user settings. */
    @Override
    protected Boolean doInBackground(String... params) {
        // Both values are trimmed, so whitespace-only input counts as empty and is rejected below.
        String username = params[0].trim();
        String password = params[1].trim();

        Bundle analytics = new Bundle();
        boolean success = false;

        // Any failure in this block is recorded through addError and reported to analytics. The
        // task then returns false instead of throwing.
        try {
            if(username.isEmpty() || password.isEmpty()) {
                throw new Exception("Username and password must not be empty.");
            }

            // Fetch user session and account info
            String encryptedPassword = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
            User user = Request.getRequest(context).login(username, encryptedPassword);

            // Validate the user
            if (user.hasError) {
                throw new Exception(user.message);
            }

            // Set user settings
            final String sessionId = user.sessionId;
            final String id = user.id;
            final String url = user.url;
            final String fieldworker = user.fieldworker;
            final String company = user.email.split("@")[1].split("\\.")[0];

            // commit() is used so that a failed write is known here and fails the login before
            // anything is fetched.
            boolean prefixSuccess = commitPrefixSetting(id);
            boolean generalSuccess = commitSharedSettings(id, sessionId, url, fieldworker, company);

            if (!prefixSuccess || !generalSuccess) {
                throw new Exception("Failed to initialize user settings. Please try again.");
            }

            // Get the user's initial record
            doFieldworkerLeadFetch(id);

            // The analytics user id is set only after every earlier step has passed.
            mFirebaseAnalytics.setUserId(id);
            success = true;

        } catch(Exception e) {
            analytics.putString("error", e.getMessage());
            addError(e);
        }

        // The attempt is logged whether it succeeded or not, with the error message when one was
        // caught.
        analytics.putString("attempt_username", username);
        analytics.putBoolean("attempt_successful", success);
        mFirebaseAnalytics.logEvent("attempt_login", analytics);

        return success;
    }

    /**
     * Fetches any initial data needed for the logged in fieldworker. By default, this method
     * fetches the logged in fieldworker's main account record.
     *
     * @throws SessionInvalidException if the user's session id is inaccessible/invalid
     * @throws NetworkDownException if no network connection is established
     * @throws IOException if IO error from network request
     * @throws UnauthorizedException if the fieldworker is not an active team leader
     * @throws ServerRequestException if a server error is returned
     */
    protected void doFieldworkerLeadFetch(String id)  throws SessionInvalidException, NetworkDownException,
            IOException, UnauthorizedException, ServerRequestException {

        FieldworkerTableDescriptor fieldworkerTable = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
        DivisionTableDescriptor divisionTable = JBBTableDescriptorFactory.getDivisionTableDescriptor();

        // Fetch the user's initial record (i.e. the logged in user)
        RootFetch root = new RootFetch(context, fieldworkerTable);
        // Matches this fieldworker only if it is not crew support and its status is null or
        // Active.
        root.addDirectWhere(null, "Id = '" + id + "'");
        root.addDirectWhere("AND", "jbbfc__Crew_Support__c = false");
        // This fragment and the next must stay paired. Together they form "(Status = null OR
        // Status IN ('Active'))".
        root.addDirectWhere("AND","(jbbfc__Status__c = null");
        root.addDirectWhere("OR","jbbfc__Status__c IN ('Active'))");
        root.addParent(divisionTable);

        JBBFetch queryUser = new JBBFetch(context, fieldworkerTable, root);
        JBBFetchRequest.getFetchRequest(context).fetch(null, false, false,queryUser);

        // No matching record means the user is not an eligible team leader. Both the user settings
        // and the general preference file are cleared, so none of the values written during this
        // attempt remain.
        if (root.getResultObjects().isEmpty()) {
            // fail login if not a team leader
            User.getUserSettings(context).edit().clear().apply();
            context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE).edit().clear().apply();
            throw new UnauthorizedException("Fieldworker not authorized. You are not a team leader.");
        }

        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();
        // Add fetched user data to task
        queryUser.addDataToBuilder(databaseTaskBuilder);
        databaseTaskBuilder.buildAndExecute(context);

    }

    /**
     * Seeds the per-user prefix set once, with "jbbfc" and the empty prefix. An existing set is
     * left untouched and counts as success.
     */
    private boolean commitPrefixSetting(String id) {
        String prefFile = "com.briratro.server.model.user.general.preference." + id;
        SharedPreferences settings = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);

        boolean success;

        if (settings.getStringSet("com.briratro.server.model.user.prefix", null) == null) {
            Set<String> prefixes = new HashSet<>();
            String standardPrefix = "jbbfc";
            Collections.addAll(prefixes, standardPrefix, "");

            SharedPreferences.Editor editor = settings.edit();
            editor.putStringSet("com.briratro.server.model.user.prefix", prefixes);
            success = editor.commit();
        } else {
            success = true;
        }

        return success;
    }

    /**
     * Writes the session values to the shared preference file and returns whether commit()
     * succeeded.
     */
    private boolean commitSharedSettings(String id, String sessionId, String url, String fieldworker,
                                         String company) {

        SharedPreferences settings = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("com.briratro.server.model.fieldworker.id", id);
        editor.putString("com.briratro.server.model.user.session.id", sessionId);
        editor.putString("com.briratro.server.model.user.url", url);
        editor.putString("com.briratro.server.model.user.fieldworker", fieldworker);
        editor.putString("com.briratro.server.model.user.company", company);

        return editor.commit();
    }

}
