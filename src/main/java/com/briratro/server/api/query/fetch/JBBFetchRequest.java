/*
 * Sends JBBFetch queries to the server connector and stores the replies through a DatabaseTask
 * builder. A shared instance comes from getFetchRequest, which rereads the session id from
 * preferences on every call. The varargs fetch sends document fetches one by one to the document
 * endpoint and sends each remaining fetch as its own POST to the get endpoint; each reply is
 * passed to that fetch's finish. Queued writes are executed in finally blocks even when a request
 * throws, and last-modified dates are committed only for fetches that completed.
 */
package com.briratro.server.api.query.fetch;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.Request;
import com.briratro.server.api.query.fetch.attachment.DocumentFetch;
import com.briratro.server.database.DatabaseTask;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.exception.ServerRequestException;
import com.priberia.briratro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetch Request class allows for fetch requests to be made via full name (eg. GET)
 *
 */
public class JBBFetchRequest extends Request {
    /**
     * Created on first use from the application context, so the shared instance keeps no reference
     * to the caller's activity context.
     */
    private static JBBFetchRequest request = null;

    public static JBBFetchRequest getFetchRequest(Context context) {
        if (request == null) {
            Context applicationContext = context.getApplicationContext();
            request = new JBBFetchRequest(applicationContext);
        }

        // The session id is reread on every call, so a login after the instance was created is
        // picked up; it is null when no session is stored.
        SharedPreferences session = context.getSharedPreferences(
                "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        request.sessionId = session.getString("com.briratro.server.model.user.session.id", null);
        return request;
    }

    public JBBFetchRequest(Context context) {
        super(context);
    }

    private void fetch(DatabaseTask.Builder execTask, boolean batchFinished, boolean useLastModified,
                       List<JBBFetch> list) throws IOException, SessionInvalidException,
            NetworkDownException, ServerRequestException {
        // Converts the list to an array for the varargs overload that takes a builder.
        fetch(execTask, batchFinished, useLastModified, list.toArray(new JBBFetch[list.size()]));
    }

    /**
     * Creates a fresh builder and sends every item as a regular fetch; unlike the varargs
     * overload, it does not route document fetches to the document endpoint.
     */
    public void fetch(boolean batchFinished, boolean useLastModified, List<JBBFetch> list) throws IOException, SessionInvalidException, NetworkDownException, ServerRequestException {
        DatabaseTask.Builder execTask = new DatabaseTask.Builder();

        fetch(execTask, batchFinished, useLastModified, list);
    }

    public void fetch(boolean batchFinished, boolean useLastModified, JBBFetch... fetch) throws SessionInvalidException,
            NetworkDownException, IOException, ServerRequestException {
        DatabaseTask.Builder execTask = new DatabaseTask.Builder();

        List<JBBFetch> listNonDocument = new ArrayList<>();
        for (int i = 0; i < fetch.length; i++) {
            // Document fetches are recognised by comparing their descriptor with the factory's
            // document descriptor. They are sent immediately, without the last-modified filter.
            if (fetch[i].getTableDescriptor().equals(JBBTableDescriptorFactory.getDocumentTableDescription())) {
                fetchDocument(execTask, false, fetch[i]);
            } else {
                listNonDocument.add(fetch[i]);
            }
        }

        // The remaining fetches are sent afterwards using the same builder.
        fetch(execTask, batchFinished, useLastModified, listNonDocument);
    }

    public void fetchDocument(DatabaseTask.Builder execTask, boolean useLastModified, JBBFetch fetch)
            throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {
        // Checked before any work, so an offline device gets a NetworkDownException instead of an
        // IOException from the HTTP call.
        if (!isNetworkAvaliable(context)) {
            throw new NetworkDownException(context.getString(
                    R.string.no_internet_error_message));
        }
        try {
            fetch.getTableDescriptor();
            // When the root where clause is empty, the id from DocumentFetch is sent, so such a
            // fetch must be a DocumentFetch. Otherwise the where string itself becomes the
            // objectId parameter.
            String where = fetch.root.getWhere();

            JsonObject ret = getJson(
                    BriraTroUtils.URL + "/connector/api/doc?objectId=" +
                            (where.isEmpty() ? ((DocumentFetch) fetch).getObjectId() : where));

            // Document replies are parsed like table replies, with the entry expected under the
            // descriptor's request name.
            fetch.finish(execTask, ret);
        } finally {
            // Runs even when the request throws, so anything already queued on the builder is
            // still written.
            if (execTask != null) {
                execTask.buildAndExecute(context);
            }
        }
    }

    public void fetch(DatabaseTask.Builder execTask, boolean batchFinished, boolean useLastModified,
                      JBBFetch... fetch) throws SessionInvalidException,
            NetworkDownException, IOException, ServerRequestException {
        if (!isNetworkAvaliable(context)) {
            throw new NetworkDownException(context.getString(
                    R.string.no_internet_error_message));
        }
        // index of the last fetch that completed successfully
        Integer ref = -1;
        // ref tracks the last index whose reply was fully handled. For example, with five fetches
        // where the third throws, ref stays 1 and only the first two commit their dates below.
        try {
            for (int i = 0; i < fetch.length; i++) {
                // Each fetch gets its own request body and its own POST, so a failure stops the
                // loop at that fetch.
                JsonObject entireJson = createInitialJson(sessionId);
                JBBFetch arg = fetch[i];
                if (arg.getTableDescriptor().ignoreInvisible()) {
                    // The flag is set on the whole body only when this fetch's descriptor asks for
                    // invisible fields to be ignored.
                    entireJson.addProperty("ignoreInvisible__sc", true);
                }
                arg.build(entireJson, useLastModified);

                String requestType = BriraTroUtils.URL + "/connector/api/get";
                if (batchFinished) {
                    // When batchFinished is set, all=true is added to the query string of every
                    // request in the loop.
                    requestType += "?all=true";
                }
                JsonObject ret = postJson(requestType, entireJson);

                // finish parses the reply and queues rows on the shared builder; ref advances only
                // after it returns normally.
                arg.finish(execTask, ret);
                ref = i;
            }

        } finally {
            if (execTask != null) {
                // Rows queued so far are written before any dates are committed, whether the loop
                // finished or threw.
                execTask.buildAndExecute(context);
            }

            // Dates are promoted only when the filter was requested. The next key was stamped by
            // getLastModifiedDate during build.
            if(useLastModified) {
                for (int i = 0; i <= ref; ++i) {
                    JBBTableDescriptor descr = fetch[i].getTableDescriptor();
                    String key = descr.getLastModifiedKey();
                    String nextKey = descr.getNextLastModifiedKey();
                    fetch[i].commitLastModifiedDate(key, nextKey);
                }
            }
        }
    }
}
