/*
 * Creates a new local expense for the fieldworker id stored in shared preferences and links it to
 * a work order. The expense is inserted in one database task together with a lookup of that
 * fieldworker. Only after that task runs is the expense's local row id known, and a second task
 * stores it as the association's Expense value. The returned expense carries that row id and, when
 * one was found, the fieldworker object.
 */
package com.briratro.client.asynctask.expense;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.expense.Expense;
import com.briratro.server.model.expense.association.ExpenseWorkOrderAssociationTableDescriptor;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;

import java.util.List;

public class InsertExpenseTask extends CompleteTask<String, Expense> {

    public InsertExpenseTask(Context context, TaskCompleteListener<Expense> listener) {
        super(context, listener);
    }

    /**
     * params[0] is the work order id. If no fieldworker id is stored, getString returns null and
     * that null is written as the purchaser.
     */
    @Override
    protected Expense doInBackground(String... params) {
        // Load fieldworker Id
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String fieldworkerId =
                sharedPreferences.getString("com.briratro.server.model.fieldworker.id", null);

        String workOrderId = params[0];

        Expense insertedExpense = insertExpense(fieldworkerId);
        // The association must wait for insertExpense to finish, because it is keyed by the
        // expense's local row id rather than a server Id; DeleteExpenseTask matches associations
        // by either key.
        insertExpenseWorkorderAssociation(workOrderId, insertedExpense.getDbId());

        return insertedExpense;
    }

    private void insertExpenseWorkorderAssociation(String workOrderId, String expenseId) {
        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();

        ExpenseWorkOrderAssociationTableDescriptor expenseWorkorderAssociationTableDescriptor = JBBTableDescriptorFactory.getExpenseWorkorderAssociationTableDescriptor();
        InsertPersistableData insertExpenseWorkorderAssociation = new InsertPersistableData (expenseWorkorderAssociationTableDescriptor);
        insertExpenseWorkorderAssociation.values.put("Expense", expenseId);
        insertExpenseWorkorderAssociation.values.put("WorkOrder", workOrderId);

        databaseTaskBuilder.add(insertExpenseWorkorderAssociation);
        DatabaseTask databaseTask = databaseTaskBuilder.build();
        databaseTask.execute(context);
    }

    /**
     * The fieldworker query and the expense insert run in the same task, and the query result is
     * read only after execute. The new record is marked IsModified.
     */
    private Expense insertExpense(String fieldworkerId) {
        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();

        FieldworkerTableDescriptor fieldworkerTableDescriptor = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
        JBBTableDescriptor expenseTableDescriptor = JBBTableDescriptorFactory.getExpenseTableDescriptor();

        String fieldworkerQueryString = "SELECT Id, Name FROM Fieldworker WHERE Id = ?";
        BulkQuery<Fieldworker> fieldworkerQuery = new BulkQuery<Fieldworker> (fieldworkerTableDescriptor, fieldworkerQueryString, fieldworkerId);
        databaseTaskBuilder.add(fieldworkerQuery);

        Expense insertedExpense = (Expense) expenseTableDescriptor.createObject();
        insertedExpense.setFieldValue("PurchaserFieldWorker", fieldworkerId);
        insertedExpense.setFieldValue("IsModified", true);

        InsertPersistableData insertExpense = new InsertPersistableData (expenseTableDescriptor);
        insertExpense.putAllValue(insertedExpense);
        databaseTaskBuilder.add(insertExpense);

        DatabaseTask databaseTask = databaseTaskBuilder.build();
        databaseTask.execute(context);

        List<Fieldworker> fieldworkerList = fieldworkerQuery.getResults();

        // Ensure we at least have one fieldworker!
        if(!fieldworkerList.isEmpty()) {
            // An empty result leaves the purchaser object unset, while the PurchaserFieldWorker
            // field still holds the id.
            insertedExpense.setPurchaserFieldworker(fieldworkerList.get(0));
        }

        // dbId is the row id assigned by the insert, written back as a string so the caller and
        // the association share the same key.
        String associatedId = Long.toString(insertExpense.dbId);
        insertedExpense.setDbId(associatedId);

        return insertedExpense;
    }
}
