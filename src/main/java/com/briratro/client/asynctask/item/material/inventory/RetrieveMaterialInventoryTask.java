/*
 * Lists a field worker's inventory rows and attaches the full Material to each one. Two queries
 * over the same join share one argument array: a MapQuery collects materials keyed by Id, and a
 * BulkQuery collects inventory rows that can also be filtered by quantity and are sorted. Both run
 * in one DatabaseTask. Each inventory row's Material field value is then used as the key into the
 * material map.
 */
package com.briratro.client.asynctask.item.material.inventory;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.material.MaterialTableDescriptor;
import com.briratro.server.model.materialinventory.MaterialInventory;
import com.briratro.server.model.materialinventory.MaterialInventoryTableDescriptor;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RetrieveMaterialInventoryTask extends CompleteTask<String, List<JBBObject>> {

    /**
     * Position in the materials_filter_options string array of the option that limits results to
     * positive quantities.
     */
    private static final int QUANTITY_GREATER_THAN_ZERO_INDEX = 1;

    public RetrieveMaterialInventoryTask(Context context,
                                         TaskCompleteListener<List<JBBObject>> listener) {
        super(context, listener);
    }

    @Override
    protected List<JBBObject> doInBackground(String... params) {
        // params[0] is optional search text, where null means no text filter, and params[1] is the
        // chosen filter label, which may be null.
        String searchString = params[0];
        String filterType = params[1];
        SharedPreferences generalTmp = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String userId = generalTmp.getString("com.briratro.server.model.fieldworker.id", null);
        
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(userId);
        
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append("mi.Id, mi.Material, mi.Quantity, m.Name AS Name ");
        builder.append("FROM Material m, Material_Inv mi ");
        builder.append("WHERE m.IsActive = 1 AND mi.Material = m.Id AND mi.Fieldworker = ? ");
        
        StringBuilder builder2 = new StringBuilder();
        builder2.append("SELECT ");
        builder2.append("m.Id, m.Product_Code, m.Name ");
        builder2.append("FROM Material m, Material_Inv mi ");
        builder2.append("WHERE m.IsActive = 1 AND mi.Material = m.Id AND mi.Fieldworker = ? ");
        
        if(searchString != null) {
        	// Wraps the text in wildcards so LIKE matches it anywhere; "bolt" becomes "%bolt%" and
        	// matches "Hex bolt 10mm".
        	searchString = "%" + searchString + "%";
        	builder.append("AND (m.Name LIKE ? OR m.Product_Code LIKE ? OR m.UPC LIKE ?) ");
        	builder2.append("AND (m.Name LIKE ? OR m.Product_Code LIKE ? OR m.UPC LIKE ?) ");
            // The same value is added three times, once for each LIKE placeholder; both queries
            // get the same clause, so one argument array fits both.
            Collections.addAll(whereArgs, new String[]{searchString, searchString, searchString});
        }
        
        String[] filters = context.getResources().getStringArray
                (R.array.materials_filter_options);
        
        // Only the inventory query gets this filter, and it adds no placeholder, so selectionArgs
        // still lines up with the material query.
        if(filterType != null && filterType.equals(filters[QUANTITY_GREATER_THAN_ZERO_INDEX]))
            builder.append("AND mi.Quantity > 0 ");
        
        builder.append("ORDER BY ");
        // Rows with positive stock come first, then negative, then zero, each group by name;
        // quantities 0, 5 and -2 are listed as 5, -2, 0.
        builder.append("CASE WHEN mi.Quantity > 0 THEN 1 WHEN mi.Quantity < 0 THEN 2 ELSE 3 END, m.Name ASC");
        String sqlString = builder.toString();
        String sqlString2 = builder2.toString();
        
        String[] selectionArgs = whereArgs.toArray(new String[whereArgs.size()]);
        
        MaterialTableDescriptor mttdesc = JBBTableDescriptorFactory.getMaterialTableDescriptor();
        // Results are keyed by the Id column, so they can be looked up with an inventory row's
        // Material value.
        MapQuery<Material> materialQuery = new MapQuery<Material>(mttdesc, "Id", sqlString2, selectionArgs);
        
        MaterialInventoryTableDescriptor mtdesc = JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor();
        BulkQuery<MaterialInventory> materialInventoryQuery = new BulkQuery<MaterialInventory>(mtdesc, sqlString, selectionArgs);

        DatabaseTask.Builder qb = new DatabaseTask.Builder();
        qb.add(materialQuery);
        qb.add(materialInventoryQuery);
        DatabaseTask task = qb.build();
        task.execute(this.context);
        
        Map<String, Material> mMap = materialQuery.getResults();
        // Raw cast that lets the inventory list be returned as List<JBBObject> without copying it.
        List<JBBObject> materialInvList = (List) materialInventoryQuery.getResults();
        for(JBBObject obj : materialInvList) {
        	MaterialInventory mi = (MaterialInventory)obj;
        	// If the material map has no entry for this id, the row's material is set to null.
        	mi.setMaterial(mMap.get(mi.findJBBField("Material").getValueAsString()));
        }
        
        return materialInvList;
    }
}
