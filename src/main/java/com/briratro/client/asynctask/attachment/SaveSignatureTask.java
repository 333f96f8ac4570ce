/*
 * Writes a captured signature bitmap to a JPEG file and records it in one of three local tables.
 * The table is chosen from the parent type, a stored profile flag, a ContentVersion
 * field-visibility check and whether cloud upload is allowed. doInBackground reads six positional
 * arguments and looks up rows for the parent whose title or name starts with "Signature". It then
 * either always inserts a new ContentDocument plus its ContentDocumentLink, or inserts or updates
 * the first matching Document or Attachment row. getSignatureTitle builds the title those LIKE
 * filters match, and failures while writing the file or rows go to addError instead of being
 * thrown.
 */
package com.briratro.client.asynctask.attachment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.attachment.Attachment;
import com.briratro.server.model.attachment.Document;
import com.briratro.server.model.attachment.contentversion.ContentDocument;
import com.briratro.server.model.attachment.contentversion.ContentDocumentLink;
import com.briratro.util.DateUtil;
import com.briratro.util.ProfileLineItemChecker;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Parameters are typed Object because the first is a Bitmap and the rest are Strings; the task
 * produces no value, so completion carries only success or the recorded errors.
 */
public class SaveSignatureTask extends CompleteTask<Object,Void> {

    public SaveSignatureTask(Context context, TaskCompleteListener<Void> listener) {
        super(context, listener);
    }

