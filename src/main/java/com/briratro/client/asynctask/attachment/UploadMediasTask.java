/*
 * Registers a user-picked media item, given as a URI, as a local record that points at that URI
 * and returns the record so the caller can start the upload. doInBackground reads the display name
 * and MIME type through the ContentResolver. It then applies the same parent-type, profile-flag
 * and ContentVersion visibility test as the signature task to choose between a ContentDocument
 * with its ContentDocumentLink and a single Attachment row. The returned object holds the local
 * database id of the row it inserted.
 */
package com.briratro.client.asynctask.attachment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.model.attachment.Attachment;
import com.briratro.server.model.attachment.File;
import com.briratro.server.model.attachment.contentversion.ContentDocument;
import com.briratro.server.model.attachment.contentversion.ContentDocumentLink;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

/**
 *  Insert attachment metadata into database
 *  Return attachment record to ask for upload
 */
public class UploadMediasTask extends CompleteTask<Uri, File> {
    /**
     * Set by a constructor; parentType may stay null and is then replaced with "Workorder" when
     * the task runs.
     */
    private String parentId;
    private String parentType;

    public UploadMediasTask(Context context, String parentId, TaskCompleteListener<File> listener) {
        super(context, listener);
        this.parentId = parentId;
    }

    public UploadMediasTask(Context context, String parentId, String parentType, TaskCompleteListener<File> listener) {
        super(context, listener);
        this.parentId = parentId;
        this.parentType = parentType;
    }

    @Override
    protected File doInBackground(Uri... params) {
        Uri uri = params[0];
        String parentType = this.parentType;
        // A null or empty value is replaced on the field itself, so the default stays for later
        // use of this instance; the local copy is not read again.
        if(parentType==null||parentType.isEmpty()){
            this.parentType = "Workorder";
        }
        FieldPermissionSupport fieldPermissionSupportService = FieldPermissionSupport.getFieldPermissionSupportService();
        ContentResolver resolver = context.getContentResolver();
        String name = getFileName(resolver,uri);
        // The URI string itself, not a file path, is stored as the VersionData or Body.
        String path = uri.toString();
        String mimeType = resolver.getType(uri);

        File record = null;
        boolean checkOrgType = true;
        // checkOrgType becomes false only when parentType is none of the three form types, the
        // profile flag is unset and ContentVersion add visibility is not 6; cloud-upload
        // permission plays no part here.
        if (!this.parentType.equals("Asset_Form") && !this.parentType.equals("Service_Detail") && !this.parentType.equals("Detail_Instance") && !checkIfProfileLineItemObjectExists() &&
                fieldPermissionSupportService.getVisibility(context, "ContentVersion", "_ADD_", Integer.valueOf(0)) != 6) {
            checkOrgType = false;
        }
        if (checkOrgType) { // create in ContentDocument and ContentDocumentLink tables
            // Null when mimeType is null or unknown to the map, which leaves FileExtension null.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

            ContentDocument contentVersion = (ContentDocument) JBBTableDescriptorFactory.getContentDocumentTableDescription().createObject();
            contentVersion.setFieldValue("Title", name);
            contentVersion.setFieldValue("FileExtension", extension);
            contentVersion.setFieldValue("ParentType", this.parentType);
            contentVersion.setFieldValue("VersionData", path);
            contentVersion.setFieldValue("IsModified", true);
            // Size is recorded as 0 here; only the Attachment branch measures the file.
            contentVersion.setFieldValue("ContentSize", 0.0);
            contentVersion.addAliasedValue("LinkedEntityId", parentId);

            // The document row is inserted before the link because the link stores its generated
            // id.
            String id = String.valueOf(DatabaseTask.executeSingleInsertPersistableData(context, contentVersion).dbId);
            ContentDocumentLink link = (ContentDocumentLink) JBBTableDescriptorFactory.getContentDocumentLinkTableDescription().createObject();
            link.setFieldValue("LinkedEntityId", parentId);
            link.setFieldValue("ContentDocumentId", id);
            DatabaseTask.executeSingleInsertPersistableData(context, link);
            // Set on the object so the caller receives the row's local id.
            contentVersion.setDbId(id);
            record = contentVersion;
        } else { // create in Attachment table
            Attachment attachment = (Attachment) JBBTableDescriptorFactory.getAttachmentTableDescriptor().createObject();
            attachment.setFieldValue("Name", name);
            attachment.setFieldValue("ContentType", mimeType);
            attachment.setFieldValue("ParentId", parentId);
            attachment.setFieldValue("ParentType", this.parentType);
            attachment.setFieldValue("Body", path);
            attachment.setFieldValue("Size", getFileSizeInKb(resolver, uri));
            // The generated id is read back as a number and set as a long.
            attachment.setDbId(DatabaseTask.executeSingleInsertPersistableData(context, attachment).dbId.longValue());
            record = attachment;
        }
        return record;
    }

    /**
     * Prefers the provider's DISPLAY_NAME; if the query throws SQLiteException, returns null or
     * has no rows, falls back to the URI's last path segment.
     */
    private String getFileName(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
        } catch (SQLiteException e) {
            // fall back to the last path segment below
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                return displayName;
            }
        } finally {
            // Closed in finally so the early return inside the try does not leave the cursor open.
            if (cursor != null) cursor.close();
        }

        // The part after the final slash; null for a URI with no path.
        String result = uri.getLastPathSegment();
        return result;
    }

    /** The provider's reported size, or the file's length for a file URI, in KB. */
    private double getFileSizeInKb(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Floating division keeps the fraction: 1536 bytes gives 1.5.
                return cursor.getLong(0) / 1024.0;
            }
        } catch (RuntimeException e) {
            // fall back to the file's length below
        }
        // Reached when the query fails or returns no row; File.length() gives 0 for a path that
        // does not exist, so a path that is not a real file yields 0.
        return uri.getPath() == null ? 0 : new java.io.File(uri.getPath()).length() / 1024.0;
    }

        /**
         * Same app-private preference flag as in the signature task; false when the key was never
         * written.
         */
        private boolean checkIfProfileLineItemObjectExists() {

        SharedPreferences preferences = context.getSharedPreferences(
                "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        return preferences.getBoolean("com.briratro.server.model.user.profilelineitem", false);
    }
}
