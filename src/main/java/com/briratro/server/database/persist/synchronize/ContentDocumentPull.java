/*
 * Prepares a pulled ContentDocument before it is saved. It rescales ContentSize and compares the
 * pulled LatestPublishedVersionId with the local one. When they differ, the local document is
 * deleted if it has a VersionData field, and VersionData is set to NULL so the column is cleared.
 * With no local row, only the size changes.
 */
package com.briratro.server.database.persist.synchronize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.attachment.contentversion.ContentDocument;

import java.util.List;

public class ContentDocumentPull extends SynchronizePull {

	@Override
	protected void doModifiable(Context context, SQLiteDatabase db, UpdatePersistableData updatePersistableData) {
		double contentSize = updatePersistableData.values.getAsDouble("ContentSize");//stored in KB
		
		// For example, a pulled 2048 is stored as 2.0.
		updatePersistableData.values.put("ContentSize", contentSize / 1024.00);
		
		String idString = updatePersistableData.values.getAsString("Id");
		
		BulkQuery<ContentDocument> bulkQuery = new BulkQuery<>(updatePersistableData.tdesc, "SELECT VersionData, LatestPublishedVersionId FROM ContentDocument WHERE Id = ?", idString);
		bulkQuery.execute(context, db);
		
		List<ContentDocument> results = bulkQuery.getResults();
		if(!results.isEmpty()){
			ContentDocument contentDocument = results.get(0);
			
			String latestPublishedVersionIdLocal = contentDocument.findJBBField("LatestPublishedVersionId").getValueAsString();
			String latestPublishedVersionId = updatePersistableData.values.getAsString("LatestPublishedVersionId");
			if(!latestPublishedVersionIdLocal.equals(latestPublishedVersionId)){//the server's latest version differs from the local one
				if(contentDocument.findJBBField("VersionData") != null){
					contentDocument.delete(context);
				}
				updatePersistableData.values.putNull("VersionData");
			}
		}
		
		super.doModifiable(context,db,updatePersistableData);
	}
	
}
