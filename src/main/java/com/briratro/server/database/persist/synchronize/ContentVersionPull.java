/*
 * Resolves pulled ContentVersion records without storing them. For each record, it queues an
 * update that gives the matching ContentDocument rows the server ContentDocumentId as their Id. It
 * also queues one that points the ContentDocumentLink rows at that id, and a delete of the
 * ContentVersion row itself. Only Id and ContentDocumentId are read from each pulled record.
 */
package com.briratro.server.database.persist.synchronize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.PersistableData;
import com.briratro.server.database.persist.update.UpdateDatabase;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.attachment.contentversion.ContentDocumentLinkTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;

public class ContentVersionPull extends SynchronizePull {

	@Override
	public void execute(Context context, SQLiteDatabase db) {
		UpdateDatabase updateDb = new UpdateDatabase();
		
		ContentDocumentTableDescriptor contentDocumentTableDescription = JBBTableDescriptorFactory.getContentDocumentTableDescription();
		ContentDocumentLinkTableDescriptor contentDocumentLinkTableDescription = JBBTableDescriptorFactory.getContentDocumentLinkTableDescription();
		
		for(PersistableData persistableData : persistableDatas){
			String cvId = persistableData.values.getAsString("Id");
			String cdId = persistableData.values.getAsString("ContentDocumentId");
			
			//the update request for ContentDocument
			String where = "EXISTS (SELECT cv.Id FROM ContentVersion cv WHERE cv.Id = ? AND ContentDocument._id = cv.ContentDocumentId)";
			String[] args = new String[]{cvId};
			UpdatePersistableData persistableDataCd = new UpdatePersistableData(contentDocumentTableDescription, true, where, args);
			persistableDataCd.values.put("Id", cdId);
			updateDb.addPersistable(persistableDataCd);
			
			//the update request for ContentDocumentLink
			String whereCdl = "EXISTS (SELECT cv.Id FROM ContentVersion cv WHERE cv.Id = ? AND ContentDocumentLink.ContentDocumentId = cv.ContentDocumentId)";
			String[] argsCdl = new String[]{cvId};
			UpdatePersistableData persistableDataCdl = new UpdatePersistableData(contentDocumentLinkTableDescription, true, whereCdl, argsCdl);
			persistableDataCdl.values.put("ContentDocumentId", cdId);
			updateDb.addPersistable(persistableDataCdl);
			
			
			//the delete request for ContentVersion
			DeleteData deleteData = new DeleteData(persistableData.tdesc, "Id = ?", cvId);
			deleteDb.deletables.add(deleteData);
		}
		
		// The updates must run before the deletes, because both update clauses find their rows
		// through the ContentVersion row that the delete removes; the other way round, they would
		// match nothing.
		updateDb.execute(context, db);
		deleteDb.execute(context, db);
	}
	
}
