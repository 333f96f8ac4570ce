/*
 * Loads the non-deleted expenses associated with one work order, ordered by transaction date, and
 * attaches each expense's type and purchasing fieldworker before returning the list. Three queries
 * are added to one DatabaseTask.Builder and run together by buildAndExecute. Their results are
 * read only after that call. The type and fieldworker rows come back as maps keyed by Id, and each
 * expense's stored ExpenseType and PurchaserFieldWorker values are looked up in them. The expense
 * query also reports whether any receipt file is linked to each expense.
 */
package com.briratro.client.asynctask.expense;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.expense.Expense;
import com.briratro.server.model.expense.ExpenseTableDescriptor;
import com.briratro.server.model.expense.type.ExpenseType;
import com.briratro.server.model.expense.type.ExpenseTypeTableDescriptor;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;

import java.util.List;
import java.util.Map;

public class RetrieveExpensesTask extends CompleteTask<String, List<JBBObject>> {

	public RetrieveExpensesTask(Context context, TaskCompleteListener<List<JBBObject>> task) {
		super(context, task);
	}

	@Override
	protected List<JBBObject> doInBackground(String... parentIds) {

		// Only the first argument is used, as the work order id bound to the single ? in the
		// expense query; an empty argument array throws ArrayIndexOutOfBoundsException.
		String id = parentIds[0];

		ExpenseTableDescriptor description = JBBTableDescriptorFactory.getExpenseTableDescriptor();
		ExpenseTypeTableDescriptor typeDescription = JBBTableDescriptorFactory.getExpenseTypeTableDescriptor();
		FieldworkerTableDescriptor fieldworkerDescription = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();

		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		String sql = "SELECT e._id, e.Id, e.ExpensePurpose, e.Amount, e.TransactionDate, e.PaymentMethod, e.ExpenseType, e.PurchaserFieldWorker, e.IsModified AS Expense_Synced, ";
		// ReceiptAttached is true when any of the three left joins below found a row; GROUP BY
		// e._id folds the extra rows those joins produce when an expense has several files back
		// into one row per expense.
		sql += "(a._id IS NOT null OR cd._id IS NOT null OR doc._id IS NOT null) AS ReceiptAttached ";
		sql += "FROM Expense e ";
		// Each link is matched against both the server Id and the local _id, so a link stored
		// under either key counts.
		sql += "LEFT JOIN Attachment a ON a.IsLocalDeleted = 0 AND (a.ParentId = e.Id OR a.ParentId = e._id) AND (a.ParentType IS null OR a.ParentType = 'Expense') ";
		sql += "LEFT JOIN ContentDocument cd ON cd.IsLocalDeleted = 0 AND EXISTS (SELECT cdl.Id FROM ContentDocumentLink cdl WHERE (cd.ParentType IS null OR cd.ParentType = 'Expense') AND (cdl.LinkedEntityId = e._id OR cdl.LinkedEntityId = e.Id) AND (cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id)) ";
		sql += "LEFT JOIN Document doc ON doc.IsLocalDeleted = 0 AND (doc.objectId = e.Id OR doc.objectId = e._id) AND (doc.objectType IS null OR doc.objectType = 'SEEXP__Expense__c') ";
		sql += "WHERE ";
		// EXISTS keeps only expenses tied to the work order by a live association, without adding
		// a row per association.
		sql += "e.IsLocalDeleted = 0 AND EXISTS (SELECT ewa._id FROM ExpenseWorkOrderAssociation ewa WHERE (e._id = ewa.Expense OR e.Id = ewa.Expense) AND ewa.WorkOrder = ? AND ewa.IsLocalDeleted = 0) ";
		sql += "GROUP BY e._id ";
		sql += "ORDER BY e.TransactionDate ";

		BulkQuery expenseQuery = new BulkQuery(description, sql, id);
		// Keyed on "Id", so the value stored in an expense's ExpenseType field must be an
		// ExpenseType Id to be found.
		MapQuery typeQuery = new MapQuery(typeDescription, "Id", "SELECT Id, Label FROM ExpenseType");
		MapQuery fieldworkerQuery = new MapQuery(fieldworkerDescription, "Id", "SELECT Id, Name FROM Fieldworker");

		builder.add(expenseQuery );
		builder.add(typeQuery);
		builder.add(fieldworkerQuery);

		builder.buildAndExecute(context);

		List<JBBObject> expenses = expenseQuery.getResults();
		Map<String, ExpenseType> expenseTypes = typeQuery.getResults();
		Map<String, Fieldworker> fieldworkers = fieldworkerQuery.getResults();
		for (JBBObject expense : expenses) {
			Expense expenseDb = (Expense) expense;
			JBBField type = expenseDb.findJBBField("ExpenseType");
			if (type != null) {
				// An id absent from the map makes Map.get return null, so the expense gets a null
				// type rather than an error.
				expenseDb.setType(expenseTypes.get(type.getValueAsString()));
			}
			expenseDb.setPurchaserFieldworker(fieldworkers.get(expenseDb.findJBBField("PurchaserFieldWorker").getValueAsString()));
		}

		return expenses;
	}

}
