/*
 * Shows recent time blocks as single-line rows, each item pairing a time block with a fetched
 * status string that may be null. onCreateViewHolder inflates a data-binding layout, and the
 * holder's constructor takes its text view from that binding, so holders must only be built from
 * views inflated there. onBindViewHolder reads the pair from holder.member after the superclass
 * bind and writes "activity name · status", adding " · duration" when a finish date exists.
 */
package com.briratro.client.ui.checkin.history;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.RecentTimeBlockViewBinding;

import java.util.List;

public class RecentTimeBlockAdapter extends JBBRecyclerViewAdapter<Pair<FieldworkerTimeBlock, String>, Void, RecentTimeBlockAdapter.RecentTimeBlockViewHolderAdapter>
{
    /**
     * The null listener matches the Void listener type, so rows of this adapter carry no click
     * handling.
     */
    public RecentTimeBlockAdapter(Context context, List<Pair<FieldworkerTimeBlock, String>> recentTimeBlocks)
    {
        super(context, recentTimeBlocks, null);
    }

    @Override
    public RecentTimeBlockViewHolderAdapter onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater)  this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating through DataBindingUtil with attachToParent false creates the binding that the
        // holder later recovers with findBinding; the RecyclerView attaches the root itself.
        RecentTimeBlockViewBinding binding = DataBindingUtil.inflate(
                inflater,
                R.layout.recent_time_block_view,
                parent,
                false);

        return new RecentTimeBlockViewHolderAdapter(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(RecentTimeBlockViewHolderAdapter holder, int position)
    {
        super.onBindViewHolder(holder, position);
        // The pair's first element is the time block and its second the raw status, which
        // checkAndFilterStatus normalises.
        FieldworkerTimeBlock timeBlock = holder.member.first;

        String timeblockInfo = timeBlock.findAliasedValue("Time_Block_Activity_Name");


        JBBField startDateField = timeBlock.findJBBField("Start_Date");
        JBBField finishDateField = timeBlock.findJBBField("Finish_Date");
        String duration = "";
        String status = "";

        // The start date is always read, but it only feeds the duration, which needs both dates.
        long startDate = startDateField.getValueAsLong();

        if (finishDateField != null) {
            long finishDate = finishDateField.getValueAsLong();
            // For example, start 1000 and finish 5401000 pass 5400000 to getElapsedTime.
            duration = DateUtil.getElapsedTime(finishDate - startDate);
            status = checkAndFilterStatus(holder.member.second, finishDate);
        }else {
            // -1 marks "no finish date", so a null status here becomes "In-Progress".
            status = checkAndFilterStatus(holder.member.second, -1);
        }

        // this ensures that the activity name is only maximum 19 characters hence in case it is longer it wont expand
        // the row
        if (timeblockInfo.length() > 19) {
            // For "Equipment Maintenance Check", the first 19 characters "Equipment Maintenan" are
            // kept with no ellipsis before the separator and status.
            timeblockInfo = timeblockInfo.substring(0, 19) + " \u00b7 " + status;
        }else {
            timeblockInfo =  timeblockInfo + " \u00b7 " + status;
        }

        // A row with no finish date keeps duration empty, so no trailing separator is added.
        if (!duration.isEmpty()) {
            timeblockInfo =  timeblockInfo + " \u00b7 " + duration;
        }

        holder.timeblockInfo.setText(timeblockInfo);
    }

    /**
     * A null status is derived from finishDate: any value other than -1 gives "Completed". A known
     * status is passed through as is. Any other string, including "Paused", is shown as
     * "In-Progress" here, unlike the history adapter.
     */
    private String checkAndFilterStatus(String fetchedStatus, long finishDate) {
        if (fetchedStatus == null) {
            return finishDate != -1
                    ? "Completed"
                    : "In-Progress";
        }

        switch (fetchedStatus) {
            case "Completed":
            case "Scheduled":
                return fetchedStatus;
            default:
                return "In-Progress";
        }
    }

    public static class RecentTimeBlockViewHolderAdapter extends JBBRecyclerViewAdapter.JBBViewHolder<Pair<FieldworkerTimeBlock, String>, Void>
    {
        public TextView timeblockInfo;

        public RecentTimeBlockViewHolderAdapter(View itemView)
        {
            super(itemView, null);

            // This works only because the view was inflated through DataBindingUtil in
            // onCreateViewHolder.
            RecentTimeBlockViewBinding binding =  DataBindingUtil.findBinding(itemView);

            timeblockInfo = binding.timeblockInfo;
        }
    }
}
