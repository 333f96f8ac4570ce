/*
 * Saves edits to an existing material-used row and keeps inventory and the linked asset in step
 * with them. doInBackground takes the original and edited objects and first adjusts inventory
 * through updateQuantity. updateService then copies the asset of a newly chosen service instance
 * onto the edited object. Finally the row matched by the original's _id is updated with a fixed
 * list of columns read from the edited object.
 */
package com.briratro.client.asynctask.item.material.used;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.asynctask.item.material.inventory.UpdateInventoryQuantityTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.materialused.MaterialUsed;

import java.util.List;

public class EditMaterialUsedTask extends CompleteTask<MaterialUsed,MaterialUsed> {

	public EditMaterialUsedTask(Context context, TaskCompleteListener<MaterialUsed> listener) {
		super(context, listener);
	}

	@Override
	protected MaterialUsed doInBackground(MaterialUsed... params) {
		
		DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();

		// params[0] must be the row as loaded and params[1] the edited copy; the WHERE clause is
		// built from the original's dbId.
		MaterialUsed origMaterialUsed = params[0];
		MaterialUsed editedMaterialUsed = params[1];
		JBBTableDescriptor tabledesc = origMaterialUsed.getTabledesc();
		
		String selection;
		String dbId = origMaterialUsed.getDbId();
		selection = "_id = ?";
		String selectionArgs[] = { dbId };
		
		// Both helpers run before the update is queued, so an Asset value that updateService sets
		// on the edited object is among the columns written below.
		updateQuantity(origMaterialUsed, editedMaterialUsed);

		updateService(origMaterialUsed, editedMaterialUsed);
		
		UpdatePersistableData updatePersistableData = new UpdatePersistableData(tabledesc, selection, selectionArgs);
		
		// The update takes the columns named here from the edited object; Material and Workorder
		// are not among them.
		databaseTaskBuilder.add(updatePersistableData, editedMaterialUsed, 
			"Quantity", "Price", "UOM", "Discount", 
			"Warranty_Reason", "Show_On_Invoice", "Description", "Service_Instance",
			"Asset", "Division", "Warranty");
		
		databaseTaskBuilder.buildAndExecute(context);

		return editedMaterialUsed;
	}

	/**
	 * When the service instance changed to a non-empty value, finds the first non-deleted Asset
	 * linked to it, matching instance and asset each by server Id or local _id. It stores that
	 * asset's dbId and object on the edited row. Clearing the instance, or finding no asset,
	 * leaves Asset as it was; a missing field counts as an empty string.
	 */
	private void updateService(MaterialUsed origMaterialUsed,
			MaterialUsed editedMaterialUsed) {
		JBBField origSiField      = origMaterialUsed.findJBBField("Service_Instance");
		String   origServiceInstance  = origSiField != null ? origSiField.getValueAsString() : "";
		JBBField editedSiField        = editedMaterialUsed.findJBBField("Service_Instance");
		String   editedServiceInstance  = editedSiField != null ? editedSiField.getValueAsString() : "";
		
		
		if(!origServiceInstance.equals(editedServiceInstance)) {
			if(!editedServiceInstance.isEmpty()) {
				AssetTableDescriptor query1Descriptor = (AssetTableDescriptor) JBBTableDescriptorFactory.getAssetTableDescriptor();
				String sql = "SELECT a._id, a.Id, a.Name FROM Asset a WHERE a.IsLocalDeleted = 0 AND EXISTS (SELECT si.Id FROM Service_Instance si WHERE (si.Asset = a.Id OR si.Asset = a._id) AND (si.Id = ? OR si._id = ?))";
				BulkQuery assetQuery = new BulkQuery(query1Descriptor, sql, editedServiceInstance, editedServiceInstance);
				
				DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();
				
				databaseTaskBuilder.add(assetQuery);

				DatabaseTask databaseTask = databaseTaskBuilder.build();
				// This lookup runs in its own DatabaseTask right away, so its result is on the
				// edited object before the main update is built.
				databaseTask.execute(context);
				List results = assetQuery.getResults();
				
				if(!results.isEmpty()) {
					Asset asset = (Asset) results.get(0);
					editedMaterialUsed.setFieldValue("Asset", asset.getDbId());
					editedMaterialUsed.setAsset(asset);
				}
			}
		}
	}

	/**
	 * Decides which inventory adjustment an edit needs. If the quantity changed and neither
	 * version has a Division, an update changer gets the material, the edited quantity and a clone
	 * of the original quantity; a change from 5 to 3 passes fields holding 3 and 5. If the
	 * quantity is unchanged and Division went from empty to set, the edited quantity is added; if
	 * it went from set to empty, it is subtracted. A quantity change with a Division, or a move
	 * between two non-empty divisions, makes no inventory call. Missing fields count as 0 or
	 * empty.
	 */
	private void updateQuantity(MaterialUsed origMaterialUsed,
			MaterialUsed editedMaterialUsed) {
		JBBField origQtyField               = origMaterialUsed.findJBBFieldAsClone("Quantity");
		double   origQty                    = origQtyField != null ? origQtyField.getValueAsDouble() : 0d;
		JBBField editedQtyField             = editedMaterialUsed.findJBBField("Quantity");
		double   editedQty                  = editedQtyField != null ? editedQtyField.getValueAsDouble() : 0d;
		JBBField origDivisionField          = origMaterialUsed.findJBBField("Division");
		String   origDivisionId             = origDivisionField != null ? origDivisionField.getValueAsString() : "";
		JBBField editedDivisionField        = editedMaterialUsed.findJBBField("Division");
		String   editedDivisionId           = editedDivisionField != null ? editedDivisionField.getValueAsString() : "";
		
		if(origQty != editedQty) {
			if(origDivisionId.isEmpty() && editedDivisionId.isEmpty()) {
				UpdateInventoryQuantityTask.UpdateInventoryQuantityChanger updateQuantity = new UpdateInventoryQuantityTask.UpdateInventoryQuantityChanger();
				UpdateInventoryQuantityTask task = new UpdateInventoryQuantityTask(context, updateQuantity, null);

				JBBField materialField   = editedMaterialUsed.findJBBField("Material");
				JBBField[] params2     = new JBBField[3];
				params2[0] = materialField;
				params2[1] = editedQtyField;
				params2[2] = origQtyField;
				task.execute(params2);
				
			}
		} else {
			if(!origDivisionId.equals(editedDivisionId)) {
				UpdateInventoryQuantityTask.InventoryQuantityChanger updateQuantity = null;
				if(origDivisionId.isEmpty()) {
					if(!editedDivisionId.isEmpty()) {
						updateQuantity = new UpdateInventoryQuantityTask.AddInventoryQuantityChanger();
					}
				} else {
					if(editedDivisionId.isEmpty()) {
						updateQuantity = new UpdateInventoryQuantityTask.SubtractInventoryQuantityChanger();
					}
				}
				
				if(updateQuantity != null) {
					UpdateInventoryQuantityTask task = new UpdateInventoryQuantityTask(context, updateQuantity, null);
					JBBField materialField = editedMaterialUsed.findJBBField("Material");
					JBBField[] params2     = new JBBField[3];
					params2[0] = materialField;
					params2[1] = editedQtyField;
					params2[2] = null;
					task.execute(params2);
				}
			}
		}
	}

}
