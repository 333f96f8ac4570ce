/*
 * Builds the property list for the mobile card shown on one record's layout. A first query finds
 * the card whose templateMapColumn equals templateMapValue. Using that card's id, a second pass
 * reads the record's detail instances joined to the card's items in display order, together with a
 * map keyed by Id of the detail templates those instances use. parseInstances joins the two
 * through the Detail_Template column. The listener receives null when no card or no instance
 * matches.
 */
package com.briratro.client.asynctask.mobilecards;

import android.content.Context;

import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.server.model.general.detail.DetailTemplateTableDescriptor;
import com.briratro.server.model.mobilecards.MobileCard;
import com.briratro.server.model.mobilecards.MobileCardTableDescriptor;

import java.util.List;

public class RetrieveMobileCardsTask extends RetrieveItemInstancesTask<RetrieveItemInstancesTask.Result> {

    /**
     * This async task is used to retrieve mobile cards that appear on individual object layouts
     *
     * @param context The context
     * @param listener The task complete listener
     */
    public RetrieveMobileCardsTask(Context context, TaskCompleteListener<Result> listener) {
        super(context, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected RetrieveItemInstancesTask.Result doInBackground(String... args) {
        // Arguments are positional: args[0] and args[1] are the value and column that select the
        // card, and args[2] and args[3] are the value and column that tie detail instances to the
        // record. Both column names are pasted into the SQL text, so they must be real column
        // names.
        String templateMapValue = args[0];
        String templateMapColumn = args[1];
        String instanceKeyColumnValue = args[2];
        String instanceKeyColumn = args[3];

        MobileCardTableDescriptor mobileCardsDescriptor = JBBTableDescriptorFactory.getMobileCardTableDescriptor();
        DetailTemplateTableDescriptor detailTemplateDescriptor = JBBTableDescriptorFactory.getDetailTemplateDescriptor();
        DetailInstanceTableDescriptor detailInstanceDescriptor = JBBTableDescriptorFactory.getDetailInstanceDescriptor();

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        String templateQueryString = "SELECT id FROM SE_Mobile_Card WHERE " + templateMapColumn + " = ?";
        BulkQuery templateQuery = new BulkQuery<>(mobileCardsDescriptor, templateQueryString, templateMapValue);

        builder.add(templateQuery);
        builder.buildAndExecute(context);
        List<MobileCard> resultList = templateQuery.getResults();

        if (resultList.isEmpty()) {
            return null;
        }

        // If several cards share the mapped value, only the first one is used.
        String templateId = resultList.get(0).getId();
        StringBuilder instanceQueryBuilder = new StringBuilder();
        instanceQueryBuilder.append("SELECT di._id, di.Id, di.Detail_Template, di." + instanceKeyColumn + ", di.Value, mci.Display_Sequence, "
                + "mci.Is_ReadOnly, mci.Item_Name, mci.Help_Text, "
                + "mci.Is_Required ");
        instanceQueryBuilder.append("FROM Detail_Instance di ");
        instanceQueryBuilder.append("INNER JOIN SE_Mobile_Card_Item mci ON di.Detail_Template = mci.Detail_Template ");
        instanceQueryBuilder.append("WHERE di.IsLocalDeleted = 0 AND mci.Mobile_Card = ? AND di." + instanceKeyColumn + " = ? ");

        // The template query embeds the instance query text as its EXISTS subquery before ORDER BY
        // is appended. It therefore carries the same two placeholders and is bound with templateId
        // and instanceKeyColumnValue in that order. The added dt.Id = di.Detail_Template limits it
        // to templates those instances use.
        String templateMappingQueryBuilder = "SELECT dt._id, dt.Id, dt.Name, dt.Lookup_Name, dt.Data_Type, " +
                "dt.Default_Value, dt.Field_Name, dt.Read_Only, dt.Required, dt.Selection_List, dt.Text_Length FROM Detail_Template dt " +
                "WHERE EXISTS (" + instanceQueryBuilder.toString() +  " AND dt.Id = di.Detail_Template)";

        // The ordering goes only on the instance query, because the subquery copy above was
        // already taken.
        instanceQueryBuilder.append("ORDER BY mci.Display_Sequence ASC");

        String instanceQueryString = instanceQueryBuilder.toString();
        BulkQuery instancesQuery = new BulkQuery<>(detailInstanceDescriptor, instanceQueryString, templateId, instanceKeyColumnValue);
        MapQuery templateMappingQuery = new MapQuery<>(detailTemplateDescriptor, "Id", templateMappingQueryBuilder, templateId, instanceKeyColumnValue);


        builder.add(instancesQuery);
        builder.add(templateMappingQuery);
        // This second buildAndExecute on the same builder runs the instance and template queries,
        // and their results are read only after it returns.
        builder.buildAndExecute(context);

        List resultInstances = instancesQuery.getResults();

        if (resultInstances.isEmpty()) {
            return null;
        }

        List<AdditionalInfoAdapter.ItemInstanceProperty> list = parseInstances(resultInstances,
                templateMappingQuery.getResults(), "Detail_Template", 10000);
        return new Result(list);
    }

}
