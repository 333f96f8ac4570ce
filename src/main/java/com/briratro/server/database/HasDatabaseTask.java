/*
 * One unit of work that DatabaseTask runs in its shared transaction, with a typed result readable
 * afterwards.
 */
package com.briratro.server.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface HasDatabaseTask<T> {
    void execute(Context context, SQLiteDatabase db);
    T getResults();
}
