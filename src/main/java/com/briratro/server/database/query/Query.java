/*
 * Abstract base for read tasks that holds a table descriptor, the SQL text and its bind arguments.
 * Subclasses run the query and call parseCursor for each row. parseCursor builds one object per
 * cursor row, sending identifier columns to the object's ids, known columns to typed fields and
 * any other column to the aliased-value map.
 */
package com.briratro.server.database.query;

import android.database.Cursor;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.HasDatabaseTask;
import com.briratro.server.model.JBBObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Query<T> implements HasDatabaseTask<T> {

    protected JBBTableDescriptor tdesc;
    protected String query;
    protected List<String> arguments;

    /**
     * The list is stored by reference, so later changes to it by the caller alter the bound
     * arguments.
     */
    public Query(JBBTableDescriptor tdesc, String query, List<String> arguments) {
        this.tdesc = tdesc;
        this.query = query;
        this.arguments = arguments;
    }

    public Query(JBBTableDescriptor tdesc, String query, String... args) {
        this.tdesc = tdesc;
        this.query = query;
        arguments = new ArrayList<String>();
        // A null varargs array leaves an empty argument list rather than a null one.
        if (args != null) {
            Collections.addAll(arguments, args);
        }
    }


    protected JBBObject parseCursor(JBBTableDescriptor tdesc, Cursor cursor) {
        int columnCount = cursor.getColumnCount();
        JBBObject obj = tdesc.createObject();

        for (int j = 0; j < columnCount; j++) {
            String columnName = cursor.getColumnName(j);
            // Every column is read as a string, whatever its stored type.
            String value = cursor.getString(j);

            // "Id" and "_id" are assigned even when null, while other columns with null values are
            // skipped below.
            if (columnName.equals("Id")) {
                obj.setId(value);
            } else if (columnName.equals("_id")) {
                obj.setDbId(value);
            } else {
                if (value == null) {
                    continue;
                }
                // A column with no field descriptor is kept as an aliased value, which
                // findAliasedValue can read later.
                if (tdesc.getFieldDesc(columnName) == null) {
                    obj.addAliasedValue(columnName, value);
                } else {
                    obj.setFieldValue(columnName, value);
                }
            }
        }
        return obj;
    }
}
