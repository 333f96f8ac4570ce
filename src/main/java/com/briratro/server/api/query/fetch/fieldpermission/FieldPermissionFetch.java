package com.briratro.server.api.query.fetch.fieldpermission;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;

import java.util.List;

/**
 * <code>FieldPermissionFetch</code> is a class to control the fetch of field permission records. On a
 * fetch without a last modified date only permissions without a group or with the group matching the
 * division of the current field worker are pulled.
 *
 */
public class FieldPermissionFetch extends JBBFetch {

	/**
	 * Constructor.
	 * @param context A context to create the fetch with
	 * @param rootDescriptor The root descriptor to base this fetch on
	 */
	public FieldPermissionFetch(Context context, JBBTableDescriptor rootDescriptor) {
		super(context, rootDescriptor);
	}

	@Override
	public void build(JsonObject tableConf, boolean doJoins) {
		// The group filter applies only to a fetch without a last modified date. Otherwise no
		// filter is added here.
		if (!hasLastModifiedDate(rootDesc)) {
			SharedPreferences preferences = context.getSharedPreferences(
					"com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
			// userId is null when the preference has never been stored.
			String userId = preferences.getString("com.briratro.server.model.fieldworker.id", null);
			
			FieldworkerTableDescriptor desc = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
			BulkQuery<Fieldworker> query = new BulkQuery<Fieldworker>(desc, 
					"SELECT Division FROM Fieldworker WHERE Id = ?", userId);
			
			DatabaseTask.Builder builder = new DatabaseTask.Builder();
			builder.add(query);
			builder.build().execute(context);
	
			// Permissions without a group are always kept. The division match is ORed on only when
			// the field worker row was found.
			root.addDirectWhere(null, "jbbfc__Group__c = null");
			
			// Results are read after execute returns.
			List<Fieldworker> queryResults = query.getResults();
			if (!queryResults.isEmpty()) {
				String division = queryResults.get(0).findJBBField("Division").getValueAsString();
				// String.valueOf turns a null division into the text null. Backslashes are escaped
				// before quotes.
				String escapedDivision = String.valueOf(division).replace("\\", "\\\\").replace("'", "\\'");
				root.addDirectWhere("OR", "jbbfc__Group__c = '" + escapedDivision + "'");
			}
		}
		
		super.build(tableConf, doJoins);
	}
}
