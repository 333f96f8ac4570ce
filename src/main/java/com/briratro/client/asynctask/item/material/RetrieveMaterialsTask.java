package com.briratro.client.asynctask.item.material;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.material.MaterialTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RetrieveMaterialsTask extends CompleteTask<Object, List<JBBObject>> {

    public RetrieveMaterialsTask(Context context, TaskCompleteListener<List<JBBObject>> listener) {
        super(context, listener);
    }

    /**
     * params are category, subCategory, searchString, accountId, serviceCategoryId (may be null)
     * and showStarred. showStarred must be a non-null Boolean, or unboxing throws.
     */
    @Override
    protected List<JBBObject> doInBackground(Object... params) {
        // Initialize the strings based on inputs
        String category = (String) params[0];
        String subCategory = (String) params[1];
        String searchString = (String) params[2];
        String accountId = (String) params[3];
        String serviceCategoryId = (String) params[4];
        boolean showStarred = (Boolean) params[5];

        // Initialize parts of the query to be used later
        StringBuilder sb = new StringBuilder();

        // Base query (will utilize arguments for all searchable items for safety)
        sb.append("SELECT ");
        sb.append("m.Id, m.Name, m.Star, m.Product_Code, m.Show_On_Invoice, ");
        sb.append("m.Material_Description, m.Retail_Price ");
        sb.append("FROM Material m, Material_Inv mi ");
        sb.append("WHERE m.IsActive = 1 AND mi.Material = m.Id ");
        sb.append("AND mi.Fieldworker = ? "); // Ensure that the material item is in the fieldworker's inventory
        sb.append("AND m.Is_Flat_Rate = 0 AND m.isTravelRate = 0 AND m.isLabourRate = 0 ");
        sb.append("AND (m.Account IS null OR m.Account IN (");
        sb.append("SELECT ac.ParentId FROM Account ac WHERE ac._id = ?"); // Check current account's parent
        sb.append(") ");
        sb.append("OR EXISTS (");
        sb.append("SELECT ac._id FROM Account ac WHERE ac._id = ? AND (m.Account = ac._id OR m.Account = ac.Id)"); // Check the account itself
        sb.append(")) ");

        // Retrieve the ID of the fieldworker tied to this application
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.briratro.server.model.user.general.preference",
                Context.MODE_PRIVATE);
        String fieldworkerId = sharedPreferences.getString("com.briratro.server.model.fieldworker.id", null);

        // Prepare the list of arguments
        List<String> arguments = new ArrayList<>();

        // These fill the first three placeholders. Each later clause appends its arguments right
        // after its SQL, which keeps the argument order matched to the ? marks.
        Collections.addAll(arguments, fieldworkerId, accountId, accountId);

        // Only keep materials without a service category or whose service category matches
        // the service template of the given service instance
        if (serviceCategoryId != null) {
            sb.append("AND (m.Service_Category IS null ");
            // A deleted or unknown service instance matches nothing, which leaves only materials
            // without a service category.
            sb.append("OR m.Service_Category IN (SELECT Service_Template FROM Service_Instance WHERE IsLocalDeleted = 0 AND _id = ?)) ");

            arguments.add(serviceCategoryId);
        }

        // Filter by category and sub-category unless set to (All)
        if (category.equals("(All)")) {
            // Check if there is a (All) sub-category
            if (!subCategory.equals("(All)")) {
                sb.append("AND m.Sub_Category = ? ");

                arguments.add(subCategory);
            }
        } else if (subCategory.equals("(All)")) {
            // Specify the category
            sb.append("AND m.Category = ? ");

            arguments.add(category);
        } else {
            sb.append("AND m.Category = ? AND m.Sub_Category = ? ");

            Collections.addAll(arguments, category, subCategory);
        }

        // Add the search string component if necessary
        if (searchString != null) {
            // The value is bound unchanged, so any % wildcards must already be part of it.
            sb.append("AND (m.Name LIKE ? OR m.Product_Code LIKE ?) ");

            Collections.addAll(arguments, searchString, searchString);
        }

        // Add as a condition to check for starred materials if specified
        if (showStarred) {
            // This must stay the last clause appended, because it has no trailing space.
            sb.append("AND m.Star = 1");
        }

        // Generate query string
        String query = sb.toString();

        // Database details
        MaterialTableDescriptor materialDescriptor = JBBTableDescriptorFactory.getMaterialTableDescriptor();

        // Set up the query and subsequent results list
        BulkQuery materialQuery = new BulkQuery<>(materialDescriptor, query, arguments);

        // Process database query
        DatabaseTask.Builder dbBuilder = new DatabaseTask.Builder();

        dbBuilder.add(materialQuery);

        DatabaseTask dbTask = dbBuilder.build();
        dbTask.execute(context);

        return materialQuery.getResults();
    }
}
