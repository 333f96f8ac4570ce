package com.briratro.client.ui.workorder.attachments

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.briratro.client.asynctask.attachment.UploadMediasTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.server.model.attachment.File

class AttachmentSaver {

    /**
     * Returns without calling completeListener when the intent has no data URI, or when context or
     * parentId is null.
     */
    fun save(intent: Intent?, context: Context?, parentId: String?, parentType: String? = null,
        completeListener: TaskCompleteListener<File>) {
        val mediaUri = intent?.data ?: return
        if (context == null || parentId == null) return

        // Grant read permission on the media
        context.grantUriPermission(context.packageName, mediaUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Persist the read permission granted by the intent, when the grant is persistable
        if (intent.flags and Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION != 0) {
            try {
                context.contentResolver.takePersistableUriPermission(mediaUri, Intent.FLAG_GRANT_READ_URI_PERMISSION and intent.flags)
            } catch (e: SecurityException) {
                // The grant cannot be persisted; the upload uses the temporary grant
            }
        }

        // Save media
        UploadMediasTask(context, parentId, parentType, completeListener).execute(mediaUri)
    }

    /**
     * Stores the saved file's database id and name under the captured keys; a null result stores
     * null for both, and a null bundle is left untouched.
     */
    fun onSaveComplete(result: File?, arguments: Bundle?) {
        val dbId = result?.dbId
        val fileName = result?.name
        arguments?.run {
            putString("com.briratro.client.ui.workorder.attachments.captured.db.id", dbId)
            putString("com.briratro.client.ui.workorder.attachments.captured.name", fileName)
        }
    }
}
