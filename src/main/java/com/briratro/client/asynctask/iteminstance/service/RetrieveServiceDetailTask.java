/*
 * Loads the detail properties of one service instance on a background thread. A row query and an
 * Id-keyed template query are queued on one DatabaseTask.Builder and run together. Their results
 * are then combined by the inherited parseInstances into the Result.
 */
package com.briratro.client.asynctask.iteminstance.service;

import android.content.Context;

import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.item.instance.service.ServiceDetailTableDescriptor;
import com.briratro.server.model.item.template.service.ServiceDetailTemplateTableDescriptor;

import java.util.List;
import java.util.Map;

public class RetrieveServiceDetailTask extends RetrieveItemInstancesTask<RetrieveItemInstancesTask.Result> {

    public RetrieveServiceDetailTask(Context context, TaskCompleteListener<Result> listener) {
        super(context, listener);
    }

    @Override
    protected RetrieveItemInstancesTask.Result doInBackground(String... params) {

        // Only params[0] is read: the local _id of the service instance.
        String serviceInstanceId = params[0];

        ServiceDetailTableDescriptor detailTableDescriptor = JBBTableDescriptorFactory.getServiceDetailTableDescriptor();
        ServiceDetailTemplateTableDescriptor detailItemTableDescriptor = JBBTableDescriptorFactory.getServiceDetailTemplateTableDescriptor();

        DatabaseTask.Builder builder = new DatabaseTask.Builder();

        // A detail row counts only if neither it nor its service instance is locally deleted. The
        // instance is found by local _id, and the detail may point to it by either _id or server
        // Id. Rows are ordered by Display_Sequence.
        String serviceDetailSet = "SELECT sd._id, sd.Id, sd.Value, sd.Service_Detail_Template FROM Service_Detail sd," +
                "Service_Detail_Template t WHERE EXISTS " +
                "(SELECT Id FROM Service_Instance WHERE _id = ? AND IsLocalDeleted = 0 AND " +
                "(_id = sd.Service_Instance OR Id = sd.Service_Instance)) AND " +
                "sd.IsLocalDeleted = 0 AND " +
                "sd.Service_Detail_Template = t.Id ORDER BY t.Display_Sequence ASC";

        // Applies the same conditions as the row query, so the map holds exactly the templates
        // those rows refer to, keyed by Id.
        String serviceDetailTemplateSet = "SELECT t.Id, t.Name, t.Data_Type, t.Required, t.Selection_List, t.Read_Only, t.Lookup_Name " +
                "FROM Service_Detail_Template t WHERE EXISTS " +
                "(SELECT sd.Id FROM Service_Detail sd WHERE sd.IsLocalDeleted = 0 AND " +
                "sd.Service_Detail_Template = t.Id AND " +
                "EXISTS (SELECT Id FROM Service_Instance WHERE _id = ? " +
                "AND IsLocalDeleted = 0 AND " +
                "(_id = sd.Service_Instance OR Id = sd.Service_Instance)))";

        BulkQuery detailQuery = new BulkQuery<>(detailTableDescriptor, serviceDetailSet, serviceInstanceId);
        MapQuery detailItemQuery = new MapQuery<>(detailItemTableDescriptor, "Id", serviceDetailTemplateSet, serviceInstanceId);

        builder.add(detailQuery);
        builder.add(detailItemQuery);

        // Both queries run in this one call, so their results are only read after it.
        builder.buildAndExecute(context);

        List detailList = detailQuery.getResults();
        Map detailItemMap = detailItemQuery.getResults();

        List<AdditionalInfoAdapter.ItemInstanceProperty> props = parseInstances(detailList, detailItemMap, "Service_Detail_Template", 10000);

        Result r = new Result(props);

        return r;
    }
}
