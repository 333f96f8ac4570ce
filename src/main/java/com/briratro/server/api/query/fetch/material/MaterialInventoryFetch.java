/*
 * Limits the inventory query to the current fieldworker's rows whose linked material is not a
 * labour, travel or flat-rate item. The fieldworker id is read from the general preferences before
 * the conditions are added and JBBFetch.build runs.
 */
package com.briratro.server.api.query.fetch.material;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;

public class MaterialInventoryFetch extends JBBFetch {
    public MaterialInventoryFetch(Context context, JBBTableDescriptor descriptor) {
        super(context, descriptor);
    }

    @Override
    public void build(JsonObject object, boolean status) {
        SharedPreferences general = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String fId = general.getString("com.briratro.server.model.fieldworker.id", null);
        root.addDirectWhere(null, "jbbfc__Fieldworker__c = '" + escapeSoqlLiteral(fId) + "'");
        root.addDirectWhere("AND", "jbbfc__Material__r.jbbfc__isLabourRate__c = false");
        root.addDirectWhere("AND", "jbbfc__Material__r.jbbfc__isTravelRate__c = false");
        root.addDirectWhere("AND", "jbbfc__Material__r.jbbfc__Is_Flat_Rate__c = false");
        
        super.build(object, status);
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
     * not doubled again: O'Brien becomes O\'Brien, and a null value becomes the text null.
     */
    private static String escapeSoqlLiteral(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
