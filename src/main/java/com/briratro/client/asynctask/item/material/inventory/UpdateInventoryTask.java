/*
 * Adds a quantity to one inventory row, saves it locally and, when it is a transfer, takes the
 * same amount from the other user's row on the server. doInBackground parses the amount, raises
 * the row's Quantity in memory and prepares a local update. For a transfer it fetches the source
 * row, lowers that row's quantity and sends both rows in one server update. The local update runs
 * last, and any exception along the way is recorded with addError instead of being thrown.
 */
package com.briratro.client.asynctask.item.material.inventory;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.exception.BriraTroException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.Request;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.api.query.fetch.JBBFetchRequest;
import com.briratro.server.api.upsert.Update;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.materialinventory.MaterialInventory;

import java.util.Collection;

public class UpdateInventoryTask extends CompleteTask<String, Void> {
    
    /**
     * The row to be changed; its Quantity field is changed in place, so the caller's object shows
     * the new value.
     */
    private MaterialInventory materialInv;

    public UpdateInventoryTask(Context context, MaterialInventory materialInv, TaskCompleteListener<Void> listener) {
        super(context, listener);
        this.materialInv = materialInv;
    }

    @Override
    public Void doInBackground(String... params) {
        
        // params[0] is the id of the user the stock comes from, and params[1] is the amount as
        // text.
        String toUserId = params[0];
        String qtyStr = params[1];
        // A null or empty amount counts as 0, which still saves the current quantity.
        int addQuantity = 0;
        try {
        if(qtyStr != null && !qtyStr.isEmpty()) {
        	// Text that isn't a whole number throws NumberFormatException, which goes to addError.
        	addQuantity = Integer.parseInt(qtyStr);
        }
        
        	SharedPreferences generalTmp = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        	String userId = generalTmp.getString("com.briratro.server.model.fieldworker.id", null);
        	JBBField quantityField = materialInv.findJBBField("Quantity");
        	int qty = ( quantityField != null )? quantityField.getValueAsInteger(): 0;
            JBBTableDescriptor tabledesc = materialInv.getTabledesc();
            // Set before the update data is built, so both putValue and the server update carry
            // the new total; a quantity of 4 plus 3 sends 7.
            materialInv.setFieldValue("Quantity", qty + addQuantity);
            String jbbObjectId = materialInv.getId();
            UpdatePersistableData updatePersistableData = new UpdatePersistableData(tabledesc, "Id = ?", new String[]{jbbObjectId});
            updatePersistableData.putValue(materialInv, "Quantity");

            //For another user's id, the added quantity is taken from that
            //user's inventory on the server.
            if(toUserId != null && !toUserId.equals(userId)) {
                // Assumes the row has a Material field; a missing one throws and is recorded by
                // the catch below.
                String materialId = materialInv.findJBBField("Material")
                        .getValueAsString();

                //Make sure that the material is in the source user's inventory
                RootFetch rootFetch = new RootFetch(context, tabledesc);
                // This clause opens a parenthesis that the next clause closes, so the query is
                // (Division = id OR Fieldworker = id) AND Material = id.
                rootFetch.addDirectWhere(null, "(jbbfc__Division__c" +
                        " = '"+ escapeQueryValue(toUserId) +"'");
                rootFetch.addDirectWhere("OR", "jbbfc__Fieldworker__c" +
                        " = '"+ escapeQueryValue(toUserId) +"')");
                rootFetch.addDirectWhere("AND", "jbbfc__Material__c" +
                        " = '"+ escapeQueryValue(materialId) +"'");

                JBBFetch jbbFetch = new JBBFetch(context, tabledesc, rootFetch);
                JBBFetchRequest.getFetchRequest(context).fetch(null, false, false, new JBBFetch[]{jbbFetch});

                Collection<JBBObject> results = rootFetch.getResultObjects();
                // Throwing here skips both the server update and the local save, but the in-memory
                // quantity has already been raised.
                if(results.isEmpty())
                    throw new BriraTroException("Unable to find material from source.", false);

                // Only the first fetched row is taken from the source.
                MaterialInventory sourceMaterialInv = (MaterialInventory) results.iterator().next();
                JBBField quantityField1 = sourceMaterialInv.findJBBField("Quantity");
                int qty1 = ( quantityField1 != null  )?quantityField1.getValueAsInteger(): 0;
                // The source loses exactly what the target gains: a source at 10 with an added 3
                // becomes 7.
                sourceMaterialInv.setFieldValue("Quantity", qty1 - addQuantity);
                Update update = new Update(context, tabledesc);
                update.add(sourceMaterialInv, "Quantity");
                update.add(materialInv, "Quantity");

                // Both rows go in one request, so the source's decrease and the target's increase
                // are sent together.
                Request.getRequest(context).update(null, update);
            }

            DatabaseTask.Builder builder = new DatabaseTask.Builder();
            builder.add(updatePersistableData);
            // Runs only after any server update has returned without an exception.
            builder.buildAndExecute(context);
        } catch (Exception e) {
            // Parse errors, a missing source row and request failures all end here, and the method
            // returns null either way.
            addError(e);
        }
        return null;
    }

    //Escapes a value placed inside single quotes in a server query
    private static String escapeQueryValue(String value) {
        if(value == null)
            return null;
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again; it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
