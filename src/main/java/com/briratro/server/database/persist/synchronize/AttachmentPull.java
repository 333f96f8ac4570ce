/*
 * Decides whether a pulled attachment keeps the local Body. It compares the pulled
 * LastModifiedDate with the one stored locally, but only when the pulled Body is null.
 */
package com.briratro.server.database.persist.synchronize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBField;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.attachment.Attachment;

import java.util.List;

public class AttachmentPull extends SynchronizePull {

	@Override
	protected void doModifiable(Context context, SQLiteDatabase db, UpdatePersistableData updatePersistableData) {
		String idString = updatePersistableData.values.getAsString("Id");
		
		BulkQuery<Attachment> bulkQuery = new BulkQuery<>(updatePersistableData.tdesc, "SELECT Id, Name, ParentId, Body, LastModifiedDate FROM Attachment WHERE Id = ?", idString);
		bulkQuery.execute(context, db);
		
		List<Attachment> results = bulkQuery.getResults();
		
		Attachment attachment = null;
		// The value stays -1 when no local row or date exists, so any pulled date counts as newer
		// and the body is cleared. For example, local 100 and pulled 200 drop the file; 200 and
		// 200 keep it.
		long lastModifiedInDbSeconds = -1;
		
		if(!results.isEmpty()){
			attachment = results.get(0);
			JBBField lastModifiedField = attachment.findJBBField("LastModifiedDate");
			if(lastModifiedField != null){
				lastModifiedInDbSeconds = lastModifiedField.getValueAsLong();
			}
		}
		
		Object body = updatePersistableData.values.get("Body");
		if(body == null){
			long lastModifiedSeconds = updatePersistableData.values.getAsLong("LastModifiedDate");
			
			if(lastModifiedInDbSeconds < lastModifiedSeconds){//the attachment changed, drop the local file
				if(attachment != null){
					attachment.delete(context);
				}
				updatePersistableData.values.putNull("Body");
				updatePersistableData.values.putNull("Size");
			}else{//the local body is current, keep it
				// Removing the keys, rather than setting them to NULL, leaves out those columns,
				// so the stored Body and Size stay as they are.
				updatePersistableData.values.remove("Body");
				updatePersistableData.values.remove("Size");
			}
		}
		
		super.doModifiable(context,db,updatePersistableData);
	}
	
}
