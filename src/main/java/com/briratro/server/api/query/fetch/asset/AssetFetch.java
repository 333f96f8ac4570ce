/*
 * Fetches assets. When the profile configuration marks assets as work-order only, it narrows them
 * to assets with forms on work orders stored on the device. build checks the local
 * Profile_Line_Item setting and reads the local work order ids. It then adds a child fetch on the
 * asset form table, filtered to those work orders and to forms that are not deleted, and sets the
 * childWhereOnly__sc directive on the root. Finally it turns off the last-modified filter before
 * the base build runs.
 */
package com.briratro.server.api.query.fetch.asset;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.form.AssetFormTableDescriptor;
import com.briratro.server.model.profilelineitem.ProfileLineItemTableDescriptor;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of JBBFetch that, along with JBBFetchRequest make http calls to request assets
 *
 */

public class AssetFetch extends JBBFetch {

    public AssetFetch(Context context, JBBTableDescriptor rootDesc) {
        super(context, rootDesc);
    }

    @Override
    public void build(JsonObject json, boolean isBatch) {

        ProfileLineItemTableDescriptor descr = JBBTableDescriptorFactory.getProfileLineItemTableDescriptor();
        // Any row marks the setting as on; the Required column's value is not read.
        BulkQuery query = new BulkQuery<>(descr,
                "SELECT Required FROM Profile_Line_Item WHERE Object_Type = " +
                        "'SEASS__Asset__c' AND "
                        + "Field_Name = 'WorkOrder_Only'");

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(query);
        DatabaseTask task = builder.build();
        task.execute(context);


        // when assets are work-order only, fetch only assets with forms on the locally stored work orders
        if(!query.getResults().isEmpty()) {

            AssetFormTableDescriptor assetFormDescriptor =
                    JBBTableDescriptorFactory.getAssetFormTableDescriptor();
            WorkorderTableDescriptor workorderDescriptor =
                    JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            BulkQuery workorderQuery = new BulkQuery<>(workorderDescriptor,
                    "SELECT Id FROM Workorder");

            builder.add(workorderQuery);
            task.execute(context);

            List<Workorder> workorders = workorderQuery.getResults();

            // With no local work orders, no child fetch is added and the caller's last-modified
            // choice is kept.
            if(workorders.size() != 0) {
                List<String> workorderIds = getWorkorderIds(workorders);

                // Child fetch on the asset form table; its where clause is assembled below.
                RootFetch subFetch = root.addChild(assetFormDescriptor, null);
                for(String temp : workorderIds) {
                    if(temp.equals(workorderIds.get(0))) {
                        // For example, work orders W1 and W2 give the child (SEASS__Work_Order__c
                        // = 'W1' OR SEASS__Work_Order__c = 'W2' ) AND IsDeleted = false.
                        subFetch.addDirectWhere(null,
                                "(SEASS__Work_Order__c = \'" + temp + "\'");
                    } else {
                        subFetch.addDirectWhere("OR", "SEASS__Work_Order__c = \'" + temp + "\'");
                    }
                }
                subFetch.addDirectWhere(null, ")");
                subFetch.addDirectWhere("AND", "IsDeleted = false");
                root.addDirect("childWhereOnly__sc", "true");

                isBatch = false; // no last-modified filter
            }

        }
        super.build(json, isBatch);
    }

    /**
     * Keeps ids in list order and drops work orders with a null id.
     */
    private List<String> getWorkorderIds(List<Workorder> list) {
        List<String> listIds = new ArrayList<>();
        for(Workorder temp : list) {
            String id = temp.getId();
            if(id != null) {
                listIds.add(id);
            }
        }

        return listIds;
    }
}
