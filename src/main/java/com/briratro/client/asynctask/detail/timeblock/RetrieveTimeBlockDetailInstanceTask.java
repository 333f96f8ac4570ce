package com.briratro.client.asynctask.detail.timeblock;

import android.content.Context;

import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.general.detail.DetailInstance;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.server.model.general.detail.DetailTemplate;
import com.briratro.server.model.general.detail.DetailTemplateTableDescriptor;

import java.util.List;

/**
 * Loads detail instances for a time block and/or a material used, along with only the templates
 * those instances use, and turns them into property rows.
 */
public class RetrieveTimeBlockDetailInstanceTask extends RetrieveItemInstancesTask<RetrieveItemInstancesTask.Result> {

    public RetrieveTimeBlockDetailInstanceTask(Context context, TaskCompleteListener<Result> listener) {
        super(context, listener);
    }

    @Override
    protected RetrieveItemInstancesTask.Result doInBackground(String... params) {
        // params must have two elements. Either may be null, which drops that filter.
        String fieldworkerTimeBlockId = params[0];
        String materialUsedId = params[1];

        DetailTemplateTableDescriptor detailTemplateTableDescriptor = JBBTableDescriptorFactory.getDetailTemplateDescriptor();
        DetailInstanceTableDescriptor detailInstanceTableDescriptor = JBBTableDescriptorFactory.getDetailInstanceDescriptor();

        StringBuilder detailTemplateQueryStringBuilder = new StringBuilder();
        StringBuilder detailInstanceQueryStringBuilder = new StringBuilder();

        // Select Detail Instances matching the Fieldworker Time Block and/or Material Used
        detailInstanceQueryStringBuilder.append("SELECT _id, Id, Detail_Template, Fieldworker_Time_Block, Material_Used, Value ");
        detailInstanceQueryStringBuilder.append("FROM Detail_Instance ");
        detailInstanceQueryStringBuilder.append("WHERE IsLocalDeleted = 0 ");
        // Each non-null id adds one placeholder, time block first, then material used.
        if (fieldworkerTimeBlockId != null) {
            detailInstanceQueryStringBuilder.append("AND Fieldworker_Time_Block = ? ");
        }

        if (materialUsedId != null) {
            detailInstanceQueryStringBuilder.append("AND Material_Used = ? ");
        }

        String detailInstanceQueryString = detailInstanceQueryStringBuilder.toString();


        // Detail Template must be inside a DI query to omit Detail Templates that don't have DIs associated
        detailTemplateQueryStringBuilder.append("SELECT dt._id, dt.Id, dt.Name, dt.Lookup_Name, dt.Data_Type, dt.Default_Value, ");
        detailTemplateQueryStringBuilder.append("dt.Field_Name, dt.Read_Only, dt.Required, dt.Selection_List, dt.Text_Length ");
        detailTemplateQueryStringBuilder.append("FROM Detail_Template dt ");
        detailTemplateQueryStringBuilder.append("WHERE ");
        // The instance query is embedded as a correlated subquery. Its placeholders are bound with
        // the same values as the instance query's.
        detailTemplateQueryStringBuilder.append("EXISTS (").append(detailInstanceQueryString).append(" AND dt.Id = Detail_Template)");

        String detailTemplateQueryString = detailTemplateQueryStringBuilder.toString();


        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();

        // With both ids present, both are bound, time block first. Otherwise one value is bound:
        // the time block id if present, else the material used id. With both null there is no
        // placeholder, and every non-deleted instance is returned.
        String[] queryArgs = fieldworkerTimeBlockId != null && materialUsedId != null
                ? new String[] {fieldworkerTimeBlockId, materialUsedId}
                : new String[] {fieldworkerTimeBlockId != null ? fieldworkerTimeBlockId : materialUsedId};
        BulkQuery<DetailInstance> diQuery = new BulkQuery<DetailInstance> (detailInstanceTableDescriptor, detailInstanceQueryString, queryArgs);
        MapQuery<DetailTemplate> detailTemplateQuery = new MapQuery<DetailTemplate> (detailTemplateTableDescriptor, "Id", detailTemplateQueryString, queryArgs);

        databaseTaskBuilder.add(diQuery);
        databaseTaskBuilder.add(detailTemplateQuery);
        databaseTaskBuilder.buildAndExecute(context);

        List<AdditionalInfoAdapter.ItemInstanceProperty> additionalInfoProperties = parseInstances(
                diQuery.getResults(),
                detailTemplateQuery.getResults(),
                "Detail_Template",
                10000);
        return new RetrieveItemInstancesTask.Result(additionalInfoProperties);
    }

}
