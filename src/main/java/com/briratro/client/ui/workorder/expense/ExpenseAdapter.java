/*
 * Binds Expense records to rows of the expense_item layout. Each row shows a purpose line, a
 * summary built from amount, type label and payment method, a sync-state icon, and a notice for
 * missing required fields or a missing receipt. isEdit, set at construction or by setEdit, decides
 * whether rows show their remove button. Clicks go through ExpenseAdapterHolder to the
 * OnClickListener: tapping the row asks to edit the expense, and tapping remove passes the expense
 * with its adapter position.
 */
package com.briratro.client.ui.workorder.expense;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.expense.Expense;
import com.briratro.server.model.expense.type.ExpenseType;
import com.priberia.briratro.R;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Manages displaying expenses in a list.
 */

public class ExpenseAdapter extends JBBRecyclerViewAdapter<Expense, ExpenseAdapter.ExpenseAdapterHolder.OnClickListener, ExpenseAdapter.ExpenseAdapterHolder>
{
    /**
     * Read on every bind, so after setEdit a row reflects the new value only once it is bound
     * again.
     */
    private boolean isEdit;

    public ExpenseAdapter(final Context context,
                          final List<Expense> objects,
                          final ExpenseAdapterHolder.OnClickListener onClickListener,
                          boolean isEdit)
    {
        super(context, objects, onClickListener);
        this.isEdit = isEdit;
    }

