/*
 * Loads the files and notes linked to a job and to an account, groups the files as image, video,
 * audio or other, and tidies local file records along the way. doInBackground builds twelve file
 * queries (three tables, four type filters each) and one note query, and runs them in a single
 * database batch. It then passes each group's three result lists to FileContainer.evaluateFiles,
 * which checks every file that has no server Id against its local file or content URI. Those
 * checks queue size updates or deletes on a second shared builder, which runs only after all four
 * groups have been evaluated.
 */
package com.briratro.client.asynctask.attachment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.attachment.Attachment;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.Document;
import com.briratro.server.model.attachment.DocumentTableDescriptor;
import com.briratro.server.model.attachment.File;
import com.briratro.server.model.attachment.contentversion.ContentDocument;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;
import com.briratro.server.model.note.Note;
import com.briratro.server.model.note.NoteTableDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Takes the user id and job id as string parameters and produces the grouped containers that are
 * handed to the listener through CompleteTask.
 */
public class RetrieveMediasTask extends CompleteTask<String, List<RetrieveMediasTask.FileContainer>> {


    /**
     * Holds one group's files after evaluation; only records that were kept are added, so the list
     * may be shorter than the rows the queries returned.
     */
    public static class FileContainer{
        public List<File> files;

        public FileContainer(){
            this.files = new ArrayList<>();
        }

        /**
         * Merges the three lists into one, in the order attachments, content documents, documents,
         * and evaluates each file in turn. Database changes are only queued on the given builder,
         * and the caller must execute it afterwards. Attachments and contentDocuments must be
         * non-null, while documents may be null.
         */
        public static FileContainer evaluateFiles(Context context, DatabaseTask.Builder builder, List<Attachment> attachments, List<ContentDocument> contentDocuments, List<Document> documents){
            ContentResolver contentResolver = context.getContentResolver();
            final List<File> allFiles = new ArrayList<>();
            allFiles.addAll(attachments);
            allFiles.addAll(contentDocuments);
            // A null documents list just means the Document table adds no files to this group.
            if(documents != null)
                allFiles.addAll(documents);
            FileContainer container = new FileContainer();
            for(File file : allFiles){
                String fileId = file.getId();
                String dbId = file.getDbId();
                JBBTableDescriptor tableDescriptor = file.getTabledesc();
                // Only files with no server Id are checked; files that already have an Id go
                // straight into the container without any local check.
                if(fileId == null){
                    JBBField bodyField = file.getBodyField();
                    java.io.File attachmentFile = null;
                    Cursor attachmentMetaData = null;
                    // With no body field, neither the file nor the cursor is set, so the check
                    // below fails and the record is deleted.
                    if(bodyField != null){
                        String bodyFieldValue = bodyField.getValueAsString();
                        // The body value is tried first as a local file path.
                        attachmentFile = new java.io.File(bodyFieldValue);
                        // When no local file exists at that path, the same value is parsed as a
                        // content URI and the ContentResolver is asked for its metadata row.
                        if(!attachmentFile.exists()){
                            attachmentMetaData = contentResolver.query(Uri.parse(bodyFieldValue), null, null, null, null);
                        }
                    }
                    try {
                        // Keeps the record if the path exists on disk or the resolver returned at
                        // least one row. For example, a content URI whose provider returns an
                        // empty cursor falls through to the delete branch.
                        if (attachmentFile != null && attachmentFile.exists() || attachmentMetaData != null && attachmentMetaData.moveToFirst()) {
                            final double attachmentSize;
                            // The size comes from the disk file when the path exists, and
                            // otherwise from the OpenableColumns.SIZE column of the first cursor
                            // row.
                            if(attachmentFile.exists()) {
                                attachmentSize = (double) attachmentFile.length();
                            } else {
                                int sizeIndex = attachmentMetaData.getColumnIndex(OpenableColumns.SIZE);
                                attachmentSize = attachmentMetaData.getDouble(sizeIndex);
                            }
                            // For example, 1536 bytes stored under this field becomes 1.5.
                            String sizeFieldName = file.getSizeFieldName();
                            //Sets the size of the attachment, converted from bytes to KB
                            file.setFieldValue(sizeFieldName, attachmentSize / 1024);
                            // The update matches the row by its local _id and is queued with the
                            // size field name, so that field is the one written back.
                            UpdatePersistableData updatePersistableData = new UpdatePersistableData(tableDescriptor, true, "_id = ?", new String[]{dbId});
                            builder.add(updatePersistableData, file, sizeFieldName);
                        } else {
                            // A record whose body cannot be found on disk or through the resolver
                            // is queued for deletion by its local _id. The continue skips adding
                            // it to the container, though the finally block still closes the
                            // cursor.
                            builder.add(new DeleteData(tableDescriptor, "_id = ?", dbId));
                            continue;
                        }
                    } finally {
                        // The cursor is closed on every path, including the delete branch and any
                        // exception raised while reading the size.
                        if(attachmentMetaData != null)
                            attachmentMetaData.close();
                    }
                }
                // Reached both by files with a server Id and by local files whose size was
                // updated.
                container.files.add(file);
            }
            return container;
        }
    }

