/*
 * Applies each queued update entry to SQLite in execute and then reports the affected row counts
 * through getResults, in the same order as the inherited persistableDatas list. Both methods cast
 * every entry to UpdatePersistableData, so the list must hold only that type. execute has to run
 * before getResults, or each count is still its initial 0.
 */
package com.briratro.server.database.persist.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.HasDatabaseTask;
import com.briratro.server.database.persist.Persistable;
import com.briratro.server.database.persist.PersistableData;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates records in the database.
 */
public class UpdateDatabase extends Persistable implements HasDatabaseTask<List<Integer>> {

    @Override
    public void execute(Context ctx, SQLiteDatabase db) {
        for (PersistableData data: persistableDatas) {
            UpdatePersistableData updateData = (UpdatePersistableData) data;

            JBBTableDescriptor tdesc = data.tdesc;
            String tname = tdesc.getName();
            String where = updateData.where;
            String[] wargs = updateData.args;

            // Set IsModified to true
            if (tdesc.isModifiable() && updateData.isSync == false) {
                // Entries flagged isSync skip this, so the IsModified marker is set only for
                // modifiable tables on non-sync updates.
                data.values.put("IsModified", true);
            }

            if (data.rawData != null) {
                // The raw statement runs before the update, so the update sees its effects.
                db.execSQL(data.rawData);
            }
            // getResults later reads the count that db.update stores here.
            updateData.rows = db.update(tname, updateData.values, where, wargs);
        }
    }

    @Override
    public List<Integer> getResults() {
        List<Integer> updateResults = new ArrayList<Integer>();
        for (PersistableData data: persistableDatas) {
            updateResults.add(((UpdatePersistableData)data).rows);
        }
        return updateResults;
    }
}
