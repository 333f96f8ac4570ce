/*
 * Binds asset events into a vertical list, each row showing formatted start and end times and the
 * name of the linked account. The adapter turns each AssetSchedule's Start_Date and End_Date
 * fields into "date at time" text and reads the Account_Name alias produced by
 * AssetSchedulePresenter's query. Tapping a row's container calls the shared OnItemClickListener
 * with the bound item and its adapter position; the presenter is the listener used in the flat
 * list and the group adapter forwards its own listener to nested lists.
 */
package com.briratro.client.ui.workorder.asset.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;

import java.util.List;

public class AssetScheduleAdapter extends
JBBRecyclerViewAdapter<AssetSchedule, AssetScheduleAdapter.AssetScheduleViewHolder.OnItemClickListener, AssetScheduleAdapter.AssetScheduleViewHolder>
{
    /**
     * Passed through to every view holder this adapter creates.
     */
    private final boolean canEdit;

    public AssetScheduleAdapter(Context context,
                                List<AssetSchedule> assetEvents,
                                AssetScheduleViewHolder.OnItemClickListener onAssetEventEditListener,
                                boolean canEdit)
    {
        super(context, assetEvents, onAssetEventEditListener);
        this.canEdit = canEdit;
    }

    @Override
    public AssetScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.asset_schedule_item, parent, false);

        return new AssetScheduleViewHolder(itemView, listener, canEdit);
    }

    @Override
    public void onBindViewHolder(AssetScheduleViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        Resources resources = context.getResources();
        AssetSchedule assetEvent = holder.member;

        // Shown when the event lacks the corresponding field.
        String startDateString = "Not Available";
        String endDateString = "Not Available";

        // The field lookup returns null when the column was not loaded, which keeps the "Not
        // Available" text.
        JBBField startDateField = assetEvent.findJBBField("Start_Date");

        if(startDateField != null)
        {
            long startDateValue = startDateField.getValueAsLong();
            String time = DateUtil.getSFTimeFormat(startDateValue);
            String date = DateUtil.getHumanReadableDateWithoutDay(startDateValue);
            // The same millisecond value feeds both formatters, giving text shaped like "<date> at
            // <time>"; the end date below follows the same steps.
            startDateString = date + " at " + time;
        }

        JBBField endDateField = assetEvent.findJBBField("End_Date");

        if(endDateField != null)
        {
            long endDateValue = endDateField.getValueAsLong();
            String time = DateUtil.getSFTimeFormat(endDateValue);
            String date = DateUtil.getHumanReadableDateWithoutDay(endDateValue);
            endDateString = date + " at " + time;
        }

        holder.startDateView.setText(resources.getString(R.string.start_date_l_w_c, startDateString));
        holder.endDateView.setText(resources.getString(R.string.end_date_l_w_c, endDateString));

        ///////////////////////////////////////////////////////////////////////////
        // Location of Asset Event
        ///////////////////////////////////////////////////////////////////////////
        String locationString =
                assetEvent.findAliasedValue("Account_Name");

        // The alias comes from the Account_Name subquery in the presenter's SQL and is null when
        // the event has no matching account.
        if(locationString != null)
        {
            holder.locationView.setText(resources.getString(R.string.location_l_w_c, locationString));
        }
        else
        {
            // Clears text left from an earlier item, because RecyclerView reuses holders across
            // positions.
            holder.locationView.setText("");
        }
    }

    /**
     * Holds one row's views and turns a tap on the row container into an edit callback.
     */
    public static class AssetScheduleViewHolder extends JBBRecyclerViewAdapter.JBBViewHolder<AssetSchedule, AssetScheduleViewHolder.OnItemClickListener>
    implements View.OnClickListener
    {
        public TextView locationView;
        public TextView startDateView;
        public TextView endDateView;
        public LinearLayout container;

        public AssetScheduleViewHolder(View itemView,
                                       OnItemClickListener onItemClickListener,
                                       boolean clickable)
        {
            super(itemView, onItemClickListener);

            locationView = itemView.findViewById(R.id.location_asset_schedule_item);
            startDateView = itemView.findViewById(R.id.start_date_asset_schedule_item);
            endDateView =  itemView.findViewById(R.id.end_date_asset_schedule_item);
            container = (LinearLayout) itemView.findViewById(R.id.asset_schedule_container);

            // Only the container gets this click listener, so onClick sees only that view's id.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            int viewId = view.getId();
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the row is being
            // laid out or removed.
            int position = getAdapterPosition();

            switch(viewId)
            {
                case R.id.asset_schedule_container:
                    // The third argument is always 0 from a row tap.
                    listener.onAssetScheduleEdit(member, position, 0);
                    break;
                default:
            }
        }

        /**
         * Receives the item to edit and two positions; the group adapter's add button sends null
         * with -1 for both.
         */
        public interface OnItemClickListener
        {
            void onAssetScheduleEdit(AssetSchedule assetEvent, int schedulePosition, int groupPosition);
        }
    }
}
