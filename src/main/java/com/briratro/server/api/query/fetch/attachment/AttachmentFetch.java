/*
 * Restricts an attachment query to parents of the object type given at construction: every record
 * of that type when the id is null, or only the one parent id otherwise. It then calls the base
 * build with incremental off.
 */
package com.briratro.server.api.query.fetch.attachment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.util.BriraTroUtils;

public class AttachmentFetch extends JBBFetch {

    private String id, type;

    public AttachmentFetch(Context context, JBBTableDescriptor tabledesc, String id, String type) {
        super(context, tabledesc);

        this.id = id;
        this.type = type;
    }

    @Override
    public void build(JsonObject soup, boolean fullFetch) {
        // The type is wrapped in single quotes here, so callers pass a bare name; "Account"
        // becomes 'Account'.
        root.addDirectWhereIn(null, "Parent.Type", false, "'" + this.type + "'");

        if (this.id == null) {
            String ids = BriraTroUtils.createSelectIn(context, "Id", this.type, null);

            // All objects of this type
            root.addDirectWhere("AND", "ParentId IN (" + ids + ")");
        } else {
            // Only that object
            root.addDirectWhere("AND", "ParentId = '" + this.id + "'");
        }

        // The fullFetch argument is ignored and false is always passed.
        super.build(soup, false);
    }
}
