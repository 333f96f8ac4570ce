/*
 * Inserts each queued entry as a new row and records the row id SQLite returns in that entry.
 * Every entry must be an InsertPersistableData, or the casts throw ClassCastException.
 */
package com.briratro.server.database.persist.insert;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.HasDatabaseTask;
import com.briratro.server.database.persist.Persistable;
import com.briratro.server.database.persist.PersistableData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InsertDatabase extends Persistable implements HasDatabaseTask<List<Long>>{

	@Override
	public void execute(Context context, SQLiteDatabase db) {
		for(PersistableData persistableData : persistableDatas){
			InsertPersistableData insertPersistableData = (InsertPersistableData)persistableData;
			JBBTableDescriptor tdesc = persistableData.tdesc;
			String tableName = tdesc.getName();
			
			// Only tables whose descriptor is modifiable get a fresh random UUID in RequestId__sc,
			// so each inserted row carries its own request id.
			if(tdesc.isModifiable()){
				String uuidString = UUID.randomUUID().toString();
				persistableData.values.put("RequestId__sc", uuidString);
			}
			
			
			// SQLiteDatabase.insert returns the new row id, or -1 on error, and that value is
			// stored as is.
			long dbId = db.insert(tableName, null, persistableData.values);
			
			insertPersistableData.dbId = dbId;
		}
	}

	@Override
	public List<Long> getResults() {
		List<Long> results = new ArrayList<>();
		
		for(PersistableData persistableData : persistableDatas){
			InsertPersistableData insertPersistableData = (InsertPersistableData)persistableData;
			
			results.add(insertPersistableData.dbId);
		}
		
		return results;
	}
}
