/*
 * Builds the detail properties for one account on a background thread, for display as additional
 * fields. doInBackground queues up to three queries on one DatabaseTask.Builder and runs them in a
 * single buildAndExecute call, reading results only after it. The account's existing detail rows
 * become properties through the inherited parseInstances. Each template linked to the account type
 * that has no row for the account is then appended as a blank property, so the Result holds filled
 * and empty fields together.
 */
package com.briratro.client.asynctask.iteminstance.account;

import android.content.Context;

import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.item.instance.accountdetail.AccountDetailInstanceTableDescriptor;
import com.briratro.server.model.item.template.accountdetail.AccountDetailItem;
import com.briratro.server.model.item.template.accountdetail.AccountDetailItemTableDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RetrieveAccountDetailInstanceTask extends RetrieveItemInstancesTask<RetrieveItemInstancesTask.Result> {

    public RetrieveAccountDetailInstanceTask(Context context, TaskCompleteListener<RetrieveItemInstancesTask.Result> listener) {
        super(context, listener);
    }

    /**
     * params must have at least two elements: the account's local _id, then its account type.
     * Either may be null. A null id skips the instance queries, a null type skips the blank
     * templates, and with both null the result is an empty list.
     */
    @Override
    protected RetrieveItemInstancesTask.Result doInBackground(String... params) {

        String accountId = params[0];
        String accountType = params[1];

        DatabaseTask.Builder builder = new DatabaseTask.Builder();

        AccountDetailItemTableDescriptor detailItemTableDescriptor = JBBTableDescriptorFactory.getAccountDetailItemTableDescriptor();

        BulkQuery detailQuery = null;

        MapQuery<AccountDetailItem> detailItemQuery = null;

        // Both queries bind accountId to their single ? and compare it with the account's local
        // _id. The instance's Account column may hold either that _id or the server Id, hence the
        // OR.
        if (accountId != null) {

            StringBuilder detailSelectBuilder = new StringBuilder();

            StringBuilder detailItemSelectBuilder = new StringBuilder();

            AccountDetailInstanceTableDescriptor detailTableDescriptor = JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor();

            // Only instance rows that are not locally deleted are kept, ordered by their
            // template's Display_Sequence so the properties come out in display order.
            detailSelectBuilder.append("SELECT ")
                    .append("i._id, i.Id, i.Value, i.Account_Detail_Item FROM Account_Detail_Instance i, Account_Detail_Item t ")
                    .append("WHERE t.Id = i.Account_Detail_Item AND i.IsLocalDeleted = 0 AND EXISTS (")
                    .append("SELECT a._id FROM Account a WHERE a._id = ? AND (i.Account = a._id OR i.Account = a.Id)) ")
                    .append("ORDER BY t.Display_Sequence ASC ");

            // Selects the templates behind the same instance rows, without ordering. The MapQuery
            // below keys them by Id, the value each instance row carries in Account_Detail_Item.
            detailItemSelectBuilder.append("SELECT ")
                    .append("t.Id, t.Name, t.Data_Type, t.Required, t.Selection_List, t.Read_Only, t.Lookup_Name FROM Account_Detail_Instance i, Account_Detail_Item t ")
                    .append("WHERE t.Id = i.Account_Detail_Item AND i.IsLocalDeleted = 0 AND EXISTS (")
                    .append("SELECT a._id FROM Account a WHERE a._id = ? AND (i.Account = a._id OR i.Account = a.Id)) ");

            detailQuery = new BulkQuery<>(detailTableDescriptor, detailSelectBuilder, accountId);
            detailItemQuery = new MapQuery<AccountDetailItem>(detailItemTableDescriptor, "Id", detailItemSelectBuilder, accountId);

            builder.add(detailQuery);
            builder.add(detailItemQuery);
        }

        BulkQuery<AccountDetailItem> detailItemsQuery = null;
        if(accountType != null){

            // Picks every template tied to the type through Account_Detail_Relationship, whether
            // or not the account already has a value for it, ordered by Display_Sequence.
            String detailItemQueryStr = "SELECT adt.Id, adt.Name, adt.Data_Type, adt.Required, adt.Selection_List, adt.Read_Only, adt.Lookup_Name " +
                    "FROM Account_Detail_Item adt WHERE EXISTS " +
                    "(SELECT adr.Id FROM Account_Detail_Relationship adr WHERE adr.Account_Type = ? AND adr.Account_Detail_Item = adt.Id) " +
                    "ORDER BY adt.Display_Sequence ASC";
            detailItemsQuery = new BulkQuery<AccountDetailItem>(detailItemTableDescriptor, detailItemQueryStr, accountType);
            builder.add(detailItemsQuery);
        }

        // All queued queries run here together; none of the getResults calls below may come before
        // this line.
        builder.buildAndExecute(context);

        List<AdditionalInfoAdapter.ItemInstanceProperty> props;
        // detailItems starts empty so it holds a value even when no type query was queued.
        List<AccountDetailItem> detailItems = new ArrayList<>();Map<String, AccountDetailItem> detailItemsMap;

        if(detailItemsQuery != null)
        {
            detailItems = detailItemsQuery.getResults();
        }

        if(accountId != null) {
            List detailList = detailQuery.getResults();
            detailItemsMap = detailItemQuery.getResults();
            props = parseInstances(detailList, detailItemsMap, "Account_Detail_Item", 255);
        }
        else {
            props = new ArrayList<>();
            detailItemsMap = null;
        }

        // This runs whenever there is a type. Every template of the type that is not in
        // detailItemsMap (null when there is no account row) becomes a blank property.
        if(accountType != null)
        {
            AccountDetailInstanceTableDescriptor detailTableDescriptor = JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor();
            for(AccountDetailItem detailItem : detailItems)
            {
                String detailItemId = detailItem.getId();
                // Example: the account has instances for templates A and C, and the type links A,
                // B and C. Only B fails this check, so props ends as parsed A and C followed by a
                // blank B.
                boolean exists = (detailItemsMap != null && detailItemsMap.containsKey(detailItemId));
                if(!exists)
                {
                    // The blank property is built against the instance table descriptor but filled
                    // from the template alone, then refreshed before it is added.
                    AdditionalInfoAdapter.ItemInstanceProperty prop = new AdditionalInfoAdapter.ItemInstanceProperty(detailTableDescriptor);
                    prop.parse(detailItem);
                    prop.refresh();
                    props.add(prop);
                }
            }
        }

        Result result = new Result(props);

        return result;
    }
}
