/*
 * Reads the current fieldworker's Division from the local database. It then limits the permission
 * query to rows with no group or a group equal to that division before delegating to
 * JBBFetch.build.
 */
package com.briratro.server.api.query.fetch.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.fieldworker.Fieldworker;

public class PermissionFetch extends JBBFetch {
    public PermissionFetch(Context context, JBBTableDescriptor descriptor) {
        super(context, descriptor);
    }

    @Override
    public void build(JsonObject object, boolean status) {
        SharedPreferences general = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String fId = general.getString("com.briratro.server.model.fieldworker.id", null);
        JBBTableDescriptor fTD = JBBTableDescriptorFactory.getPermissionTableDescriptor();

        // The ? placeholder is bound to fId, and the query must be executed before getResults is
        // read at the division lookup.
        BulkQuery<Fieldworker> query = new BulkQuery<>(fTD, "SELECT Division FROM Fieldworker WHERE Id = ?", fId);

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(query);
        (builder.build()).execute(context);

        root.addDirectWhere(null, "jbbfc__Group__c = null");

        // Assumes the lookup returned at least one row and that the row carries a Division field.
        String valueAsString = ((Fieldworker) query.getResults().get(0)).findJBBField("Division").getValueAsString();
        // OR keeps rows without a group visible alongside rows for the fieldworker's division.
        root.addDirectWhere("OR", "jbbfc__Group__c = '" + escapeSoqlLiteral(valueAsString) + "'");

        super.build(object, status);
    }

    private static String escapeSoqlLiteral(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
