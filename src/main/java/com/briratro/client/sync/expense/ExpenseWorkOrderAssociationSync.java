/*
 * Finds ExpenseWorkOrderAssociation rows that are new or modified, not locally deleted and whose
 * Expense is live and already has a server Id, and separately finds locally deleted associations
 * that have a server Id. Both lists go to the inherited push in one call after a single database
 * task runs both queries. The Expense reference is swapped for the expense's server Id in the
 * query, and after a successful push that value is written into the row's persisted data.
 */
package com.briratro.client.sync.expense;

import android.content.Context;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.expense.association.ExpenseWorkOrderAssociationTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pushes new or updated ExpenseWorkOrderAssociation records.
 */
public class ExpenseWorkOrderAssociationSync extends JBBSync {

    public ExpenseWorkOrderAssociationSync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String parentId) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {

        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("ewa._id, ewa.Id, e.Id AS Expense, ewa.WorkOrder, ewa.RequestId__sc ");
        query.append("FROM ");
        query.append("ExpenseWorkOrderAssociation ewa ");
        // The join matches the association's Expense column against either the expense's local _id
        // or its server Id and skips locally deleted expenses; together with e.Id IS NOT null this
        // drops associations whose expense is deleted or not yet pushed, and e.Id AS Expense makes
        // the sent value the server Id.
        query.append("LEFT JOIN Expense e ON e.IsLocalDeleted = 0 AND (e._id = ewa.Expense OR e.Id = ewa.Expense) ");
        query.append("WHERE ");
        query.append("(ewa.Id IS null OR ewa.IsModified = 1) AND ewa.IsLocalDeleted = 0 ");
        query.append("AND e.Id IS NOT null ");

        List<String> queryArgs = new ArrayList<>();

        if ( parentId != null)
        {
            // If parent id was passed, filter on association records related to
            // passed Workorder Id
            query.append("AND ewa.WorkOrder = ?") ;
            // The association row holds WorkOrder itself, so a plain column match suffices here.
            queryArgs.add(parentId);
        }

        ExpenseWorkOrderAssociationTableDescriptor descriptor = JBBTableDescriptorFactory.getExpenseWorkorderAssociationTableDescriptor();

        // Create filter query to find updated expense association records
        BulkQuery bulkQuery = new BulkQuery<>(descriptor, query.toString(), queryArgs);

        // Create delete query to find expense associations marked for local
        // deletion
        BulkQuery deleteQuery = new BulkQuery<>(descriptor,
                "SELECT ewa.Id FROM ExpenseWorkOrderAssociation ewa WHERE ewa.Id IS NOT null AND ewa.IsLocalDeleted = 1");

        // Only the update query is narrowed by parentId; the delete query returns every locally
        // deleted association with a server Id whatever id was passed.
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(bulkQuery);
        builder.add(deleteQuery);

        builder.build().execute(context);

        List results = bulkQuery.getResults();
        List deleteResults = deleteQuery.getResults();

        if ( ! results.isEmpty() || ! deleteResults.isEmpty()) {
            // Push is called when either list has rows, so deletions alone still reach it.
            push(descriptor, deleteResults, results, "Expense", "WorkOrder", "RequestId__sc");
        }
    }

    @Override
    protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder databaseTaskBuilder, JBBTableDescriptor descriptor, UpdateContainer updateContainer) {
        UpdatePersistableData data = super.doPushSuccessResult(databaseTaskBuilder, descriptor, updateContainer);

        // The Expense field holds e.Id from the query, so the saved row ends up pointing at the
        // server expense Id even if it referenced the local _id before.
        String expenseId = updateContainer.getObject().findJBBField("Expense").getValueAsString();
        data.values.put("Expense", expenseId);
        return data;
    }
}
