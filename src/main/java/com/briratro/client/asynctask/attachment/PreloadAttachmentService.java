/*
 * Background job that fetches content for stored files that have a server Id but no local body or
 * version data. It queries Attachment and ContentDocument rows in one batch and runs
 * RetrieveMediaTask's work for each row in turn on this job's thread. It then broadcasts a local
 * intent so listening screens can refresh.
 */
package com.briratro.client.asynctask.attachment;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.File;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PreloadAttachmentService extends JobIntentService
{
	public static void enqueueWork(Context context, Intent work)
	{
		// Every enqueue uses job id 1, so all preload requests share one job queue.
		enqueueWork(context, PreloadAttachmentService.class, 1, work);
	}
	
	protected void onHandleWork(Intent intent)
	{
		Context context = this.getApplicationContext();
		
		List<File> attachmentList = new ArrayList<File>();
		AttachmentTableDescriptor attachmentTableDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
		ContentDocumentTableDescriptor contentDocumentTableDescriptor = JBBTableDescriptorFactory.getContentDocumentTableDescription();
		BulkQuery<File> attachmentQuery = new BulkQuery<File>(attachmentTableDescriptor, "SELECT _id, Id, Name, ParentId FROM Attachment WHERE IsLocalDeleted = 0 AND Id IS NOT null AND Body IS null");
		// The subquery returns the document's linked record id under the alias LinkedEntityId, so
		// the row carries its parent like an Attachment's ParentId.
		BulkQuery<File> documentLinkQuery = new BulkQuery<File>(contentDocumentTableDescriptor, "SELECT cd._id, cd.Id, cd.Title, (SELECT cdl.LinkedEntityId FROM ContentDocumentLink cdl WHERE cdl.ContentDocumentId = cd.Id) AS LinkedEntityId FROM ContentDocument cd WHERE cd.IsLocalDeleted = 0 AND cd.Id IS NOT null AND cd.VersionData IS null");
		
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		builder.add(attachmentQuery);
		builder.add(documentLinkQuery);
		builder.buildAndExecute(context);
		
		List<File> attachmentResults = attachmentQuery.getResults();
		List<File> documentLinkResults = documentLinkQuery.getResults();
		
		attachmentList.addAll(attachmentResults);
		attachmentList.addAll(documentLinkResults);
		
		RetrieveMediaTask mediaTask = new RetrieveMediaTask(context, null);
		
		for(File currentFile : attachmentList)
		{
			try
			{
				// doInBackground is called directly, so each download runs synchronously here. A
				// failing file is skipped, and the rest still load.
				mediaTask.doInBackground(currentFile);
			}
			catch(Exception e) {}
		}
		
		// The broadcast is sent after the loop whether or not any download failed.
		Intent localIntent = new Intent("com.briratro.client.ui.workorder.attachments.broadcast");
		LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
	}
}
