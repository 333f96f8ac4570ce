/*
 * Loads the service instances of one work order together with the templates, assets and warranties
 * they refer to, and links each instance to those objects. The arguments are the work order id, an
 * asset _id or null, then optionally an "unassigned only" flag as a boolean string and a filter
 * text. Five queries are built as SQL strings with matching argument lists and run in a single
 * database task. The instance query returns a list, while the others return maps keyed by a
 * column. The loop at the end uses those maps to attach a template, asset and warranty to each
 * instance.
 */
package com.briratro.client.asynctask.item.service.instance;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.service.instance.ServiceInstanceTableDescriptor;
import com.briratro.server.model.service.template.ServiceTemplate;
import com.briratro.server.model.service.template.ServiceTemplateTableDescriptor;
import com.briratro.server.model.warranty.Warranty;
import com.briratro.server.model.warranty.WarrantyTableDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RetrieveServiceInstanceTask
        extends CompleteTask<String, List<JBBObject>> {
    public RetrieveServiceInstanceTask(Context context, TaskCompleteListener<List<JBBObject>> listener) {
        super(context, listener);
    }

    @Override
    public List<JBBObject> doInBackground(String... strings) {
        DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();

        String workOrderId = strings[0];
        String assetId = strings[1];
        boolean isAssetAssigned = false;
        String filterText = null;
        // For example, {"WO", null, "true"} gives isAssetAssigned true and no filter. A filter is
        // read only when exactly four arguments are passed.
        if (strings.length >= 3) {
            isAssetAssigned = Boolean.parseBoolean(strings[2]);

            if (strings.length == 4) {
                filterText = strings[3];
            }
        }

        StringBuilder serviceInstanceSql = new StringBuilder();
        StringBuilder serviceTemplateSql = new StringBuilder();
        StringBuilder assetSql = new StringBuilder();
        StringBuilder assetSql2 = new StringBuilder();
        StringBuilder warrantySql = new StringBuilder();

        serviceInstanceSql.append("SELECT ");
        serviceInstanceSql.append("si._id, si.Id, si.Name, si.Base_Price, si.Required, si.Actual_Time, si.Estimated_Time, ");
        serviceInstanceSql.append("si.Service_Template, si.Time_Required, ");
        serviceInstanceSql.append("si.Work_Order, si.Description, si.Asset, si.Is_Done, ");
        serviceInstanceSql.append("si.Display_Name, si.Warranty ");
        serviceInstanceSql.append("FROM Service_Instance si ");
        // Only rows not deleted locally and whose template row exists are returned. The template
        // query below covers the same work order rows, so each returned instance's template is
        // also in the template map.
        serviceInstanceSql.append("WHERE si.Work_Order = ? AND si.IsLocalDeleted = 0 ");
        serviceInstanceSql.append("AND EXISTS (SELECT Id FROM Service_Template WHERE Id = si.Service_Template) ");

        if (isAssetAssigned) {
            serviceInstanceSql.append("AND (si.Asset IS NULL OR si.Asset = '') ");
        }

        if (filterText != null && !filterText.isEmpty()) {
            // The filter text is bound as is for both LIKE placeholders, so any % or _ wildcards
            // come from the caller. It matches either the instance's display name or its
            // template's name.
            serviceInstanceSql.append("AND (si.Display_Name LIKE ? OR EXISTS ");
            serviceInstanceSql.append("(SELECT Id FROM Service_Template ");
            serviceInstanceSql.append("WHERE si.Service_Template = Id AND Name LIKE ?)) ");
        }

        // The template and warranty queries open an EXISTS here that is closed only after the
        // optional asset clause below, so that clause filters the same si rows.
        serviceTemplateSql.append("SELECT t.Id, t.Name FROM Service_Template t WHERE ");
        serviceTemplateSql.append("EXISTS (SELECT si.Id FROM Service_Instance si ");
        serviceTemplateSql.append("WHERE t.Id = si.Service_Template AND si.Work_Order = ? ");
        serviceTemplateSql.append("AND si.IsLocalDeleted = 0 ");

        // The two asset queries differ only in their key: assetSql maps by Id and assetSql2 by
        // _id, because an instance's Asset column may hold either.
        assetSql.append("SELECT a._id, a.Id, a.Name FROM Asset a WHERE a.IsLocalDeleted = 0 ");
        assetSql2.append("SELECT a._id, a.Id, a.Name FROM Asset a WHERE a.IsLocalDeleted = 0 ");

        warrantySql.append("SELECT w.Id, w.Name FROM Warranty w WHERE ");
        warrantySql.append("EXISTS (SELECT si.Id FROM Service_Instance si ");
        warrantySql.append("WHERE si.Warranty = w.Id AND si.Work_Order = ? ");
        warrantySql.append("AND si.IsLocalDeleted = 0 ");

        // Each argument list must follow the order of the ? marks in its SQL. For instances that
        // order is the work order, the two filter texts, then the asset, which is why the filter
        // arguments are added before the asset branch below.
        List<String> serviceInstanceSqlWhereArgs = new ArrayList<String>();
        List<String> serviceTemplateSqlWhereArgs = new ArrayList<String>();
        List<String> assetSqlWhereArgs = new ArrayList<String>();

        serviceInstanceSqlWhereArgs.add(workOrderId);
        serviceTemplateSqlWhereArgs.add(workOrderId);
        if (filterText != null && !filterText.isEmpty()) {
            serviceInstanceSqlWhereArgs.add(filterText);
            serviceInstanceSqlWhereArgs.add(filterText);
        }

        // With no asset, only the asset queries are narrowed, to assets used by this work order's
        // instances. With an asset, every query is narrowed to that asset's _id, matching
        // instances whose Asset column holds either its _id or its Id.
        if (assetId == null) {
            assetSql.append("AND EXISTS (SELECT si.Id FROM Service_Instance si ");
            assetSql.append("WHERE si.Work_Order = ? AND si.Asset = a.Id ");
            assetSql.append("AND si.IsLocalDeleted = 0) ");
            assetSql2.append("AND EXISTS (SELECT si.Id FROM Service_Instance si ");
            assetSql2.append("WHERE si.Work_Order = ? AND si.Asset = a._id ");
            assetSql2.append("AND si.IsLocalDeleted = 0) ");
            // One list serves both asset queries, since each has a single ? in either branch.
            assetSqlWhereArgs.add(workOrderId);
        } else {
            serviceInstanceSql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE ");
            serviceInstanceSql.append("(si.Asset = a._id OR si.Asset = a.Id) AND a._id = ?) ");
            serviceTemplateSql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE ");
            serviceTemplateSql.append("(si.Asset = a._id OR si.Asset = a.Id) AND a._id = ?) ");
            warrantySql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE ");
            warrantySql.append("(si.Asset = a._id OR si.Asset = a.Id) AND a._id = ?) ");
            assetSql.append("AND a._id = ? ");
            assetSql2.append("AND a._id = ? ");
            serviceInstanceSqlWhereArgs.add(assetId);
            serviceTemplateSqlWhereArgs.add(assetId);
            assetSqlWhereArgs.add(assetId);
        }

        serviceTemplateSql.append(") ");
        warrantySql.append(") ");

        ServiceInstanceTableDescriptor serviceInstanceTableDesc =
                JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
        ServiceTemplateTableDescriptor serviceTemplateTableDesc =
                JBBTableDescriptorFactory.getServiceTemplateTableDescriptor();
        AssetTableDescriptor assetTableDesc = JBBTableDescriptorFactory.getAssetTableDescriptor();
        WarrantyTableDescriptor warrantyTableDesc = JBBTableDescriptorFactory.getWarrantyTableDescriptor();

        BulkQuery serviceInstanceQuery = new BulkQuery(
                serviceInstanceTableDesc, serviceInstanceSql, serviceInstanceSqlWhereArgs);
        MapQuery<ServiceTemplate> serviceTemplateQuery = new MapQuery<>(
                serviceTemplateTableDesc, "Id", serviceTemplateSql, serviceTemplateSqlWhereArgs);
        MapQuery<Asset> assetQuery = new MapQuery<>(
                assetTableDesc, "Id", assetSql, assetSqlWhereArgs);
        MapQuery<Asset> assetQuery2Darling = new MapQuery<>(
                assetTableDesc, "_id", assetSql2, assetSqlWhereArgs);
        // The warranty query reuses the template argument list because its placeholders are the
        // same: the work order, then the asset when one is given.
        MapQuery<Warranty> warrantyQuery = new MapQuery<>(
                warrantyTableDesc, "Id", warrantySql, serviceTemplateSqlWhereArgs);

        taskBuilder.add(serviceInstanceQuery);
        taskBuilder.add(serviceTemplateQuery);
        taskBuilder.add(assetQuery);
        taskBuilder.add(assetQuery2Darling);
        taskBuilder.add(warrantyQuery);

        taskBuilder.buildAndExecute(context);

        List<JBBObject> results = serviceInstanceQuery.getResults();
        Map<String, ServiceTemplate> templateResults = serviceTemplateQuery.getResults();
        Map<String, Asset> assetResults = assetQuery.getResults();
        Map<String, Asset> assetResults2Darling = assetQuery2Darling.getResults();
        Map<String, Warranty> warrantyResults = warrantyQuery.getResults();

        for (JBBObject obj : results) {
            ServiceInstance serviceInstance = (ServiceInstance) obj;

            if (serviceInstance.findJBBField("Actual_Time") == null) {
                serviceInstance.setFieldValue("Actual_Time", 0.0);
            }

            JBBField assetField = serviceInstance.findJBBField("Asset");
            if (assetField != null) {
                String assetId1 = assetField.getValueAsString();
                // The lookup tries the Id-keyed map first and falls back to the _id-keyed one. If
                // neither holds the value, setAsset receives null.
                Asset asset = assetResults.get(assetId1);
                if (asset == null) {
                    asset = assetResults2Darling.get(assetId1);
                }

                serviceInstance.setAsset(asset);
            }

            JBBField warrantyField = serviceInstance.findJBBField("Warranty");
            if (warrantyField != null) {
                // An unknown warranty id likewise yields null from the map.
                serviceInstance.setWarranty(warrantyResults.get(warrantyField.getValueAsString()));
            }

            serviceInstance.setTemplate(templateResults.get(
                    serviceInstance.findJBBField("Service_Template").getValueAsString()));
        }

        return results;
    }
}
