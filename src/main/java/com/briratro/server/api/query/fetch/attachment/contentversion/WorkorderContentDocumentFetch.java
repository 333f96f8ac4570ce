/*
 * Restricts content-document links to workorders, either all of them through a subselect or one
 * workorder id, and then runs the parent build. Only the all-workorders case is incremental.
 */
package com.briratro.server.api.query.fetch.attachment.contentversion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.util.BriraTroUtils;

public class WorkorderContentDocumentFetch extends ContentDocumentFetch {

    private String workorderId;

    public WorkorderContentDocumentFetch(Context context, JBBTableDescriptor tabledesc, String id) {
        super(context, tabledesc);

        this.workorderId = id;
    }

    @Override
    public void build(JsonObject soup, boolean fullFetch) {
        root.addDirectWhereIn(null, "LinkedEntity.Type", false, "'jbbfc__Workorder__c'");

        // A null id means every workorder Id from the select helper; otherwise the match is by
        // equality against that one id.
        if (this.workorderId == null) {
            // All workorders
            String ids = BriraTroUtils.createSelectIn(context, "Id", "jbbfc__Workorder__c", null);
            root.addDirectWhere("AND", "LinkedEntityId IN (" + ids + ")");
        } else {
            // Specific workorder
            root.addDirectWhere("AND", "LinkedEntityId = '" + this.workorderId + "'");
        }

        // fullFetch is ignored. A single-workorder fetch never applies the date filter, while the
        // all-workorders fetch reads the stored workorder key.
        super.build(soup, this.workorderId == null);
    }

    // Differentiate between the fetches.
    @Override
    protected String getLastModified() {
        // The full key ends in content.document.workorder.last.modified and is used for single and
        // all-workorder fetches alike.
        return "workorder.last.modified";
    }
}
