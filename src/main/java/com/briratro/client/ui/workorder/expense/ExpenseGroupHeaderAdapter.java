/*
 * Shows expenses grouped under header rows, each header holding its own nested vertical list whose
 * rows ExpenseAdapter draws. On each bind the header text comes from the group. A fresh holder
 * gets a new child ExpenseAdapter; a recycled one reuses its existing adapter, which receives the
 * current edit flag and the group's children. The edit flag is shared by every group and reaches
 * the child lists only when rows are bound again.
 */
package com.briratro.client.ui.workorder.expense;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.model.ItemGroup;
import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.priberia.briratro.R;

import java.util.List;

public class ExpenseGroupHeaderAdapter extends JBBRecyclerViewAdapter<ItemGroup,
        ExpenseAdapter.ExpenseAdapterHolder.OnClickListener, ExpenseGroupHeaderAdapter.ExpenseGroupHeaderAdapterHolder> {

    /**
     * Edit mode handed to every child list; it is read at bind time, so changing it affects only
     * rows bound afterwards.
     */
    private boolean isEdit;

    public ExpenseGroupHeaderAdapter(Context context, List<ItemGroup> members, ExpenseAdapter.ExpenseAdapterHolder.OnClickListener onClickListener, boolean isEdit) {
        super(context, members, onClickListener);
        this.isEdit = isEdit;
    }

    @Override
    public ExpenseGroupHeaderAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.expense_group, parent, false);
        // The same click listener is shared by header holders and the child expense rows built
        // below.
        return new ExpenseGroupHeaderAdapterHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(ExpenseGroupHeaderAdapterHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String header = holder.member.getGroupHeader();
        holder.groupHeader.setText(header);
        // A new layout manager is attached on every bind, replacing whatever a recycled holder
        // carried from its previous group.
        LinearLayoutManager firstChildRecyclerViewLayoutManager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(firstChildRecyclerViewLayoutManager);
        List childItemList = ((ItemGroup) holder.member).getChildItem();
        // A recycled holder still carries the child adapter from the group it showed before, so it
        // is refreshed with this group's children rather than replaced.
        ExpenseAdapter expenseAdapter = (ExpenseAdapter) holder.recyclerView.getAdapter();
        if (expenseAdapter == null) {
            expenseAdapter = new ExpenseAdapter(context, childItemList, listener, isEdit);
            holder.recyclerView.setAdapter(expenseAdapter);

        } else {
            expenseAdapter.setEdit(isEdit);
            expenseAdapter.refreshAll(childItemList);
        }

    }

    /**
     * Only stores the flag; callers set it before refreshing the data, as ExpensePresenter does,
     * so the following binds pass it on.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public static class ExpenseGroupHeaderAdapterHolder extends JBBRecyclerViewAdapter.JBBViewHolder<ItemGroup, ExpenseAdapter.ExpenseAdapterHolder.OnClickListener> {

        public TextView groupHeader;
        public RecyclerView recyclerView;

        public ExpenseGroupHeaderAdapterHolder(View itemView, ExpenseAdapter.ExpenseAdapterHolder.OnClickListener listener) {
            super(itemView, listener);
            groupHeader = itemView.findViewById(R.id.header);
            recyclerView = itemView.findViewById(R.id.expense_item_recyclerview);
        }

    }


}
