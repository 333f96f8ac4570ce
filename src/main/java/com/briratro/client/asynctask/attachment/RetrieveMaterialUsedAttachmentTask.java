/*
 * Loads the attachments, content documents and documents whose parent is a material-used record,
 * either one record given by task parameter or a list given to the constructor. The result is a
 * FileContainer for the listener. The three SQL statements are each assembled in three stages: a
 * shared select and filter, an EXISTS clause that depends on the lookup mode, and a closing
 * parent-id match. The queries run together in one DatabaseTask, and FileContainer.evaluateFiles
 * then builds the container from their results, queuing follow-up writes on a second builder that
 * runs afterwards. A NullPointerException during this work is recorded as an error and yields
 * null.
 */
package com.briratro.client.asynctask.attachment;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.DocumentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;
import com.briratro.util.BriraTroUtils;

import java.util.List;

public class RetrieveMaterialUsedAttachmentTask extends CompleteTask<String, RetrieveMediasTask.FileContainer> {

	/**
	 * Local _id values of the material-used records to search; it stays null when the
	 * listener-only constructor is used, so a single id must then be given as theParams[0].
	 */
	private List<String> materialUsedDbIDList;

	public RetrieveMaterialUsedAttachmentTask( Context theContext, TaskCompleteListener<RetrieveMediasTask.FileContainer> listener )
	{
		super( theContext, listener );
	}

	/**
	 * Use this constructor to collect files for several material-used records at once.
	 */
	public RetrieveMaterialUsedAttachmentTask( Context theContext,
	                                           List<String> theMaterialUsedDbIDList,
	                                           TaskCompleteListener<RetrieveMediasTask.FileContainer> listener )
	{
		super( theContext, listener );
		this.materialUsedDbIDList = theMaterialUsedDbIDList;
	}

