/*
 * Loads the attachments, content documents and documents linked to one detail instance or service
 * detail record, and turns them into a FileContainer for the listener. doInBackground builds three
 * SQL queries that share one Item_Name template. It runs them together in one DatabaseTask and
 * reads their results only after that task has executed. It then passes the three result lists to
 * FileContainer.evaluateFiles, which may queue follow-up writes on a second builder. That second
 * builder runs after the container is built.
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

import java.util.List;

public class RetrieveDetailAttachmentTask extends CompleteTask<String, RetrieveMediasTask.FileContainer> {



	public RetrieveDetailAttachmentTask( Context theContext, TaskCompleteListener<RetrieveMediasTask.FileContainer> listener ) 
	{
		super( theContext, listener );
	}

	/**
	 * theParams[0] is the instance's local _id or server Id, and theParams[1] is its object type
	 * name; when either is null the task returns null, so the listener gets no container.
	 */
	@Override
	protected RetrieveMediasTask.FileContainer doInBackground( String... theParams ) 
	{
		String conditionTable       = null;
		String detailInstanceCondition = null;

		String detailInstanceDbID 			= null;
		String objectType 					= null;


		if( theParams.length > 0 )
		{
			detailInstanceDbID 			= theParams[0];

			objectType 						= theParams[1];
		}

		if( detailInstanceDbID == null || objectType == null )
		{
			return null;
		}

		// The object type picks a template table and an instance table; the instance table is
		// expected to have a column named after the template table, which holds the template
		// reference used in the Item_Name subquery.
		if( objectType.equals( "jbbfc__Detail_Instance__c" ) )
		{
			conditionTable       		= "Detail_Template";
			detailInstanceCondition 	= "Detail_Instance";

		}
		else if( objectType.equals( "jbbfc__Service_Detail__c" ) )
		{
			conditionTable       = "Service_Detail_Template";
			detailInstanceCondition = "Service_Detail";
		}



        // The descriptors tell each BulkQuery which table layout its result rows map onto.
        AttachmentTableDescriptor td = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
        ContentDocumentTableDescriptor contentDocumentTableDescription = JBBTableDescriptorFactory.getContentDocumentTableDescription();
        DocumentTableDescriptor documentTableDescription = JBBTableDescriptorFactory.getDocumentTableDescription();

		// Item_Name is a scalar subquery, so it gives one template Name per result row, taken from
		// the template that the row's own parent instance refers to.
		String qstr = "(SELECT stCondition.Name FROM " + conditionTable + " stCondition " +
							"WHERE EXISTS " + 
								"(SELECT siCondition." + conditionTable + " FROM " + detailInstanceCondition + " siCondition " + 
									"WHERE siCondition." + conditionTable + " = stCondition.Id AND (siCondition._id = %1$s OR siCondition.Id = %1$s))) AS " + 
									"Item_Name" + " ";

		// Rows with a null ParentType also pass, so an attachment with no recorded parent type
		// still matches when its ParentId points at the instance.
		String parentTableWhere = "WHERE a.IsLocalDeleted = 0 AND (a.ParentType IS null OR a.ParentType = '" + detailInstanceCondition + "') AND ";

		// This EXISTS is left open; the parent-id test appended in the attachment query closes it,
		// so the two pieces must stay together.
		String parentSelectDetailInstance  = "EXISTS (SELECT si.Id FROM " + detailInstanceCondition + " si WHERE si.IsLocalDeleted = 0 AND (si._id = ? OR si.Id = ?)";

		// Attachment_Synced is true when the row has no server Id yet or is flagged as modified.
		String sqlAttachmentQuery 	= "SELECT a._id, a.Id, a.Name, a.Body, a.ParentId, a.Description, (a.Id IS NULL OR a.IsModified) AS " + 
										"Attachment_Synced" + ", a.Size, a.ContentType, " + String.format( qstr, "a.ParentId" ) +
			            				"FROM Attachment a " + 
			            					parentTableWhere + parentSelectDetailInstance +
			            					 				"AND (a.ParentId = si._id OR a.ParentId = si.Id)) ";

        StringBuilder contentDocLink = new StringBuilder();
        contentDocLink.append("SELECT cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, (cd.Id IS NULL OR cd.IsModified) AS " +
                                "Attachment_Synced" + ", cd.VersionData, cd.FileExtension, cdl.LinkedEntityId, ");
        contentDocLink.append(String.format(qstr, "cdl.LinkedEntityId"));
        contentDocLink.append("FROM ContentDocument cd ");
        // LEFT JOIN keeps the document row even without a link, but the EXISTS test on
        // cdl.LinkedEntityId then fails, so in effect only linked documents are returned.
        contentDocLink.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        contentDocLink.append("WHERE cd.IsLocalDeleted = 0 AND (cd.ParentType IS null OR cd.ParentType = '" + detailInstanceCondition + "') AND ");
        contentDocLink.append("EXISTS (SELECT si.Id FROM " + detailInstanceCondition + " si WHERE si.IsLocalDeleted = 0 AND (si._id = ? OR si.Id = ?) ");
        contentDocLink.append("AND (cdl.LinkedEntityId = si._id OR cdl.LinkedEntityId = si.Id)) ");
        // Grouping by the local id keeps a document that has several link rows from appearing once
        // per link.
        contentDocLink.append("GROUP BY cd._id ");

        StringBuilder objectDoc = new StringBuilder();
        objectDoc.append("SELECT doc._id, doc.Id, doc.title, doc.description, doc.data, doc.fileExtension, doc.fileId, doc.objectId, doc.Size, (doc.Id IS NULL OR doc.IsModified) AS " +
                            "Attachment_Synced" + ", ");
        objectDoc.append(String.format(qstr, "doc.objectId"));
        objectDoc.append("FROM Document doc ");
        // Documents are filtered on the raw object type string passed in, while attachments and
        // content documents use the instance table name.
        objectDoc.append("WHERE doc.IsLocalDeleted = 0 AND (doc.objectType IS null OR doc.objectType = '" + objectType + "') AND ");
        objectDoc.append("EXISTS (SELECT si.Id FROM " + detailInstanceCondition + " si WHERE si.IsLocalDeleted = 0 AND (si._id = ? OR si.Id = ?)");
        objectDoc.append("AND (doc.objectId = si._id OR doc.objectId = si.Id)) ");

        String sqlContentDocLinkQuery = contentDocLink.toString();

        String sqlObjectDocLinkQuery = objectDoc.toString();

		// Each query binds the same id twice, one for si._id = ? and one for si.Id = ?, so a
		// caller may pass either kind of id.
		BulkQuery theAttachmentSelectQuery =
				new BulkQuery<>( td, sqlAttachmentQuery, detailInstanceDbID, detailInstanceDbID);

		BulkQuery theContentDocumentSelectQuery =
                new BulkQuery<>( contentDocumentTableDescription, sqlContentDocLinkQuery, detailInstanceDbID, detailInstanceDbID);

		BulkQuery theDocumentSelectQuery =
                new BulkQuery<>( documentTableDescription, sqlObjectDocLinkQuery, detailInstanceDbID, detailInstanceDbID);

		DatabaseTask.Builder theDatabaseQueryTaskBuilder = new DatabaseTask.Builder();
		theDatabaseQueryTaskBuilder.add( theAttachmentSelectQuery );
		theDatabaseQueryTaskBuilder.add( theContentDocumentSelectQuery );
		theDatabaseQueryTaskBuilder.add( theDocumentSelectQuery );
		// All three queries run in this one task; getResults is only read afterwards.
		theDatabaseQueryTaskBuilder.buildAndExecute( context );

		// This builder collects whatever writes evaluateFiles queues while building the container;
		// it is executed only after evaluation, so those writes follow the reads.
		DatabaseTask.Builder theResultsUpdateTasks = new DatabaseTask.Builder();

        List theAttachmentFieldList 	= theAttachmentSelectQuery.getResults();
        List theFileList           = theContentDocumentSelectQuery.getResults();
        List theDocList                   = theDocumentSelectQuery.getResults();

		RetrieveMediasTask.FileContainer theFileContainer = RetrieveMediasTask.FileContainer.evaluateFiles( context, theResultsUpdateTasks,
				theAttachmentFieldList, theFileList, theDocList );
		
		theResultsUpdateTasks.buildAndExecute( context );

		return theFileContainer;
	}

}
