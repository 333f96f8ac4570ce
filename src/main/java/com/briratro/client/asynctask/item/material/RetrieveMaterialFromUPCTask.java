/*
 * Looks up one active material by UPC that is stocked in the current fieldworker's inventory and
 * available to the given account. The fieldworker id comes from shared preferences, the UPC and
 * account id from the parameters. A single BulkQuery runs through a DatabaseTask; the first
 * matching row is returned, or null with an error recorded when nothing matches.
 */
package com.briratro.client.asynctask.item.material;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.material.MaterialTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RetrieveMaterialFromUPCTask extends CompleteTask<String, Material> {

    public RetrieveMaterialFromUPCTask(Context context, TaskCompleteListener<Material> listener) {
        super(context, listener);
    }

    @Override
    public Material doInBackground(String... params) {
        // Initialize the strings based on inputs
        String upcCode = params[0].trim();
        String accountId = params[1];

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.briratro.server.model.user.general.preference",
                Context.MODE_PRIVATE);
        String fieldworkerId = sharedPreferences.getString("com.briratro.server.model.fieldworker.id", null);

        // Generate the query
        List<String> arguments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        // Order must follow the placeholders: fieldworker, UPC, then the account id twice, once
        // for the parent-account lookup and once for the account itself.
        Collections.addAll(arguments, fieldworkerId, upcCode, accountId, accountId);

        // Flat-rate, travel and labour entries are excluded; for an account whose ParentId is P, a
        // material qualifies when it has no account, belongs to P, or belongs to the account by
        // its _id or Id.
        sb.append("SELECT ")
            .append("m.Id, m.Name, m.Product_Code, m.Show_On_Invoice, m.Material_Description, ")
            .append("m.Retail_Price ")
            .append("FROM Material m, Material_Inv mi ")
            .append("WHERE m.IsActive = 1 AND m.Id = mi.Material ")
            .append("AND mi.Fieldworker = ? AND m.UPC = ? ")
            .append("AND m.Is_Flat_Rate = 0 AND m.isTravelRate = 0 AND m.isLabourRate = 0 ")
            .append("AND (m.Account IS null OR m.Account IN (")
            .append("SELECT ac.ParentId FROM Account ac WHERE ac._id = ?") // Get parent account's IDs
            .append(") ")
            .append("OR EXISTS (")
            .append("SELECT ac._id FROM Account ac WHERE ac._id = ? AND (m.Account = ac._id OR m.Account = ac.Id)") // Check the account itself
            .append(")) ");

        // Database details
        MaterialTableDescriptor materialDescriptor = JBBTableDescriptorFactory.getMaterialTableDescriptor();

        // Set up the query
        BulkQuery<Material> materialQuery = new BulkQuery<>(materialDescriptor, sb, arguments);

        // Process database query
        DatabaseTask.Builder dbBuilder = new DatabaseTask.Builder();

        dbBuilder.add(materialQuery);

        DatabaseTask dbTask = dbBuilder.build();
        dbTask.execute(context);

        // Retrieve the list of Materials
        List<Material> materialList = materialQuery.getResults();
        Material result = null;

        // Only return one material
        if (materialList.isEmpty()) {
            addError(new Exception("Unable to find material with UPC: " + upcCode));
        } else {
            result = materialList.get(0);
        }

        return result;
    }
}