	/**
	 * A non-null theParams[0] takes precedence over the list even when both are present, because
	 * each mode check below tests materialDbID first.
	 */
	@Override
	protected RetrieveMediasTask.FileContainer doInBackground( String... theParams )
	{
		String materialDbID = null;

		if( theParams.length > 0 )
		{
			materialDbID = theParams[0];
		}

		if( this.materialUsedDbIDList == null && materialDbID == null )
		{
			// Nothing to find
			return null;
		}

		String authClause = null;

		// Placeholders for the IN clause over the material used ids
		if( this.materialUsedDbIDList != null )
		{
			// Built only for the list, sized from it so the number of bind placeholders matches
			// the number of ids bound later.
			authClause = BriraTroUtils.createInClause( this.materialUsedDbIDList.size() );
		}

		AttachmentTableDescriptor td = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
        ContentDocumentTableDescriptor contentDocumentTableDescription = JBBTableDescriptorFactory.getContentDocumentTableDescription();
        DocumentTableDescriptor documentTableDescription = JBBTableDescriptorFactory.getDocumentTableDescription();

        // Each builder is appended in a fixed order: the EXISTS opened in the mode-specific branch
        // below is only closed by the parent-id test appended after it, so reordering these
        // appends would produce unbalanced SQL.
        StringBuilder attachmentSqlBuilder = new StringBuilder();
        // Item_Name gives the Name of the material that the row's own material-used parent refers to.
        attachmentSqlBuilder.append("SELECT a._id, a.Id, a.Name, a.Body, a.ParentId, a.Description, (a.Id IS NULL OR a.IsModified) AS ");
        attachmentSqlBuilder.append("Attachment_Synced").append(", a.Size, a.ContentType, ");
        attachmentSqlBuilder.append("(SELECT mCondition.Name FROM Material mCondition WHERE ");
        // Item_Name is the Name of the material that the attachment's own material-used parent
        // refers to, matched by either local or server id of that parent.
        attachmentSqlBuilder.append("EXISTS (SELECT muCondition.Id FROM Materialu muCondition WHERE mCondition.Id = muCondition.Material AND (a.ParentId = muCondition._id OR a.ParentId = muCondition.Id))) AS ");
        attachmentSqlBuilder.append("Item_Name").append(" ");
        attachmentSqlBuilder.append("FROM Attachment a ");
        attachmentSqlBuilder.append("WHERE a.IsLocalDeleted = 0 AND (a.ParentType IS null OR a.ParentType = 'MaterialU') AND ");

        StringBuilder contentDocSqlBuilder = new StringBuilder();
        contentDocSqlBuilder.append("SELECT cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, (cd.Id IS NULL OR cd.IsModified) AS " +
                "Attachment_Synced" + ", cd.VersionData, cd.FileExtension, cdl.LinkedEntityId, ");
        contentDocSqlBuilder.append("(SELECT mCondition.Name FROM Material mCondition WHERE ");
        contentDocSqlBuilder.append("EXISTS (SELECT muCondition.Id FROM MaterialU muCondition WHERE mCondition.Id = muCondition.Material AND (cdl.LinkedEntityId = muCondition._id OR cdl.LinkedEntityId = muCondition.Id))) AS ");
        contentDocSqlBuilder.append("Item_Name").append(" ");
        contentDocSqlBuilder.append("FROM ContentDocument cd ");
        // The LEFT JOIN gives one row per link, and the later EXISTS on cdl.LinkedEntityId keeps
        // only documents linked to a matching material-used record.
        contentDocSqlBuilder.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        contentDocSqlBuilder.append("WHERE cd.IsLocalDeleted = 0 AND (cd.ParentType IS null OR cd.ParentType = 'MaterialU') AND ");

        StringBuilder documentSqlBuilder = new StringBuilder();
        documentSqlBuilder.append("SELECT doc._id, doc.Id, doc.title, doc.description, doc.data, doc.fileExtension, doc.fileId, doc.objectId, doc.Size, (doc.Id IS NULL OR doc.IsModified) AS " +
                "Attachment_Synced" + ", ");
        documentSqlBuilder.append("(SELECT mCondition.Name FROM Material mCondition WHERE ");
        documentSqlBuilder.append("EXISTS (SELECT muCondition.Id FROM MaterialU muCondition WHERE mCondition.Id = muCondition.Material AND (doc.objectId = muCondition._id OR doc.objectId = muCondition.Id))) AS ");
        documentSqlBuilder.append("Item_Name").append(" ");
        documentSqlBuilder.append("FROM Document doc ");
        // Documents are filtered on object type rather than on the 'MaterialU' parent type used by
        // the other two queries.
        documentSqlBuilder.append("WHERE doc.IsLocalDeleted = 0 AND (doc.objectType IS null OR doc.objectType = 'jbbfc__MaterialU__c') AND ");

		// Single mode compares only mu._id, so theParams[0] must be a local id; for example,
		// passing "42" binds 42 to that one placeholder in each query.
		if( materialDbID != null )
		{
			attachmentSqlBuilder.append("EXISTS (SELECT mu.Id FROM MaterialU mu WHERE mu.IsLocalDeleted = 0 AND mu._id = ? ");
            contentDocSqlBuilder.append("EXISTS (SELECT mu.Id FROM MaterialU mu WHERE mu.IsLocalDeleted = 0 AND mu._id = ? ");
            documentSqlBuilder.append("EXISTS (SELECT mu.Id FROM MaterialU mu WHERE mu.IsLocalDeleted = 0 AND mu._id = ? ");
		}
		else
		{
			// List mode compares mu._id against every id in the list through the placeholders in
			// authClause, again matching local ids only.
			attachmentSqlBuilder.append("EXISTS (SELECT mu.Id FROM MaterialU mu WHERE mu.IsLocalDeleted = 0 AND mu._id IN (");
			attachmentSqlBuilder.append(authClause).append(") ");
            contentDocSqlBuilder.append("EXISTS (SELECT mu.Id FROM MaterialU mu WHERE mu.IsLocalDeleted = 0 AND mu._id IN (");
            contentDocSqlBuilder.append(authClause).append(") ");
            documentSqlBuilder.append("EXISTS (SELECT mu.Id FROM MaterialU mu WHERE mu.IsLocalDeleted = 0 AND mu._id IN (");
            documentSqlBuilder.append(authClause).append(") ");
		}

		// Closes the EXISTS opened above; the parent may be stored by either the local _id or the
		// server Id of the material-used row.
		attachmentSqlBuilder.append("AND (a.ParentId = mu._id OR a.ParentId = mu.Id)) ");

        contentDocSqlBuilder.append("AND (cdl.LinkedEntityId = mu._id OR cdl.LinkedEntityId = mu.Id)) ");
        // Grouping by local id collapses a document linked several times into one row.
        contentDocSqlBuilder.append("GROUP BY cd._id ");

        documentSqlBuilder.append("AND (doc.objectId = mu._id OR doc.objectId = mu.Id)) ");

        String sqlQuery 	    = attachmentSqlBuilder.toString();
        String sqlContentQuery  = contentDocSqlBuilder.toString();
        String sqlDocQuery      = documentSqlBuilder.toString();

		BulkQuery theAttachmentSelectQuery;
        BulkQuery theFileSelectQuery;
        BulkQuery theDocSelectQuery;

		if( materialDbID != null )
		{
			// The bound values must line up with the placeholders: one id here, the whole list in
			// the other branch.
			theAttachmentSelectQuery = new BulkQuery<>( td, sqlQuery, materialDbID );
            theFileSelectQuery = new BulkQuery<>( contentDocumentTableDescription, sqlContentQuery, materialDbID);
            theDocSelectQuery = new BulkQuery<>(documentTableDescription, sqlDocQuery, materialDbID);
		}
		else
		{
			theAttachmentSelectQuery = new BulkQuery<>( td, sqlQuery, this.materialUsedDbIDList );
            theFileSelectQuery = new BulkQuery<>( contentDocumentTableDescription, sqlContentQuery, this.materialUsedDbIDList);
            theDocSelectQuery = new BulkQuery<>(documentTableDescription, sqlDocQuery, this.materialUsedDbIDList);
		}

		DatabaseTask.Builder theDatabaseQueryTaskBuilder = new DatabaseTask.Builder();
		theDatabaseQueryTaskBuilder.add( theAttachmentSelectQuery );
        theDatabaseQueryTaskBuilder.add( theFileSelectQuery );
		theDatabaseQueryTaskBuilder.add( theDocSelectQuery );

		try
		{
			// All three queries execute in one task before any getResults call reads them.
			theDatabaseQueryTaskBuilder.buildAndExecute( context );

			// Writes queued by evaluateFiles while building the container go into this separate
			// builder and run only after evaluation finishes.
			DatabaseTask.Builder theResultsUpdateTasks = new DatabaseTask.Builder();

            List theAttachmentFieldList = theAttachmentSelectQuery.getResults();
            List theFileList       = theFileSelectQuery.getResults();
            List theDocumentList          = theDocSelectQuery.getResults();

			RetrieveMediasTask.FileContainer theFileContainer = RetrieveMediasTask.FileContainer.evaluateFiles( context, theResultsUpdateTasks,
					theAttachmentFieldList, theFileList, theDocumentList );

			theResultsUpdateTasks.buildAndExecute( context );

			return theFileContainer;
		}
		catch(NullPointerException npe)
		{
			// The exception is recorded in the task's errors only when a context is present;
			// either way control falls through and the listener receives null.
			if(context != null)
			{
				errors.add(npe);
			}
		}
		return null;
	}
}
