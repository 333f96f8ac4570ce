/*
 * A fetch whose build always calls the base build with true, whatever argument it receives. It
 * also exposes the object id it was built with and a fixed last-modified suffix.
 */
package com.briratro.server.api.query.fetch.attachment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;

public class DocumentFetch extends JBBFetch {
    private String objectId;

    public DocumentFetch(Context context, JBBTableDescriptor tabledesc, String objectId) {
        super(context, tabledesc);
        this.objectId = objectId;
    }

    @Override
    public void build(JsonObject soup, boolean fullFetch) {
        // The argument is discarded and true is always passed.
        super.build(soup, true);
    }

    /**
     * objectId is only stored and returned; build does not use it.
     */
    public String getObjectId() {
        return this.objectId;
    }

    protected String getLastModified() {
        return "serviceDetails.last.modified";
    }
}
