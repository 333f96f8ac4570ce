/*
 * Loads the additional-info properties for one workorder from the local database by running two
 * queries together. One reads the workorder's work item instances in template display order. The
 * other reads, keyed by Id, only the templates those instances point to. The inherited
 * parseInstances then joins each instance to its template through the Work_Item_Template column,
 * and the list is wrapped in a Result for the listener.
 */
package com.briratro.client.asynctask.iteminstance.workorder;

import android.content.Context;

import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.item.instance.work.WorkItemInstanceTableDescriptor;
import com.briratro.server.model.item.template.work.WorkItemTemplateTableDescriptor;

import java.util.List;

public class RetrieveWorkItemInstanceTask extends RetrieveItemInstancesTask<RetrieveItemInstancesTask.Result> {

    public RetrieveWorkItemInstanceTask(Context c, TaskCompleteListener<Result> listener) {
        super(c, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result doInBackground(String... params) {
        // The workorder id is the only argument; executing the task without one fails here with an
        // index error.
        String workorderId = params[0];

        WorkItemInstanceTableDescriptor instance = JBBTableDescriptorFactory.getWorkItemInstanceTableDescriptor();
        // The join to Work_Item_Template and the IS NOT null test drop instances that have no
        // template, so each returned row can find its template in the map built below.
        BulkQuery instanceQuery = new BulkQuery<>(instance, "SELECT i.Id, i.Value, i.Work_Item_Template "
                + "FROM Work_Item_Instance i, Work_Item_Template t WHERE t.Id = i.Work_Item_Template "
                + "AND i.Workorder = ? AND i.Work_Item_Template IS NOT null ORDER BY t.Display_Sequence ASC", workorderId);

        WorkItemTemplateTableDescriptor template = JBBTableDescriptorFactory.getWorkItemTemplateTableDescriptor();
        MapQuery templateQuery = new MapQuery<>(template, "Id",
                "SELECT t.Id, t.Name, t.Data_Type, t.Required, t.Selection_List, t.Read_Only, t.Lookup_Name "
                        + "FROM Work_Item_Template t WHERE EXISTS (SELECT Id FROM Work_Item_Instance i "
                        + "WHERE t.Id = i.Work_Item_Template AND i.Workorder = ?)", workorderId);

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(instanceQuery);
        builder.add(templateQuery);
        // Both queries run in a single task, and their results are read only after buildAndExecute
        // returns.
        builder.buildAndExecute(context);

        List<AdditionalInfoAdapter.ItemInstanceProperty> list = parseInstances(instanceQuery.getResults(),
                templateQuery.getResults(), "Work_Item_Template", 10000);
        return new Result(list);
    }
}
