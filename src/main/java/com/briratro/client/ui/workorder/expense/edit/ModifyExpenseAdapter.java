/*
 * Supplies the two-group content of the expense editor: group 0 has six label and value rows read
 * from the expense, group 1 has one row holding the receipts list. getChild builds each group-0
 * row as a two-element String array of label and value, which getChildView writes into an inflated
 * input row. Group 1's row hosts a RecyclerView whose AttachmentsWorkAdapter is made on first bind
 * and kept in a field, so later binds and refreshReceipts only refresh its files. The isEditable
 * flag, fixed at construction, decides whether value rows are enabled, show an arrow or a grey Not
 * Available placeholder, whether they are selectable, and whether the receipts toolbar gets its
 * menu. updateExpense and refreshReceipts swap data and notify the list.
 */
package com.briratro.client.ui.workorder.expense.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.asynctask.attachment.RetrieveMediasTask;
import com.briratro.client.ui.BriraTroExpandableBaseAdapter;
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.expense.Expense;
import com.briratro.server.model.expense.type.ExpenseType;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;

import java.util.Currency;
import java.util.Locale;

public class ModifyExpenseAdapter extends BriraTroExpandableBaseAdapter {

    /**
     * Replaced through updateExpense; every group-0 row reads from it afresh on each bind.
     */
    private Expense expense;
    private boolean isEditable;
    private Toolbar.OnMenuItemClickListener menuItemClickListener;
    /**
     * Null until group 1 is first bound, then reused; the activity's back handling checks for null
     * before counting receipts.
     */
    private AttachmentsWorkAdapter attachmentsWorkAdapter;
    private RetrieveMediasTask.FileContainer receipts;

    public ModifyExpenseAdapter(Context context, Expense expense, RetrieveMediasTask.FileContainer receipts, Toolbar.OnMenuItemClickListener menuItemClickListener, boolean isEditable) {
        super(context);
        this.expense = expense;
        this.isEditable = isEditable;
        this.receipts = receipts;
        this.menuItemClickListener = menuItemClickListener;
    }

    /*
     * *************** GROUP ***************
     */

