/*
 * Loads the attachments, content documents and documents linked to one service instance or to a
 * list of them, skipping rows marked as locally deleted, and bundles them into a
 * RetrieveMediasTask.FileContainer. The ID list comes from the constructor, while a single parent
 * ID comes from the task argument. doInBackground builds three SQL queries that share the same
 * parent filter and runs them together in one DatabaseTask. It then hands the three result lists
 * to FileContainer.evaluateFiles, whose queued database work runs after it returns, and delivers
 * the container as the task result.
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

public class RetrieveServiceAttachmentTask extends CompleteTask<String, RetrieveMediasTask.FileContainer> {

    /**
     * Service instance IDs used when no parent ID is passed to execute. It stays null with the
     * two-argument constructor, so a parent ID argument is then needed or the task yields null.
     */
    private List<String> serviceInstaceIDList;

    public RetrieveServiceAttachmentTask(Context context, TaskCompleteListener<RetrieveMediasTask.FileContainer> complete) {
        super(context, complete);
    }

    public RetrieveServiceAttachmentTask(Context context, List<String> serviceInstaceIDList, TaskCompleteListener<RetrieveMediasTask.FileContainer> complete) {
        super(context, complete);
        this.serviceInstaceIDList = serviceInstaceIDList;
    }

    /**
     * Only the first argument is read. When it is present it takes precedence, so the ID list is
     * ignored even if it was set.
     */
    @Override
    protected RetrieveMediasTask.FileContainer doInBackground(String... parentIds) {
        String parentId = null;
        if (parentIds.length > 0) {
            parentId = parentIds[0];
        }

        // With neither source of IDs there is nothing to filter on, so the task returns null
        // before touching the database.
        if (serviceInstaceIDList == null && parentId == null)
            return null;

        String in = null;

        // The IN clause is sized from the list, and the same list is later bound as the query
        // arguments, so the two must stay in step. A three-ID list gives a clause built for size
        // 3, matched by the three IDs bound below.
        if (serviceInstaceIDList != null)
            in = BriraTroUtils.createInClause(serviceInstaceIDList.size());

        AttachmentTableDescriptor attachmentTableDescription = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
        ContentDocumentTableDescriptor contentDocumentTableDescription = JBBTableDescriptorFactory.getContentDocumentTableDescription();
        DocumentTableDescriptor documentTableDescription = JBBTableDescriptorFactory.getDocumentTableDescription();

        StringBuilder attachmentBuilder = new StringBuilder();
        // Attachment_Synced is 1 when the row has no Id or is flagged modified. Item_Name is the
        // name of the service template of the instance whose _id or Id equals the attachment's
        // ParentId.
        attachmentBuilder.append("SELECT a._id, a.Id, a.Name, a.Body, a.ParentId, a.Description, (a.Id IS NULL OR a.IsModified) AS Attachment_Synced, a.Size, a.ContentType, ");
        attachmentBuilder.append("(SELECT stCondition.Name FROM Service_Template stCondition WHERE ");
        attachmentBuilder.append("EXISTS (SELECT siCondition.Service_Template FROM Service_Instance siCondition WHERE siCondition.Service_Template = stCondition.Id AND (a.ParentId = siCondition._id OR a.ParentId = siCondition.Id))) AS Item_Name ");
        attachmentBuilder.append("FROM Attachment a ");
        attachmentBuilder.append("WHERE a.IsLocalDeleted = 0 AND (a.ParentType IS null OR a.ParentType = 'Service_Instance') AND ");

        StringBuilder contentDocumentBuilder = new StringBuilder();
        contentDocumentBuilder.append("SELECT cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, (cd.Id IS NULL OR cd.IsModified) AS Attachment_Synced, cd.VersionData, cd.FileExtension, cdl.LinkedEntityId, ");
        contentDocumentBuilder.append("(SELECT stCondition.Name FROM Service_Template stCondition WHERE ");
        contentDocumentBuilder.append("EXISTS (SELECT siCondition.Service_Template FROM Service_Instance siCondition WHERE siCondition.Service_Template = stCondition.Id AND (cdl.LinkedEntityId = siCondition._id OR cdl.LinkedEntityId = siCondition.Id))) AS Item_Name ");
        contentDocumentBuilder.append("FROM ContentDocument cd ");
        // The left join can produce one row per link, so the query is grouped by cd._id further
        // down to return each content document once.
        contentDocumentBuilder.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        contentDocumentBuilder.append("WHERE cd.IsLocalDeleted = 0 AND (cd.ParentType IS null OR cd.ParentType = 'Service_Instance') AND ");

        StringBuilder documentBuilder = new StringBuilder();
        documentBuilder.append("SELECT doc._id, doc.Id, doc.title, doc.description, doc.data, doc.fileExtension, doc.fileId, doc.objectId, doc.Size, (doc.Id IS NULL OR doc.IsModified) AS Attachment_Synced, ");
        documentBuilder.append("(SELECT stCondition.Name FROM Service_Template stCondition WHERE ");
        documentBuilder.append("EXISTS (SELECT siCondition.Service_Template FROM Service_Instance siCondition WHERE siCondition.Service_Template = stCondition.Id AND (doc.objectId = siCondition._id OR doc.objectId = siCondition.Id))) AS Item_Name ");
        documentBuilder.append("FROM Document doc ");
        // Documents name their parent with objectType and objectId rather than ParentType and
        // ParentId, and they use a different type value from the other two tables.
        documentBuilder.append("WHERE doc.IsLocalDeleted = 0 AND (doc.objectType IS null OR doc.objectType = 'jbbfc__Service_Instance__c') AND ");

        // Each query was left open after its trailing AND, and the EXISTS appended here is closed
        // after the if/else. With a parent ID, the instance is matched on its _id column only.
        if (parentId != null) {
            attachmentBuilder.append("EXISTS (SELECT si.Id FROM Service_Instance si WHERE si.IsLocalDeleted = 0 AND si._id = ? ");
            contentDocumentBuilder.append("EXISTS (SELECT si.Id FROM Service_Instance si WHERE si.IsLocalDeleted = 0 AND si._id = ? ");
            documentBuilder.append("EXISTS (SELECT si.Id FROM Service_Instance si WHERE si.IsLocalDeleted = 0 AND si._id = ? ");
        } else {
            attachmentBuilder.append("EXISTS (SELECT si.Id FROM Service_Instance si WHERE si.IsLocalDeleted = 0 AND si._id IN (");
            attachmentBuilder.append(in);
            attachmentBuilder.append(") ");

            contentDocumentBuilder.append("EXISTS (SELECT si.Id FROM Service_Instance si WHERE si.IsLocalDeleted = 0 AND si._id IN (");
            contentDocumentBuilder.append(in);
            contentDocumentBuilder.append(") ");

            documentBuilder.append("EXISTS (SELECT si.Id FROM Service_Instance si WHERE si.IsLocalDeleted = 0 AND si._id IN (");
            documentBuilder.append(in);
            documentBuilder.append(") ");
        }

        // Matching either column finds records whose parent reference holds the instance's _id or
        // its Id.
        attachmentBuilder.append("AND (a.ParentId = si._id OR a.ParentId = si.Id)) ");
        contentDocumentBuilder.append("AND (cdl.LinkedEntityId = si._id OR cdl.LinkedEntityId = si.Id)) ");
        contentDocumentBuilder.append("GROUP BY cd._id ");
        documentBuilder.append("AND (doc.objectId = si._id OR doc.objectId = si.Id)) ");

        String attachmentQuery = attachmentBuilder.toString();
        String contentDocumentQuery = contentDocumentBuilder.toString();
        String documentQuery = documentBuilder.toString();

        BulkQuery bqAttachment;
        BulkQuery bqContentDocument;
        BulkQuery bqDocument;

        // The bound arguments must mirror the SQL built above: one value for the single '?', or
        // the whole list for the IN clause.
        if (parentId != null) {
            bqAttachment = new BulkQuery<>(attachmentTableDescription, attachmentQuery, parentId);
            bqContentDocument = new BulkQuery<>(contentDocumentTableDescription, contentDocumentQuery, parentId);
            bqDocument = new BulkQuery<>(documentTableDescription, documentQuery, parentId);
        } else {
            bqAttachment = new BulkQuery<>(attachmentTableDescription, attachmentQuery, serviceInstaceIDList);
            bqContentDocument = new BulkQuery<>(contentDocumentTableDescription, contentDocumentQuery, serviceInstaceIDList);
            bqDocument = new BulkQuery<>(documentTableDescription, documentQuery, serviceInstaceIDList);
        }

        DatabaseTask.Builder bulkQueryBuilder = new DatabaseTask.Builder();
        bulkQueryBuilder.add(bqAttachment);
        bulkQueryBuilder.add(bqContentDocument);
        bulkQueryBuilder.add(bqDocument);

        try {
            bulkQueryBuilder.buildAndExecute(context);

            // A separate builder is handed to evaluateFiles and executed only after it returns, so
            // any database work it adds runs after the container is built.
            DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();
            List baseList = bqAttachment.getResults();
            List contentDocumentList = bqContentDocument.getResults();
            List documentList = bqDocument.getResults();
            RetrieveMediasTask.FileContainer fileContainer = RetrieveMediasTask.FileContainer.evaluateFiles(context, databaseTaskBuilder, baseList, contentDocumentList, documentList);
            databaseTaskBuilder.buildAndExecute(context);
            return fileContainer;
        } catch (NullPointerException e) {
            if (context != null)
                errors.add(e);
        }
        return null;
    }
}
