/*
 * Loads every file attached to the forms of one asset, or of a list of assets, across three
 * stores: Attachment, ContentDocument through its link rows, and Document. The three SQL
 * statements share the same form filter and run in one batch. Their results go to
 * RetrieveMediasTask.FileContainer.evaluateFiles, which may add follow-up queries to a fresh
 * builder that is run before returning. No asset input, or a null pointer during the database
 * work, returns null.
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
import com.briratro.server.model.attachment.File;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;
import com.briratro.util.BriraTroUtils;

import java.util.List;

public class RetrieveAssetFormAttachmentTask extends CompleteTask<String, RetrieveMediasTask.FileContainer> {
    private List<String> assetDbIDList;

    public RetrieveAssetFormAttachmentTask(Context context, TaskCompleteListener<RetrieveMediasTask.FileContainer> onComplete) {
        super(context, onComplete);
    }

    public RetrieveAssetFormAttachmentTask(Context context, List<String> assetDbIDList, TaskCompleteListener<RetrieveMediasTask.FileContainer> onComplete) {
        super(context, onComplete);
        this.assetDbIDList = assetDbIDList;
    }

    protected RetrieveMediasTask.FileContainer doInBackground(String...params) {
        String assetDbId = null;

        // An id passed as a parameter takes precedence over a list given to the constructor.
        if(params.length > 0) {
            assetDbId = params[0];
        }

        if(assetDbIDList == null && assetDbId == null){
            return null;
        }
        String inClauseStr = null;
        if(assetDbIDList != null){
            // The IN text is built from the list size, and its placeholders are bound from the
            // same list at the query constructors.
            inClauseStr =  BriraTroUtils.createInClause(assetDbIDList.size());

        }

        AttachmentTableDescriptor attachmentTableDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
        ContentDocumentTableDescriptor contentDocumentTableDescription = JBBTableDescriptorFactory.getContentDocumentTableDescription();
        DocumentTableDescriptor documentTableDescription = JBBTableDescriptorFactory.getDocumentTableDescription();

        StringBuilder attachmentSqlBuilder =  new StringBuilder();
        StringBuilder contentDocumentSqlBuilder = new StringBuilder();
        StringBuilder documentSqlBuilder = new StringBuilder();

        // Attachment_Synced evaluates true when the row has no server Id or IsModified is set.
        // Item_Name looks up the asset whose _id or Id equals the parent id.
        attachmentSqlBuilder.append("SELECT a._id, a.Id, a.Name, a.Body, a.ParentId, a.Description, (a.Id IS NULL OR a.IsModified) AS Attachment_Synced, a.Size, a.ContentType, ");
        attachmentSqlBuilder.append("(SELECT Name FROM Asset WHERE _id = a.ParentId OR id = a.ParentId) AS Item_Name ");
        attachmentSqlBuilder.append("FROM Attachment a ");
        attachmentSqlBuilder.append("WHERE a.IsLocalDeleted = 0 AND (a.ParentType IS null OR a.ParentType = 'Asset_Form') AND ");

        contentDocumentSqlBuilder.append("SELECT cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, (cd.Id IS NULL OR cd.IsModified) AS Attachment_Synced, cd.VersionData, cd.FileExtension, cdl.LinkedEntityId, ");
        contentDocumentSqlBuilder.append("(SELECT Name FROM Asset WHERE _id = cdl.LinkedEntityId OR id = cdl.LinkedEntityId) AS Item_Name ");
        contentDocumentSqlBuilder.append("FROM ContentDocument cd ");
        contentDocumentSqlBuilder.append("LEFT JOIN ContentDocumentLink cdl ON ");
        // A link may reference the document by local _id or server Id, so both are matched.
        contentDocumentSqlBuilder.append("cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        contentDocumentSqlBuilder.append("WHERE ").append("cd.IsLocalDeleted = 0 AND (cd.ParentType IS null OR cd.ParentType = 'Asset_Form') AND ");

        documentSqlBuilder.append("SELECT doc._id, doc.Id, doc.title, doc.description, doc.data, doc.fileExtension, doc.fileId, doc.objectId, doc.Size, (doc.Id IS NULL OR doc.IsModified) AS Attachment_Synced, ");
        documentSqlBuilder.append("(SELECT Name FROM Asset WHERE _id = doc.objectId OR id = doc.objectId) AS Item_Name ");
        documentSqlBuilder.append("FROM Document doc ");
        // This matches the objectType that CreateAttachmentTask writes for Asset_Form parents in
        // cloud mode.
        documentSqlBuilder.append("WHERE doc.IsLocalDeleted = 0 AND (doc.objectType IS null OR doc.objectType = 'SEASS__Asset_Form__c') AND ");

        if(assetDbId != null)
        {
            // Attachments belong to the asset's forms; the asset is given by its local _id.
            attachmentSqlBuilder.append("EXISTS (SELECT ast.Id FROM Asset_Form ast INNER JOIN Asset s ON ast.Asset = s._id OR ast.Asset = s.Id WHERE ast.IsLocalDeleted = 0 AND s._id = ? ");
            contentDocumentSqlBuilder.append("EXISTS (SELECT ast.Id FROM Asset_Form ast INNER JOIN Asset s ON ast.Asset = s._id OR ast.Asset = s.Id WHERE ast.IsLocalDeleted = 0 AND s._id = ? ");
            documentSqlBuilder.append("EXISTS (SELECT astF.Id FROM Asset_Form astF INNER JOIN Asset s ON astF.Asset = s._id OR astF.Asset = s.Id WHERE astF.IsLocalDeleted = 0 AND s._id = ? ");
        }
        else
        {
            attachmentSqlBuilder.append("EXISTS (SELECT ast.Id FROM Asset_Form ast INNER JOIN Asset s ON ast.Asset = s._id OR ast.Asset = s.Id WHERE ast.IsLocalDeleted = 0 AND s._id IN (").append(inClauseStr).append(") ");
            contentDocumentSqlBuilder.append("EXISTS (SELECT ast.Id FROM Asset_Form ast INNER JOIN Asset s ON ast.Asset = s._id OR ast.Asset = s.Id WHERE ast.IsLocalDeleted = 0 AND s._id IN (").append(inClauseStr).append(") ");
            documentSqlBuilder.append("EXISTS (SELECT astF.Id FROM Asset_Form astF INNER JOIN Asset s ON astF.Asset = s._id OR astF.Asset = s.Id WHERE astF.IsLocalDeleted = 0 AND s._id IN (").append(inClauseStr).append(") ");
        }

        // Closes each EXISTS opened above and ties the file's parent to the form's _id or Id. The
        // EXISTS is correlated to the row, so a file matches when any form of the asset is its
        // parent.
        attachmentSqlBuilder.append("AND (a.ParentId = ast._id OR a.ParentId = ast.Id)) ");
        contentDocumentSqlBuilder.append("AND (cdl.LinkedEntityId = ast._id OR cdl.LinkedEntityId = ast.Id)) ");
        // The OR join can pair one document with several link rows, so grouping by _id keeps one
        // row per document.
        contentDocumentSqlBuilder.append("GROUP BY cd._id ");
        documentSqlBuilder.append("AND (doc.objectId = astF._id OR doc.objectId = astF.Id)) ");

        String attachmentSql = attachmentSqlBuilder.toString();
        String contentDocumentSql = contentDocumentSqlBuilder.toString();
        String documentSql = documentSqlBuilder.toString();

        BulkQuery attachmentQuery;
        BulkQuery contentDocumentQuery;
        BulkQuery documentQuery;

        // Each statement binds exactly one id, or the whole list, matching the single placeholder
        // or IN list chosen above.
        if(assetDbId != null) {
            attachmentQuery = new BulkQuery<>(attachmentTableDescriptor, attachmentSql, assetDbId);
            contentDocumentQuery = new BulkQuery<>(contentDocumentTableDescription, contentDocumentSql, assetDbId);
            documentQuery = new BulkQuery<>(documentTableDescription, documentSql, assetDbId);
        }else{
            attachmentQuery = new BulkQuery<>(attachmentTableDescriptor, attachmentSql, assetDbIDList);
            contentDocumentQuery = new BulkQuery<>(contentDocumentTableDescription, contentDocumentSql, assetDbIDList);
            documentQuery = new BulkQuery<>(documentTableDescription, documentSql, assetDbIDList);
        }

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(attachmentQuery);
        builder.add(contentDocumentQuery);
        builder.add(documentQuery);
        try {
        builder.buildAndExecute(context);

        // A new builder collects whatever queries evaluateFiles adds; they run before the
        // container is returned.
        builder = new DatabaseTask.Builder();
        RetrieveMediasTask.FileContainer result = RetrieveMediasTask.FileContainer.evaluateFiles(context, builder, attachmentQuery.getResults(), contentDocumentQuery.getResults(), documentQuery.getResults());

        builder.buildAndExecute(context);

        return result;
        }catch(NullPointerException e){
            if(context != null) {
                errors.add(e);
            }
        }
        return null;
    }
}
