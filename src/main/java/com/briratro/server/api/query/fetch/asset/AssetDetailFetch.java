/*
 * Fetches asset detail records, restricting them to assets already stored on the device when the
 * profile configuration marks assets as work-order only. build first queries the local
 * Profile_Line_Item table for that setting. If any row exists, it reads the local asset ids and
 * adds a parenthesised OR filter on SEASS__Asset__c to the root fetch before the base build runs.
 */
package com.briratro.server.api.query.fetch.asset;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.profilelineitem.ProfileLineItemTableDescriptor;

import java.util.ArrayList;
import java.util.List;

public class AssetDetailFetch extends JBBFetch {

    public AssetDetailFetch(Context context, JBBTableDescriptor rootDesc) {
        super(context, rootDesc);
    }

    @Override
    public void build(JsonObject json, boolean isBatch) {

        ProfileLineItemTableDescriptor descr = JBBTableDescriptorFactory.getProfileLineItemTableDescriptor();
        // Any returned row counts as the setting being on; the value of Required is not inspected.
        BulkQuery query = new BulkQuery<>(descr,
                "SELECT Required FROM Profile_Line_Item WHERE Object_Type = " +
                        "'SEASS__Asset__c' AND "
                        + "Field_Name = 'WorkOrder_Only'");

        // Local queries run synchronously inside build, before the request JSON is created.
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(query);
        DatabaseTask task = builder.build();
        task.execute(context);

        // when assets are work-order only, restrict the fetch to the locally stored assets
        if(!query.getResults().isEmpty()) {
            AssetTableDescriptor AssetDescriptor = JBBTableDescriptorFactory
                    .getAssetTableDescriptor();
            BulkQuery workorderQuery = new BulkQuery<>(AssetDescriptor, "SELECT Id FROM " +
                    "Asset");
            builder.add(workorderQuery);
            task.execute(context);

            List<Asset> assets = workorderQuery.getResults();

            // With no local assets no filter is added, so the detail fetch is not restricted.
            if(assets.size() != 0) {
                List<String> assetIds = getAssetIds(assets);

                for(String temp : assetIds) {
                    if(temp.equals(assetIds.get(0))) {
                        // The first id opens the group with no joiner. For example, ids A and B
                        // give (SEASS__Asset__c = 'A' OR SEASS__Asset__c = 'B' followed by the
                        // closing parenthesis below.
                        root.addDirectWhere(null, "(SEASS__Asset__c = \'" + temp + "\'");
                    } else {
                        root.addDirectWhere("OR", "SEASS__Asset__c = \'" + temp + "\'");
                    }
                }

                // Closes the group opened by the first id.
                root.addDirectWhere(null, ")");
            }
        }

        super.build(json, isBatch);
    }

    /**
     * Collects ids in list order and skips assets whose id is null.
     */
    private List<String> getAssetIds(List<Asset> list) {
        List<String> listIds = new ArrayList<>();
        for(Asset temp : list) {
            String id = temp.getId();
            if(id != null) {
                listIds.add(id);
            }
        }

        return listIds;
    }
}
