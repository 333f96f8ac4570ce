/*
 * Shows a work order's expenses in a RecyclerView and hands user actions to an ExpensePresenter
 * created in onCreate. The toolbar menu for adding and editing expenses appears only when the
 * canedit argument is set, and history mode hides the collapsing toolbar. While the fragment is
 * resumed, a local broadcast receiver re-runs presenter.retrieve on sync and expense broadcasts;
 * it is registered in onResume and unregistered in onPause. Row callbacks from ExpenseAdapter and
 * delete results from the edit activity go to the presenter's edit and remove methods.
 */
package com.briratro.client.ui.workorder.expense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.workorder.MainWorkorderFragment;
import com.briratro.server.model.expense.Expense;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.ExpensesTabBinding;

/**
 * This put the presenter to work, tracks the activity result and fragment result.
 */

public class ExpenseFragment extends MainWorkorderFragment
        implements ExpenseAdapter.ExpenseAdapterHolder.OnClickListener, Toolbar.OnMenuItemClickListener
{

    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.expense";

    /**
     * Used when we want to open an activity for result on creating or modifying an expense
     */
    public static final int ADDMODIFYEXPENSE = 1;

    public static final String FRAGMENTTAB = "com.briratro.client.ui.workorder.expense.tab";

    private ExpensesTabBinding binding;

    private ExpensePresenter presenter;
    private boolean isHistory = false;

    /**
     * Any delivered broadcast reloads the expenses; only the work-order-updated action also
     * rebuilds the options menu. getWorkorderUpdatedReceiver returns this same receiver.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            presenter.retrieve();

            final String action = intent.getAction();

            if (action.equals("com.briratro.client.ui.workorder.updated.broadcast"))
            {
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The presenter exists before any view does, so onCreateView can call it first thing.
        presenter = new ExpensePresenter(this);
        mFirebaseAnalytics.logEvent("expense_page", null);

        final Bundle arguments = getArguments();
        isHistory = arguments.getBoolean("com.briratro.server.model.workorder.history");

    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final @Nullable ViewGroup container,
            final Bundle savedInstanceState)
    {
        // fetchExpenses is called before the layout is inflated and bound in the next step.
        presenter.fetchExpenses();
        binding = DataBindingUtil.inflate(inflater, R.layout.expenses_tab,
                container, false);

        binding.collapseToolbar.toolbar.setNavigationOnClickListener(this);
        final Bundle arguments = getArguments();
        final boolean canEdit = arguments.getBoolean("com.briratro.client.ui.workorder.canedit");

        if (canEdit)
        {
            binding.collapseToolbar.toolbar.inflateMenu(R.menu.expense_menu);
            binding.collapseToolbar.toolbar.setOnMenuItemClickListener(this);
        }

        final FragmentActivity activity = getActivity();
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        getRecyclerView().setLayoutManager(mLayoutManager);

        if (isHistory)
        {
            binding.collapseToolbar.collapseToolbarLayout.setVisibility(View.GONE);
        }

        return binding.getRoot();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Expenses are reloaded on every resume, before the receiver starts listening.
        presenter.retrieve();

        // Registered here for the sync action and the end of the expense fetch. It is unregistered
        // in onPause so that registrations stay paired.
        IntentFilter filter = new IntentFilter("com.briratro.client.sync.broadcast");
        filter.addAction("com.briratro.client.ui.workorder.expense.broadcast");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item)
    {
        final int itemId = item.getItemId();

        if (itemId == R.id.add_expense_menu)
        {
            presenter.addExpense();
        }
        else if (itemId == R.id.edit_expense_menu)
        {
            presenter.editAllExpenses();
        }

        // Every menu click is reported as handled, including ids this method does not match.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The branch tests resultCode against ADDMODIFYEXPENSE. When the returned data sets the
        // delete flag, the expense it carries is removed with -1 in place of an adapter position.
        if (resultCode == ADDMODIFYEXPENSE) {

            final boolean shouldDelete = data.getBooleanExtra("com.briratro.client.ui.workorder.expense.edit.delete", false);

            if (shouldDelete)
            {
                final Expense expense = data.getParcelableExtra(Expense.class.getName());
                presenter.removeExpense(expense, -1);
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver()
    {
        return receiver;
    }

    public RecyclerView getRecyclerView()
    {
        return binding.expensesRecyclerView;
    }

    public ExpensesTabBinding getBinding()
    {
        return binding;
    }

    @Override
    public void onExpenseEdit(final Expense expense)
    {
        presenter.editExpense(expense);
    }

    @Override
    public void removeExpense(final Expense expense, final int position)
    {
        presenter.removeExpense(expense, position);
    }

    public void showNoExpenseText(final boolean noExpenses)
    {
        // Switches between the empty-state view and the list; exactly one of them is visible.
        if (!noExpenses)
        {
            binding.emptyState.setVisibility(View.GONE);
            binding.expensesRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.emptyState.setVisibility(View.VISIBLE);
            binding.expensesRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getFragmentId()
    {
        return FRAGMENTKEY;
    }

    @Override
    public int getTabIconResource()
    {
        return R.mipmap.ic_credit_card_black_36dp;
    }
}
