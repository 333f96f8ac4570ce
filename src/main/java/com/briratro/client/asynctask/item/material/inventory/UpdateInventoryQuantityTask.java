/*
 * Recomputes the stored quantity of each inventory row that matches one material and the field
 * worker in shared preferences. doInBackground reads the current rows with a query, passes each
 * quantity and the two amounts to the InventoryQuantityChanger given to the constructor, and
 * queues one update per row. All the updates run together in a second DatabaseTask after the query
 * has finished. The three nested changers add the first amount, subtract it, or subtract the
 * difference between the two amounts.
 */
package com.briratro.client.asynctask.item.material.inventory;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.materialinventory.MaterialInventory;
import com.briratro.server.model.materialinventory.MaterialInventoryTableDescriptor;

import java.util.List;

public class UpdateInventoryQuantityTask extends CompleteTask<JBBField, Void> {

    /**
     * Chooses the formula for the new quantity, so one task can add, subtract or adjust stock.
     */
    private InventoryQuantityChanger quantityChanger;

    public UpdateInventoryQuantityTask(Context context, InventoryQuantityChanger inventoryQuantityChanger, TaskCompleteListener<Void> listener) {
        super(context, listener);
        quantityChanger = inventoryQuantityChanger;
    }

    @Override
    public Void doInBackground(JBBField... params) {

        SharedPreferences generalTmp = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String userId = generalTmp.getString("com.briratro.server.model.fieldworker.id", null);
        
        DatabaseTask.Builder builder = new DatabaseTask.Builder();

        // params must hold three entries, in the order material, amount added and amount removed;
        // only the material must be non-null.
        JBBField materialField = params[0];
        JBBField addQuantity = params[1];
        JBBField removeQuantity = params[2];
        
        String materialId = materialField.getValueAsString();
        // A missing amount counts as 0, so a null remove field leaves just the added amount in
        // play.
        double addDouble = (addQuantity != null)? addQuantity.getValueAsDouble(): 0;
        double removeDouble = (removeQuantity != null)? removeQuantity.getValueAsDouble(): 0;
        
        String sql = "SELECT Id, Quantity FROM Material_Inv WHERE Material = ? AND Fieldworker = ?";

        MaterialInventoryTableDescriptor mtdesc = JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor();
        // The arguments bind in the order of the placeholders: the material id first, then the
        // field worker id.
        BulkQuery<MaterialInventory> query = new BulkQuery<MaterialInventory>(mtdesc, sql, materialId, userId);

        DatabaseTask.Builder queryBuilder = new DatabaseTask.Builder();
        queryBuilder.add(query);
        DatabaseTask task = queryBuilder.build();
        task.execute(context);

        List<MaterialInventory> materialInventoryList = query.getResults();
        MaterialInventory materialInventory;
        String materialInventoryId;
        int newQuantity;
        // Every matching row is updated; if no row matches, the second task is built with no
        // updates queued.
        for(JBBObject jbbObject : materialInventoryList) {
        	materialInventory = (MaterialInventory)jbbObject;
        	JBBField jbbField = materialInventory.findJBBField("Quantity");
            // A row without a Quantity field is treated as holding 0.
            int prevQuantity = (jbbField != null)? jbbField.getValueAsInteger(): 0;
            
            materialInventoryId = materialInventory.getId();
            newQuantity = quantityChanger.calculate(prevQuantity, addDouble, removeDouble);
            
            // Each update targets a single row by its Id, so rows for the same material are
            // changed separately.
            UpdatePersistableData updatePD = new UpdatePersistableData(mtdesc, "Id = ?", new String[]{materialInventoryId});
            updatePD.values.put("Quantity", Integer.valueOf(newQuantity));
            builder.add(updatePD);
        }
        
        DatabaseTask task2 = builder.build();
        task2.execute(context);

        return null;
    }
    
    /**
     * Strategy that derives a new integer quantity from the current one and the two amounts.
     */
    public interface InventoryQuantityChanger {
        int calculate(int base, double extra1, double extra2);
    }
    
    public static class AddInventoryQuantityChanger implements InventoryQuantityChanger {
        @Override
        public int calculate(int base, double extra1, double extra2) {
            // The second amount is ignored, and the cast truncates toward zero: base 5 plus 2.7
            // gives 7.7, stored as 7.
            return (int) (base + extra1);
        }
    }
    
    public static class SubtractInventoryQuantityChanger implements InventoryQuantityChanger {
        @Override
        public int calculate(int base, double extra1, double extra2) {
            // Base 5 minus 2.7 gives 2.3, stored as 2; the second amount is ignored.
            return (int) (base - extra1);
        }
    }
    
    public static class UpdateInventoryQuantityChanger implements InventoryQuantityChanger {
        @Override
        public int calculate(int base, double add, double remove) {
            // Base 10 with add 3 and remove 1 gives 10 - (3 - 1) = 8, so a net addition lowers the
            // stored quantity.
            return (int) (base - (add - remove));
        }
    }
}
