/*
 * Shows a team's field workers in a RecyclerView, one row per worker with name, current activity
 * and a check-in switch, and forwards row actions to an OnItemClickListener. A worker counts as
 * checked in when it has a latest time block or, failing that, when its id is in a string set read
 * from SharedPreferences once in the constructor. Binding reports workers with a time block as
 * checked in through onCheckInClick. Clicks on the switch, the row box or the remove button reach
 * the listener through the view holder. refreshActivityChange merges a fresh list of workers into
 * the rows, replacing matches in place and appending the rest.
 */
package com.briratro.client.ui.workorder.team;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TeamAdapter extends JBBRecyclerViewAdapter<Fieldworker, TeamAdapter.TeamItemViewHolder.OnItemClickListener, TeamAdapter.TeamItemViewHolder> {

    /**
     * Collects each holder as it is bound, at most once per holder instance, because
     * onBindViewHolder checks contains before adding.
     */
    private List<TeamItemViewHolder> viewHolders;
    /**
     * Read only in the constructor, so later changes to the stored set are not seen by this
     * adapter; it is consulted only for workers without a latest time block.
     */
    private Set<String> checkedInFieldWorkers;
    /**
     * When true, rows other than position 0 show the remove button.
     */
    private boolean editTeam = false;
    private boolean isGlobalTeamPage;

    public TeamAdapter(Context context, List<Fieldworker> list, TeamItemViewHolder.OnItemClickListener listener,boolean isGlobalTeamPage) {
        super(context, list, listener);
        this.isGlobalTeamPage = isGlobalTeamPage;
        viewHolders = new ArrayList<>();
        SharedPreferences localCheckedInPrefs = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        // Falls back to an empty set when nothing is stored, so a missing preference means no
        // worker counts as checked in.
        checkedInFieldWorkers = localCheckedInPrefs.getStringSet("com.briratro.server.model.fieldworker.CHECKEDIN", new HashSet<>());
    }

    @Override
    public TeamItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.team_item, parent, false);
        return new TeamItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(TeamItemViewHolder holder, int position) {
        // Runs first because the code below reads holder.member rather than indexing the list.
        super.onBindViewHolder(holder, position);

        Fieldworker fieldworker = holder.member;
        String fieldWorkerName = fieldworker.findJBBField("Name").getValueAsString();
        holder.fieldWorkerView.setText(fieldWorkerName);

        String fieldworkerId = fieldworker.getId();
        FieldworkerTimeBlock latestTimeBlock = fieldworker.getLatestTimeBlock();

        final Resources resources = context.getResources();
        // Position 0 never shows a remove button, and onClick also ignores delete clicks at
        // position 0, so the first worker stays in either case.
        if (editTeam && position != 0) {
            holder.removeFieldWorkerButton.setVisibility(View.VISIBLE);
        } else {
            holder.removeFieldWorkerButton.setVisibility(View.GONE);
        }

        // A latest time block wins over the stored set: the row shows the block's activity name
        // and reports the worker checked in through the listener on every bind, not only the
        // first.
        if (latestTimeBlock != null) {
            String currentActivity = latestTimeBlock.getActivity().findJBBField("Name").getValueAsString();
            holder.checkinSwitch.setChecked(true);
            holder.activityView.setText(currentActivity);
            holder.checkinStatusView.setText(resources.getString(R.string.checkedIn));
            listener.onCheckInClick(true, fieldworkerId);
        } else {
            // With no time block, both branches show the no-activity text; only the switch state
            // and the status label differ.
            boolean isCheckedIn = checkedInFieldWorkers != null && checkedInFieldWorkers.contains(fieldworkerId);
            if (isCheckedIn) {
                holder.activityView.setText(resources.getString(R.string.no_activity));
                holder.checkinSwitch.setChecked(true);
                holder.checkinStatusView.setText(resources.getString(R.string.checkedIn));
            } else {
                holder.activityView.setText(resources.getString(R.string.no_activity));
                holder.checkinSwitch.setChecked(false);
                holder.checkinStatusView.setText(resources.getString(R.string.checkedOut));
            }
        }
        if (!viewHolders.contains(holder)) viewHolders.add(holder);
    }

    /**
     * Only stores the flag; rows show or hide the remove button when they are next bound.
     */
    public void setEditTeam(boolean editTeam) {
        this.editTeam = editTeam;
    }



    /**
     * Merges by id and consumes the argument: matched entries are removed from it, so it must be a
     * modifiable list, and afterwards it holds only the appended workers. Example: rows [A, B] and
     * update [B, C] put B into row 1 and notify a change at 1, leaving [C]; C is then appended at
     * index 2 with an insertion of 1 item at 2. Each row takes at most one match, so a duplicate
     * id in the update is appended as a new row.
     */
    public void refreshActivityChange(List<Fieldworker> allFieldWorkers) {
        int currentSize = objects.size();

        //  First, refresh the currently visible items
        for (int i = 0; i < currentSize; i++) {
            String currentFieldWorkerId = objects.get(i).getId();
            Iterator<Fieldworker> fieldWorkerIterator = allFieldWorkers.iterator();
            //  If a field worker id matches, replace the item, notify the change
            //  and remove the update from the list.
            while (fieldWorkerIterator.hasNext()) {
                Fieldworker fieldworker = fieldWorkerIterator.next();
                if (currentFieldWorkerId.equals(fieldworker.getId())) {
                    objects.set(i, fieldworker);
                    notifyItemChanged(i);
                    fieldWorkerIterator.remove();
                    break;
                }
            }

            //  if there are no more changes to make, stop looking
            if (allFieldWorkers.isEmpty()) {
                break;
            }
        }

        //  next, append the field workers that were not in the list yet
        int size = allFieldWorkers.size();
        int currentItemCount = objects.size();

        // An empty remainder adds nothing and notifies an insertion of zero items.
        objects.addAll(allFieldWorkers);
        notifyItemRangeInserted(currentItemCount, size);
    }

    /**
     * Registers the activity text, switch, row box and remove button on one onClick that
     * dispatches by view id.
     */
    public static class TeamItemViewHolder extends JBBViewHolder<Fieldworker, TeamItemViewHolder.OnItemClickListener> implements View.OnClickListener {

        public TextView fieldWorkerView;
        public TextView checkinStatusView;
        public TextView activityView;
        public SwitchMaterial checkinSwitch;
        public LinearLayout fieldworkerBox;
        public ImageButton removeFieldWorkerButton;

        public TeamItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            fieldWorkerView = itemView.findViewById(R.id.fieldworker_name);
            activityView = itemView.findViewById(R.id.fieldworker_activity);
            checkinStatusView = itemView.findViewById(R.id.checkin_status);
            checkinSwitch = itemView.findViewById(R.id.fieldworker_checkin);
            fieldworkerBox = itemView.findViewById(R.id.fieldworker_box);
            removeFieldWorkerButton = itemView.findViewById(R.id.delete_team_member);
            activityView.setOnClickListener(this);
            checkinSwitch.setOnClickListener(this);
            fieldworkerBox.setOnClickListener(this);
            removeFieldWorkerButton.setOnClickListener(this);
        }

        public interface OnItemClickListener {
            void onCheckInClick(boolean isCheckedIn, String fieldworkerId);
            void onTimeBlockStart(Fieldworker fieldWorker, int index);
            void onTimeBlockActivityFinish(Fieldworker fieldWorker, int index);
            void onTimeBlockPause(Fieldworker fieldWorker);
            void onHistory(Fieldworker fieldWorker, Bundle bundle);
            String getWorkOrderStatus();
            void onChangeActivity(Fieldworker fieldWorker, int itemPosition, boolean isTimeBlockApproved);
            void onRemove(Fieldworker fieldWorker, int fieldWorkerPosition);
            void syncFieldWorkerWithTeamActivity(Fieldworker fieldWorker, int fieldWorkerPosition);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int adapterPosition = getAdapterPosition();
            if (id == R.id.delete_team_member) {
                if (adapterPosition == 0) {
                    //  The first team member cannot be removed
                    return;
                }
                // The check-out callback is sent before onRemove, so the host sees the worker
                // checked out before it is asked to remove it.
                String fieldworkerId = member.getId();
                listener.onCheckInClick(false, fieldworkerId);
                listener.onRemove(member, adapterPosition);
            } else if (id == R.id.fieldworker_checkin) {
                // CompoundButton toggles its checked state before the click listener runs, so this
                // is the state the user just chose.
                boolean isCheckedIn = checkinSwitch.isChecked();
                String fieldworkerId = member.getId();
                if (!isCheckedIn) {
                    FieldworkerTimeBlock latestTimeBlock = member.getLatestTimeBlock();
                    if (latestTimeBlock != null) {
                        //  keep the switch checked while the active time block gets finished
                        checkinSwitch.setChecked(true);
                        listener.onTimeBlockActivityFinish(member, adapterPosition);
                    } else {
                        //  no active timeblock found, check the field worker out
                        listener.onCheckInClick(false, fieldworkerId);
                        checkinStatusView.setText("Checked-Out");
                    }
                } else {
                    // Checking in also asks the host to sync this worker with the team activity
                    // for its position.
                    listener.onCheckInClick(true, fieldworkerId);
                    listener.syncFieldWorkerWithTeamActivity(member, adapterPosition);
                    checkinStatusView.setText("Checked-In");
                }
            } else if (id == R.id.fieldworker_box) {
                // History is requested with a new, empty Bundle.
                Bundle bundle = new Bundle();
                listener.onHistory(member, bundle);
            }
        }
    }
}
