/*
 * Builds a nested query tree: a root table with optional parent fetches and child RootFetch
 * subqueries, plus order, limit, where and relationship names, all serialized into one JSON
 * request. The response is parsed as an array of records. Each record's nested parent and child
 * elements are handed to the matching fetch, and parent ids are written into the record's
 * relationship fields. getAllSynchronizePulls then collects database updates from the whole tree.
 */
package com.briratro.server.api.query;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.briratro.exception.FieldInvisibleException;
import com.briratro.server.JBBFieldDescriptor;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.persist.synchronize.SynchronizePull;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.user.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RootFetch extends Fetch {
	
	private String limit;
	private String order;
	/**
	 * The relationship names passed to addChild and addParent are collected here, on the fetch
	 * that created the subquery, not on the subquery itself.
	 */
	private final JsonArray jsonRelationshipNames;
	
	private final List<ParentFetch> parents;
	private final List<RootFetch> childsQuery;

	public RootFetch(Context ctx, JBBTableDescriptor tdesc) {
		this(ctx, tdesc, false);
	}
	
	public RootFetch(Context ctx, JBBTableDescriptor tdesc, boolean allowBase64) {
		super(ctx, tdesc, allowBase64);
		
		parents = new ArrayList<ParentFetch>();
		childsQuery = new ArrayList<RootFetch>();
		jsonRelationshipNames = new JsonArray();
	}

	/**
	 * Order is parents first, then each child's whole subtree depth-first, and this table's own
	 * pull last.
	 */
	public List<SynchronizePull> getAllSynchronizePulls(){

		List<SynchronizePull> result = new ArrayList<SynchronizePull>();

		for (ParentFetch pf : parents){
			result.add(pf.getSynchronizePull());
		}

		// Recursively call  childQuery.
		for (RootFetch cf : childsQuery){
			result.addAll(cf.getAllSynchronizePulls());
		}

		result.add(this.getSynchronizePull());

		return result;
	}
	
	public void setLimit(String limit){
		this.limit = limit;
	}
	
	/**
	 * A field whose prefix the user lacks is skipped without notice. Two calls ("Name","ASC") and
	 * ("Date","DESC") give "Name ASC ,Date DESC", using the request names.
	 */
	public void addOrder(String fieldName, String asc){
		// Get user prefix.
		Set<String> userPrefixes = User.getUserPrefix(context);
		
		JBBFieldDescriptor fdesc = getTableDesc().getFieldDesc(fieldName);
		
		if (isPrefixAvailable(fdesc, userPrefixes)){
			String qName = fdesc.getRequestName();
			
			if (order == null)
				order = qName + " " + asc;
			else
				order += " ," + qName + " " + asc;
		}
		
	}
	
	public RootFetch addChild(JBBTableDescriptor tdesc, String limit, String...relationshipNames){
		
		// The child always uses the constructor default, which leaves base64 fields out.
		RootFetch qc = new RootFetch(context, tdesc);
		qc.setLimit(limit);
		
		childsQuery.add(qc);
		
		// Set subquery relationshipName.
		setRelationshipNames(relationshipNames);
		
		return qc;
	}
	
	public ParentFetch addParent(JBBTableDescriptor tdesc, String...relationshipNames){
		ParentFetch qp = new ParentFetch(context, tdesc);
		parents.add(qp);
		
		// Set subquery relationshipName.
		setRelationshipNames(relationshipNames); 
		
		
		return qp;
	}
	
	@Override
	public JsonObject createRequestJson() {
		JsonObject root = (JsonObject) super.createRequestJson();
		
		if (root != null){

			// Parents
			for (ParentFetch parent : parents){
				// A parent's own where clause is merged into this table's where with AND, since
				// the parent's array carries no Where key of its own.
				JsonArray rel = (JsonArray) parent.createRequestJson();
				if (rel != null){
					root.add(parent.getTableDesc().getRequestName(), rel);
					addDirectWhere("AND", parent.getWhere());
				}
			}

			// Children
			for (RootFetch child : childsQuery){
				JsonObject subquery = child.createRequestJson();
				if (subquery != null){
					root.add(child.getTableDesc().getRequestName(), subquery);
				}
			}

			if (jsonRelationshipNames.size() != 0)
				root.add("relationshipName__sc", jsonRelationshipNames);
			
			if (order != null)
				root.addProperty("Order", order);
				
			if (limit != null)
				root.addProperty("Limit", limit);
			
			if (whereBuilder.length() != 0)
				root.addProperty("Where", getWhere());
			
			// The direct pair is written as an extra top-level property whose name is the
			// accumulated property text.
			if (directPropertyBuilder.length() != 0 && directValueBuilder.length() != 0)
				root.addProperty(getDirectProperty(), getDirectValue());
			
		}
		
		return root;
	}


	/**
	 * Appends rather than replaces, so names accumulate across every addChild and addParent call.
	 */
	public void setRelationshipNames(String...relationshipName){
			
			for (String rname : relationshipName){
				JsonPrimitive rNameJSON = new JsonPrimitive(rname);
				jsonRelationshipNames.add(rNameJSON);
			}
	}
	
	public void parseResponseJson(JsonElement element) throws FieldInvisibleException{
		
		// Fetches run side by side (SyncAllWorker's pool, a page's own fetch), and each reads the
		// visible-field set, edits a copy and writes it back; one parse at a time keeps a later
		// write from dropping the fields that another parse added.
		synchronized (RootFetch.class) {
			// The stored set must not be modified in place, so a copy is edited and written back before
			// each child parse and after the whole array is parsed. A FieldInvisibleException skips the
			// final write.
			SharedPreferences settings = User.getUserSettings(context);
			Set<String> visibleFieldSet = settings.getStringSet("com.briratro.service.model.user.fields.visible", null);
			if (visibleFieldSet == null)
				visibleFieldSet = new HashSet<String>();
			else 
				visibleFieldSet = new HashSet<String>(visibleFieldSet);

			// The element must be a JSON array of record objects.
			Iterator<JsonElement> iterator = element.getAsJsonArray().iterator();
			while (iterator.hasNext()){
				JsonElement jElement = iterator.next();
			
				JsonObject jsonObject = jElement.getAsJsonObject();
				JBBObject object = parseObject(jsonObject, visibleFieldSet);
				/* Parse the result per JSON */
				for (ParentFetch parent : parents){
				
					JsonElement parentElement = jsonObject.get(parent.getTableDesc().getRequestName());
					if (parentElement != null && !parentElement.isJsonNull()){
						List<JBBObject> parentObjectList = parent.parseResponseJson(parentElement, visibleFieldSet);
					
						for (JBBObject parentObject : parentObjectList){
							String parentId = parentObject.getId();
							// Each parent object's label__sc value is the relationship name used
							// to find which field of this table holds the parent id; a parent with
							// no matching field is parsed but not linked.
							String rName = parentObject.findJBBField("label__sc").getValueAsString(); 
							String fieldName = tdesc.findRelationshipField(rName);
							if (fieldName != null)
								object.setFieldValue(fieldName, parentId);
						}
					} 
				
				}
			
				for (RootFetch child : childsQuery){
					JsonElement childElement = jsonObject.get(child.getTableDesc().getRequestName());
					if (childElement != null && !childElement.isJsonNull()){
						// The current set is stored before the child parses, because the child
						// reads the set from settings itself. The child's nested synchronized
						// block does not block, since this thread already holds the class lock.
						// The set is then read back, so fields the child added or removed carry
						// over.
						settings.edit().putStringSet("com.briratro.service.model.user.fields.visible", visibleFieldSet).apply();
						child.parseResponseJson(childElement);
						visibleFieldSet = new HashSet<String>(settings.getStringSet("com.briratro.service.model.user.fields.visible", visibleFieldSet));
					
					}
				}
			
				// Clear the instance. Memory constraint concerns.
				iterator.remove();
			}
		
			SharedPreferences.Editor settingEditor = settings.edit();
			settingEditor.putStringSet("com.briratro.service.model.user.fields.visible", visibleFieldSet);
			settingEditor.apply();
		}
				
	}
	
	

	

	
 
}
