/*
 * Restricts an attachment query to parents that are service instances, either all of them through
 * a subselect or one service instance id. It then calls the base build with incremental off,
 * whatever the caller passed in.
 */
package com.briratro.server.api.query.fetch.attachment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.util.BriraTroUtils;

public class ServiceAttachmentFetch extends JBBFetch {

    private String id;        // Service Instance Id

    public ServiceAttachmentFetch(Context context, JBBTableDescriptor tabledesc, String id) {
        super(context, tabledesc);

        this.id = id;
    }

    @Override
    public void build(JsonObject soup, boolean totalSize) {
        // Only the attachments of service instance parents are considered.
        root.addDirectWhereIn(null, "Parent.Type", false, "'jbbfc__Service_Instance__c'");

        // A null id means every service instance Id that the select helper yields; otherwise the
        // match is by equality against the single id.
        if (this.id == null) {
            // All services
            String ids = BriraTroUtils.createSelectIn(context, "Id", "jbbfc__Service_Instance__c", null);
            root.addDirectWhere("AND", "ParentId IN (" + ids + ")");
        } else {
            // Specific service only
            root.addDirectWhere("AND", "ParentId = '" + this.id + "'");
        }

        // The totalSize argument is ignored and false is always passed.
        super.build(soup, false);
    }
}