    /**
     * Expects params in order: signature Bitmap, parent id, description, parent type, work order
     * name, user name (which may be null). The casts sit outside any try, so a shorter array or a
     * wrong type throws instead of reaching addError.
     */
    @Override
    protected Void doInBackground(Object... params) {

        // Flags rows as locally changed; written on ContentDocument rows and new Document rows
        // only, never on updates or Attachment rows.
        Boolean isModified = true;

        String parentId = (String) params[1];
        String description = (String) params[2];
        String parentType = (String) params[3];
        String woName = (String) params[4];
        String userName = (String) params[5];

        FieldPermissionSupport fieldPermissionSupportService = FieldPermissionSupport.getFieldPermissionSupportService();
        // Cloud-upload permission for this profile; it decides between the ContentDocument and
        // Document branches below.
        boolean onlineMode = new ProfileLineItemChecker().canUploadToCloud(context);

        // checkOrgType stays true for the three form-like parent types, when the profile-line-item
        // flag is set, or when ContentVersion add visibility equals 6; only when all four tests
        // fail does it become false.
        boolean checkOrgType = true;
        if (!parentType.equals("Asset_Form") && !parentType.equals("Service_Detail") && !parentType.equals("Detail_Instance") && !checkIfProfileLineItemObjectExists() &&
                fieldPermissionSupportService.getVisibility(context, "ContentVersion", "_ADD_", Integer.valueOf(0)) != 6) {
            checkOrgType = false; // permission not allow
        }
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        // Routing: checkOrgType without upload goes to ContentDocument, any case with upload goes
        // to Document, and neither goes to Attachment.
        if (checkOrgType || onlineMode) {
            if(checkOrgType && !onlineMode) { // offline mode: save into the ContentDocument table
                JBBTableDescriptor table = JBBTableDescriptorFactory.getContentDocumentTableDescription();
                StringBuilder droidSql = new StringBuilder();

                /* filter all instances of Signature for this parentId and get document id */
                droidSql.append("SELECT ");
                droidSql.append(" cd._id, cd.Id, cd.Title, cd.Description, cd.ContentSize, cd.VersionData, cd.FileExtension,");
                droidSql.append(" cdl.LinkedEntityId, cd.IsModified AS Attachment_Synced");
                droidSql.append(" FROM ContentDocument cd");
                // A link may reference the document by its server Id or by its local _id, so both
                // are joined.
                droidSql.append(" LEFT JOIN ContentDocumentLink cdl ON (cdl.ContentDocumentId = cd.Id OR cdl.ContentDocumentId = cd._id)");
                droidSql.append(" WHERE");
                droidSql.append(" cd.IsLocalDeleted = 0 AND");
                droidSql.append(" cdl.LinkedEntityId = ? AND");
                droidSql.append(" cd.Title LIKE 'Signature%'");

                BulkQuery query = new BulkQuery(table, droidSql.toString(), parentId);
                builder.add(query);
                builder.build().execute(context);

                // a new signature document is always created here
                String currentDate = DateUtil.format("yyyyMMddHHmmss", null, null);

                ContentDocument contentDocument = (ContentDocument) table.createObject();
                contentDocument.setFieldValue("Title", getSignatureTitle(userName, currentDate, woName ) );
                // LinkedEntityId is not a ContentDocument column, so it is attached as an aliased
                // value, the same way the query returns it from the join.
                contentDocument.addAliasedValue("LinkedEntityId", parentId);
                // Extension has no leading dot here, unlike the ".jpg" used in the Document
                // branch.
                contentDocument.setFieldValue("FileExtension", "jpg");

                try {

                    DatabaseTask.Builder builder2 = new DatabaseTask.Builder();
                    Bitmap mSignature = (Bitmap) params[0];
                    File signaturePNG = contentDocument.getNotesSavePath(context);
                    // false opens the file for overwrite, so any earlier content is replaced
                    // rather than appended to.
                    FileOutputStream stream = new FileOutputStream(signaturePNG, false);
                    try {
                        // Encoded as JPEG at quality 100; the finally closes the stream even if
                        // compress or flush throws, and the outer catch then reports the error.
                        mSignature.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                    } finally {
                        stream.close();
                    }
                    String path = signaturePNG.getPath();
                    // length() is a long, so the division is integer and the fraction is dropped
                    // before widening to double: a 2047-byte file gives 1.0.
                    double size = signaturePNG.length() / 1024;
                    contentDocument.setFieldValue("VersionData", path);
                    contentDocument.setFieldValue("ContentSize", size);
                    contentDocument.setFieldValue("IsModified", isModified);
                    contentDocument.setFieldValue("Description", description);
                    contentDocument.setFieldValue("ParentType", parentType);

                    // The document must be inserted first because the link needs its generated
                    // local id; the id is also set on the object so it carries that identity.
                    String id = String.valueOf(DatabaseTask.executeSingleInsertPersistableData(context, contentDocument).dbId);
                    contentDocument.setDbId(id);
                    ContentDocumentLink contentDocumentLink = (ContentDocumentLink) JBBTableDescriptorFactory.getContentDocumentLinkTableDescription()
                            .createObject();
                    // Ties the new document to the parent, with ContentDocumentId holding the
                    // local id just generated.
                    contentDocumentLink.setFieldValue("LinkedEntityId", parentId);
                    contentDocumentLink.setFieldValue("ContentDocumentId", id);
                    DatabaseTask.executeSingleInsertPersistableData(context, contentDocumentLink);
                    builder2.buildAndExecute(context);
                } catch (Exception e) {
                    addError(e);
                }
            } else {
                JBBTableDescriptor table = JBBTableDescriptorFactory.getDocumentTableDescription();

                StringBuilder droidSql = new StringBuilder();

                /* filter all instances of Signature for this parentId and get document id */
                droidSql.append("SELECT * FROM ");
                droidSql.append("Document");
                droidSql.append(" WHERE" +
                        " IsLocalDeleted = 0 AND" +
                        " objectId = ? AND" +
                        " title LIKE 'Signature%'");

                // Document rows point at the parent directly through objectId, so no join table is
                // involved.
                BulkQuery query = new BulkQuery<>(table, droidSql.toString(), parentId);
                builder.add(query);
                builder.build().execute(context);

                /* insert a new signature if none exists, otherwise update the existing one */
                List results = query.getResults();
                Document document = null;
                // With no earlier signature a new row is built and flagged modified; otherwise the
                // first match is reused and rewritten.
                if (results.isEmpty()) { // first insert so no update
                    String currentDate = DateUtil.format("yyyyMMddHHmmss", null, null);

                    document = (Document) table.createObject();
                    document.setFieldValue("title", getSignatureTitle(userName, currentDate, woName ) );
                    document.setFieldValue("objectId", parentId);
                    // objectType is fixed to the work order object whatever parentType was passed.
                    document.setFieldValue("objectType", "jbbfc__Workorder__c");
                    document.setFieldValue("fileExtension", ".jpg");
                    document.setFieldValue("IsModified", isModified);

                } else {
                    // When several rows match, only the first is rewritten; the others are left as
                    // stored.
                    document = (Document) results.get(0); // only one object we need
                }

                try {
                    DatabaseTask.Builder builder2 = new DatabaseTask.Builder();
                    Bitmap mSignature = (Bitmap) params[0];
                    File signaturePNG = document.getSignatureSavePath(context);
                    FileOutputStream stream = new FileOutputStream(signaturePNG, false);
                    try {
                        mSignature.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                    } finally {
                        stream.close();
                    }
                    String path = signaturePNG.getPath();
                    double size = signaturePNG.length() / 1024;
                    document.setFieldValue("data", path);
                    document.setFieldValue("Size", size);
                    document.setFieldValue("description", description);

                    // The same emptiness test as above decides between insert and update.
                    if (results.isEmpty()) {
                        builder2.addInsert(document);
                    } else {
                        String id = document.getDbId();
                        // The update matches the local _id of the row returned by the query and
                        // writes only data, Size and description, so title and IsModified keep
                        // their stored values.
                        UpdatePersistableData updateOperation = new UpdatePersistableData(table, "_id = ?", new String[]{id});
                        builder2.add(updateOperation, document, "data", "Size", "description");
                    }
                    builder2.buildAndExecute(context);
                } catch (Exception e) {
                    addError(e);
                }
            }
        } else {
            JBBTableDescriptor table = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
            StringBuilder droidSql = new StringBuilder();

            /* filter all instances of Signature for this parentId and get attachment id */
            droidSql.append("SELECT * FROM Attachment WHERE IsLocalDeleted = 0 AND ParentId = ? AND Name LIKE 'Signature%'");
            BulkQuery query = new BulkQuery<>(table, droidSql.toString(), parentId);
            builder.add(query);
            builder.build().execute(context);

            /* insert a new signature if none exists, otherwise update the existing one */
            List results = query.getResults();
            Attachment attachment = null;
            if (results.isEmpty()) { // first insert since no signatures
                String currentDate = DateUtil.format("yyyyMMddHHmmss", null, null);
                attachment = (Attachment) table.createObject();

                attachment.setFieldValue("Name", getSignatureTitle(userName, currentDate, woName ) );
                attachment.setFieldValue("ParentId", parentId);
                // Content type matches the JPEG encoding written below.
                attachment.setFieldValue("ContentType", "image/jpeg");

            } else {
                attachment = (Attachment) results.get(0); // only one object we need
            }

            try {
                DatabaseTask.Builder builder2 = new DatabaseTask.Builder();
                Bitmap mSignature = (Bitmap) params[0];
                File signaturePNG = attachment.getSignatureSavePath(context);
                FileOutputStream stream = new FileOutputStream(signaturePNG, false);
                try {
                    mSignature.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                } finally {
                    stream.close();
                }
                String path = signaturePNG.getPath();
                double size = signaturePNG.length() / 1024;

                attachment.setFieldValue("Body", path);
                attachment.setFieldValue("Size", size);
                attachment.setFieldValue("Description", description);

                if (results.isEmpty()) {
                    builder2.addInsert(attachment);
                } else {
                    String id = attachment.getDbId();
                    UpdatePersistableData updateOperation = new UpdatePersistableData(table, "_id = ?", new String[]{id});
                    // Only Body, Size and Description are rewritten on the row with that _id; Name
                    // and ParentId stay unchanged.
                    builder2.add(updateOperation, attachment, "Body", "Size", "Description");
                }

                builder2.buildAndExecute(context);

            } catch (Exception e) {
                addError(e);
            }
        }
        // Always null; the outcome is reported through addError and task completion.
        return null;
    }

    /**
     * Reads a flag from app-private preferences; a missing key yields false, leaving the storage
     * decision to the other tests.
     */
    private boolean checkIfProfileLineItemObjectExists() {

        SharedPreferences preferences = context.getSharedPreferences(
                "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        return preferences.getBoolean("com.briratro.server.model.user.profilelineitem", false);
    }

    /**
     * Builds the title the LIKE 'Signature%' filters match, joining parts with a spaced bullet:
     * user "tech" and work order "WO-7" give "Signature • tech • <timestamp> • WO-7". A null user
     * drops that part, while a null woName becomes the text "null" through concatenation.
     */
    private String getSignatureTitle(String userName, String currentDate, String woName ) {

        if (userName != null) {
            return "Signature \u2022 " + userName + " \u2022 " + currentDate + " \u2022 " + woName ;
        }
        else {
            return "Signature \u2022 " + currentDate + " \u2022 " + woName ;
        }
    }
}
