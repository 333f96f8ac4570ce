/*
 * Base for fetches that join ContentDocument as the parent of the queried links and can restrict
 * results to documents modified since a stored timestamp. Each subclass adds its own link
 * conditions first and then calls this build, giving a suffix through getLastModified that keeps
 * its stored dates under a separate key.
 */
package com.briratro.server.api.query.fetch.attachment.contentversion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.ParentFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;

public abstract class ContentDocumentFetch extends JBBFetch {

    protected ParentFetch contentDocumentFetch;

    public ContentDocumentFetch(Context context, JBBTableDescriptor tabledesc) {
        super(context, tabledesc);
    }

    @Override
    public void build(JsonObject soup, boolean incremental) {
        ContentDocumentTableDescriptor tabledesc = JBBTableDescriptorFactory.getContentDocumentTableDescription();
        // The joined fetch is kept so that subclasses can read its results in finish; it is set
        // only once build has run.
        contentDocumentFetch = root.addParent(tabledesc);

        if(incremental) {
            // Only documents modified since the last stored date
            String lastModifiedTimestamp = getLastModifiedDate(getLastModifiedKey(), getNextLastModifiedKey());
            String where = "ContentDocument.LastModifiedDate >= ";
            // With no stored date no filter is added, so the first incremental run fetches every
            // matching document.
            if(lastModifiedTimestamp != null) {
                root.addDirectWhere("AND " + where, lastModifiedTimestamp);
            }
        }

        // The parent always gets false; incremental only controls the date filter above.
        super.build(soup, false);
    }

    @Override
    protected void commitLastModifiedDate(String key, String nextKey) {
        // The given keys are ignored and this class's own pair is used, so every subclass commits
        // under its own suffix.
        super.commitLastModifiedDate(getLastModifiedKey(), getNextLastModifiedKey());
    }

    protected String getLastModifiedKey() {
        // For a workorder fetch this gives
        // "com.briratro.server.model.content.document.workorder.last.modified", with ".next"
        // added for the next key.
        return "com.briratro.server.model.content.document." + getLastModified();
    }

    protected String getNextLastModifiedKey() {
        // For example, com.briratro.server.model.content.document.expense.last.modified.next.
        return getLastModifiedKey() + ".next";
    }

    /**
     * Subclasses return a suffix unique to them so that their stored dates do not overwrite each
     * other.
     */
    protected abstract String getLastModified();
}
