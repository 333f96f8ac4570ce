/*
 * Describes a parent record fetched along with a root query. Its request is just the field-name
 * array, and its response may be one object or an array of them, each parsed through the shared
 * parseObject cache.
 */
package com.briratro.server.api.query;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.briratro.exception.FieldInvisibleException;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ParentFetch extends Fetch {

	public ParentFetch(Context ctx, JBBTableDescriptor tdesc) {
		this(ctx, tdesc, false);
	}
	
	public ParentFetch(Context ctx, JBBTableDescriptor tdesc, boolean allowBase64) {
		super(ctx, tdesc, allowBase64);
	}
	
	@Override
	public JsonArray createRequestJson() {
		// Get user prefix.
		Set<String> userPrefixes = User.getUserPrefix(context);

		// Check the permission of this table.
		if (isPrefixAvailable(tdesc, userPrefixes)){
			// Unlike the base class, the fields array is not wrapped in an object; RootFetch
			// places it under the parent table's request name.
			return fields;
		}
		return null;
	}
	
	public List<JBBObject> parseResponseJson(JsonElement element, Set<String> visibleFieldSet) throws FieldInvisibleException {
		// This local list hides the inherited results map; parseObject still stores each object in
		// that map, which is what getSynchronizePull reads.
		List<JBBObject> results = new ArrayList<JBBObject>();

		if (element != null && !element.isJsonNull()){
			if (element.isJsonArray()){
				// Multiple Parent.
				for(JsonElement jElement : element.getAsJsonArray()){
					results.add(parseParentResponseJson(jElement, visibleFieldSet));
				}

			} else {
				// Single Parent
				results.add(parseParentResponseJson(element, visibleFieldSet));
			}	
		}
		
		return results;
	}
	
	private JBBObject parseParentResponseJson(JsonElement jElement, Set<String> visibleFieldSet) throws FieldInvisibleException{
		JsonObject jsonObject = jElement.getAsJsonObject();
		return parseObject(jsonObject, visibleFieldSet);
	}
}
