/*
 * Removes an expense together with its attachments, its content documents and its link to one work
 * order. Rows with no server Id are deleted outright. Rows that have an Id are only flagged
 * IsLocalDeleted. The child rows are handled in a first database task and the expense in a second,
 * because every child condition finds the expense through its local _id.
 */
package com.briratro.client.asynctask.expense;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;
import com.briratro.server.model.expense.ExpenseTableDescriptor;
import com.briratro.server.model.expense.association.ExpenseWorkOrderAssociationTableDescriptor;

public class DeleteExpenseTask extends CompleteTask<String, Void> {

    public DeleteExpenseTask(Context context, TaskCompleteListener<Void> listener) {
        super(context, listener);
    }

    /**
     * params[0] is the expense's local _id and params[1] is the work order id. Fewer than two
     * params throws ArrayIndexOutOfBoundsException, and the method returns null as its Void result
     * allows.
     */
    @Override
    public Void doInBackground(String... params) {
        String expenseId = params[0];
        String workOrderId = params[1];

        ExpenseTableDescriptor expenseTableDescriptor = JBBTableDescriptorFactory.getExpenseTableDescriptor();
        ExpenseWorkOrderAssociationTableDescriptor expenseWorkorderAssociationTableDescriptor = JBBTableDescriptorFactory.getExpenseWorkorderAssociationTableDescriptor();
        AttachmentTableDescriptor attachmentTableDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
        ContentDocumentTableDescriptor contentDocumentTableDescriptor = JBBTableDescriptorFactory.getContentDocumentTableDescription();

        // Delete locally created records
        DeleteData deleteExpense = new DeleteData (
                expenseTableDescriptor,
                "Id IS null AND _id = ?",
                expenseId
        );

        // Attachments are matched by ParentId against either the expense's server Id or its local
        // _id, since a child may point at the expense by either key; associations and
        // content-document links use the same two-key match.
        DeleteData deleteAttachment = new DeleteData (
                attachmentTableDescriptor,
                "Id IS null AND EXISTS (SELECT e.Id FROM Expense e WHERE e._id = ? AND " +
                        "(Attachment.ParentId = e.Id OR Attachment.ParentId = e._id))",
                expenseId
        );

        // Content documents are reached through ContentDocumentLink: a local document is removed
        // when a link from its _id points at the expense.
        DeleteData deleteContentDocument = new DeleteData (
                contentDocumentTableDescriptor,
                "Id IS null AND EXISTS (SELECT cdl.Id FROM ContentDocumentLink cdl WHERE ContentDocument._id = cdl.ContentDocumentId " +
                        "AND EXISTS (SELECT e.Id FROM Expense e WHERE e._id = ? AND " +
                        "(cdl.LinkedEntityId = e._id OR cdl.LinkedEntityId = e.Id)))",
                expenseId
        );

        // Only the association to the given work order is removed, so links from the same expense
        // to other work orders stay. Arguments bind in placeholder order, work order then expense.
        DeleteData deleteAssociation = new DeleteData (
                expenseWorkorderAssociationTableDescriptor,
                "Id IS null AND WorkOrder = ? AND EXISTS (SELECT e.Id FROM Expense e WHERE e._id = ? AND " +
                        "(ExpenseWorkOrderAssociation.Expense = e.Id OR ExpenseWorkOrderAssociation.Expense = e._id))",
                workOrderId,
                expenseId
        );

        // Flag server created records as locally deleted
        UpdatePersistableData updateExpense = new UpdatePersistableData (
                expenseTableDescriptor,
                "Id IS NOT null AND _id = ?",
                new String[] { expenseId }
        );

        // Each update mirrors a delete but with Id IS NOT null, so any row is either deleted or
        // flagged, never both.
        UpdatePersistableData updateAttachment = new UpdatePersistableData (
                attachmentTableDescriptor,
                "Id IS NOT null AND EXISTS (SELECT e.Id FROM Expense e WHERE _id = ? " +
                        "AND (Attachment.ParentId = e.Id OR Attachment.ParentId = e._id))",
                new String[] { expenseId }
        );

        // Here a link may name the content document by either its local _id or its server Id.
        UpdatePersistableData updateContentDocument = new UpdatePersistableData (
                contentDocumentTableDescriptor,
                "Id IS NOT null AND EXISTS (SELECT cdl.Id FROM ContentDocumentLink cdl WHERE " +
                        "(ContentDocument._id = cdl.ContentDocumentId OR ContentDocument.Id = cdl.ContentDocumentId) " +
                        "AND EXISTS (SELECT e.Id FROM Expense e WHERE e._id = ? AND (cdl.LinkedEntityId = e._id " +
                        "OR cdl.LinkedEntityId = e.Id)))",
                new String[] { expenseId }
        );

        UpdatePersistableData updateAssociation = new UpdatePersistableData (
                expenseWorkorderAssociationTableDescriptor,
                "Id IS NOT null AND WorkOrder = ? AND " +
                        "EXISTS (SELECT e.Id FROM Expense e WHERE _id = ? AND " +
                        "(ExpenseWorkOrderAssociation.Expense = e.Id OR ExpenseWorkOrderAssociation.Expense = e._id))",
                new String[] { workOrderId, expenseId }
        );

        updateExpense.values.put("IsLocalDeleted", true);
        updateAssociation.values.put("IsLocalDeleted", true);
        updateAttachment.values.put("IsLocalDeleted", true);
        updateContentDocument.values.put("IsLocalDeleted", true);

        // Deletes and updates in this task touch disjoint rows (Id null versus not null), so their
        // order within the task does not change the outcome.
        DatabaseTask.Builder attachmentBuilder = new DatabaseTask.Builder();
        attachmentBuilder.add(deleteAssociation);
        attachmentBuilder.add(deleteAttachment);
        attachmentBuilder.add(deleteContentDocument);
        attachmentBuilder.add(updateAssociation);
        attachmentBuilder.add(updateAttachment);
        attachmentBuilder.add(updateContentDocument);


        DatabaseTask.Builder expenseBuilder = new DatabaseTask.Builder();
        expenseBuilder.add(deleteExpense);
        expenseBuilder.add(updateExpense);

        // Children run first: their EXISTS subqueries look up the expense by _id, so deleting a
        // local expense first would leave its local children unmatched.
        attachmentBuilder.buildAndExecute(context);
        expenseBuilder.buildAndExecute(context);

        return null;
    }
}