    @Override
    public String getGroup(int groupPosition) {
        // Group 1 gets an empty name; its header is a plain spacer view anyway.
        String groupName = "";
        if (groupPosition == 0) {
            groupName = "Expense";
        }
        return groupName;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers are bare views: group 0's has no minimum height, group 1's is a 20-pixel grey
        // band separating the receipts from the fields.
        View view = new View(context);
        if (groupPosition == 0) {
            view.setMinimumHeight(0);
        } else if (groupPosition == 1) {
            view.setBackgroundColor(context.getResources().getColor(R.color.edit_timeBlock_grey));
            view.setMinimumHeight(20);
        }
        return view;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    /*
     * *************** CHILD ***************
     */

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only group 0 has array rows; any other group returns null, and getChildView never asks
        // for those.
        String[] child = null;
        if (groupPosition == 0) {
            String label = "";
            String value = "";

            String amountLabel = "Amount";
            String purchaserLabel = "Purchaser";
            String transactionDateLabel = "Transaction Date";
            String paymentMethodLabel = "Payment Method";
            String typeLabel = "Type";

            // Row order is 0 purpose, 1 type, 2 purchaser, 3 amount, 4 payment method, 5 date; it
            // must agree with getChildrenCount and with the positions the activity passes to
            // presenter.edit. Any other position yields empty label and value.
            if (childPosition == 0) {
                JBBField jbbField = expense.findJBBField("ExpensePurpose");
                if (jbbField != null) {
                    value = jbbField.getValueAsString();
                }
                label = "Purpose";
            } else if (childPosition == 1) {
                ExpenseType expenseType = expense.getType();
                if (expenseType != null) {
                    JBBField jbbField = expenseType.findJBBField("Label");
                    if (jbbField != null) {
                        value = jbbField.getValueAsString();
                    }
                }
                label = typeLabel;
            } else if (childPosition == 2) {
                Fieldworker fieldworker = expense.getPurchaserFieldworker();
                if (fieldworker != null) {
                    JBBField jbbField = fieldworker.findJBBField("Name");
                    if (jbbField != null) {
                        value = jbbField.getValueAsString();
                    }
                }
                label = purchaserLabel;
            } else if (childPosition == 3) {
                JBBField jbbField = expense.findJBBField("Amount");
                if (jbbField != null) {
                    // The symbol comes from the device locale's currency, not from the expense;
                    // for example 12.5 under a US locale becomes $12.50, and under a German locale
                    // €12,50.
                    double amount = jbbField.getValueAsDouble();
                    Locale locale = Locale.getDefault();
                    String symbol = "";
                    try {
                        symbol = Currency.getInstance(locale).getSymbol();
                    } catch (IllegalArgumentException e) {
                        // A locale without a country has no currency; the amount is shown without a symbol.
                    }
                    value = symbol + String.format(locale, "%.2f", amount);
                }
                label = amountLabel;
            } else if (childPosition == 4) {
                JBBField jbbField = expense.findJBBField("PaymentMethod");
                if (jbbField != null) {
                    value = jbbField.getValueAsString();
                }
                label = paymentMethodLabel;
            } else if (childPosition == 5) { //Transaction Date
                JBBField jbbField = expense.findJBBField("TransactionDate");
                if (jbbField != null) {
                    // Shows the full date and time, while the expense list groups by the date
                    // alone.
                    value = DateUtil.getHumanReadableDateTime(jbbField.getValueAsLong());
                }
                label = transactionDateLabel;
            }
            child = new String[2];
            child[0] = label;
            child[1] = value;
        }
        return child;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its Integer tag matches this group; a view from the
        // other group is replaced by a fresh inflation, which sets the tag.
        if (convertView == null || ((Integer) convertView.getTag()).intValue() != groupPosition) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (groupPosition == 0) {
                convertView = infalInflater.inflate(R.layout.input_item_text, parent, false);
                convertView.setTag(0);
            } else if (groupPosition == 1) {
                convertView = infalInflater.inflate(R.layout.attachment_layout, null, false);
                View loadingSpinner = convertView.findViewById(R.id.loading_spinner);
                loadingSpinner.setVisibility(View.GONE);
                convertView.setTag(1);
                //////////
                ///Toolbar
                //////////
                Toolbar toolbar = convertView.findViewById(R.id.attachment_toolbar);
                toolbar.setTitle(context.getResources().getString(R.string.receipts));
                // The toolbar menu is added only when editable, with the sync item removed; this
                // setup runs only at inflation, so a reused row keeps its toolbar unchanged.
                if (isEditable) {
                    toolbar.inflateMenu(R.menu.workorder_attachments_menu);
                    toolbar.getMenu().removeItem(R.id.sync_attachments);
                    toolbar.setTitleTextAppearance(context, R.style.group_header);
                    toolbar.setOnMenuItemClickListener(menuItemClickListener);
                }
            }
        }
        if (groupPosition == 0) {

            TextView name = (TextView) convertView.findViewById(R.id.name_item);
            TextView value = (TextView) convertView.findViewById(R.id.value_item);
            ImageView rightArrow = (ImageView) convertView.findViewById(R.id.next);

            String[] child = (String[]) getChild(groupPosition, childPosition);
            name.setText(child[0]);  //name of item

            String childValue = child[1];
            if (!childValue.isEmpty()) {
                value.setText(child[1]); //value of item
            } else {
                value.setText("");
            }

            //set the item editable or not
            convertView.setEnabled(isEditable);
            rightArrow.setVisibility(isEditable ? View.VISIBLE : View.GONE);

            //gray out the value when the item is not editable
            if (!isEditable) {
                // Since isEditable is fixed for the adapter, every row shares one mode, so a
                // recycled row never needs its colour reset.
                value.setTextColor(context.getResources().getColor(R.color.gray));
                // The placeholder is shown only in read-only mode; in edit mode an empty value
                // leaves the text view blank.
                if (childValue.isEmpty()) {
                    // The placeholder appears only in read-only mode; in edit mode an empty value
                    // stays blank.
                    value.setText("Not Available");
                }
            }
            // The last row hides its divider; the else branch restores it on a recycled view that
            // was last before.
            if (isLastChild) {
                View divider = convertView.findViewById(R.id.divider);
                divider.setVisibility(View.INVISIBLE);

            } else {
                convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }

        } else if (groupPosition == 1) {
            RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.attachment_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            TextView emptyStateTitle = convertView.findViewById(R.id.empty_state_title);
            TextView emptyStateSubTitle = convertView.findViewById(R.id.empty_state_subtitle);
            AttachmentsWorkAdapter adapter = attachmentsWorkAdapter;
            if (adapter == null) {
                // The context must be a ModifyExpenseActivity, because it is cast here to act as
                // the attachment click listener.
                adapter = new AttachmentsWorkAdapter(context, receipts.files, (ModifyExpenseActivity) context);
                recyclerView.setAdapter(adapter);
                attachmentsWorkAdapter = adapter;
            } else {
                adapter.refreshAll(receipts.files);
                // A re-inflated row has a new RecyclerView, so the kept adapter is attached again
                // when the view does not already hold it.
                if (recyclerView.getAdapter() != adapter) {
                    recyclerView.setAdapter(adapter);
                }
            }
            LinearLayout emptyState = (LinearLayout) convertView.findViewById(R.id.empty_state);
            // With no files the empty-state texts are filled using the receipts label and shown;
            // otherwise the block is hidden.
            if (receipts.files.size() == 0) {
                String resource = context.getResources().getString(R.string.receipts);
                String noAttachment = context.getResources().getString(R.string.no_attachment_available, resource);
                String attachmentWillAppearHere = context.getResources().getString(R.string.added_attachment_will_appear_hear, resource);
                emptyStateTitle.setText(noAttachment);
                emptyStateSubTitle.setText(attachmentWillAppearHere);

                emptyState.setVisibility(View.VISIBLE);
            } else {
                emptyState.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Six rows for the fields and one row for the whole receipts list; any other group has
        // none.
        int count = 0;
        if (groupPosition == 0) {
            count = 6;
        } else if (groupPosition == 1) {
            count = 1;
        }
        return count;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The receipts row is always selectable; field rows are selectable only in edit mode.
        return (groupPosition != 0 || isEditable);
    }

    /*
     * *************** ACCESSORS ***************
     */

    public Expense getExpense() {
        return expense;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so all six fields pick up the new expense.
     */
    public void updateExpense(Expense updated) {
        this.expense = updated;
        notifyDataSetChanged();
    }

    /**
     * The rebind that follows hands the new files to the kept attachments adapter and updates the
     * empty state.
     */
    public void refreshReceipts(RetrieveMediasTask.FileContainer receipts) {
        this.receipts = receipts;
        notifyDataSetChanged();
    }

    public AttachmentsWorkAdapter getAttachmentsWorkAdapter() {
        return attachmentsWorkAdapter;
    }
}
