/*
 * Changes how an existing link row is matched: the LinkedEntityId and ContentDocumentId pair is
 * used as the update's WHERE clause before the parent persist step runs.
 */
package com.briratro.server.database.persist.synchronize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.database.persist.update.UpdatePersistableData;

public class ContentDocumentLinkPull extends SynchronizePull {

	@Override
	protected void doPersist(Context context, SQLiteDatabase db, UpdatePersistableData updatePersistableData) {
		String linkedEntityId = updatePersistableData.values.getAsString("LinkedEntityId");
		String contentDocumentId = updatePersistableData.values.getAsString("ContentDocumentId");
		
		updatePersistableData.where = "LinkedEntityId = ? AND ContentDocumentId = ?";
		updatePersistableData.args = new String[]{linkedEntityId,contentDocumentId};
		
		super.doPersist(context, db, updatePersistableData);
	}
	
	
}
