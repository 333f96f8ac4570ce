/*
 * Builds a describe request that names which kinds of metadata to select and which objects to
 * describe, then turns the response into one DescribeObject per object name. The add methods only
 * accumulate into the JSON containers, so they must be called before createRequestJson.
 * findDescribedObject gives results only after parseResponseJson has filled the map.
 */
package com.briratro.server.api.describe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.briratro.server.describe.Describe;
import com.briratro.server.describe.DescribeObject;

import java.util.HashMap;
import java.util.Map;

public class DescribeFetch extends Describe {
	private JsonObject selectFilter;
	private JsonArray selectType;
	private JsonObject forFilter;
	private JsonArray forType;
	private Map<String, DescribeObject> describedMap;
	
	public DescribeFetch(){
		selectFilter = new JsonObject();
		selectType = new JsonArray();
		forFilter = new JsonObject();
		forType = new JsonArray();
		
		describedMap = new HashMap<String, DescribeObject>();
	}
	
	public void addSelectType(String...typeNames){
		for(String typeName : typeNames){
			JsonPrimitive value = new JsonPrimitive(typeName);
			selectType.add(value);
		}
	}
	
	public void addSelectFilter(String field, boolean selected){
		selectFilter.addProperty(field, selected);
	}
	
	public void addForType(String...objects){
		for(String object : objects){
			JsonPrimitive value = new JsonPrimitive(object);
			forType.add(value);
		}
	}
	
	public void addForFilter(String object, boolean selected){
		forFilter.addProperty(object, selected);
	}
	
	/**
	 * Returns null for a name the response did not include, or before any response has been
	 * parsed.
	 */
	public DescribeObject findDescribedObject(String objectName){
		return describedMap.get(objectName);
	}
	
	/**
	 * For addSelectType("field") and addForType("Account") the body is
	 * {"Select":{"type":["field"],"filter":{}},"For":{"type":["Account"],"filter":{}}}.
	 */
	@Override
	public JsonObject createRequestJson() {
		JsonObject root = new JsonObject();
		
		JsonObject selectRoot = new JsonObject();
		selectRoot.add("type", selectType);
		selectRoot.add("filter", selectFilter);

		JsonObject forRoot = new JsonObject();
		forRoot.add("type", forType);
		forRoot.add("filter", forFilter);
		
		root.add("Select", selectRoot);
		root.add("For", forRoot);
		
		return root;
	}

	@Override
	public void parseResponseJson(JsonObject rootObject) {
		// Each top-level key is an object name and its value must be a JSON object, otherwise
		// getAsJsonObject throws; a key already in the map from an earlier parse is replaced.
		for(Map.Entry<String, JsonElement> entry : rootObject.entrySet()){
			String key = entry.getKey();
			JsonObject value = entry.getValue().getAsJsonObject();
			
			DescribeObject describeObject = new DescribeObject();
			describeObject.parseJson(value);
			describedMap.put(key, describeObject);
		}
	}

}
