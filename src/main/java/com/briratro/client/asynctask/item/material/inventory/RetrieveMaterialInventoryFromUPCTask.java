/*
 * Looks up one inventory row for the field worker whose id is stored in shared preferences,
 * matching an active material by its UPC and skipping flat-rate, travel-rate and labour-rate
 * materials. doInBackground builds a join query with two placeholders, runs it through a
 * DatabaseTask and reads the results once execute returns. It returns the first matching row, or
 * records an error through addError and returns null when nothing matches.
 */
package com.briratro.client.asynctask.item.material.inventory;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.materialinventory.MaterialInventory;
import com.briratro.server.model.materialinventory.MaterialInventoryTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RetrieveMaterialInventoryFromUPCTask extends CompleteTask<String, MaterialInventory> {

    public RetrieveMaterialInventoryFromUPCTask(Context context, TaskCompleteListener<MaterialInventory> listener) {
        super(context, listener);
    }

    @Override
    public MaterialInventory doInBackground(String... params) {
        // params must hold at least one non-null value; trimming drops surrounding whitespace, so
        // " 0123 " is searched as "0123".
        String upc = params[0].trim();
        
        SharedPreferences generalTmp = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String userId = generalTmp.getString("com.briratro.server.model.fieldworker.id", null);
        MaterialInventory materialInv = null;
        
        List<String> whereArgs = new ArrayList<String>();
        // The order must follow the placeholders in the SQL: the field worker id binds to
        // mi.Fieldworker and the UPC binds to m.UPC.
        Collections.addAll(whereArgs, new String[]{ userId , upc });

        String sqlString = "SELECT " +
                "mi.Id,  mi.Material, mi.Quantity, " +
                "m.Name AS Name " +
                "FROM Material m, Material_Inv mi " +
                "WHERE m.IsActive = 1 AND mi.Material = m.Id AND mi.Fieldworker = ? AND m.UPC = ? " +
                "AND m.Is_Flat_Rate = 0 AND m.isTravelRate = 0 AND m.isLabourRate = 0 ";
        
        MaterialInventoryTableDescriptor mtdesc = JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor();
        BulkQuery<MaterialInventory> materialInvQ = new BulkQuery<MaterialInventory>(mtdesc, sqlString, whereArgs);
        
        DatabaseTask.Builder qb = new DatabaseTask.Builder();
        qb.add(materialInvQ);
        DatabaseTask task = qb.build();
        task.execute(this.context);
        
        List<MaterialInventory> materialInvList = materialInvQ.getResults();
        if(materialInvList.isEmpty()) {
        	this.addError(new Exception("Unable to find material with UPC: " + upc));
        } else {
        	// When several rows share the UPC, only the first is kept, and the query has no ORDER
        	// BY that fixes which row that is.
        	materialInv = materialInvList.get(0);
        }
        
        return materialInv;
    }
}
