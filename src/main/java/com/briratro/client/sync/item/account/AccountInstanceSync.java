/*
 * Collects account detail instances that are new locally or flagged as modified and uploads them
 * in one push. The statement is built from a fixed column list, the base class's case-lookup
 * fragment and a join to Account, then run as a single DatabaseTask. Rows left after
 * removeNullValueFieldInstances are pushed with the listed fields and no deletion list.
 */
package com.briratro.client.sync.item.account;

import android.content.Context;

import com.briratro.client.sync.JBBDetailSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.item.instance.accountdetail.AccountDetailInstanceTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.List;

public class AccountInstanceSync extends JBBDetailSync {

    public AccountInstanceSync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String workOrderId) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {
        String template = "Account_Detail_Item";
        StringBuilder caseLookup = generateCaseLookupQuery(JBBTableDescriptorFactory.getAccountDetailItemTableDescriptor().getName(), template);
        List<String> args = generateCaseLookupArguments();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        // The case-lookup fragment is spliced in right after these columns and before FROM, so
        // this text ends in a comma and a space.
        sql.append("i._id, i.Id, i.Name, i.Account_Detail_Item, i.RequestId__sc, ac.Id AS Account, ");
        sql.append(caseLookup);
        sql.append("FROM ");
        sql.append("Account_Detail_Instance i ");
        // Matching on either _id or Id lets an instance refer to its account by local row id or by
        // server id, while the selected ac.Id always supplies the server id.
        sql.append("INNER JOIN Account ac ON i.Account = ac._id OR i.Account = ac.Id ");
        sql.append("WHERE ");
        sql.append("(i.Id IS null OR i.IsModified = 1) AND i.IsLocalDeleted = 0 ");
        // Instances whose account has no server id yet are held back, because their Account column
        // would otherwise come out null.
        sql.append("AND ac.Id IS NOT null ");

        AccountDetailInstanceTableDescriptor instanceTableDescriptor = JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor();

        BulkQuery<JBBObject> instanceQuery =
                new BulkQuery<>(instanceTableDescriptor, sql, args);

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(instanceQuery);
        builder.build().execute(context);

        List<JBBObject> account_detail_instance = instanceQuery.getResults();
        removeNullValueFieldInstances(account_detail_instance);
        // push runs only when something is left, and null is passed for deletions because no
        // deleted rows are queried here.
        if (!account_detail_instance.isEmpty()) {
            push(instanceTableDescriptor, null, account_detail_instance, "Name", "Account_Detail_Item", "Account", "Value", "RequestId__sc");
        }
    }
}