    @Override
    public ExpenseAdapterHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final View view = LayoutInflater.from(context).inflate(R.layout.expense_item, parent, false);
        return new ExpenseAdapterHolder(view, listener);
    }

    @Override
    public int getItemCount()
    {
        // The count comes straight from the list given to the base class.
        return objects.size();
    }

    @Override
    public void onBindViewHolder(final ExpenseAdapterHolder holder, final int position)
    {
        super.onBindViewHolder(holder, position);

        // The expense is taken from the holder after the base bind call, not looked up in the list
        // by position.
        final Expense expense = holder.member;

        if (isEdit)
        {
            holder.removeExpense.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.removeExpense.setVisibility(View.GONE);
        }

        // An Expense_Synced alias equal to "0" picks the green check icon; any other value picks
        // the offline icon.
        if(expense.findAliasedValue("Expense_Synced").equals("0")){
            holder.expensynced.setBackgroundResource(R.drawable.ic_check_circle_green);
        } else{
            holder.expensynced.setBackgroundResource(R.drawable.ic_signal_wifi_off_red);
        }


        // The Expense purpose 'should' not be null, this is here is in case it is null.
        // We show some text on the screen in case this value is null.
        final JBBField purposeField = expense.findJBBField("ExpensePurpose");
        // Default text used when the purpose field is missing or its value is empty.
        String expenseDescription = "No Description.";

        if (purposeField != null)
        {
            expenseDescription = purposeField.getValueAsString();

            if (expenseDescription.isEmpty())
            {
                expenseDescription = "No Description.";
            }
        }

        holder.ExpenseDescription.setText(expenseDescription);

        final StringBuilder aboutExpense = new StringBuilder();
        final Locale locale = Locale.getDefault();
        // The symbol comes from the device's default locale, not from the expense. Example: an
        // amount of 12.5 in a US locale gives "$12.50".
        final String currencySymbol = Currency.getInstance(locale).getSymbol();
        final JBBField amountField = expense.findJBBField("Amount");

        if (amountField != null)
        {
            aboutExpense.append(currencySymbol + String.format(locale, "%.2f", amountField.getValueAsDouble()));
        }

        final ExpenseType expenseType = expense.getType();
        // Separators are added only after existing text, so the summary never starts with a comma.
        // Example: $12.50, type label Meals and payment Cash give "$12.50, Meals, Cash"; with no
        // amount field the summary starts at "Meals".
        final boolean hasAmount = !aboutExpense.toString().trim().isEmpty();

        if (expenseType != null)
        {
            final String expenseTypeLabel = expenseType.findJBBField("Label").getValueAsString();

            if (hasAmount)
            {
                aboutExpense.append(", ");
            }

            aboutExpense.append(expenseTypeLabel);
        }

        final JBBField paymentMethodField = expense.findJBBField("PaymentMethod");

        if (paymentMethodField != null)
        {
            final String paymentMethodValue = paymentMethodField.getValueAsString();

            if (!aboutExpense.toString().trim().isEmpty())
            {
                aboutExpense.append(", ");
            }

            aboutExpense.append(paymentMethodValue);
        }

        final String expenseInfo = aboutExpense.toString();

        // If the expense info is empty, we hide the text view.
        if (expenseInfo.isEmpty())
        {
            // With no amount field, no type and no payment method, the summary line is hidden
            // rather than left blank.
            holder.expesesMoreInfo.setVisibility(View.GONE);
        }
        else
        {
            holder.expesesMoreInfo.setVisibility(View.VISIBLE);
            holder.expesesMoreInfo.setText(expenseInfo);
        }

        // There are several states where the information is incomplete. If it is incomplete,
        // or a receipt is missing, we show a notice.
        final boolean incomplete = isInComplete(expense);

        // Example: an incomplete expense without a receipt shows the missing_fields text, then "
        // and ", then the receipt_required text.
        String missingFieldsString = "";

        if (incomplete)
        {
            missingFieldsString = context.getResources().getString(R.string.missing_fields);
        }

        // hasReceipt returns true when the receipt is missing, so true here adds the receipt
        // notice.
        final boolean hasReceipt = hasReceipt(expense);

        if (hasReceipt)
        {
            if (incomplete)
            {
                missingFieldsString += " and ";
            }

            missingFieldsString += context.getResources().getString(R.string.receipt_required);
        }

        if (!missingFieldsString.isEmpty())
        {
            holder.missingFields.setText(missingFieldsString);
            holder.missingFields.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.missingFields.setVisibility(View.GONE);
        }
    }

    /**
     * The expense is incomplete if it is missing the following required fields:
     * Date, Amount, Type, Description, Payment Type, Employee
     *
     * @param expense
     * @return
     */
    private boolean isInComplete(final Expense expense)
    {
        final JBBField expensePurposeField = expense.findJBBField("ExpensePurpose");
        final JBBField expenseTypeField = expense.findJBBField("ExpenseType");
        final JBBField employeeField = expense.findJBBField("PurchaserFieldWorker");
        final JBBField amountField = expense.findJBBField("Amount");
        final JBBField paymentField = expense.findJBBField("PaymentMethod");
        final JBBField dateField = expense.findJBBField("TransactionDate");

        // Checks run in order and stop at the first failure. Text fields count as missing when
        // absent or empty. Amount and TransactionDate count as missing only when absent or null,
        // so an amount of zero passes.
        boolean toReturn = false;

        if (expensePurposeField == null || expensePurposeField.getValueAsString().equals(""))
        {
            toReturn = true;
        }

        if (!toReturn)
        {
            if (expenseTypeField == null || expenseTypeField.getValueAsString().equals(""))
            {
                toReturn = true;
            }
        }

        if (!toReturn)
        {
            if (employeeField == null || employeeField.getValueAsString().equals(""))
            {
                toReturn = true;
            }
        }

        if (!toReturn)
        {
            if (amountField == null || (amountField.getValue() == null))
            {
                toReturn = true;
            }
        }

        if (!toReturn)
        {
            if (paymentField == null || paymentField.getValueAsString().equals(""))
            {
                toReturn = true;
            }
        }

        if (!toReturn)
        {
            if (dateField == null || (dateField.getValue() == null))
            {
                toReturn = true;
            }
        }

        return toReturn;
    }

    /**
     * Returns true when no receipt is marked as attached to the expense.
     *
     * @param expense
     * @return
     */
    private boolean hasReceipt(final Expense expense)
    {
        boolean toReturn = false;

        final JBBField receiptAttachedField = expense.findJBBField("ReceiptAttached");

        // A missing field or a null value is treated as no receipt.
        if (receiptAttachedField == null || receiptAttachedField.getValue() == null)
        {
            toReturn = true;
        }
        else
        {
            // Otherwise the result is the inverse of the ReceiptAttached flag.
            toReturn = !receiptAttachedField.getValueAsBoolean();
        }

        return toReturn;
    }

    public void setEdit(boolean isEdit)
    {
        this.isEdit = isEdit;
    }

    /**
     * Looks up the row's views once and routes clicks on the row container and the remove button
     * to onClick.
     */
    public static class ExpenseAdapterHolder extends
            JBBRecyclerViewAdapter.JBBViewHolder<Expense, ExpenseAdapterHolder.OnClickListener> implements View.OnClickListener
    {
        public LinearLayout expenseContainer;
        public TextView header;
        public TextView ExpenseDescription;
        public TextView expesesMoreInfo;
        public ImageButton removeExpense;
        public ImageView expensynced;
        public TextView missingFields;


        public ExpenseAdapterHolder(final View view, final OnClickListener listener)
        {
            super(view, listener);

            expenseContainer = view.findViewById(R.id.expense_container);
            header = view.findViewById(R.id.header);
            ExpenseDescription = view.findViewById(R.id.description_expense);
            expesesMoreInfo = view.findViewById(R.id.expenses_more_info);
            removeExpense = view.findViewById(R.id.remove_expense);
            expensynced = view.findViewById(R.id.expense_synced);
            missingFields = view.findViewById(R.id.missing_fields);

            removeExpense.setOnClickListener(this);
            expenseContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v)
        {
            final int id = v.getId();

            if (id == R.id.expense_container)
            {
                listener.onExpenseEdit(member);
            }
            else if (id == R.id.remove_expense)
            {
                // The position is read at click time, so it reflects the row's current place in
                // the adapter.
                final int position = getAdapterPosition();
                listener.removeExpense(member, position);
            }

        } // End onClick implementation.

        /**
         * Implemented by the screen that owns the list; ExpenseFragment forwards both calls to its
         * presenter.
         */
        public interface OnClickListener
        {
            void onExpenseEdit(Expense e);

            void removeExpense(Expense e, int position);
        }
    }
}
