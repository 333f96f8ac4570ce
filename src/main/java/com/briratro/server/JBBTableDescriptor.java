/*
 * Describes a table: field descriptors keyed by field name, the names of modifiable fields, and
 * the name used in requests. The public constructors call describeFields, whose describeField
 * overloads fill both collections. The Parcel constructor restores them instead, in the order
 * writeToParcel writes them. Subclasses supply createObject and may override the hooks that return
 * null or false here.
 */
package com.briratro.server;

import android.os.Bundle;
import android.os.Parcel;

import com.briratro.server.database.persist.synchronize.SynchronizePull;
import com.briratro.server.model.JBBObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class  JBBTableDescriptor extends Descriptor  {

	/**
	 * Names of fields registered as modifiable, in registration order; a name registered twice as
	 * modifiable appears twice.
	 */
	private final List<String> modifiableFields;
	/**
	 * Keyed by the plain field name, not the request name.
	 */
	private final Map<String, JBBFieldDescriptor> fieldDescs;

	/**
	 * Reads the modifiable list and then a Bundle of descriptors, matching writeToParcel;
	 * describeFields is not called, so fields come only from the parcel.
	 */
	protected JBBTableDescriptor(Parcel in) {
		super(in);

		modifiableFields = new ArrayList<String>();
		in.readStringList(modifiableFields);
		fieldDescs = new HashMap<String, JBBFieldDescriptor>();
		Bundle bundle = in.readBundle(JBBFieldDescriptor.class.getClassLoader());
		for (String key : bundle.keySet()) {
			fieldDescs.put(key, (JBBFieldDescriptor) bundle.getParcelable(key));
		}
	}

	public JBBTableDescriptor(String name, boolean isCustom) {
		this("jbbfc", name, isCustom);
	}

	public JBBTableDescriptor(String prefix, String name, boolean isCustom) {
		super(prefix, name, isCustom);

		fieldDescs = new HashMap<String, JBBFieldDescriptor>();
		modifiableFields = new ArrayList<String>();
		// describeFields runs inside the base constructor, after both collections exist but before
		// any subclass field initializers have run.
		describeFields();
	}

	public Collection<JBBFieldDescriptor> getFieldsDesc() {
		return fieldDescs.values();
	}

	public List<String> getModifiableFields() {
		return modifiableFields;
	}

	public JBBFieldDescriptor getFieldDesc(String fieldName) {
		return fieldDescs.get(fieldName);
	}

	/**
	 * A custom table with prefix jbbfc and name Job gives jbbfc__Job__c; unlike the field version,
	 * prefix__ is added even when the prefix is empty.
	 */
	public String getRequestName() {
		String prefix = getPrefix();
		String name = getName();
		if (isCustom()) {
			return prefix + "__" + name + "__c";
		}
		return name;
	}

	public String findRelationshipField(String name) {
		// find name of a relationship field (usually object id) from its query name
		// for custom tables the three-character suffix is stripped before comparing
		int startI = name.length();
		String relName;
		// For a custom table the name needs at least three characters or substring throws. For
		// example, jbbfc__Account__r becomes jbbfc__Account, which matches an ID field with prefix
		// jbbfc and name Account, so Account is returned; null means no ID field matched.
		if (isCustom()) {
			startI -= 3;
			relName = name.substring(0, startI);
		} else {
			relName = name;
		}
		for (JBBFieldDescriptor fieldDesc : getFieldsDesc()) {
			if (fieldDesc.getType() == JBBFieldDescriptor.ID) {
				String descName = fieldDesc.getName();
				String descRelationshipName = fieldDesc.isCustom() ? (fieldDesc.getPrefix() + "__" + descName) : descName;
				if (descRelationshipName.equals(relName)) {
					return descName;
				}
			}
		}
		return null;
	}

	public String getLastModifiedKey() {
		return null;
	}

	public String getNextLastModifiedKey() {
		String key = getLastModifiedKey();
		// Appends .next to the subclass key, so X gives X.next; a null key stays null.
		return key != null ? key + ".next" : key;
	}

	public boolean ignoreInvisible() {
		return false;
	}

	public boolean isModifiable() {
		return false;
	}

	public boolean isAutoIncrementKey() {
		return false;
	}

	public abstract JBBObject createObject();

	public SynchronizePull createSynchronizePull() {
		return new SynchronizePull();
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringList(modifiableFields);
		Bundle bundle = new Bundle();
		for (Map.Entry<String, JBBFieldDescriptor> entry : fieldDescs.entrySet()) {
			bundle.putParcelable(entry.getKey(), entry.getValue());
		}
		dest.writeBundle(bundle);
	}

	/**
	 * Base fields: Id with default flags, label__sc stored but neither upserted nor queried, and
	 * IsDeleted neither stored, upserted nor queried; none is modifiable.
	 */
	protected void describeFields() {
		describeField("Id", false, JBBFieldDescriptor.ID);
		describeField("label__sc", false, JBBFieldDescriptor.TEXT, false, true, false, false, false);
		describeField("IsDeleted", false, JBBFieldDescriptor.BOOLEAN, false, false, false, false, false);
	}

	protected JBBFieldDescriptor describeField(String name, boolean isCustom, int type, boolean isModifiable, boolean isStored, boolean canUpsert, boolean canQuery, boolean allowInvisible) {
		// Non-custom fields get an empty prefix; custom ones take the table prefix.
		return describeField(isCustom ? getPrefix() :"", name, isCustom, type, isModifiable, isStored, canUpsert, canQuery, allowInvisible);
	}

	protected JBBFieldDescriptor describeField(String prefix, String name, boolean isCustom, int type, boolean isModifiable, boolean isStored, boolean canUpsert, boolean canQuery, boolean allowInvisible) {
		JBBFieldDescriptor desc = describeField(prefix, name, isCustom, type);
		desc.setStored(isStored);
		desc.setCanUpsert(canUpsert);
		desc.setCanQuery(canQuery);
		desc.setAllowInvisible(allowInvisible);
		if (isModifiable) {
			modifiableFields.add(name);
		}
		return desc;
	}

	protected JBBFieldDescriptor describeField(String name, boolean isCustom, int type) {
		return describeField(isCustom ? getPrefix() :"", name, isCustom, type);
	}

	protected JBBFieldDescriptor describeField(String prefix, String name, boolean isCustom, int type) {
		JBBFieldDescriptor desc = new JBBFieldDescriptor(prefix, name, isCustom, type);
		// A repeated name replaces the earlier descriptor in the map.
		fieldDescs.put(name, desc);
		return desc;
	}

	/**
	 * Registers a custom field with the table prefix, marked local-only and neither modifiable,
	 * upsertable nor queryable; the third argument sets its stored flag.
	 */
	protected void describeLocalOnlyField(String name, int type, boolean canQuery) {
		describeField(name, true, type, false, canQuery, false, false, false).setLocalOnly(true);
	}
}
