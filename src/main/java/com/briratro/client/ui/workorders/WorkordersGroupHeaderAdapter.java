/*
 * Lists ItemGroup entries, each bound to a header text and an inner RecyclerView whose rows are
 * drawn by a WorkordersAdapter. The same click listener is passed down to every inner adapter, so
 * a tap on any work order reaches the listener given to this adapter.
 */
package com.briratro.client.ui.workorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.model.ItemGroup;
import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.client.ui.workorders.WorkordersAdapter.WorkorderAdapterHolder;
import com.priberia.briratro.R;

import java.util.List;

/**
 * Adapter for group headers; each group shows its child work orders in a nested list.
 */
public class WorkordersGroupHeaderAdapter extends JBBRecyclerViewAdapter<ItemGroup, WorkorderAdapterHolder.OnClickListener, WorkordersGroupHeaderAdapter.WorkorderGroupHeaderAdapterHolder> {
    @Override
    public WorkorderGroupHeaderAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.workorder_group, parent, false);
        return new WorkorderGroupHeaderAdapterHolder(view, listener);
    }

    public WorkordersGroupHeaderAdapter(Context context, List<ItemGroup> objects, WorkorderAdapterHolder.OnClickListener listener) {
        super(context, objects, listener);
    }

    @Override
    public void onBindViewHolder(WorkorderGroupHeaderAdapterHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ItemGroup member = holder.member;

        String groupHeader = member.getGroupHeader();
        holder.groupHeader.setText(groupHeader);
        // A new layout manager is set on every bind, including rebinds of recycled holders.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        holder.recyclerView.setLayoutManager(layoutManager);
        // The group's raw List goes to WorkordersAdapter unchecked, so the child items need to be
        // Workorder objects.
        List groupHeaderList = ((ItemGroup) holder.member).getChildItem();
        WorkordersAdapter workordersAdapter = (WorkordersAdapter) holder.recyclerView.getAdapter();
        // An inner adapter is created once per holder; when a recycled holder is bound to another
        // group, the existing adapter is reused and refilled through refreshAll.
        if (workordersAdapter == null) {
            workordersAdapter = new WorkordersAdapter(context, groupHeaderList, listener);
            holder.recyclerView.setAdapter(workordersAdapter);
        } else {
            workordersAdapter.refreshAll(groupHeaderList);
        }
    }

    /**
     * Holds the header text and the inner list and sets no click listeners of its own.
     */
    public static class WorkorderGroupHeaderAdapterHolder extends JBBViewHolder<ItemGroup, WorkorderAdapterHolder.OnClickListener> {
        public TextView groupHeader;
        public RecyclerView recyclerView;

        public WorkorderGroupHeaderAdapterHolder(View itemView, WorkorderAdapterHolder.OnClickListener listener) {
            super(itemView, listener);
            groupHeader = itemView.findViewById(R.id.name_item);
            recyclerView = itemView.findViewById(R.id.workorder_recyclerview);

        }
    }
}
