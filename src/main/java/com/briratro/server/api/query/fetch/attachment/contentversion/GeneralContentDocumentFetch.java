/*
 * Restricts content-document links to a caller-supplied entity type, optionally to one linked
 * record, and excludes deleted links. Incremental date filtering is used only when no single
 * record is requested.
 */
package com.briratro.server.api.query.fetch.attachment.contentversion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;

public class GeneralContentDocumentFetch extends ContentDocumentFetch {

    private String serviceDetailsId;                  // retrieve data of a single service details record if specified
    private String detailType;                        // linked entity type

    public GeneralContentDocumentFetch(Context context, JBBTableDescriptor tabledesc, String id, String detailType) {
        super(context, tabledesc);

        this.serviceDetailsId = id;
        this.detailType = detailType;
    }

    @Override
    public void build(JsonObject soup, boolean fullFetch) {
        // detailType is used exactly as given, with no quotes added, unlike the literal types in
        // the sibling fetches, so callers must pass it already in the form the where-in expects.
        root.addDirectWhereIn(null, "LinkedEntity.Type", false, detailType);
        if (this.serviceDetailsId != null) {
            root.addDirectWhere("AND", "LinkedEntityId = '" + this.serviceDetailsId + "'");
        }
        // Deleted links are excluded explicitly.
        root.addDirectWhere("AND", "IsDeleted = false");

        // fullFetch is ignored: incremental mode is on only for the all-records case, so a fetch
        // of one record always retrieves everything.
        super.build(soup, this.serviceDetailsId == null);
    }

    // Differentiate between the fetches.
    @Override
    protected String getLastModified() {
        // This shares the suffix that DocumentFetch returns.
        String result = "serviceDetails.last.modified";
        return result;
    }
}
