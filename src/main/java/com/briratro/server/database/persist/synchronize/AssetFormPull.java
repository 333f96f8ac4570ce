/*
 * When a form is pulled, local forms with no server Id for the same Work_Order and asset are
 * merged into it. Their Asset_Form_Detail rows are first pointed at the pulled form's Id, and then
 * the local forms are deleted. The update must run before the delete, because its EXISTS clause
 * finds the details through the local forms. An asset matches by either its _id or its Id.
 */
package com.briratro.server.database.persist.synchronize;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.update.UpdatePersistableData;

public class AssetFormPull extends SynchronizePull {

	@Override
	protected void doModifiable(Context context, SQLiteDatabase db, UpdatePersistableData updatePersistableData) {
		String idString = updatePersistableData.values.getAsString("Id");
		String workOrderId = updatePersistableData.values.getAsString("Work_Order");
		String assetId = updatePersistableData.values.getAsString("Asset");
		
		// One array serves both statements, since each has three placeholders in the same order:
		// the work order, then the asset twice.
		String[] args = new String[]{workOrderId,assetId,assetId};
		ContentValues values = new ContentValues();
		values.put("Asset_Form", idString);
		
		String tableName = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor().getName();
		db.update(tableName, values, "EXISTS (SELECT af._id FROM Asset_Form af WHERE af.Id IS null AND af.Work_Order = ? AND af._id = Asset_Form_Detail.Asset_Form AND EXISTS (SELECT a._id FROM Asset a WHERE (af.Asset = a._id OR af.Asset = a.Id) AND (a._id = ? OR a.Id = ?)))", args);
		db.delete(updatePersistableData.tdesc.getName(), "Id IS null AND Work_Order = ? AND EXISTS (SELECT a._id FROM Asset a WHERE (Asset_Form.Asset = a.Id OR Asset_Form.Asset = a._id) AND (a.Id = ? OR a._id = ?))", args);
		
		super.doModifiable(context,db,updatePersistableData);
	}
	
}
