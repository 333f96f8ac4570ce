/*
 * Shows a collapsible "Asset Events" group whose body is a nested list backed by
 * AssetScheduleAdapter, plus an add button. Each group row holds its own expanded flag; tapping
 * the header flips it, scrolls the nested list to its last child and rebinds everything so the
 * bind step applies the visibility. The nested adapter is created once per holder and refreshed
 * with the group's children on later binds, and the same click listener reaches both the nested
 * rows and the add button.
 */
package com.briratro.client.ui.workorder.asset.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.model.ItemGroup;
import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.priberia.briratro.R;

import java.util.List;

public class AssetScheduleGroupAdapter
extends JBBRecyclerViewAdapter<ItemGroup, AssetScheduleAdapter.AssetScheduleViewHolder.OnItemClickListener, AssetScheduleGroupAdapter.AssetScheduleGroupAdapterHolder>
{
    /**
     * Passed down to each nested AssetScheduleAdapter.
     */
    private final boolean canEdit;

    public AssetScheduleGroupAdapter(Context context,
                                     List<ItemGroup> assetScheduleGroup,
                                     AssetScheduleAdapter.AssetScheduleViewHolder.OnItemClickListener onAssetEventEditListener,
                                     boolean canEdit)
    {
        super(context, assetScheduleGroup, onAssetEventEditListener);
        this.canEdit = canEdit;
    }

    @Override
    public AssetScheduleGroupAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.asset_schedule, parent,false);

        return new AssetScheduleGroupAdapterHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(final AssetScheduleGroupAdapterHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        // The header text is fixed, whatever the group item holds.
        holder.groupHeaderView.setText("Asset Events");
        holder.groupHeaderView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The flag lives on the holder, not on the ItemGroup, so it follows the view
                // holder when RecyclerView reuses it.
                holder.isExpanded = !holder.isExpanded;

                // Scroll to the bottom of the recycler view
                holder.assetScheduleRecyclerView
                .scrollToPosition(holder.member.getChildItem().size()-1);

                // A full rebind makes onBindViewHolder apply the new visibility for the toggled
                // flag.
                notifyDataSetChanged();

                // Down arrow when collapsed, up arrow when expanded.
                holder.groupIndicator.setImageResource(
                        (!holder.isExpanded) ? R.drawable.ic_down_arrow_black :
                                               R.drawable.ic_up_arrow_black);
            }
        });

        // Visibility is re-applied on every bind from the holder's current flag.
        if(holder.isExpanded)
        {
            holder.assetScheduleRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.assetScheduleRecyclerView.setVisibility(View.GONE);
        }

        // Set only once per holder, since a reused holder keeps the layout manager it already has.
        if(holder.assetScheduleRecyclerView.getLayoutManager() == null)
        {
            holder.assetScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        AssetScheduleAdapter adapter =
                (AssetScheduleAdapter) holder.assetScheduleRecyclerView.getAdapter();

        List assetScheduleList = holder.member.getChildItem();

        // The first bind creates the nested adapter; later binds refresh it with the current
        // group's children instead of replacing it.
        if(adapter == null)
        {
            adapter = new AssetScheduleAdapter(context, assetScheduleList, listener, canEdit);
            holder.assetScheduleRecyclerView.setAdapter(adapter);
        }
        else
        {
            adapter.refreshAll(assetScheduleList);
        }
    }

    public static class AssetScheduleGroupAdapterHolder
    extends JBBRecyclerViewAdapter.JBBViewHolder<ItemGroup, AssetScheduleAdapter.AssetScheduleViewHolder.OnItemClickListener>
    implements View.OnClickListener
    {
        public TextView groupHeaderView;
        public ImageButton groupIndicator;
        public RecyclerView assetScheduleRecyclerView;
        public ImageButton addAssetSchedule;
        /**
         * Groups start expanded.
         */
        public boolean isExpanded = true;

        public AssetScheduleGroupAdapterHolder(View itemView,
                                               AssetScheduleAdapter.AssetScheduleViewHolder.OnItemClickListener onItemClickListener)
        {
            super(itemView, onItemClickListener);

            groupHeaderView = (TextView) itemView.findViewById(R.id.name_item);
            assetScheduleRecyclerView = (RecyclerView) itemView.findViewById(R.id.asset_event_recyclerview);
            groupIndicator = (ImageButton) itemView.findViewById(R.id.group_indicator);
            addAssetSchedule = (ImageButton) itemView.findViewById(R.id.add_asset_schedule);
            addAssetSchedule.setOnClickListener(this);
        }

        /**
         * The null item with -1 for both positions tells the listener no existing event was
         * chosen.
         */
        @Override
        public void onClick(View view)
        {
            // Add an asset event by passing no existing schedule
            listener.onAssetScheduleEdit(null, -1, -1);
        }
    }
}
