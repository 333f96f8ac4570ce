/*
 * Looks up a signature by running three local queries in a single DatabaseTask and then using only
 * the first non-empty result set, in the order attachments, documents, content documents. When the
 * chosen attachment or document has an Id but no image field stored locally, the record is fetched
 * remotely and its image is written to disk. An update of the image and description columns is
 * then queued, or a local delete is queued if the fetch returns nothing. That queued work runs at
 * the end of the branch.
 */
package com.briratro.client.asynctask.attachment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.api.query.fetch.JBBFetchRequest;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.attachment.Attachment;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.Document;
import com.briratro.server.model.attachment.DocumentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocument;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;

import java.util.Collection;
import java.util.List;

/**
 * Finds the signature for a work order or item, looking first among attachments, then among documents,
 * then among content documents, and returns the image with its description; either part may be null.
 */
public class RetrieveSignatureTask extends CompleteTask<String, Pair<BitmapDrawable, String>> {

    public RetrieveSignatureTask(Context context, TaskCompleteListener<Pair<BitmapDrawable, String>> complete) {
        super(context, complete);
    }

    @Override
    public Pair<BitmapDrawable, String> doInBackground(String... serviceDetailIds) {
        BitmapDrawable signature = null;
        String signatureDescription = null;

        // Only the first ID is read, so at least one must be passed. It is matched against each
        // table's parent column (ParentId, objectId, LinkedEntityId), together with a name or
        // title beginning with 'Signature'.
        String serviceDetailId = serviceDetailIds[0];
        DatabaseTask.Builder database = new DatabaseTask.Builder();
        AttachmentTableDescriptor attachmentTableDescription = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
        ContentDocumentTableDescriptor contentDocumentTableDescription = JBBTableDescriptorFactory.getContentDocumentTableDescription();
        DocumentTableDescriptor documentTableDescription = JBBTableDescriptorFactory.getDocumentTableDescription();
        // SELECT * loads whatever the local row holds. An attachment found without a Body field is
        // what the code below treats as needing a remote fetch.
        BulkQuery<Attachment> aQuery = new BulkQuery<>(attachmentTableDescription, "SELECT * FROM Attachment WHERE IsLocalDeleted = 0 AND ParentId = ? AND Name LIKE 'Signature%'", serviceDetailId);
        BulkQuery<Document> dQuery = new BulkQuery<>(documentTableDescription, "SELECT * FROM Document WHERE IsLocalDeleted = 0 AND objectId = ? AND title LIKE 'Signature%'", serviceDetailId);

        StringBuilder contentDocumentBuilder = new StringBuilder();
        contentDocumentBuilder.append("SELECT cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, cd.IsModified AS Attachment_Synced, cd.VersionData, cd.FileExtension, cdl.LinkedEntityId, ");
        contentDocumentBuilder.append("(SELECT stCondition.Name FROM Service_Detail_Template stCondition WHERE ");
        contentDocumentBuilder.append("EXISTS (SELECT siCondition.Service_Detail_Template FROM Service_Detail siCondition WHERE siCondition.Service_Detail_Template = stCondition.Id)) AS Item_Name ");
        contentDocumentBuilder.append("FROM ContentDocument cd ");
        contentDocumentBuilder.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        contentDocumentBuilder.append("WHERE cd.IsLocalDeleted = 0 AND cdl.LinkedEntityId = ? ");
        contentDocumentBuilder.append("AND Title LIKE 'Signature%'");
        // Descending order makes the first row the content document with the highest local _id
        // when several signatures are linked.
        contentDocumentBuilder.append("GROUP BY cd._id ORDER BY cd._id DESC ");
        BulkQuery cdQuery = new BulkQuery<>(contentDocumentTableDescription, contentDocumentBuilder.toString(), serviceDetailId);

        database.add(aQuery);
        database.add(dQuery);
        database.add(cdQuery);

        // All three queries run and their results are read, even though at most one list is used
        // afterwards.
        database.build().execute(context);

        List<Attachment> attachmentList = aQuery.getResults();
        List<Document> documentList = dQuery.getResults();
        List<ContentDocument> contentDocumentList = cdQuery.getResults();

        // Only the first matching attachment is considered; any others are ignored.
        if (!attachmentList.isEmpty()) {//Look for the signature among the attachments
            DatabaseTask.Builder saveImageTask = new DatabaseTask.Builder();
            Attachment attachment = attachmentList.get(0);
            String attachmentId = attachment.getId();
            JBBField bodyField = attachment.findJBBField("Body");
            // Without an Id there is nothing to fetch by, and a Body already present means the
            // image is stored locally.
            if (attachmentId != null && bodyField == null) {//Fetch for the image
                RootFetch rootFetch = new RootFetch(context, attachmentTableDescription, true);
                rootFetch.addDirectWhere(null, "Id = '" + attachmentId + "'");

                JBBFetchRequest fetchRequest = JBBFetchRequest.getFetchRequest(context);
                try {
                    fetchRequest.fetch(null, false, false, new JBBFetch(context, attachmentTableDescription, rootFetch));

                    Collection<JBBObject> resultObjects = rootFetch.getResultObjects();
                    if (!resultObjects.isEmpty()) {
                        // The fetched record replaces the local one, so the description read
                        // further down comes from the fetched copy.
                        attachment = (Attachment) resultObjects.iterator().next();

                        {
                            //Get the body field and save it to a file
                            bodyField = attachment.findJBBField("Body");
                            attachment.saveToDisk(attachment.getSignatureSavePath(context));
                            //Save the body and description fields to the database
                            UpdatePersistableData updateTable = new UpdatePersistableData(attachmentTableDescription, true, "Id = ?", new String[]{attachmentId});
                            // Only Body and Description are written back, to the local row with
                            // the same Id, when saveImageTask runs at the end of this branch.
                            saveImageTask.add(updateTable, attachment, "Body", "Description");
                        }
                    } else {//Delete the record because it no longer exists
                        bodyField = null;//The field didn't even exist anyway, so make it inaccessible
                        saveImageTask.addDelete(attachmentTableDescription, "Id = ?", attachmentId);
                    }
                } catch (NetworkDownException e) {} catch (Exception e) {
                    addError(e);
                }
            }
            // This is reached both after a fetch and when the image was already stored. The
            // field's string value is used as the path of the image file.
            if (bodyField != null) {//Get the Body value
                Resources resources = context.getResources();
                String path = bodyField.getValueAsString();
                signature = new BitmapDrawable(resources, path);
            }
            JBBField descriptionField = attachment.findJBBField("Description");
            if (descriptionField != null)
                signatureDescription = descriptionField.getValueAsString();
            // Executes the queued update or delete. For an image that was already stored locally,
            // the builder holds no operations.
            saveImageTask.buildAndExecute(context);
        } else if (!documentList.isEmpty()) {//Otherwise look for the signature among the documents
            DatabaseTask.Builder saveImageTask = new DatabaseTask.Builder();
            Document document = documentList.get(0);
            String documentId = document.getId();
            JBBField bodyField = document.findJBBField("data");
            if (documentId != null && bodyField == null) {//Fetch for the image
                // Unlike an attachment, a document supplies its own retrieval filter, and this
                // fetch call takes no leading null argument.
                String where = document.getRetrieveWhere();
                RootFetch rootFetch = new RootFetch(context, documentTableDescription, true);
                rootFetch.addDirectWhere(null, where);

                JBBFetchRequest fetchRequest = JBBFetchRequest.getFetchRequest(context);
                try {
                    fetchRequest.fetch(false, false, new JBBFetch(context, documentTableDescription, rootFetch));

                    Collection<JBBObject> attachmentList2 = rootFetch.getResultObjects();
                    if (!attachmentList2.isEmpty()) {
                        document = (Document) attachmentList2.iterator().next();
                        // The fetch may return several documents. The first is kept unless one has
                        // the same Id as the local record, in which case that one is used.
                        for (JBBObject object : attachmentList2) {
                            if (object.getId().equals(documentId)) {
                                document = (Document) object;
                            }
                        }

                        {
                            //Save the data field to a file
                            bodyField = document.findJBBField("data");
                            document.saveToDisk(document.getSignatureSavePath(context));
                            //Save the data and description fields to the database
                            UpdatePersistableData updateTable = new UpdatePersistableData(documentTableDescription, true, "Id = ?", new String[]{documentId});
                            // Document columns are the lowercase data and description, unlike
                            // Attachment's Body and Description.
                            saveImageTask.add(updateTable, document, "data", "description");
                        }
                    } else {//Delete the record because it no longer exists
                        bodyField = null;//The field didn't even exist anyway, so make it inaccessible
                        saveImageTask.addDelete(documentTableDescription, "Id = ?", documentId);
                    }
                } catch (NetworkDownException e) {} catch (Exception e) {
                    addError(e);
                }
            }
            if (bodyField != null) {//Get the Body value
                Resources resources = context.getResources();
                String path = bodyField.getValueAsString();
                signature = new BitmapDrawable(resources, path);
            }
            JBBField descriptionField = document.findJBBField("description");
            if (descriptionField != null)
                signatureDescription = descriptionField.getValueAsString();
            saveImageTask.buildAndExecute(context);
        } else if (!contentDocumentList.isEmpty()) {//Then among the content documents
            ContentDocument contentDocument = contentDocumentList.get(0);
            JBBField bodyField = contentDocument.findJBBField("VersionData");
            if (bodyField != null) {
                signature = new BitmapDrawable(context.getResources(), bodyField.getValueAsString());
            }
            JBBField descriptionField = contentDocument.findJBBField("Description");
            if (descriptionField != null)
                signatureDescription = descriptionField.getValueAsString();
        }

        return new Pair<>(signature, signatureDescription);
    }
}
