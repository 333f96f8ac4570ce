/*
 * Gathers receipt files either for a single expense or for every expense of a work order, reading
 * three stores: Attachment, ContentDocument (reached through ContentDocumentLink) and Document.
 * One SQL string is built per store, and the work-order or single-expense branch chooses the join
 * and the EXISTS filter. Each string has exactly one ?, bound to the work order id or the expense
 * id. The three BulkQuery objects run in one DatabaseTask. Their raw result lists then go to
 * FileContainer.evaluateFiles together with a fresh builder, which is executed only after
 * evaluateFiles returns, so anything it adds runs in that second batch.
 */
package com.briratro.client.asynctask.expense;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.asynctask.attachment.RetrieveMediasTask.FileContainer;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.DocumentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;

import java.util.List;

public class RetrieveReceiptsTask	extends			CompleteTask<String, FileContainer> {
	
	public RetrieveReceiptsTask(Context context, TaskCompleteListener<FileContainer> task) {
		super(context, task);
	}

	@Override
	protected FileContainer doInBackground(String... parentIds) {

		String id = parentIds[0];
		// A null workOrderId selects single-expense mode; only exactly two arguments switch to
		// work-order mode, and in that mode the first argument is not used.
		String workOrderId = null;

		if (parentIds.length == 2) {
			workOrderId = parentIds[1];
		}

		AttachmentTableDescriptor attachmentTableDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
		ContentDocumentTableDescriptor contentDocumentTableDescriptor = JBBTableDescriptorFactory.getContentDocumentTableDescription();
		DocumentTableDescriptor documentTableDescriptor = JBBTableDescriptorFactory.getDocumentTableDescription();

		// SQL stuff for attachment
		StringBuilder sql1Builder = new StringBuilder();
		sql1Builder.append("SELECT a._id, a.Id, a.Name, a.Body, a.ParentId, a.Description, a.IsModified AS Attachment_Synced, a.Size, a.ContentType, ");
		// Item_Name carries the owning expense's purpose, matched by either Id or _id as with the
		// links.
		sql1Builder.append("(SELECT eCondition.ExpensePurpose FROM Expense eCondition WHERE eCondition.Id = a.ParentId OR  eCondition._id = a.ParentId) AS Item_Name ");
		sql1Builder.append("FROM Attachment a ");

		if (workOrderId != null) {
			// In work-order mode the attachment reaches its expense through this join; when no
			// live expense matches, the e columns are null, the EXISTS below finds nothing and the
			// attachment is dropped.
			sql1Builder.append("LEFT JOIN Expense e ON e.IsLocalDeleted = 0 AND (e._id = a.ParentId OR e.Id = a.ParentId) ");
			sql1Builder.append("WHERE ");
			sql1Builder.append("(a.ParentType IS null OR a.ParentType = 'Expense') ");
			sql1Builder.append("AND EXISTS (SELECT ewa.Id FROM ExpenseWorkOrderAssociation ewa WHERE (e.Id = ewa.Expense OR e._id = ewa.Expense) AND ewa.IsLocalDeleted = 0 AND ewa.WorkOrder = ?) ");
		} else {
			sql1Builder.append("WHERE ");
			// This branch compares only e._id, so in single-expense mode the argument must be the
			// expense's local _id.
			sql1Builder.append("EXISTS (SELECT e.Id FROM Expense e WHERE e.IsLocalDeleted = 0 AND e._id = ?");
			sql1Builder.append(" AND (a.ParentId = e._id OR a.ParentId = e.Id)) ");
		}

		// Appended after either branch, so both branches must leave the WHERE clause ready to take
		// an AND.
		sql1Builder.append("AND a.IsLocalDeleted = 0 AND (a.ParentType IS null OR a.ParentType = 'Expense') ");

		// SQL stuff for ContentDocument
		StringBuilder sql2Builder = new StringBuilder();
		sql2Builder.append("SELECT cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, cd.IsModified AS Attachment_Synced, cd.VersionData, cd.FileExtension, cdl.LinkedEntityId, ");
		sql2Builder.append("(SELECT eCondition.ExpensePurpose FROM Expense eCondition WHERE eCondition.Id = cdl.LinkedEntityId OR  eCondition._id = cdl.LinkedEntityId) AS Item_Name ");
		sql2Builder.append("FROM ContentDocument cd ");
		// A document linked to several entities yields one row per link; GROUP BY cd._id below
		// keeps one row per document.
		sql2Builder.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");

		if (workOrderId != null) {
			sql2Builder.append("LEFT JOIN Expense e ON e.IsLocalDeleted = 0 AND (e._id = cdl.LinkedEntityId OR e.Id = cdl.LinkedEntityId) ");
		}

		// Here the deletion and type filters come first, so both branches that follow begin with
		// AND, unlike the attachment and document strings.
		sql2Builder.append("WHERE cd.IsLocalDeleted = 0 AND (cd.ParentType IS null OR cd.ParentType = 'Expense') ");

		if (workOrderId != null) {
			sql2Builder.append("AND EXISTS (SELECT ewa.Id FROM ExpenseWorkOrderAssociation ewa WHERE (e.Id = ewa.Expense OR e._id = ewa.Expense) AND ewa.IsLocalDeleted = 0 AND ewa.WorkOrder = ?) ");
		} else {
			sql2Builder.append("AND EXISTS (SELECT e.Id FROM Expense e WHERE e.IsLocalDeleted = 0 AND e._id = ?");
			sql2Builder.append(" AND (cdl.LinkedEntityId = e._id OR cdl.LinkedEntityId = e.Id)) ");
		}

		sql2Builder.append("GROUP BY cd._id ");

		// SQL stuff for Document
		StringBuilder sql3Builder = new StringBuilder();
		// Document rows use objectId and objectType where the other stores use ParentId or
		// LinkedEntityId and ParentType.
		sql3Builder.append("SELECT doc._id, doc.Id, doc.title, doc.data, doc.objectId, doc.description, doc.IsModified AS Attachment_Synced, doc.Size, doc.fileExtension, ");
		sql3Builder.append("(SELECT eCondition.ExpensePurpose FROM Expense eCondition WHERE eCondition.Id = doc.objectId OR  eCondition._id = doc.objectId) AS Item_Name ");
		sql3Builder.append("FROM Document doc ");

		if (workOrderId != null) {
			sql3Builder.append("LEFT JOIN Expense e ON e.IsLocalDeleted = 0 AND (e._id = doc.objectId OR e.Id = doc.objectId) ");
			sql3Builder.append("WHERE ");
			sql3Builder.append("(doc.objectType IS null OR doc.objectType = 'SEEXP__Expense__c') ");
			sql3Builder.append("AND EXISTS (SELECT ewa.Id FROM ExpenseWorkOrderAssociation ewa WHERE (e.Id = ewa.Expense OR e._id = ewa.Expense) AND ewa.IsLocalDeleted = 0 AND ewa.WorkOrder = ?) ");
		} else {
			sql3Builder.append("WHERE ");
			sql3Builder.append("EXISTS (SELECT e.Id FROM Expense e WHERE e.IsLocalDeleted = 0 AND e._id = ?");
			sql3Builder.append(" AND (doc.objectId = e._id OR doc.objectId = e.Id)) ");
		}

		// As with the attachment SQL, this tail relies on each branch ending in a complete
		// condition.
		sql3Builder.append("AND doc.IsLocalDeleted = 0 AND (doc.objectType IS null OR doc.objectType = 'SEEXP__Expense__c') ");

		String sql1 = sql1Builder.toString();
		String sql2 = sql2Builder.toString();
		String sql3 = sql3Builder.toString();

		BulkQuery query1, query2, query3;

		// Each string has a single placeholder, so one bind value per query suffices: the work
		// order id in that mode, otherwise the expense id.
		if (workOrderId != null) {
			query1 = new BulkQuery(attachmentTableDescriptor, sql1, workOrderId);
			query2 = new BulkQuery(contentDocumentTableDescriptor, sql2, workOrderId);
			query3 = new BulkQuery(documentTableDescriptor, sql3, workOrderId);
		} else {
			query1 = new BulkQuery(attachmentTableDescriptor, sql1, id);
			query2 = new BulkQuery(contentDocumentTableDescriptor, sql2, id);
			query3 = new BulkQuery(documentTableDescriptor, sql3, id);
		}

		DatabaseTask.Builder dBuilder = new DatabaseTask.Builder();
		dBuilder.add(query1);
		dBuilder.add(query2);
		dBuilder.add(query3);
		dBuilder.buildAndExecute(context);

		// A new, empty builder replaces the executed one so evaluateFiles can queue its own work
		// without re-running the three queries.
		dBuilder = new DatabaseTask.Builder();

		// Results are valid only after the first buildAndExecute above, which is why they are read
		// here and not earlier.
		List objects1 = query1.getResults();
		List objects2 = query2.getResults();
		List objects3 = query3.getResults();

		FileContainer result = FileContainer.evaluateFiles(context, dBuilder, objects1, objects2, objects3);

		// Runs whatever evaluateFiles added to dBuilder before the container is returned.
		dBuilder.buildAndExecute(context);
		return result;
	}
}
