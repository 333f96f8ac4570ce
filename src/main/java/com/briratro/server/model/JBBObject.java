/*
 * Holds one table row in memory: its table descriptor, its Id, its local database id, typed fields
 * keyed by name, and extra string values keyed by alias. Field objects can be shared between
 * instances, because copy and copyFieldFrom without cloning reuse the same JBBField, while
 * replaceFieldValue always creates a fresh one. A change made through setFieldValue therefore
 * shows in every object that shares the field. Parceling writes id, dbId, the descriptor, a fields
 * bundle and an aliases bundle, and the Parcel constructor reads them back in the same order.
 */
package com.briratro.server.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBField;
import com.briratro.server.JBBFieldDescriptor;
import com.briratro.server.JBBTableDescriptor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class JBBObject implements Parcelable {

    private JBBTableDescriptor tdesc;
    private String id;
    private String dbId;
    private Map<String, JBBField> fields;
    private Map<String, String> aliasedValues;

    public static final String NONE = "None";
    public static final String ALL = "(All)";

    public JBBObject() {
        fields = new HashMap<String, JBBField>();
        aliasedValues = new HashMap<String, String>();
    }

    /**
     * replaceFieldValue and copy both use tdesc, and the no-argument constructor leaves it null.
     */
    public JBBObject(JBBTableDescriptor tdesc) {
        this();
        this.tdesc = tdesc;
    }

    public JBBTableDescriptor getTabledesc() {
        return tdesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    /**
     * Stores the numeric row id as text, so 42 becomes "42".
     */
    public void setDbId(long id) {
        dbId = Long.toString(id);
    }

    public Collection<JBBField> getFields() {
        // Returns the map's live view of values, not a snapshot.
        return fields.values();
    }

    public void clearField(String fieldname) {
        fields.remove(fieldname);
    }

    /**
     * Updates an existing field that has a non-null value in place and returns it. Otherwise it
     * creates a new field and returns null, because f is never reassigned in that branch.
     */
    public JBBField setFieldValue(String fieldname, Object value) {
        JBBField f = findJBBField(fieldname);
        if (f == null) {
            replaceFieldValue(fieldname, value);
        } else {
            f.setValue(value);
        }
        return f;
    }

    /**
     * Always installs a new JBBField, so objects still holding the previous instance are not
     * affected.
     */
    public JBBField replaceFieldValue(String fieldname, Object value) {
        JBBFieldDescriptor fdesc = tdesc.getFieldDesc(fieldname);
        JBBField f = new JBBField(fdesc);
        fields.put(fieldname, f);
        f.setValue(value);
        return f;
    }

    public JBBField findJBBField(String fieldname) {
        JBBField f = fields.get(fieldname);
        // A field whose value is null counts as absent.
        if (f == null || f.getValue() == null) {
            return null;
        }
        return f;
    }

    /**
     * Replaces a possibly shared field with a new instance that holds the same value, and returns
     * the new instance or null.
     */
    public JBBField findJBBFieldAsClone(String fieldname) {
        JBBField f = findJBBField(fieldname);
        if (f != null) {
            Object v = f.getValue();
            f = replaceFieldValue(fieldname, v);
        }
        return f;
    }

    public void addAliasedValue(String aliasname, String value) {
        aliasedValues.put(aliasname, value);
    }

    public String findAliasedValue(String aliasname) {
        return aliasedValues.get(aliasname);
    }

    public void copyAliasedValueFrom(JBBObject obj, String... fieldnames) {
        String v;
        for (String aliasname : fieldnames) {
            v = obj.findAliasedValue(aliasname);
            // Aliases missing from the source are copied as null entries rather than skipped.
            aliasedValues.put(aliasname, v);
        }
    }

    /**
     * Shallow copy: the maps are new, but the JBBField instances are shared with this object until
     * either side replaces them.
     */
    public JBBObject copy() {
        JBBObject jbbObject = tdesc.createObject();
        jbbObject.id = id;
        jbbObject.dbId = dbId;
        jbbObject.fields = new HashMap<String, JBBField>(fields);
        jbbObject.aliasedValues = new HashMap<String, String>(aliasedValues);
        return jbbObject;
    }

    /**
     * With clone set to true, each copied field becomes a new instance. With clone set to false,
     * the same instance is shared. Source fields that are absent or null are skipped, so existing
     * values here stay.
     */
    public void copyFieldFrom(boolean clone, JBBObject obj, String... fieldnames) {
        JBBField f;
        for (String fieldname : fieldnames) {
            f = obj.findJBBField(fieldname);
            if (f != null) {
                if (clone) {
                    Object v = f.getValue();
                    replaceFieldValue(fieldname, v);
                } else {
                    fields.put(fieldname, f);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The reads must follow the exact order used by writeToParcel.
     */
    protected JBBObject(Parcel in) {
        id = in.readString();
        dbId = in.readString();
        tdesc = in.readParcelable(JBBTableDescriptor.class.getClassLoader());
        fields = new HashMap<String, JBBField>();

        Bundle fieldsBundle = in.readBundle(JBBField.class.getClassLoader());
        for (String key : fieldsBundle.keySet()) {
            JBBField f = fieldsBundle.getParcelable(key);
            fields.put(key, f);
        }

        String value;
        aliasedValues = new HashMap<String, String>();
        // Alias values are plain strings stored in a bundle keyed by alias name.
        Bundle aliasesBundle = in.readBundle(String.class.getClassLoader());
        for (String key : aliasesBundle.keySet()) {
            value = aliasesBundle.getString(key);
            aliasedValues.put(key, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the layout that the Parcel constructor reads.
        dest.writeString(id);
        dest.writeString(dbId);
        dest.writeParcelable(tdesc, flags);
        Bundle fieldsBundle = new Bundle();
        for (Map.Entry<String, JBBField> entry : fields.entrySet()) {
            fieldsBundle.putParcelable(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(fieldsBundle);

        Bundle aliasesBundle = new Bundle();
        for (Map.Entry<String, String> entry : aliasedValues.entrySet()) {
            aliasesBundle.putString(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(aliasesBundle);
    }
}
