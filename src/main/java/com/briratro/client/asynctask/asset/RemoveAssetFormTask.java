/*
 * Removes an asset's forms for a work order, with their details, together with the asset's
 * attachments and content documents, and recurses into child assets that also have a live form on
 * that work order. Each kind of row is handled twice: rows with no server Id are deleted, and rows
 * with an Id are flagged IsLocalDeleted. The first batch removes this asset's form details and
 * loads its children. Each child is then processed synchronously by the same method, and the
 * second batch finally removes this asset's attachments, documents and forms. Attachments and
 * content documents are matched by asset only, not by work order.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormDetailTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormTableDescriptor;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;

import java.util.List;

public class RemoveAssetFormTask extends CompleteTask<String, Void> {

	public RemoveAssetFormTask(Context context, TaskCompleteListener<Void> taskCompleteListener) {
		super(context, taskCompleteListener);
	}

	@Override
	protected Void doInBackground(String... params) {
		// Both parameters are local _id values.
		String assetDbId = params[0];
		String workOrderDbId = params[1];

		AssetTableDescriptor assetTableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();
		AssetFormTableDescriptor assetFormTableDescriptor = JBBTableDescriptorFactory.getAssetFormTableDescriptor();
		AssetFormDetailTableDescriptor assetFormDetailTableDescriptor = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor();;
		AttachmentTableDescriptor attachmentTableDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor();;
		ContentDocumentTableDescriptor contentDocumentTableDescription = JBBTableDescriptorFactory.getContentDocumentTableDescription();

		DatabaseTask.Builder firstTaskBuilder = new DatabaseTask.Builder();
		DatabaseTask.Builder secondTaskBuilder = new DatabaseTask.Builder();

		String parentAssetDbId = assetDbId;

		// Local-only rows are deleted; synced rows are flagged as locally deleted
		DeleteData deleteAssetFormData = new DeleteData(assetFormTableDescriptor,
				"Id IS null AND Work_Order = ? AND EXISTS (SELECT a._id FROM Asset a WHERE (Asset_Form.Asset = a._id OR Asset_Form.Asset = a.Id) AND a._id = ?) ",
				workOrderDbId, parentAssetDbId);
		
		// Form details are found through their Asset_Form rows, so they run in the first batch,
		// before the second batch deletes or flags those forms.
		DeleteData deleteAssetFormDetailData = new DeleteData(assetFormDetailTableDescriptor,
				"Id IS null AND EXISTS (SELECT af.Id FROM Asset_Form af WHERE (Asset_Form_Detail.Asset_Form = af.Id OR Asset_Form_Detail.Asset_Form = af._id) AND " +
				"af.Work_Order = ? AND EXISTS (SELECT a._id FROM Asset a WHERE (af.Asset = a._id OR af.Asset = a.Id) AND a._id = ?))",
				workOrderDbId, parentAssetDbId);

		DeleteData deleteAssetAttachmentData = new DeleteData(attachmentTableDescriptor,
				"Id IS null AND EXISTS (SELECT ast.Id FROM Asset ast WHERE ast._id = ? AND (Attachment.ParentId = ast.Id OR Attachment.ParentId = ast._id))",
				parentAssetDbId);

		DeleteData deleteAssetContentDocumentData = new DeleteData(contentDocumentTableDescription,
				"Id IS null AND EXISTS (SELECT cdl.Id FROM ContentDocumentLink cdl WHERE ContentDocument._id = cdl.ContentDocumentId AND EXISTS (SELECT ast.Id FROM Asset ast WHERE ast._id = ? AND (cdl.LinkedEntityId = ast._id OR cdl.LinkedEntityId = ast.Id)))",
				parentAssetDbId);

		UpdatePersistableData updateAssetFormData = new UpdatePersistableData(assetFormTableDescriptor,
				"Id IS NOT null AND Work_Order = ? AND IsLocalDeleted = 0 AND EXISTS (SELECT a._id FROM Asset a WHERE (Asset_Form.Asset = a._id OR Asset_Form.Asset = a.Id) AND a._id = ?)", new String[]{workOrderDbId, parentAssetDbId});
		
		UpdatePersistableData updateAssetFormDetailData = new UpdatePersistableData(assetFormDetailTableDescriptor,
				"Id IS NOT null AND IsLocalDeleted = 0 AND EXISTS (SELECT af.Id FROM Asset_Form af WHERE (Asset_Form_Detail.Asset_Form = af.Id OR Asset_Form_Detail.Asset_Form = af._id) AND " +
				"af.Work_Order = ? AND EXISTS (SELECT a._id FROM Asset a WHERE (af.Asset = a._id OR af.Asset = a.Id) AND a._id = ?))", new String[]{workOrderDbId, parentAssetDbId});

		UpdatePersistableData updateAssetAttachmentData = new UpdatePersistableData(attachmentTableDescriptor,
				"Id IS NOT null AND EXISTS (SELECT ast.Id FROM Asset ast WHERE _id = ? AND (Attachment.ParentId = ast.Id OR Attachment.ParentId = ast._id))", new String[]{parentAssetDbId});

		UpdatePersistableData updateAssetContentDocumentData = new UpdatePersistableData(contentDocumentTableDescription,
				"Id IS NOT null AND EXISTS (SELECT cdl.Id FROM ContentDocumentLink cdl WHERE (ContentDocument._id = cdl.ContentDocumentId OR ContentDocument.Id = cdl.ContentDocumentId) " +
				"AND EXISTS (SELECT ast.Id FROM Asset ast WHERE ast._id = ? AND (cdl.LinkedEntityId = ast._id OR cdl.LinkedEntityId = ast.Id)))", new String[]{parentAssetDbId});

		// Child assets that also have a form on this work order
		String sql = "SELECT a._id FROM Asset a WHERE a.IsLocalDeleted = 0 AND " +
				"EXISTS (SELECT a2._id FROM Asset a2 WHERE a2._id = ? AND (a.Parent_Asset = a2._id OR a.Parent_Asset = a2.Id)) " +
				"AND EXISTS (SELECT af._id FROM Asset_Form af WHERE af.IsLocalDeleted = 0 AND af.Work_Order = ? AND (af.Asset = a._id OR af.Asset = a.Id))";
		// Only children with a live form on this work order are returned; other children and their
		// data are left untouched.
		BulkQuery<Asset> childAssetsQuery = new BulkQuery<Asset>(assetTableDescriptor, sql, assetDbId, workOrderDbId);

		// Each update only sets the flag; its where clause picks rows that have a server Id.
		updateAssetAttachmentData.values.put("IsLocalDeleted", true);
		updateAssetContentDocumentData.values.put("IsLocalDeleted", true);
		updateAssetFormData.values.put("IsLocalDeleted", true);
		updateAssetFormDetailData.values.put("IsLocalDeleted", true);
		
		firstTaskBuilder.add(deleteAssetFormDetailData);
		firstTaskBuilder.add(updateAssetFormDetailData);
		// Loaded in the first batch so the children are known before this asset's forms are
		// removed.
		firstTaskBuilder.add(childAssetsQuery);
		
		secondTaskBuilder.add(updateAssetAttachmentData);
		secondTaskBuilder.add(updateAssetContentDocumentData);
		// Within each pair, the delete and the update target disjoint rows (Id null versus not
		// null), so their order does not change which rows are hit.
		secondTaskBuilder.add(deleteAssetAttachmentData);
		secondTaskBuilder.add(deleteAssetContentDocumentData);
		secondTaskBuilder.add(deleteAssetFormData);
		secondTaskBuilder.add(updateAssetFormData);
		
		firstTaskBuilder.buildAndExecute(context);
		
		// One instance with no listener is reused; doInBackground is called directly, so the
		// recursion runs on the current thread and each child clears its own children first.
		RemoveAssetFormTask removeAssetFormTask = new RemoveAssetFormTask(context, null);

		List<Asset> childAssets = childAssetsQuery.getResults();

		for (Asset childAsset : childAssets) {
			removeAssetFormTask.doInBackground(childAsset.getDbId(), workOrderDbId);
		}

		// Runs only after every child has finished both of its batches.
		secondTaskBuilder.buildAndExecute(context);
		
		// No value is produced; completion is signalled only through the task.
		return null;
	}
}
