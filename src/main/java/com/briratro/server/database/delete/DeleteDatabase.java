/*
 * Runs a batch of DeleteData requests against one SQLiteDatabase and reports how many rows each
 * removed. Callers add requests to deletables, call execute, then read getResults, whose list
 * follows the same order as deletables. Rows of the Attachment and ContentDocument tables first go
 * through a query that loads the matching objects and calls delete(context) on each one. That
 * happens before the SQL delete, because once the rows are gone the query would find nothing.
 */
package com.briratro.server.database.delete;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.HasDatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.attachment.Attachment;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocument;
import com.briratro.server.model.attachment.contentversion.ContentDocumentLinkTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;

import java.util.ArrayList;
import java.util.List;

public class DeleteDatabase implements HasDatabaseTask<List<Integer>>{
	
	public List<DeleteData> deletables;
	public DeleteDatabase(){
		deletables = new ArrayList<>();
	}

	@Override
	public void execute(Context context, SQLiteDatabase db) {
		AttachmentTableDescriptor attachmentTableDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
		ContentDocumentTableDescriptor contentDocumentTableDescription = JBBTableDescriptorFactory.getContentDocumentTableDescription();
		
		for(DeleteData deletable : deletables){
			JBBTableDescriptor tdesc = deletable.tdesc;
			String tableName = tdesc.getName();
			
			// This is a reference comparison, so only a request built with the exact instance the
			// factory returned gets the extra per-object handling.
			if(tdesc == attachmentTableDescriptor){
				doAttachmentFileDelete(context, db, deletable);
			}else if(tdesc == contentDocumentTableDescription){
				doContentDocumentFileDelete(context, db, deletable);
			}
			
			// SQLiteDatabase.delete returns the count of rows removed, which may be 0 when nothing
			// matches.
			Integer delete = db.delete(tableName, deletable.where, deletable.arguments);
			deletable.rows = delete;
		}
	}
	@Override
	public List<Integer> getResults() {
		List<Integer> results = new ArrayList<>();
		
		for(DeleteData deletable : deletables){
			results.add(deletable.rows);
		}
		
		return results;
	}
	
	private void doAttachmentFileDelete(Context context, SQLiteDatabase db, DeleteData deletable){
		// The caller's WHERE clause and arguments are reused as they are, so the query selects
		// exactly the rows the later delete removes.
		BulkQuery<Attachment> bulkQuery = new BulkQuery<>(deletable.tdesc, "SELECT Id, Name, ParentId, Body FROM Attachment WHERE "+deletable.where, deletable.arguments);
		bulkQuery.execute(context, db);
		
		List<Attachment> attachments = bulkQuery.getResults();
		for(Attachment attachment : attachments){
			attachment.delete(context);
		}
	}
	private void doContentDocumentFileDelete(Context context, SQLiteDatabase db, DeleteData deletable){
		String whereClause = "SELECT Id, Title, VersionData, (SELECT cdl.LinkedEntityId FROM ContentDocumentLink cdl WHERE cdl.ContentDocumentId = ContentDocument._id OR cdl.ContentDocumentId = ContentDocument.Id) AS LinkedEntityId " +
				"FROM ContentDocument WHERE "+deletable.where;
		
		BulkQuery<ContentDocument> bulkQuery = new BulkQuery<>(deletable.tdesc, whereClause, deletable.arguments);
		bulkQuery.execute(context, db);
		
		List<ContentDocument> contentDocuments = bulkQuery.getResults();
		for(ContentDocument contentDocument : contentDocuments){
			String linkedEntityId = contentDocument.getLinkedId();
			// A document is only handed to delete(context) when it has a VersionData field or a
			// linked entity id; rows with neither are left to the plain SQL delete.
			if(contentDocument.findJBBField("VersionData") != null
					|| linkedEntityId != null){
				contentDocument.delete(context);
			}
		}
		
		// The first argument is taken as the ContentDocumentId whose link rows are removed,
		// through a separate DatabaseTask run with the context. With no arguments, no link rows
		// are deleted.
		if(deletable.arguments.length > 0){
			ContentDocumentLinkTableDescriptor contentDocumentLinkTableDescription = JBBTableDescriptorFactory.getContentDocumentLinkTableDescription();
			DatabaseTask.Builder dbBuilder = new DatabaseTask.Builder();
			// quotes are doubled so the id stays a single SQL literal
			String contentDocumentId = String.valueOf(deletable.arguments[0]).replace("'", "''");
			dbBuilder.addDelete(contentDocumentLinkTableDescription, "ContentDocumentId = '"+contentDocumentId+"'");
			dbBuilder.buildAndExecute(context);
		}
	}
}
