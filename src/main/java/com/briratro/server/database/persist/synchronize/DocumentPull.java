/*
 * Before a pulled Document is saved, finds the local row with the same fileId. If that row has a
 * data field, the local document is deleted. For any existing row, data is then set to NULL in the
 * pulled values, so the column is cleared. When no local row exists, the values are left
 * unchanged.
 */
package com.briratro.server.database.persist.synchronize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBField;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.attachment.Document;

import java.util.List;

public class DocumentPull extends SynchronizePull {

	@Override
	protected void doModifiable(Context context, SQLiteDatabase db, UpdatePersistableData updatePersistableData) {
		String idString = updatePersistableData.values.getAsString("fileId");
		
		BulkQuery<Document> bulkQuery = new BulkQuery<>(updatePersistableData.tdesc, "SELECT data FROM Document WHERE fileId = ?", idString);
		bulkQuery.execute(context, db);
		
		List<Document> results = bulkQuery.getResults();
		if(!results.isEmpty()){	
			Document document = results.get(0);
			JBBField field = document.findJBBField("data");
			if(field != null){
				document.delete(context);
			}
			updatePersistableData.values.putNull("data");
		}
		
		super.doModifiable(context, db, updatePersistableData);
	}
	
	
}
