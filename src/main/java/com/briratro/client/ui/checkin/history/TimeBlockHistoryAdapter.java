/*
 * Binds time blocks to history cards, each item pairing a time block with a fetched status string.
 * onBindViewHolder fills the title, sync icon, dates, worker name and status, and normalises the
 * status through checkAndFilterStatus. It then chooses the card and text colours and the status
 * tint from that status and from whether a finish date exists. The holder looks up its views once,
 * sends item clicks to the listener given to the adapter, and reports whether the raw status is
 * "In-Progress".
 */
package com.briratro.client.ui.checkin.history;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;

import java.util.List;

/**
 * Adapter for displaying timeblocks in the time block history activity.
 */
public class TimeBlockHistoryAdapter
		extends
        JBBRecyclerViewAdapter<Pair<FieldworkerTimeBlock, String>, TimeBlockHistoryAdapter.TimeBlockHistoryViewHolder.OnItemClickListener, TimeBlockHistoryAdapter.TimeBlockHistoryViewHolder>
{
	/**
	 * Constructor
	 * 
	 * @param context The {@link android.content.Context} for this adapter
	 * @param member The list of time blocks to display in this adapter
	 * @param listener The action that is invoked when an item is clicked
	 */
	public TimeBlockHistoryAdapter(Context context, List<Pair<FieldworkerTimeBlock, String>> member, TimeBlockHistoryViewHolder.OnItemClickListener listener) 
	{
		super(context, member, listener);
	}
	
	@Override
	public TimeBlockHistoryViewHolder onCreateViewHolder(ViewGroup parent, int i)
	{
		// The listener passed to the constructor is handed to each new holder, which uses it in
		// onClick.
		View itemLayoutView = LayoutInflater.from(context)
				.inflate(R.layout.time_block_history_item, parent, false);
		
		return new TimeBlockHistoryViewHolder(itemLayoutView, listener);
	}
	
	@Override
	public void onBindViewHolder(TimeBlockHistoryViewHolder viewHolder, int i) 
	{
		// The superclass bind is done first, because the code below reads viewHolder.member.
		super.onBindViewHolder(viewHolder, i);

        Resources resources = context.getResources();
        FieldworkerTimeBlock timeBlock = viewHolder.member.first;
        String workOrderName = timeBlock.findAliasedValue("Work_Order_Name");
        String activity = timeBlock.findAliasedValue("Time_Block_Activity_Name");
        String title = activity;

        // A missing work order leaves just the activity name; with one, the title becomes, for
        // example, "Travel: WO-1".
        if (workOrderName != null) {
            title = title + ": " + workOrderName;
        }

        viewHolder.timeblockTitle.setText(title);

        String timeBlockSync = timeBlock.findAliasedValue("Time_Block_Synced");
        // Only the exact string "0" shows the green check icon, and every other value shows the
        // red wifi-off icon.
        if (timeBlockSync.equals("0"))
           viewHolder.timeBlockedSynced.setBackgroundResource(R.drawable.ic_check_circle_green);
        else
            viewHolder.timeBlockedSynced.setBackgroundResource(R.drawable.ic_signal_wifi_off_red);

        JBBField startDateField = timeBlock.findJBBField("Start_Date");
        long startDate = startDateField.getValueAsLong();
        // Start and finish dates use the same format: the date without the day, then " at " and
        // the time.
        String startDateString = DateUtil.getHumanReadableDateWithoutDay(startDate) + " at " + DateUtil.getSFTimeFormat(startDate);
        viewHolder.startDateView.setText(resources.getString(R.string.start_date_l_w_c, startDateString));

        JBBField finishDateField = timeBlock.findJBBField("Finish_Date");

        String status;
        String completedDateString = null;

		// Every branch below assigns colorId before it is used, so the -1 is never applied as a
		// tint.
		int colorId = -1;

        // Recycled holders keep the colours of their last row, so each branch sets the card, text
        // and tint colours again.
        if (finishDateField == null) {
            // -1 tells checkAndFilterStatus there is no finish date, so a null status becomes
            // "In-Progress".
            status = checkAndFilterStatus(viewHolder.member.second, -1);
            completedDateString = resources.getString(R.string.none_l);
            viewHolder.finishDateView.setText(resources.getString(R.string.finish_date_l_w_c, completedDateString));

            viewHolder.timeBlockStatus.setText(status);
            // Only an unfinished In-Progress row gets the in-progress card colour, black title,
            // white secondary text and red status tint.
            if (status.equals("In-Progress")) {
                viewHolder.timeblockTitle.setTextColor(resources.getColor(R.color.text_black));
                viewHolder.fieldWorker.setTextColor(resources.getColor(R.color.white));
                viewHolder.startDateView.setTextColor(resources.getColor(R.color.white));
                viewHolder.finishDateView.setTextColor(resources.getColor(R.color.white));
                viewHolder.timeBlockCardView.setCardBackgroundColor(resources.getColor(R.color.in_progress_timeblock_color));
				colorId = context.getResources().getColor(R.color.red);
                ViewCompat.setBackgroundTintList(viewHolder.timeBlockStatus, ColorStateList.valueOf(colorId));

            } else {
                // Unfinished rows with any other status use the completed card look: "Scheduled"
                // gets a blue tint, while "Completed" and "Paused" get light blue.
                setBlackTextOnCompletedCard(viewHolder, resources);
                if (status.equals("Scheduled")) {
                    colorId = context.getResources().getColor(R.color.blue);
                } else {
                    colorId = context.getResources().getColor(R.color.light_blue);
                }
                ViewCompat.setBackgroundTintList(viewHolder.timeBlockStatus, ColorStateList.valueOf(colorId));
            }
        } else {
            // With a finish date, a null status becomes "Completed", and every status gets the
            // completed card look.
            long finishDate = finishDateField.getValueAsLong();
            status = checkAndFilterStatus(viewHolder.member.second, finishDate);
            completedDateString = DateUtil.getHumanReadableDateWithoutDay(finishDate) + " at " + DateUtil.getSFTimeFormat(finishDate);
            viewHolder.finishDateView.setText(resources.getString(R.string.finish_date_l_w_c, completedDateString));

            viewHolder.timeBlockStatus.setText(status);
            setBlackTextOnCompletedCard(viewHolder, resources);

            // Tints here are primary colour for "Completed", blue for "Scheduled", and light blue
            // for "In-Progress" or "Paused".
            if (status.equals("Completed")) {
                colorId = context.getResources().getColor(R.color.primary_color);
                ViewCompat.setBackgroundTintList(viewHolder.timeBlockStatus, ColorStateList.valueOf(colorId));
            } else if (status.equals("Scheduled")) {
                colorId = context.getResources().getColor(R.color.blue);
                ViewCompat.setBackgroundTintList(viewHolder.timeBlockStatus, ColorStateList.valueOf(colorId));
            } else {
                colorId = context.getResources().getColor(R.color.light_blue);
                ViewCompat.setBackgroundTintList(viewHolder.timeBlockStatus, ColorStateList.valueOf(colorId));
            }
        }

        // A null worker name shows the not-available string, so the view never keeps a recycled
        // row's name.
        String fieldworkerName = timeBlock.findAliasedValue("FieldWorker_Name");
        if (fieldworkerName != null) {
			viewHolder.fieldWorker.setText(fieldworkerName);
		} else {
        	String notAvailable = resources.getString(R.string.not_available_l);
        	viewHolder.fieldWorker.setText(notAvailable);
		}
	}

	/**
	 * Unlike RecentTimeBlockAdapter, "Paused" is kept here, so it gets its own label.
	 */
	private String checkAndFilterStatus(String fetchedStatus, long finishDate) {
        if (fetchedStatus == null) {
        	// For example, a null status with finish date 1700 gives "Completed", and with -1
        	// gives "In-Progress".
        	return finishDate != -1
                    ? "Completed"
                    : "In-Progress";
		}

        // Any status other than these is shown as In-Progress
        switch (fetchedStatus) {
            case "Completed":
            case "Scheduled":
			case "Paused":
                return fetchedStatus;
            default:
				return "In-Progress";
        }
    }
	
	/** All text black on the completed card colour, as finished rows and the rows not In-Progress show. */
	private static void setBlackTextOnCompletedCard(TimeBlockHistoryViewHolder viewHolder, Resources resources)
	{
		viewHolder.timeblockTitle.setTextColor(resources.getColor(R.color.text_black));
		viewHolder.fieldWorker.setTextColor(resources.getColor(R.color.text_black));
		viewHolder.startDateView.setTextColor(resources.getColor(R.color.text_black));
		viewHolder.finishDateView.setTextColor(resources.getColor(R.color.text_black));
		viewHolder.timeBlockCardView.setCardBackgroundColor(resources.getColor(R.color.completed_timeblock_color));
	}

	/**
	 * Each item view is one card whose whole surface is clickable.
	 */
	public static class TimeBlockHistoryViewHolder 
			extends 
			JBBRecyclerViewAdapter.JBBViewHolder<Pair<FieldworkerTimeBlock, String>, TimeBlockHistoryViewHolder.OnItemClickListener> 
			implements View.OnClickListener
	{
		public TextView startDateView;
		public TextView finishDateView;
		public TextView timeBlockStatus;
		public TextView fieldWorker;
		public TextView timeblockTitle;
		public CardView timeBlockCardView;
		public ImageView timeBlockedSynced;

		public TimeBlockHistoryViewHolder(View itemView, OnItemClickListener listener) 
		{
			super(itemView, listener);
		
			this.startDateView = (TextView) itemView.findViewById(R.id.start_time_block_history_item);
			this.finishDateView = (TextView) itemView.findViewById(R.id.finish_time_block_history_item);
			this.fieldWorker = (TextView) itemView.findViewById(R.id.timeblock_fieldworker);
			this.timeBlockStatus = (TextView) itemView.findViewById(R.id.timeblock_status);
			this.timeBlockCardView =  (CardView) itemView.findViewById(R.id.time_block_history_card);
			this.timeBlockedSynced = (ImageView) itemView.findViewById(R.id.time_block_history_synced);
			this.timeblockTitle =  (TextView) itemView.findViewById(R.id.toolbar_time_block_history_item);

			// Card elevation is forced to zero whatever the layout sets.
			timeBlockCardView.setCardElevation(0);

			// The holder itself handles clicks, so each click reaches onClick with the member
			// currently bound.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) 
		{
			// inProgress follows the raw fetched status, not the shown label: a null status gives
			// false even when the row shows "In-Progress".
			boolean inProgress = member.second != null
					? member.second.equals("In-Progress") : false;
			
			listener.onTimeBlockClick(member.first, inProgress);
		}

		/**
		 * This is implemented by TimeBlockHistoryChildFragment, which decides whether the clicked
		 * block may be opened.
		 */
		public interface OnItemClickListener 
		{
			public void onTimeBlockClick(FieldworkerTimeBlock fieldWorkerTimeBlock, boolean inProgress);
		}
		
	}
}
