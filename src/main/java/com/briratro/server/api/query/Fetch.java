/*
 * Base of the query builders. It collects the queryable field names for one table, accumulates a
 * where clause and a single direct property/value pair in string builders, and turns response JSON
 * into model objects cached by id. Subclasses build the request from these pieces and call
 * parseObject for each returned record. The cache then feeds getSynchronizePull, which turns every
 * parsed object into a database update keyed by its id. Field and table visibility both depend on
 * the user prefixes that isPrefixAvailable checks.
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
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.DefinedApi;
import com.briratro.server.database.persist.synchronize.SynchronizePull;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.user.User;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

abstract public class Fetch extends DefinedApi{

	protected StringBuilder whereBuilder;
	protected StringBuilder directPropertyBuilder;
	protected StringBuilder directValueBuilder;
	protected JsonArray fields;
	/**
	 * Keyed by the record id, so a record that appears more than once is parsed only the first
	 * time.
	 */
	protected Map<String, JBBObject> results;
	private final boolean allowBase64;

	public Fetch(Context ctx, JBBTableDescriptor tdesc, boolean allowBase64){
		super(ctx, tdesc);

		whereBuilder = new StringBuilder();
		directPropertyBuilder = new StringBuilder();
		directValueBuilder = new StringBuilder();
		
		fields = new JsonArray();

		// Result synchronized.
		results = new HashMap<String, JBBObject>();
		
		// Must be assigned before setFields runs, since setFields reads it to decide whether
		// base64 fields are requested.
		this.allowBase64 = allowBase64;
		
		// Set the fields.
		setFields();
	}
	
	public Map<String, JBBObject> getResultObjectsMap(){
		return results;
	}
	
	public Collection<JBBObject> getResultObjects(){
		return results.values();
	}
	

	public SynchronizePull getSynchronizePull(){
		// Return the synchronization object. 
		SynchronizePull synPull = tdesc.createSynchronizePull();
		
		for (JBBObject obj: results.values()){

			// Get the id.
			String id = obj.getId();

			// Generate the database update.
			UpdatePersistableData updateData;
			
			// Document records are matched by their fileId column and all others by Id, the same
			// split parseObject uses to read the id.
			if (tdesc.equals(JBBTableDescriptorFactory.getDocumentTableDescription()))
				updateData = new UpdatePersistableData(tdesc, "fileId = ?", new String[]{id});
			else
				updateData = new UpdatePersistableData(tdesc, "Id = ?", new String[]{id});
			updateData.putAllValue(obj);

			// Add the data to the database synchronize task.
			synPull.addPersistable(updateData);
		}

		
		return synPull;
	}
	
	public String getWhere(){
		return whereBuilder.toString();
	}
	
	public String getDirectProperty(){
		return directPropertyBuilder.toString();
	}
	
	public String getDirectValue(){
		return directValueBuilder.toString();
	}
		
	
	public void setFields(){
		// Get user prefix.
		Set<String> userPrefixes = User.getUserPrefix(context);

		for (JBBFieldDescriptor fdesc : tdesc.getFieldsDesc()){

			// Check if fdesc is queryable and our permission is sufficient; type 4 is base64.
			if (fdesc.isCanQuery() && isPrefixAvailable(fdesc, userPrefixes)
					&& ((fdesc.getType() != 4) || allowBase64) )
			{
				String rqName = fdesc.getRequestName();
				JsonPrimitive jsonRqName = new JsonPrimitive(rqName);
				fields.add(jsonRqName);
			}
		}

	}

	/**
	 * Clauses are joined with the given operator only after the first one: addDirectWhere("AND","A
	 * = 1") then addDirectWhere("OR","B = 2") gives "A = 1 OR B = 2". A null operator after the
	 * first clause appends the new clause with no separator.
	 */
	public void addDirectWhere(String condOper, String where){
		if (where != null && !where.isEmpty()){
			appendOperator(condOper);
			whereBuilder.append(where);
		}
	}
	
	/**
	 * Both parts are appended, so a second call concatenates onto the first pair rather than
	 * replacing it; nothing is added unless both are non-empty.
	 */
	public void addDirect(String property, String value){
		
		if (property != null && !property.isEmpty() &&value != null && !value.isEmpty() ){
			directPropertyBuilder.append(property);
			directValueBuilder.append(value);
		}
	}

	public void deleteDirectWhere(){
		whereBuilder.setLength(0);
	}

	// value is already converted to proper type -> string/boolean/int etc
	public void addDirectWhereIn(String condOper, String whereProperty, boolean notCond, String...inp){
		// Values are joined as given, with no quoting: ("AND","Status",false,"'Open'","'Closed'")
		// appends Status IN ('Open','Closed'). An empty value list adds nothing.
		if ((whereProperty != null && !whereProperty.isEmpty()) && inp.length != 0 ){

			String joined = StringUtils.join(inp, ',');

			appendOperator(condOper);

			whereBuilder.append(whereProperty);
			if (notCond)
				whereBuilder.append(" NOT IN ");
			else
				whereBuilder.append(" IN ");
			whereBuilder.append("(");
			whereBuilder.append(joined);
			whereBuilder.append(")");
		}
	}

	/**
	 * Produces {"Field":[...]}, or null when the user's prefixes do not cover this table.
	 */
	@Override
	public JsonElement createRequestJson() {
		// Get user prefix.
		Set<String> userPrefixes = User.getUserPrefix(context);

		// Check the permission of this table.
		if (isPrefixAvailable(tdesc, userPrefixes)){
			JsonObject root = new JsonObject();
			root.add("Field", fields);
			return root;
		}
		return null;
	
	}
	
	// Caller must check if json is not null.
	protected JBBObject parseObject(JsonObject jsonObj, Set<String> visibleFieldSet) throws FieldInvisibleException {
		
		String id;
		if (tdesc.equals(JBBTableDescriptorFactory.getDocumentTableDescription())){
			id = jsonObj.get("fileId").getAsString();
		}
		else 
			id = jsonObj.get("Id").getAsString();
		
		// A cached object is returned as-is, so visibleFieldSet is not touched again for a
		// repeated id.
		JBBObject obj = results.get(id);

		if (obj == null) {
			// New Object.
			obj = tdesc.createObject();

			String tblName = tdesc.getName();
			
			for (JBBFieldDescriptor fdesc : tdesc.getFieldsDesc()) {
				
				// Not present in query result.
				if (fdesc.isLocalOnly()){
					continue;
				}
				
				JsonElement element = jsonObj.get(fdesc.getRequestName());
				String fieldName = fdesc.getName();
				
				if (element == null || element.isJsonNull()) {
					obj.setFieldValue(fieldName, null);
					
				} else {
					// An object or array in a field leaves the field unset, though the field can
					// still be marked visible below.
					if (element.isJsonPrimitive()) {
						String value = element.getAsString();
						
						// This field is not viewable.
						// Try clearing for those are allowed.
						if (value.equals("JBB_GET_ERROR: FIELD_NOT_VISIBLE")) {

							// Profile is treated as clearable even when its descriptor does not
							// allow invisible fields, and it also flips the user's Profile setting
							// to false. The continue keeps the field from being re-added to the
							// visible set.
							if (fdesc.isAllowInvisible() || fieldName.equals("Profile")){
								// Clears the data -> Set "visible" to False.
								visibleFieldSet.remove(tblName + "." + fieldName);
								
								if (fieldName.equals("Profile")){
									SharedPreferences.Editor settingEditor = User.getUserSettings(context).edit();
									settingEditor.putBoolean("Profile", false);
									settingEditor.apply();
									
								}
								continue;

							} else {
								// NOT allowed, abort.
								throw new FieldInvisibleException();
							}
						} else {
							obj.setFieldValue(fieldName, value);
						}
						

					}

				}
				
				// A field that came back with a value, as null or not at all is recorded as
				// visible, so a later response that shows it again restores it.
				if (fdesc.isAllowInvisible()){
					visibleFieldSet.add(tblName + "." + fieldName);
				}
				
			}

			obj.setId(id);
			results.put(id, obj);
		}

		return obj;
	}
	
	private void appendOperator(String condOper){
		if (whereBuilder.length() != 0 && condOper != null){
			whereBuilder.append(" ").append(condOper).append(" ");
		}
	}
}
