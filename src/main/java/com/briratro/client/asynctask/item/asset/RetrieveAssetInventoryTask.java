package com.briratro.client.asynctask.item.asset;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads assets for the inventory screen. params[0] is the search text, where null or empty means
 * no text filter, and params[1] is the chosen filter option. The result combines division assets
 * with the fieldworker's own assets.
 */
public class RetrieveAssetInventoryTask extends CompleteTask<String, List<JBBObject>> {

    /**
     * Both indices must match the order of entries in R.array.asset_filter_options.
     */
    private static final int DIVISION_FILTER_INDEX = 1;     // position within filter list
    private static final int FIELDWORKER_FILTER_INDEX = 2;  // position within filter list

    public RetrieveAssetInventoryTask(Context context, TaskCompleteListener<List<JBBObject>> listener) {
        super(context, listener);
    }

    @Override
    protected List<JBBObject> doInBackground(String... params) {
        // Retrieve the ID of the primary fieldworker tied to this application
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        // Null when no fieldworker id has been stored. It is still bound as a query argument.
        String fieldworkerId = sharedPreferences.getString("com.briratro.server.model.fieldworker.id", null);

        // Grab the search string as well as the filter option
        String searchString = params[0];
        String filterOption = params[1];

        // Variables to store query details
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        StringBuilder sb3 = new StringBuilder();
        List<String> args1 = new ArrayList<>();
        List<String> args2;

        // Database details
        AssetTableDescriptor assetDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();

        // Every later clause starts with "AND", so this WHERE must come first and must always be
        // present.
        sb3.append("WHERE a.IsLocalDeleted = 0 ");

        if (searchString != null && !searchString.isEmpty()) {
            // Wrapping the text in % lets LIKE match it anywhere in the column. For example,
            // "pump" matches "Sump pump 2".
            String searchStr = "%" + searchString + "%";

            sb3.append("AND (a.Name LIKE ? OR a.Mac_Address LIKE ? OR a.Serial_Number LIKE ? OR a.UPC_Code LIKE ? OR SKU LIKE ?) ");

            // There is one argument per LIKE placeholder above. The count and order must stay in
            // step with those five ? marks.
            Collections.addAll(args1, searchStr, searchStr, searchStr, searchStr, searchStr);
        }

        // Both queries share the same search criteria and search arguments
        String searchCriteria = sb3.toString();
        // The copy is taken before query 1's fieldworker arguments are appended. Each query
        // therefore gets the shared search arguments followed only by its own.
        args2 = new ArrayList<>(args1);

        // Query 1: Get all qualified assets (not assigned to this fieldworker AND under
        // one of the fieldworker's divisions)
        sb1.append("SELECT a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, a.UPC_Code, a.Asset_Template, a.Parent_Asset, a.Default_Division, a.Division, a.Fieldworker, ")
                .append("(SELECT t.SKU FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS SKU, ")
                .append("(SELECT t.Name FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS Asset_Template_Name, ")
                .append("(SELECT d.Name FROM Division d WHERE d.Id = a.Default_Division) AS Default_Division_Name, ")
                .append("IFNULL((SELECT Name FROM Fieldworker WHERE Id = a.Fieldworker), IFNULL((SELECT Name FROM Division WHERE Id = a.Division), '')) AS Location, ")
                .append("(SELECT a2.Name FROM Asset a2 WHERE (a2.Id = a.Parent_Asset OR a2._id = a.Parent_Asset) AND a2.IsLocalDeleted = 0) AS Parent_Asset_Name ")
                .append("FROM Asset a ")
                .append(searchCriteria)
                .append("AND NOT EXISTS (SELECT ae.Id FROM Asset_Event ae WHERE End_Date IS null AND (ae.Asset = a._id OR ae.Asset = a.Id) AND ae.IsLocalDeleted = 0) ")
                .append("AND EXISTS (SELECT f.Id FROM Fieldworker f, Division d WHERE d.Id = a.Division AND f.Division = d.Id AND f.Id = ?) ")
                .append("AND (a.Fieldworker IS null OR a.Fieldworker != ?) ")   // Prevents double-counting assets already returned by the second query
                .append("ORDER BY a.Name ");

        // These bind in order to "f.Id = ?" and "a.Fieldworker != ?", which come after the search
        // placeholders in the query text.
        Collections.addAll(args1, fieldworkerId, fieldworkerId);

        // Query 2: Get all the assets under the fieldworker's inventory except for the ones checked
        // out to field ticket
        sb2.append("SELECT a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, a.UPC_Code, a.Asset_Template, a.Parent_Asset, a.Default_Division, a.Division, a.Fieldworker, ")
                .append("(SELECT t.SKU FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS SKU, ")
                .append("(SELECT t.Name FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS Asset_Template_Name, ")
                .append("(SELECT d.Name FROM Division d WHERE d.Id = a.Default_Division) AS Default_Division_Name, ")
                .append("IFNULL((SELECT Name FROM Fieldworker WHERE Id = a.Fieldworker), IFNULL((SELECT Name FROM Division WHERE Id = a.Division), '')) AS Location, ")
                .append("(SELECT a2.Name FROM Asset a2 WHERE (a2.Id = a.Parent_Asset OR a2._id = a.Parent_Asset) AND a2.IsLocalDeleted = 0) AS Parent_Asset_Name ")
                .append("FROM Asset a ")
                .append(searchCriteria)
                .append("AND NOT EXISTS (SELECT ae.Id FROM Asset_Event ae WHERE ae.End_Date IS null AND (ae.Asset = a._id OR ae.Asset = a.Id) AND ae.IsLocalDeleted = 0) ")
                .append("AND a.Fieldworker = ? ")
                .append("ORDER BY a.Name ");

        // Query 2 has a single placeholder after the search ones, "a.Fieldworker = ?".
        Collections.addAll(args2, fieldworkerId);

        // Convert query details to strings
        String queryString1 = sb1.toString();
        String queryString2 = sb2.toString();

        // Create database task to perform these 2 queries
        DatabaseTask.Builder dbBuilder = new DatabaseTask.Builder();

        // Create query classes for each query and assign them to the database task
        BulkQuery<Asset> query1 = new BulkQuery<>(assetDescriptor, queryString1, args1);
        BulkQuery<Asset> query2 = new BulkQuery<>(assetDescriptor, queryString2, args2);

        // Grab a list of filter options
        String[] filterOptions = context.getResources().getStringArray(R.array.asset_filter_options);

        // Determine which query to run (or both queries) based on the filter option
        if (filterOptions[DIVISION_FILTER_INDEX].equals(filterOption)) {
            dbBuilder.add(query1);
        } else if (filterOptions[FIELDWORKER_FILTER_INDEX].equals(filterOption)) {
            dbBuilder.add(query2);
        } else {
            dbBuilder.add(query1);
            dbBuilder.add(query2);
        }

        // Execute the database task
        DatabaseTask dbTask = dbBuilder.build();
        dbTask.execute(context);

        // Store query result in a single list
        List<JBBObject> resultList = new ArrayList<>();

        // Query 1's rows come first, then query 2's. Each part is ordered by name on its own, so
        // the combined list is not sorted as a whole.
        resultList.addAll(query1.getResults());
        resultList.addAll(query2.getResults());

        return resultList;
    }
}
