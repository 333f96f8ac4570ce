/*
 * Restricts the material query to rows whose labour-rate, travel-rate and flat-rate flags are all
 * false, then hands off to the shared JBBFetch build.
 */
package com.briratro.server.api.query.fetch.material;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;

public class MaterialFetch extends JBBFetch {
    public MaterialFetch(Context context, JBBTableDescriptor descriptor) {
        super(context, descriptor);
    }

    @Override
    public void build(JsonObject object, boolean status) {
        // The first condition takes no conjunction, and the next two are joined with AND.
        root.addDirectWhere(null, "jbbfc__isLabourRate__c = false");
        root.addDirectWhere("AND", "jbbfc__isTravelRate__c = false");
        root.addDirectWhere("AND", "jbbfc__Is_Flat_Rate__c = false");
        
        super.build(object, status);
    }
}
