/*
 * Wraps one root query (a RootFetch built on a table descriptor) so it can be added to a combined
 * server request and its reply stored locally. Callers first call build, which adds the query
 * under the descriptor's request name, optionally narrowed to records modified since a date kept
 * in user preferences. Callers then call finish with the server reply, which hands the matching
 * entry to the RootFetch and queues its pull results on a DatabaseTask builder. The last-modified
 * date uses two preference keys: build stamps the current time into the next key, and
 * commitLastModifiedDate later copies it into the current key.
 */
package com.briratro.server.api.query.fetch;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.briratro.exception.FieldInvisibleException;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.model.user.User;
import com.briratro.util.DateUtil;

/**
 * JBBFetch is used in conjunction with JBBFetchRequest to make a single or series of requests to the server
 *
 */

public class JBBFetch {
    protected Context context = null;
    protected JBBTableDescriptor rootDesc = null;
    protected RootFetch root = null;

    /**
     * Leaves rootDesc and root null, so a subclass using this constructor must set them before
     * build or finish is called, since both dereference them.
     */
    protected JBBFetch(Context context) {
        this.context = context;
    }

    public JBBFetch(Context context, JBBTableDescriptor rootDesc) {
        this.context = context;
        this.rootDesc = rootDesc;
        this.root = new RootFetch(context, rootDesc);
    }

    public JBBFetch(Context context, JBBTableDescriptor rootDesc, RootFetch root) {
        this.context = context;
        this.rootDesc = rootDesc;
        this.root = root;
    }

    public void build(JsonObject json, boolean useLastModified) {

        // The filter is added only when a date is already stored. On the first sync
        // getLastModifiedDate returns null and the whole table is requested.
        if (useLastModified) {
            String lastModifiedDate = getLastModifiedDate(rootDesc.getLastModifiedKey(),
                    rootDesc.getNextLastModifiedKey());
            if (lastModifiedDate != null) {
                // The stored string is appended as is, joined to any earlier conditions with AND,
                // giving for example LastModifiedDate >= followed by the stored value.
                root.addDirectWhere("AND", "LastModifiedDate >= " + lastModifiedDate);
            }
        }


        createJsonEntry(json);
    }

    /**
     * Must receive the reply to the request that build filled. parseResponse consumes this fetch's
     * entry before its pull results are queued.
     */
    public void finish(DatabaseTask.Builder builder, JsonObject obj) throws FieldInvisibleException {
        parseResponse(obj);

        addDataToBuilder(builder);
    }

    public void addDataToBuilder(DatabaseTask.Builder builder) {
        if (builder != null) {
            builder.addAll(root.getAllSynchronizePulls());
        }
    }

    public JBBTableDescriptor getTableDescriptor() {
        return rootDesc;
    }

    /**
     * Nothing is added when RootFetch returns null, so the request body can then carry no entry
     * for this table.
     */
    protected void createJsonEntry(JsonObject json) {

        JsonObject ret = root.createRequestJson();

        if (ret != null) {
            json.add(rootDesc.getRequestName(), ret);
        }
    }

    protected void parseResponse(JsonObject response)
            throws FieldInvisibleException {
        // Gson's remove takes the entry out of the shared reply object rather than just reading
        // it. A missing entry is ignored without error.
        JsonElement element = response.remove(rootDesc.getRequestName());

        if (element != null) {
            root.parseResponseJson(element);
        }
    }

    protected boolean hasLastModifiedDate(JBBTableDescriptor descriptor) {
        SharedPreferences userSettings = User.getUserSettings(context);
        return userSettings.getString(descriptor.getLastModifiedKey(), null) != null;
    }

    /**
     * Returns the stored date for key, or null if none is stored. As a side effect it records the
     * current GMT time under nextKey before the request is sent. Nothing is read or written when
     * key is null.
     */
    protected String getLastModifiedDate(String key, String nextKey) {
        if (key != null) {
            SharedPreferences userSettings = User.getUserSettings(context);
            String lastModifiedDate = userSettings.getString(key, null);
            SharedPreferences.Editor editor = userSettings.edit();
            editor.putString(nextKey, DateUtil.getSFDateTimeNowGMT());
            editor.apply();
            return lastModifiedDate;
        }

        return null;
    }

    /**
     * JBBFetchRequest calls this only after the reply has been handled and the builder executed,
     * so a failed fetch keeps its older date and the next sync starts from it.
     */
    protected void commitLastModifiedDate(String key, String nextKey) {
        if (key != null) {
            SharedPreferences userSettings = User.getUserSettings(context);
            String dateStr = userSettings.getString(nextKey, null);
            SharedPreferences.Editor editor = userSettings.edit();
            editor.putString(key, dateStr);
            editor.apply();
        }
    }

    /**
     * Clears both keys, so the next build with last-modified enabled requests the table without a
     * date filter.
     */
    protected void removeLastModifiedDate(String key, String nextKey) {
        if (key != null) {
            SharedPreferences.Editor editor = User.getUserSettings(context).edit();
            editor.remove(key);
            editor.remove(nextKey);
            editor.apply();
        }
    }
}
