/*
 * Runs the SQL with its bound arguments, parses each cursor row into an object through
 * parseCursor, and collects the objects in a list. The list is created once per instance, so
 * calling execute twice appends a second set of rows. The cast to T is unchecked, so a wrong
 * element type surfaces only when the caller reads the list.
 */
package com.briratro.server.database.query.bulk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.query.Query;
import com.briratro.server.model.JBBObject;

import java.util.ArrayList;
import java.util.List;

public class BulkQuery<T> extends Query<List<T>> {

    private List<T> results;

    public BulkQuery(JBBTableDescriptor tdesc, String query, String... args) {
        super(tdesc, query, args);
        results = new ArrayList<T>();
    }

    public BulkQuery(JBBTableDescriptor tdesc, String query, List<String> arguments) {
        super(tdesc, query, arguments);
        results = new ArrayList<T>();
    }

    public BulkQuery(JBBTableDescriptor tdesc, StringBuilder sb, String... args) {
        this(tdesc, sb.toString(), args);
    }

    public BulkQuery(JBBTableDescriptor tdesc, StringBuilder sb, List<String> arguments) {
        this(tdesc, sb.toString(), arguments);
    }

    @Override
    public void execute(Context ctx, SQLiteDatabase db) {
        // A zero-length array lets toArray allocate one of the right size, so an empty argument
        // list becomes an empty array.
        String[] args = arguments.toArray(new String[0]);
        Cursor cursor = db.rawQuery(query, args);
        JBBObject obj;
        while(cursor.moveToNext()) {
            obj = parseCursor(tdesc, cursor);
            results.add((T) obj);
        }
        // Closed only after every row has been read into results.
        cursor.close();
    }

    @Override
    public List<T> getResults() {
        return results;
    }

}
