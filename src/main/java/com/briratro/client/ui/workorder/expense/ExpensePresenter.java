/*
 * Drives the expense list of one work order, whose id it reads from the fragment's arguments on
 * each call. Retrieval, insertion and deletion run as async tasks whose completion listeners do
 * nothing once the fragment is no longer added. Retrieved expenses are grouped by the readable
 * form of their TransactionDate, and the groups are given to an ExpenseGroupHeaderAdapter that is
 * created once and refreshed afterwards. Adding inserts an expense and then opens the editor for
 * it as new; deleting reloads the whole list. The edit flag flips on editAllExpenses and is
 * cleared whenever the editor opens.
 */
package com.briratro.client.ui.workorder.expense;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.expense.DeleteExpenseTask;
import com.briratro.client.asynctask.expense.InsertExpenseTask;
import com.briratro.client.asynctask.expense.RetrieveExpensesTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.model.ItemGroup;
import com.briratro.client.ui.workorder.expense.edit.ModifyExpenseActivity;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.expense.Expense;
import com.briratro.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ExpensePresenter {

    /**
     * The fragment also serves as the click listener for the adapters and as the host that starts
     * the editor for a result.
     */
    private ExpenseFragment view;
    private boolean isEdit;

    public ExpensePresenter(ExpenseFragment view) {
        this.view = view;
        this.isEdit = false;
    }

    public void retrieve() {
        String id = view.getArguments().getString("com.briratro.server.model.workorder.id");
        FragmentActivity activity = view.getActivity();
        new RetrieveExpensesTask(activity, retrieveListener).execute(id);
    }

    public void addExpense() {
        FragmentActivity activity = view.getActivity();
        String workorderId = view.getArguments().getString("com.briratro.server.model.workorder.id");
        new InsertExpenseTask(activity, new TaskCompleteListener<Expense>() {
            @Override
            public void onTaskComplete(Expense expense) {
                // The insert may finish after the fragment was removed; then there is no activity
                // to start the editor from, so nothing happens.
                if (view.isAdded()) {
                    modifyExpense(expense, true);
                }
            }
        }).execute(workorderId);
    }

    /**
     * Leaves edit-all mode, then copies every fragment argument, including the work order id, adds
     * the parcelled expense and the IsNewExpense flag, and starts the editor with request code 1
     * so the result comes back to the fragment.
     */
    private void modifyExpense(Expense expense, boolean isNew) {
        isEdit = false;
        FragmentActivity activity = view.getActivity();
        Bundle extras = new Bundle();
        extras.putAll(view.getArguments());
        extras.putParcelable(Expense.class.getName(), expense);
        Intent intent = new Intent(activity, ModifyExpenseActivity.class);
        intent.putExtras(extras);
        intent.putExtra("IsNewExpense", isNew);
        view.startActivityForResult(intent, 1);

    }

    /**
     * Deletes by the expense's database id within the work order, then reloads the full list
     * instead of removing the row locally.
     */
    public void removeExpense(Expense expense, int adapterPosition) {
        FragmentActivity activity = view.getActivity();
        String workorderId = view.getArguments().getString("com.briratro.server.model.workorder.id");
        new DeleteExpenseTask(activity, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void result) {
                if (view.isAdded()) {
                    retrieve();
                }
            }
        }).execute(expense.getDbId(), workorderId);

    }

    public void editExpense(Expense expense) {
        modifyExpense(expense, false);
    }

    /**
     * Each call flips edit mode and reloads, so the adapters are refreshed with the new flag; two
     * calls return to read-only.
     */
    public void editAllExpenses() {
        isEdit = !isEdit;
        retrieve();
    }

    private TaskCompleteListener<List<JBBObject>> retrieveListener = new TaskCompleteListener<List<JBBObject>>() {
        @Override
        public void onTaskComplete(List<JBBObject> result) {
            if (view.isAdded()) {
                FragmentActivity activity = view.getActivity();
                // Null and empty results both show the empty-state text; the grouping loop below
                // runs only for a non-null result.
                if (result == null || result.isEmpty()) {
                    view.showNoExpenseText(true);
                } else {
                    view.showNoExpenseText(false);
                }
                ArrayList<ItemGroup> itemListDataList = new ArrayList<>();
                // A TreeMap sorts groups by the text of their labels, so they are in date order
                // only where the label format happens to sort that way.
                TreeMap<String, List<Expense>> itemHashMap = new TreeMap<>();
                if (result != null) {
                    for (JBBObject jbbObject : result) {
                        Expense expense = (Expense) jbbObject;
                        // Expenses without a TransactionDate field are all gathered under this
                        // label.
                        String header = "No Date";
                        JBBField jbbField = expense.findJBBField("TransactionDate");
                        if (jbbField != null) {
                            header = DateUtil.getHumanReadableDateWithoutDay(jbbField.getValueAsLong());
                        }

                        // The first expense with a given label creates its list; later ones with
                        // the same label are appended in the order the result lists them.
                        if (!itemHashMap.containsKey(header)) {
                            itemHashMap.put(header, new ArrayList());
                        }
                        List list = itemHashMap.get(header);
                        list.add(expense);
                    }
                }

                Set<String> keys = itemHashMap.keySet();
                for (String key : keys) {
                    ItemGroup itemGroup = new ItemGroup(key, itemHashMap.get(key));
                    itemListDataList.add(itemGroup);
                }

                // The adapter is created once and then kept; later loads only update its edit flag
                // and replace its groups.
                ExpenseGroupHeaderAdapter expenseAdapter = (ExpenseGroupHeaderAdapter) view.getRecyclerView().getAdapter();
                if (expenseAdapter == null) {
                    expenseAdapter = new ExpenseGroupHeaderAdapter(activity, itemListDataList, view, isEdit);
                    view.getRecyclerView().setAdapter(expenseAdapter);
                } else {
                    expenseAdapter.setEdit(isEdit);
                    expenseAdapter.refreshAll(itemListDataList);
                }

            }
        }
    };

    /**
     * Asks the application to fetch this work order's expenses; no result is handled here.
     */
    public void fetchExpenses() {
        String workorderId = view.getArguments().getString("com.briratro.server.model.workorder.id");
        ((BriraTroApplication) view.requireActivity().getApplication()).fetchWorkorderExpense(workorderId);
    }
}