    /**
     * Reuses the container type so notes can travel in the same result list. Its files list stays
     * empty, and notes is null until set by the caller.
     */
    public static class NoteContainer extends FileContainer{
        public List<Note> notes;
    }

    public RetrieveMediasTask(Context context, TaskCompleteListener<List<FileContainer>> listener) {
        super(context, listener);
    }

    @Override
    protected List<FileContainer> doInBackground(String... strings) {
        // Both parameters are required: strings[0] is matched against the Account _id, and
        // strings[1] is matched directly as the parent id of the job.
        String userId = strings[0];
        String jobId = strings[1];
        AttachmentTableDescriptor attachmentTableDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
        ContentDocumentTableDescriptor contentDocumentTableDescription = JBBTableDescriptorFactory.getContentDocumentTableDescription();
        DocumentTableDescriptor documentTableDescription = JBBTableDescriptorFactory.getDocumentTableDescription();

        // Each attachment query binds userId to the Account subquery and jobId to ParentId. It
        // excludes names starting with Signature and rows flagged as locally deleted, and keeps
        // rows whose ParentType is null or Workorder. Attachment_Synced is computed as true when
        // there is no server Id or the row is modified. The only difference between the four
        // attachment queries is the ContentType filter.
        BulkQuery<Attachment> imageAttachmentBulkQuery = new BulkQuery<>(attachmentTableDescriptor, "SELECT a._id, a.Id, a.Name, a.Body, a.ParentId, a.Description, a.ParentType AS Attachment_Section, a.Size, a.ContentType, (a.Id IS NULL OR a.IsModified) AS Attachment_Synced FROM Attachment a " +
                "WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (a.ParentId = ac._id OR a.ParentId = ac.Id)) OR a.ParentId = ?) AND a.Name NOT LIKE 'Signature%' AND a.IsLocalDeleted = 0 AND (a.ParentType IS null OR a.ParentType = 'Workorder') " +
                "AND (ContentType LIKE 'image/%')", userId, jobId);

        BulkQuery<Attachment> videoAttachmentBulkQuery = new BulkQuery<>(attachmentTableDescriptor, "SELECT a._id, a.Id, a.Name, a.Body, a.ParentId, a.Description, a.ParentType AS Attachment_Section, a.Size, a.ContentType, (a.Id IS NULL OR a.IsModified) AS Attachment_Synced FROM Attachment a " +
                "WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (a.ParentId = ac._id OR a.ParentId = ac.Id)) OR a.ParentId = ?) AND a.Name NOT LIKE 'Signature%' AND a.IsLocalDeleted = 0 AND (a.ParentType IS null OR a.ParentType = 'Workorder') " +
                "AND (ContentType LIKE 'video/%')", userId, jobId);

        BulkQuery<Attachment> audioAttachmentBulkQuery = new BulkQuery<>(attachmentTableDescriptor, "SELECT a._id, a.Id, a.Name, a.Body, a.ParentId, a.Description, a.ParentType AS Attachment_Section, a.Size, a.ContentType, (a.Id IS NULL OR a.IsModified) AS Attachment_Synced FROM Attachment a " +
                "WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (a.ParentId = ac._id OR a.ParentId = ac.Id)) OR a.ParentId = ?) AND a.Name NOT LIKE 'Signature%' AND a.IsLocalDeleted = 0 AND (a.ParentType IS null OR a.ParentType = 'Workorder') " +
                "AND (ContentType LIKE 'audio/%')", userId, jobId);

        // This "other" filter must stay the exact complement of the three filters above. A row
        // with a null ContentType fails every NOT LIKE, so it is matched explicitly here as
        // "other".
        BulkQuery<Attachment> otherAttachmentBulkQuery = new BulkQuery<>(attachmentTableDescriptor, "SELECT a._id, a.Id, a.Name, a.Body, a.ParentId, a.Description, a.ParentType AS Attachment_Section, a.Size, a.ContentType, (a.Id IS NULL OR a.IsModified) AS Attachment_Synced FROM Attachment a " +
                "WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (a.ParentId = ac._id OR a.ParentId = ac.Id)) OR a.ParentId = ?) AND a.Name NOT LIKE 'Signature%' AND a.IsLocalDeleted = 0 AND (a.ParentType IS null OR a.ParentType = 'Workorder') " +
                "AND (ContentType IS null OR (ContentType NOT LIKE 'image/%' AND ContentType NOT LIKE 'video/%' AND ContentType NOT LIKE 'audio/%'))", userId, jobId);

        // ContentDocument rows are linked to the job or account through ContentDocumentLink,
        // matching either the server Id or the local _id. GROUP BY cd._id collapses the duplicate
        // rows a document gets when it has several links. Grouping is by FileExtension, and these
        // extensions have no leading dot.
        BulkQuery<ContentDocument> imageContentDocumentBulkQuery = new BulkQuery<>(contentDocumentTableDescription, "SELECT cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, cd.VersionData, cd.FileExtension, cdl.LinkedEntityId, (cd.Id IS NULL OR cd.IsModified) AS Attachment_Synced " +
                "FROM ContentDocument cd LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd.Id OR cdl.ContentDocumentId = cd._id " +
                "WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (cdl.LinkedEntityId = ac._id OR cdl.LinkedEntityId = ac.Id)) OR cdl.LinkedEntityId = ?) AND cd.IsLocalDeleted = 0 AND (cd.ParentType IS null OR cd.ParentType = 'Workorder') " +
                "AND FileExtension IN ('jpeg', 'jpg', 'png', 'gif') GROUP BY cd._id", userId, jobId);

        BulkQuery<ContentDocument> videoContentDocumentBulkQuery = new BulkQuery<>(contentDocumentTableDescription, "SELECT cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, cd.VersionData, cd.FileExtension, cdl.LinkedEntityId, (cd.Id IS NULL OR cd.IsModified) AS Attachment_Synced " +
                "FROM ContentDocument cd LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd.Id OR cdl.ContentDocumentId = cd._id " +
                "WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (cdl.LinkedEntityId = ac._id OR cdl.LinkedEntityId = ac.Id)) OR cdl.LinkedEntityId = ?) AND cd.IsLocalDeleted = 0 AND (cd.ParentType IS null OR cd.ParentType = 'Workorder') " +
                "AND FileExtension IN ('mp4', 'mkv', 'avi', 'mpeg', 'mpg') GROUP BY cd._id", userId, jobId);

        BulkQuery<ContentDocument> audioContentDocumentBulkQuery = new BulkQuery<>(contentDocumentTableDescription, "SELECT cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, cd.VersionData, cd.FileExtension, cdl.LinkedEntityId, (cd.Id IS NULL OR cd.IsModified) AS Attachment_Synced " +
                "FROM ContentDocument cd LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd.Id OR cdl.ContentDocumentId = cd._id " +
                "WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (cdl.LinkedEntityId = ac._id OR cdl.LinkedEntityId = ac.Id)) OR cdl.LinkedEntityId = ?) AND cd.IsLocalDeleted = 0 AND (cd.ParentType IS null OR cd.ParentType = 'Workorder') " +
                "AND FileExtension IN ('mp3', 'ogg', 'wav', 'flac') GROUP BY cd._id", userId, jobId);

        // A null FileExtension matches none of the lists above, so it is caught explicitly here
        // along with any extension not listed.
        BulkQuery<ContentDocument> otherContentDocumentBulkQuery = new BulkQuery<>(contentDocumentTableDescription, "SELECT cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, cd.VersionData, cd.FileExtension, cdl.LinkedEntityId, (cd.Id IS NULL OR cd.IsModified) AS Attachment_Synced " +
                "FROM ContentDocument cd LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd.Id OR cdl.ContentDocumentId = cd._id " +
                "WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (cdl.LinkedEntityId = ac._id OR cdl.LinkedEntityId = ac.Id)) OR cdl.LinkedEntityId = ?) AND cd.IsLocalDeleted = 0 AND (cd.ParentType IS null OR cd.ParentType = 'Workorder') " +
                "AND (FileExtension NOT IN ('jpeg', 'jpg', 'png', 'gif', 'mp4', 'mkv', 'avi', 'mpeg', 'mpg', 'mp4', 'mp3', 'ogg', 'wav', 'flac') OR FileExtension IS null) GROUP BY cd._id", userId, jobId);

        // Document rows link through objectId and use extensions with a leading dot, such as
        // '.jpg' rather than 'jpg'. A row stored without the dot therefore lands in the other
        // group.
        BulkQuery<Document> imageDocumentBulkQuery = new BulkQuery<>(documentTableDescription, "SELECT doc._id, doc.Id, doc.title, doc.description, doc.data, doc.fileExtension, doc.fileId, doc.objectId, doc.Size, (doc.Id IS NULL OR doc.IsModified) AS Attachment_Synced " +
                "FROM Document doc WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (doc.objectId = ac._id OR doc.objectId = ac.Id)) OR doc.objectId = ?) AND doc.title NOT LIKE 'Signature%' AND doc.IsLocalDeleted = 0 AND (doc.objectType IS null OR doc.objectType = 'jbbfc__Workorder__c') " +
                "AND fileExtension IN ('.jpeg', '.jpg', '.png', '.gif') GROUP BY doc._id", userId, jobId);

        BulkQuery<Document> videoDocumentBulkQuery = new BulkQuery<>(documentTableDescription, "SELECT doc._id, doc.Id, doc.title, doc.description, doc.data, doc.fileExtension, doc.fileId, doc.objectId, doc.Size, (doc.Id IS NULL OR doc.IsModified) AS Attachment_Synced " +
                "FROM Document doc WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (doc.objectId = ac._id OR doc.objectId = ac.Id)) OR doc.objectId = ?) AND doc.title NOT LIKE 'Signature%' AND doc.IsLocalDeleted = 0 AND (doc.objectType IS null OR doc.objectType = 'jbbfc__Workorder__c') " +
                "AND fileExtension IN ('.mp4', '.mkv', '.avi', '.mpeg', '.mpg') GROUP BY doc._id", userId, jobId);

        BulkQuery<Document> audioDocumentBulkQuery = new BulkQuery<>(documentTableDescription, "SELECT doc._id, doc.Id, doc.title, doc.description, doc.data, doc.fileExtension, doc.fileId, doc.objectId, doc.Size, (doc.Id IS NULL OR doc.IsModified) AS Attachment_Synced " +
                "FROM Document doc WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (doc.objectId = ac._id OR doc.objectId = ac.Id)) OR doc.objectId = ?) AND doc.title NOT LIKE 'Signature%' AND doc.IsLocalDeleted = 0 AND (doc.objectType IS null OR doc.objectType = 'jbbfc__Workorder__c') " +
                "AND fileExtension IN ('.mp3', '.ogg', '.wav', '.flac') GROUP BY doc._id", userId, jobId);

        BulkQuery<Document> otherDocumentBulkQuery = new BulkQuery<>(documentTableDescription, "SELECT doc._id, doc.Id, doc.title, doc.description, doc.data, doc.fileExtension, doc.fileId, doc.objectId, doc.Size, (doc.Id IS NULL OR doc.IsModified) AS Attachment_Synced " +
                "FROM Document doc WHERE (EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (doc.objectId = ac._id OR doc.objectId = ac.Id)) OR doc.objectId = ?) AND doc.title NOT LIKE 'Signature%' AND doc.IsLocalDeleted = 0 AND (doc.objectType IS null OR doc.objectType = 'jbbfc__Workorder__c') " +
                "AND (fileExtension NOT IN ('.jpeg', '.jpg', '.png', '.gif', '.mp4', '.mkv', '.avi', '.mpeg', '.mpg', '.mp4', '.mp3', '.ogg', '.wav', '.flac') OR fileExtension IS null) GROUP BY doc._id", userId, jobId);

        NoteTableDescriptor noteTableDescriptor = JBBTableDescriptorFactory.getNoteTableDescriptor();
        // Notes are matched only by jobId; the account id plays no part in this query.
        BulkQuery<Note> noteBulkQuery = new BulkQuery<>(noteTableDescriptor, "SELECT * FROM Note WHERE ParentId = ?", jobId);

        // All thirteen queries share one builder, so they run together in a single execution.
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(imageAttachmentBulkQuery);
        builder.add(videoAttachmentBulkQuery);
        builder.add(audioAttachmentBulkQuery);
        builder.add(otherAttachmentBulkQuery);
        builder.add(imageContentDocumentBulkQuery);
        builder.add(videoContentDocumentBulkQuery);
        builder.add(audioContentDocumentBulkQuery);
        builder.add(otherContentDocumentBulkQuery);
        builder.add(imageDocumentBulkQuery);
        builder.add(videoDocumentBulkQuery);
        builder.add(audioDocumentBulkQuery);
        builder.add(otherDocumentBulkQuery);
        builder.add(noteBulkQuery);

        // Results are only readable through getResults after this call has returned.
        builder.buildAndExecute(context);

        // A fresh builder collects only the updates and deletes queued by evaluateFiles, so the
        // queries above are not executed a second time.
        builder = new DatabaseTask.Builder();

        List<Attachment> imageAttachments = imageAttachmentBulkQuery.getResults();
        List<ContentDocument> imageContentDocuments = imageContentDocumentBulkQuery.getResults();
        List<Document> imageDocuments = imageDocumentBulkQuery.getResults();
        List<Attachment> videoAttachments = videoAttachmentBulkQuery.getResults();
        List<ContentDocument> videoContentDocuments = videoContentDocumentBulkQuery.getResults();
        List<Document> videoDocuments = videoDocumentBulkQuery.getResults();
        List<Attachment> audioAttachments = audioAttachmentBulkQuery.getResults();
        List<ContentDocument> audioContentDocuments = audioContentDocumentBulkQuery.getResults();
        List<Document> audioDocuments = audioDocumentBulkQuery.getResults();
        List<Attachment> otherAttachments = otherAttachmentBulkQuery.getResults();
        List<ContentDocument> otherContentDocuments = otherContentDocumentBulkQuery.getResults();
        List<Document> otherDocuments = otherDocumentBulkQuery.getResults();

        // The four groups are evaluated in the order image, video, audio, other, and all of them
        // queue their changes on the same builder.
        try {
            FileContainer imageContainer = FileContainer.evaluateFiles(context, builder, imageAttachments, imageContentDocuments, imageDocuments);
            FileContainer videoContainer = FileContainer.evaluateFiles(context, builder, videoAttachments, videoContentDocuments, videoDocuments);
            FileContainer audioContainer = FileContainer.evaluateFiles(context, builder, audioAttachments, audioContentDocuments, audioDocuments);
            FileContainer otherContainer = FileContainer.evaluateFiles(context, builder, otherAttachments, otherContentDocuments, otherDocuments);
            NoteContainer noteContainer = new NoteContainer();
            // The note list is taken as the query returned it, without any local checks.
            noteContainer.notes = noteBulkQuery.getResults();

            // Runs every queued size update and delete in one execution, after all groups have
            // been evaluated.
            builder.buildAndExecute(context);

            // The listener receives five containers in a fixed order: image, video, audio, notes,
            // other. The note container comes fourth, so callers must index by position.
            return Arrays.asList(imageContainer, videoContainer, audioContainer, noteContainer, otherContainer);
        } catch (NullPointerException ex){
            // A NullPointerException anywhere in evaluation or in the second execution ends the
            // task with an empty list. The exception is recorded in errors only when a context is
            // present.
            if(context != null)
                errors.add(ex);
            return Collections.<FileContainer>emptyList();
        }
    }


}
