/*
 * Turns a JBBObject's fields into a row for one table. Fields marked as stored go into values,
 * typed by the field's descriptor, while fields that are not stored go into notStoredValueMap
 * instead.
 */
package com.briratro.server.database.persist;

import android.content.ContentValues;

import com.briratro.server.JBBField;
import com.briratro.server.JBBFieldDescriptor;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.model.JBBObject;

import java.util.HashMap;
import java.util.Map;

public class PersistableData {
	public JBBTableDescriptor tdesc;
	public ContentValues values;
	
	public String rawData;
	
	public Map<String,Object> notStoredValueMap;
	
	public PersistableData(JBBTableDescriptor tdesc){
		this.tdesc = tdesc;
		values = new ContentValues();
		notStoredValueMap = new HashMap<>();
	}

	/**
	 * The Id is written after every field, so a non-null object id overwrites any Id field. A null
	 * id leaves whatever the fields supplied.
	 */
	public void putAllValue(JBBObject object){
		for(JBBField field : object.getFields()){
			addField(field);
		}
		String id = object.getId();
		if(id != null)
			values.put("Id", id);
	}
	public void putValue(JBBObject object,String... fields){
		for(String fieldName : fields){
			JBBField field = object.findJBBField(fieldName);
			if(field == null){
				// A requested field the object lacks is written as NULL under the requested name,
				// whether or not the column is stored.
				values.putNull(fieldName);
			}else{
				addField(field);
			}
		}
		String id = object.getId();
		if(id != null)
			values.put("Id", id);
	}
	public void addField(JBBField field){
		JBBFieldDescriptor fieldDesc = field.getFieldDesc();
		String name = fieldDesc.getName();
		Object  valueAsObject = field.getValue();
		boolean stored = fieldDesc.isStored();
		
		// A null value becomes an explicit NULL only for stored fields. A null field that is not
		// stored is dropped, and never reaches notStoredValueMap.
		if(valueAsObject == null){
			if(stored){
				values.putNull(name);
			}
			return;
		}
		
		// The descriptor's type code picks the typed getter. Codes with no case of their own fall
		// through to getValueAsString.
		switch (fieldDesc.getType()) {
		case 10:
		case 11:
			valueAsObject = field.getValueAsLong();
			if(stored)
				values.put(name, (Long)valueAsObject);
			break;
		case 7:
		case 8:
			valueAsObject = field.getValueAsDouble();
			if(stored)
				values.put(name, (Double)valueAsObject);
			break;
		case 9:
			valueAsObject = field.getValueAsInteger();
			if(stored)
				values.put(name, (Integer)valueAsObject);
			break;
		case 2:
			valueAsObject = field.getValueAsBoolean();
			if(stored)
				values.put(name, (Boolean)valueAsObject);
			break;	
			
		default:
			valueAsObject = field.getValueAsString();
			if(stored)
				values.put(name, (String)valueAsObject);
			break;
		}
		
		// The converted value, not the raw one, is what gets kept for fields that are not stored.
		if(!stored){
			notStoredValueMap.put(name, valueAsObject);
		}
	}
	
}
