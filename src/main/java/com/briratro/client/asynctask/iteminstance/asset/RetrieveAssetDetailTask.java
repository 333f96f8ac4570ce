/*
 * Loads two sets of detail properties for one asset on a background thread: the asset's own
 * details and the form details recorded for it under a given work order. Four queries, each set
 * with its rows and an Id-keyed template map, are queued on one DatabaseTask.Builder and run in a
 * single buildAndExecute call. Each row list is then paired with its own template map in the
 * inherited parseInstances. Both lists return in the nested Result.
 */
package com.briratro.client.asynctask.iteminstance.asset;

import android.content.Context;

import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.asset.detail.AssetDetailTableDescriptor;
import com.briratro.server.model.asset.detail.AssetDetailTemplateTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormDetailTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormDetailTemplateTableDescriptor;

import java.util.List;
import java.util.Map;

public class RetrieveAssetDetailTask extends RetrieveItemInstancesTask<RetrieveAssetDetailTask.Result> {

    public RetrieveAssetDetailTask(Context context, TaskCompleteListener<Result> listener) {
        super(context, listener);
    }

    /**
     * params must have at least two elements: the asset's local _id, then the work order id.
     */
    @Override
    protected Result doInBackground(String... params) {

        String assetId = params[0];
        String workOrderId = params[1];

        AssetDetailTableDescriptor detailSet = JBBTableDescriptorFactory.getAssetDetailTableDescriptor();

        // Keeps only detail rows of the asset that are not locally deleted and whose template
        // field name is not one of the three listed. The asset is matched by local _id, while the
        // detail may point to it by _id or server Id.
        String detailSelect = "SELECT ad._id, ad.Id, ad.Value, ad.Asset_Detail_Template, ad.IsLocalDeleted FROM Asset_Detail ad, Asset_Detail_Template adt " +
                "WHERE adt.Field_Name NOT IN ('SEASS__Serial_Number__c', 'SEASS__Mac_Address__c', 'SEASS__UPC_Code__c') " +
                "AND " +
                "adt.Id = ad.Asset_Detail_Template " +
                "AND " +
                "EXISTS " +
                "(SELECT a._id FROM Asset a WHERE (ad.Asset = a._id OR ad.Asset = a.Id) AND a._id = ?) AND " +
                "ad.IsLocalDeleted = 0 " +
                "ORDER BY adt.Display_Sequence ASC";
        BulkQuery detailQuery = new BulkQuery<>(detailSet, detailSelect, assetId);

        AssetDetailTemplateTableDescriptor detailItemSet = JBBTableDescriptorFactory.getAssetDetailTemplateTableDescriptor();

        // This template query has no field-name filter, so the map may also hold templates of the
        // three excluded fields, though no row in detailList refers to them.
        String detailItemSelectStr = "SELECT adt.Id, adt.Name, adt.Data_Type, adt.Required, adt.Selection_List, adt.Field_Name, adt.Read_Only, adt.Lookup_Name " +
                "FROM Asset_Detail_Template adt WHERE EXISTS (SELECT ad.Id FROM Asset_Detail ad WHERE " +
                "ad.Asset_Detail_Template = adt.Id AND EXISTS " +
                "(SELECT a._id FROM Asset a WHERE (ad.Asset = a._id OR ad.Asset = a.Id) AND a._id = ?) AND ad.IsLocalDeleted = 0)";
        MapQuery detailItemQuery = new MapQuery<>(detailItemSet, "Id", detailItemSelectStr, assetId);

        AssetFormDetailTableDescriptor formDetailSet = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor();

        // Form details must belong to a non-deleted form of the given work order and asset. The
        // detail's Asset_Form may hold either the form's Id or its _id.
        String formDetailSelectStr = "SELECT afd._id, afd.Id, afd.Value, afd.Asset_Form_Detail_Template FROM Asset_Form_Detail afd, Asset_Form_Detail_Template afdt " +
                "WHERE afd.IsLocalDeleted = 0 AND afdt.Id = afd.Asset_Form_Detail_Template AND " +
                "EXISTS (SELECT af.Id FROM Asset_Form af WHERE (af.Id = afd.Asset_Form OR af._id = afd.Asset_Form) AND af.Work_Order = ? AND af.IsLocalDeleted = 0 AND " +
                "EXISTS (SELECT a._id FROM Asset a WHERE (af.Asset = a._id OR af.Asset = a.Id) AND a._id = ?)) " +
                "ORDER BY afdt.Display_Sequence ASC";
        // Arguments follow the order of the ? markers: the work order id first, then the asset
        // _id.
        BulkQuery formDetailQuery = new BulkQuery<>(formDetailSet, formDetailSelectStr, workOrderId, assetId);

        AssetFormDetailTemplateTableDescriptor formDetailItemSet = JBBTableDescriptorFactory.getAssetFormDetailTemplateTableDescriptor();

        String formDetailItemSelectStr = "SELECT afdt.Id, afdt.Name, afdt.Data_Type, afdt.Required, afdt.Selection_List, afdt.Read_Only, afdt.Lookup_Name " +
                "FROM Asset_Form_Detail_Template afdt WHERE EXISTS " +
                "(SELECT afd.Id FROM Asset_Form_Detail afd WHERE afd.IsLocalDeleted = 0 AND afdt.Id = afd.Asset_Form_Detail_Template AND " +
                "EXISTS (SELECT af.Id FROM Asset_Form af WHERE (af.Id = afd.Asset_Form OR af._id = afd.Asset_Form) AND af.Work_Order = ? AND af.IsLocalDeleted = 0 AND " +
                "EXISTS (SELECT a._id FROM Asset a WHERE (af.Asset = a._id OR af.Asset = a.Id) AND a._id = ?)))";
        // Uses the same work order then asset argument order as the form detail query, so both
        // select the same forms.
        MapQuery formDetailItemQuery = new MapQuery<>(formDetailItemSet, "Id", formDetailItemSelectStr, workOrderId, assetId);

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(detailQuery);
        builder.add(formDetailQuery);
        builder.add(detailItemQuery);
        builder.add(formDetailItemQuery);

        // All four queries execute in this one call; every getResults below depends on it having
        // run.
        builder.buildAndExecute(context);

        List detailList = detailQuery.getResults();
        List formDetailList = formDetailQuery.getResults();

        Map assetDetailItemsMap = detailItemQuery.getResults();
        Map assetFormDetailItemsMap = formDetailItemQuery.getResults();

        // Each row list is paired only with the template map from its own table, so asset details
        // and form details never share a template lookup. 10000 is passed through to
        // parseInstances unchanged.
        List<AdditionalInfoAdapter.ItemInstanceProperty> detailProps = parseInstances(detailList, assetDetailItemsMap, "Asset_Detail_Template", 10000);
        List<AdditionalInfoAdapter.ItemInstanceProperty> detailFormProps = parseInstances(formDetailList, assetFormDetailItemsMap, "Asset_Form_Detail_Template", 10000);

        Result r = new Result(detailProps, detailFormProps);

        return r;
    }

    /**
     * Carries the form detail properties alongside the asset detail properties that the base
     * Result holds.
     */
    public static class Result extends RetrieveItemInstancesTask.Result{
        public List<AdditionalInfoAdapter.ItemInstanceProperty> assetDetailFormProperties;

        public Result(List<AdditionalInfoAdapter.ItemInstanceProperty> props, List<AdditionalInfoAdapter.ItemInstanceProperty> formProps){
            super(props);
            assetDetailFormProperties = formProps;
        }
    }
}
