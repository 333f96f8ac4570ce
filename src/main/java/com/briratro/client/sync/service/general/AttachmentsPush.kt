/*
 * Runs attachment, content document and document syncs for one work order, unless the wifi-only
 * setting blocks them.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.attachment.AttachmentSync
import com.briratro.client.sync.attachment.ContentDocumentSync
import com.briratro.client.sync.attachment.DocumentSync
import com.briratro.server.api.Request

internal class AttachmentsPush(private val wifiSyncOnly: Boolean, private val worker: SyncAllWorker, private val attachmentSync: AttachmentSync, private  val workorderId: String?, private val contentDocumentSync: ContentDocumentSync, private val documentSync: DocumentSync) :
    () -> Unit {
    override fun invoke() {
        // With wifi-only sync on, Request.isNetworkWifiOnly returning false for the worker's
        // context makes this call a no-op.
        if (wifiSyncOnly && !Request.isNetworkWifiOnly(worker.context)) {
           //no work
        }else {
            //documents are not synced if network is not wifi and user selected wifi only sync
            attachmentSync.sync(workorderId)
            // Runs after attachments and before documents; the work order id may be null here.
            contentDocumentSync.sync(workorderId)
            documentSync.sync(workorderId)



        }

    }
}
