/*
 * Gathers Expense rows that are new or modified, not locally deleted and have all required fields,
 * together with a computed ReceiptAttached flag, and separately gathers locally deleted expenses
 * that have a server Id. Both queries run in one database task, and the two result lists go to the
 * inherited push in a single call. A work order id, when given, narrows only the update query to
 * expenses associated with that work order.
 */
package com.briratro.client.sync.expense;

import android.content.Context;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.expense.ExpenseTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pushes new or updated Expense records.
 */
public class ExpenseSync extends JBBSync {

    public ExpenseSync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String parentId) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {

        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("e._id, e.Id, e.ExpensePurpose, e.Amount, e.TransactionDate, e.PaymentMethod, e.ExpenseType, e.PurchaserFieldWorker, e.RequestId__sc, " );
        // ReceiptAttached is 1 when any of the three left joins found a live attachment, document
        // or content document linked by the expense's server Id or local _id, and 0 otherwise.
        query.append("(a._id IS NOT null OR cd._id IS NOT null OR doc._id IS NOT NULL) AS ReceiptAttached ") ;
        query.append("FROM ") ;
        query.append("Expense e ") ;
        query.append("LEFT JOIN Attachment a ON a.IsLocalDeleted = 0 AND (a.ParentId = e.Id OR a.ParentId = e._id) ") ;
        query.append("LEFT JOIN Document doc ON doc.IsLocalDeleted = 0 AND (doc.objectId = e.Id OR doc.objectId = e._id) ") ;
        query.append("LEFT JOIN ContentDocument cd ON cd.IsLocalDeleted = 0 AND EXISTS (SELECT cdl.Id FROM ContentDocumentLink cdl WHERE (cdl.LinkedEntityId = e._id OR cdl.LinkedEntityId = e.Id) AND (cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id)) ") ;
        query.append("WHERE ") ;
        query.append("e.IsLocalDeleted = 0 AND (e.IsModified = 1 OR e.Id IS null) ") ;
        // Besides being new or modified, the row must have every required field set; an expense
        // with, for example, a null Amount is left out until it is completed.
        query.append("AND e.ExpensePurpose IS NOT null AND e.Amount IS NOT null AND e.PaymentMethod IS NOT null ") ;
        query.append("AND e.ExpenseType IS NOT null AND e.PurchaserFieldWorker IS NOT null AND e.TransactionDate IS NOT null ");

        List<String> queryArgs = new ArrayList<>();

        if ( parentId != null)
        {
            // If parent id was passed, filter on related expenses associated with
            // the passed Workorder record
            query.append("AND EXISTS (SELECT ewa.Id FROM ExpenseWorkOrderAssociation ewa WHERE (e._id = ewa.Expense OR e.Id = ewa.Expense) AND ewa.IsLocalDeleted = 0 AND ewa.WorkOrder = ?) ");
            queryArgs.add(parentId);
        }

        // The left joins give one row per matching combination of attachment, document and content
        // document, so an expense with two attachments would appear twice; grouping on e._id
        // returns it once.
        query.append("GROUP BY e._id ");

        ExpenseTableDescriptor descriptor = JBBTableDescriptorFactory.getExpenseTableDescriptor();

        // Create filter query to find updated expense records
        BulkQuery bulkQuery = new BulkQuery<>(descriptor, query.toString(), queryArgs);

        // Create delete query to find expense records marked for local deletion
        BulkQuery deleteQuery = new BulkQuery<>(descriptor,
                "SELECT e.Id FROM Expense e WHERE e.Id IS NOT null AND e.IsLocalDeleted = 1");

        // The delete query has no parentId filter and returns only rows that already have a server
        // Id, so an expense deleted before it was ever pushed is not in that list.
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(bulkQuery);
        builder.add(deleteQuery);
        builder.buildAndExecute(context);

        List results = bulkQuery.getResults();
        List deleteResults = deleteQuery.getResults();

        // Push is called when either list has rows, so a run with deletions alone still reaches
        // it.
        if ( ! results.isEmpty() || ! deleteResults.isEmpty()) {
            push(descriptor, deleteResults, results, "ExpensePurpose", "Amount", "TransactionDate",
                    "ReceiptAttached", "PaymentMethod", "ExpenseType", "PurchaserFieldWorker", "RequestId__sc");
        }
    }
}
