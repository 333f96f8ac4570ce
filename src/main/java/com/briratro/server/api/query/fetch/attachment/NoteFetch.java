/*
 * Restricts a query to records whose parent is a workorder, either every workorder or a single
 * workorder id, and then runs the base build. Unlike the workorder attachment fetch, it passes the
 * caller's fullfetch flag through unchanged.
 */
package com.briratro.server.api.query.fetch.attachment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.util.BriraTroUtils;

public class NoteFetch extends JBBFetch {

    private String id;

    public NoteFetch(Context context, JBBTableDescriptor tabledesc, String id) {
        super(context, tabledesc);

        this.id = id;
    }

    @Override
    public void build(JsonObject soup, boolean fullfetch) {
        // The type literal carries its own quotes, as the where-in helper expects.
        root.addDirectWhereIn(null, "Parent.Type", false, "'jbbfc__Workorder__c'");

        if (this.id == null) {
            // All workorders
            String ids = BriraTroUtils.createSelectIn(context, "Id", "jbbfc__Workorder__c", null);
            root.addDirectWhere("AND", "ParentId IN (" + ids + ")");
        } else {
            // Specific workorder
            root.addDirectWhere("AND", "ParentId = '" + this.id + "'");
        }

        // The flag is forwarded as received rather than forced to false.
        super.build(soup, fullfetch);
    }

}
