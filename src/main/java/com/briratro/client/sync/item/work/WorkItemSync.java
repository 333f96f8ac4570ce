/*
 * Pushes the Value field of work item instances marked as modified, optionally limited to one work
 * order. The statement selects Id plus the base class's case-lookup fragment and runs in one
 * DatabaseTask. Results go through removeNullValueFieldInstances, and any remaining rows are
 * pushed with no deletion list.
 */
package com.briratro.client.sync.item.work;

import android.content.Context;

import com.briratro.client.sync.JBBDetailSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.item.instance.work.WorkItemInstanceTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.List;

public class WorkItemSync extends JBBDetailSync {

    public WorkItemSync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String workOrderId) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {
        String wit = "Work_Item_Template";
        StringBuilder caseLookup = generateCaseLookupQuery(JBBTableDescriptorFactory.getWorkItemTemplateTableDescriptor().getName(), wit);
        List<String> args = generateCaseLookupArguments();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("i.Id, ");
        sql.append(caseLookup);
        sql.append("FROM ");
        sql.append("Work_Item_Instance i ");
        sql.append("WHERE ");
        // Unlike the other detail syncs, selection rests on IsModified alone, with no check on a
        // missing Id or on IsLocalDeleted.
        sql.append("i.IsModified = 1 ");
        if (workOrderId != null) {
            // The argument is appended after the case-lookup arguments because the lookup
            // fragment, and any placeholders in it, come before this clause in the statement.
            sql.append("AND i.Workorder = ? ");
            args.add(workOrderId);
        }

        WorkItemInstanceTableDescriptor work_item_instance = JBBTableDescriptorFactory.getWorkItemInstanceTableDescriptor();

        BulkQuery<JBBObject> instanceQuery =
                new BulkQuery<>(work_item_instance, sql, args);

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(instanceQuery);
        builder.build().execute(context);

        List<JBBObject> work_item_instances = instanceQuery.getResults();
        removeNullValueFieldInstances(work_item_instances);
        if (!work_item_instances.isEmpty()) {
            // null means no deletions are sent, and Value is the only field name handed to push.
            push(work_item_instance, null, work_item_instances, "Value");
        }
    }
}
