package com.briratro.server.database.persist.synchronize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.database.persist.update.UpdatePersistableData;

/**
 * SynchronizePull subclass for Item data.
 * 
 * <p>
 * The Star value is not stored.
 * 
 */
public class ItemPull extends SynchronizePull {

    @Override
    protected void doPersist(Context context, SQLiteDatabase db, UpdatePersistableData data) {

        // Removed before the write so no Star column is sent to the table.
        data.values.remove("Star");
        
        super.doPersist(context, db, data);
    }
}
