/*
 * Records a material used on a work order from eleven positional arguments, reduces that
 * material's inventory quantity by the amount used, and inserts the new row. doInBackground fills
 * a MaterialUsed created by the table descriptor and queues its insert on a DatabaseTask builder.
 * It then runs the inventory subtraction on the same thread, executes the builder, and copies the
 * generated database id onto the returned object.
 */
package com.briratro.client.asynctask.item.material.used;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.asynctask.item.material.inventory.UpdateInventoryQuantityTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBFieldDescriptor;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.model.materialused.MaterialUsed;

public class CreateMaterialUsedTask extends CompleteTask<Object, MaterialUsed> {

	public CreateMaterialUsedTask(Context context,
								  TaskCompleteListener<MaterialUsed> listener) {
		super(context, listener);
	}

	@Override
	public MaterialUsed doInBackground(Object... params) {
		// The order of params is fixed: material, workorder, quantity, warranty, service instance,
		// asset, description, price, discount, show-on-invoice flag, unit of measure. Fewer than
		// eleven entries throws ArrayIndexOutOfBoundsException, and a value of another type throws
		// ClassCastException at its cast.
		String material        = (String)  params[0];
		String workorder       = (String)  params[1];
		Double quantity        = (Double)  params[2];
		String warranty        = (String)  params[3];
		String serviceInstance = (String)  params[4];
		String asset           = (String)  params[5];
		String description     = (String)  params[6];
		Double price           = (Double)  params[7];
		Double discount        = (Double)  params[8];
		Boolean showOnInvoice  = (Boolean) params[9];
		String uom             = (String)  params[10];

		DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();

		JBBTableDescriptor materialUsedTabledesc = JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();		

		MaterialUsed materialUsed = (MaterialUsed)materialUsedTabledesc.createObject();
		materialUsed.setFieldValue("Material", material);
		materialUsed.setFieldValue("Workorder", workorder);
		materialUsed.setFieldValue("Quantity", quantity);
		materialUsed.setFieldValue("Warranty", warranty);
		materialUsed.setFieldValue("Service_Instance", serviceInstance);
		materialUsed.setFieldValue("Asset", asset);
		materialUsed.setFieldValue("Description", description);
		materialUsed.setFieldValue("Price", price);
		materialUsed.setFieldValue("Discount", discount);
		materialUsed.setFieldValue("Show_On_Invoice", showOnInvoice);
		materialUsed.setFieldValue("UOM", uom);
		
		// The insert is only queued here; the returned handle is kept so its dbId can be read once
		// the builder has run.
		InsertPersistableData insertPersistableData = databaseTaskBuilder.addInsert(materialUsed);

		UpdateInventoryQuantityTask.InventoryQuantityChanger subtractQuantity    
			= new UpdateInventoryQuantityTask.SubtractInventoryQuantityChanger();
		
		UpdateInventoryQuantityTask updateInventoryQuantityTask 
			= new UpdateInventoryQuantityTask(context, subtractQuantity, null);
		
		JBBFieldDescriptor quantityFieldDescriptor   
			= materialUsedTabledesc.getFieldDesc("Quantity");
		
		JBBFieldDescriptor materialFieldDescriptor   
			= materialUsedTabledesc.getFieldDesc("Material");
				
		JBBField quantityField = new JBBField(quantityFieldDescriptor, quantity);
		
		JBBField materialField = new JBBField(materialFieldDescriptor, material);
		
		// Material goes in slot 0 and the used quantity in slot 1, while slot 2 stays null here.
		JBBField[] params2     = new JBBField[3];
		params2[0] = materialField;
		params2[1] = quantityField;
		
		// doInBackground is called directly, so the subtraction runs synchronously on this thread
		// before the queued insert executes below.
		updateInventoryQuantityTask.doInBackground(params2);		
		
		databaseTaskBuilder.buildAndExecute(context);


		// dbId is read only after buildAndExecute has run the queued insert.
		materialUsed.setDbId(insertPersistableData.dbId);
		
		return materialUsed;
		
	}
	
	
}
