/*
 * Finds the child assets of one asset in two steps. First it loads that asset by its local _id,
 * then it queries for every asset whose Parent_Asset equals either the parent's Id or its _id.
 * Only params[3] is read; all other positions are ignored. The second query reuses the parameter
 * list and the builder, and only its rows are returned.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.AssetTableDescriptor;

import java.util.ArrayList;
import java.util.List;

public class RetrieveChildAssetTask extends CompleteTask<String, List<JBBObject>> {

    public RetrieveChildAssetTask(Context context, TaskCompleteListener<List<JBBObject>> taskCompleteListener) {
        super(context, taskCompleteListener);
    }

    @Override
    protected List<JBBObject> doInBackground(String... params) {
        // params[3] must be the asset's local db id, so callers pass at least four values.
        String assetDbId = params[3];

        StringBuilder sqlStringBuilder = new StringBuilder();
        List<String> paramList = new ArrayList<String>();

        sqlStringBuilder
                .append("SELECT ")
                .append("a._id, a.Id"
                        + ", a.Name"
                        + ", a.Mac_Address"
                        + ", a.Serial_Number"
                        + ", a.UPC_Code"
                        + ", a.Asset_Template"
                        + ", a.Parent_Asset"
                        + ", a.Default_Division"
                        + ", a.Fieldworker"
                        + ", a.Account ")
                .append("FROM Asset a ")
                .append("WHERE a._id = ?");

        paramList.add(assetDbId);

        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();

        AssetTableDescriptor tableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();

        String sql = sqlStringBuilder.toString();

        BulkQuery query = new BulkQuery<>(tableDescriptor, sql, paramList);

        databaseTaskBuilder.add(query);
        databaseTaskBuilder.buildAndExecute(context);

        List resultAssets = query.getResults();

        // The first query must return a row; for an unknown _id, get(0) throws
        // IndexOutOfBoundsException.
        String parentDbId = ((JBBObject) resultAssets.get(0)).getDbId();

        // Clearing the list leaves only the parent's Id bound for the second query.
        paramList.clear();

        paramList.add(((JBBObject) resultAssets.get(0)).getId());

        // children reference the parent either by Id or by _id
        sqlStringBuilder = new StringBuilder();
        sqlStringBuilder
                .append("SELECT ")
                .append("a._id, a.Id"
                        + ", a.Name"
                        + ", a.Mac_Address"
                        + ", a.Serial_Number"
                        + ", a.UPC_Code"
                        + ", a.Asset_Template"
                        + ", a.Parent_Asset"
                        + ", a.Default_Division"
                        + ", a.Fieldworker"
                        + ", a.Account");
        sqlStringBuilder.append(" FROM Asset a ");
        sqlStringBuilder.append("WHERE a.Parent_Asset = ? OR a.Parent_Asset = " + parentDbId);

        query = new BulkQuery<>(tableDescriptor, sqlStringBuilder.toString(), paramList);

        // The same builder is used again, and only this query's results are returned.
        databaseTaskBuilder.add(query);
        databaseTaskBuilder.buildAndExecute(context);

        return query.getResults();
    }

}
