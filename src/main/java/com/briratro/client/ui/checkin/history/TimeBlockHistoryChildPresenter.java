/*
 * Loads time blocks for one tab of the time block history screen and lets the user filter them by
 * fieldworker. The constructor reads the fieldworker ID and name from the fragment arguments.
 * retrieveFieldWorker fills a name-to-ID map from the work order's team, and sortTimeBlockDialog
 * and sortTimeBlockBy use that map to change the filter. retrieveTimeBlock builds a SQL query,
 * partly from the subclass hooks getWhere and addDateFilterToQuery, and runs it in a background
 * task. A second task then pairs each block with its work order status before the list adapter is
 * filled.
 */
package com.briratro.client.ui.checkin.history;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.asynctask.RetrieveObjectsTask;
import com.briratro.client.asynctask.fieldworker.RetrieveWorkorderTimeBlockTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply the tab-specific parts of the query: an extra condition for the global page,
 * and a date range.
 */
public abstract class TimeBlockHistoryChildPresenter {
    /**
     * Null until the fieldworker task completes, and stays null when there is no work order ID,
     * because retrieveFieldWorker then starts no task.
     */
    private List<Fieldworker> allWorkorderFieldWorkers;
    /**
     * Shown in the toolbar and read by the main fragment to carry the current filter over to the
     * other tab.
     */
    protected String viewTimeBlockFieldworkerName;
    private final TimeBlockHistoryChildFragment view;
    /**
     * An empty string means no fieldworker filter ("All"), which sortTimeBlockBy sets explicitly.
     */
    protected String viewTimeBlockFieldworkerID;
    /**
     * Keyed by display name because the bottom sheet returns the chosen name; two fieldworkers
     * with the same name keep only the ID seen last.
     */
    private final HashMap<String, String> workorderFieldWorkerIds;
    private final Bundle extras;

    public TimeBlockHistoryChildPresenter(TimeBlockHistoryChildFragment view) {
        this.view = view;
        this.workorderFieldWorkerIds = new HashMap<>();
        this.extras = view.getArguments();
        // In history mode the filter starts from the work order's lead fieldworker rather than the
        // fieldworker ID extra.
        boolean isHistory = extras.getBoolean("com.briratro.server.model.workorder.history");
        String field;
        if (isHistory) {
            field = "com.briratro.server.model.workorder.fieldworker_lead";
        } else {
            field = "com.briratro.server.model.fieldworker.id";
        }
        this.viewTimeBlockFieldworkerID = extras.getString(field);
        this.viewTimeBlockFieldworkerName = extras.getString("com.briratro.server.model.fieldworker.name");
    }

    public void initialize(){
        final String fieldworkerName = extras.getString("com.briratro.server.model.fieldworker.name");

        final Toolbar toolbar = view.getActivity().findViewById(R.id.timeblock_history_toolbar);
        // A title already set, for example by sortTimeBlockBy, is kept. Otherwise the extra name
        // is used when the current name is null or empty, then any non-null current name, and
        // "All" when neither exists.
        if (toolbar.getTitle() == null){
            if (fieldworkerName != null && (viewTimeBlockFieldworkerName == null || viewTimeBlockFieldworkerName.equals(""))) {
                toolbar.setTitle(fieldworkerName);
            } else if (viewTimeBlockFieldworkerName != null) {
                toolbar.setTitle(viewTimeBlockFieldworkerName);
            }else {
                toolbar.setTitle("All");
            }
        }
    }

    /**
     * Runs the query for this tab. When the work order is in history, the index, year and month
     * are ignored because no date filter is added.
     */
    public void retrieveTimeBlock(int index, int year, int month){
        boolean isGlobalPage = extras.getBoolean("com.briratro.client.ui.checkin.global", false);
        String workorderID = extras.getString("com.briratro.server.model.workorder.id");
        Boolean isHistory = extras.getBoolean("com.briratro.server.model.workorder.history");

        StringBuilder timeBlockQuery = new StringBuilder();
        timeBlockQuery.append("SELECT " +
                "t._id, " +
                "t.Id, " +
                "t.Status, " +
                "t.Start_Date, " +
                "t.Time_Block_Activity, " +
                "t.Work_Order, " +
                "t.IsModified AS Time_Block_Synced, " +
                "t.Finish_Date, " +
                "t.Fieldworker, " +
                "a.Name AS Time_Block_Activity_Name, " +
                "(SELECT Name FROM Fieldworker WHERE Id = t.Fieldworker) AS FieldWorker_Name, " +
                "(SELECT Name FROM Workorder WHERE Id = t.Work_Order) AS Work_Order_Name " +
                "FROM Fieldworker_Time_Block t, " +
                "Time_Block_Activity a " +
                "WHERE t.Time_Block_Activity = a.Id ");

        List<String> whereArgumentsList = new ArrayList<>();
        // The fieldworker condition is skipped in history mode and when the filter is empty.
        if (viewTimeBlockFieldworkerID != null && !viewTimeBlockFieldworkerID.equals("") && !isHistory){
            timeBlockQuery.append("AND t.Fieldworker = ? ");
            whereArgumentsList.add(viewTimeBlockFieldworkerID);
        }

        if (isGlobalPage){
            // The subclass text is appended directly after the previous condition, so it has to
            // read as a continuation of the WHERE clause.
            timeBlockQuery.append(getWhere());
        }

        String workorderTableName;
        if (isHistory){
            workorderTableName = JBBTableDescriptorFactory.getWorkorderHistoryTableDescriptor().getName();
        } else {
            workorderTableName = JBBTableDescriptorFactory.getWorkorderTableDescriptor().getName();
        }
        // Without a work order ID, a block is kept if its work order exists in the chosen table or
        // it has no work order at all. The table must still have at least one row for EXISTS to
        // hold.
        if (workorderID == null){
            timeBlockQuery.append("AND EXISTS (SELECT Id FROM " + workorderTableName + " WHERE Id = t.Work_Order OR t.Work_Order IS null) ");

        } else {
            // With an ID, only blocks on that work order are kept, and only while that work order
            // exists in the live or history table, whichever mode selects.
            timeBlockQuery.append("AND EXISTS (SELECT Id FROM " + workorderTableName + " WHERE Id = t.Work_Order AND t.Work_Order = ?) ");
            whereArgumentsList.add(workorderID);
        }

        // Any date placeholders are appended last, so the subclass must add its arguments after
        // the fieldworker and work order ones to keep the '?' order.
        if (!isHistory){
            addDateFilterToQuery(timeBlockQuery, whereArgumentsList, index, year, month);
        }


        timeBlockQuery.append("ORDER BY t.Start_Date ");

        String query = timeBlockQuery.toString();
        // The task receives the SQL as element 0 and the bind values after it. For example, with
        // fieldworker F1 and work order W9 outside history mode, the array is [query, "F1", "W9",
        // date arguments…].
        List<Object> whereArguments = new ArrayList<>();
        whereArguments.add(query);
        whereArguments.addAll(whereArgumentsList);

        FieldworkerTimeBlockTableDescriptor timeBlockTableDescriptor = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
        RetrieveObjectsTask<FieldworkerTimeBlock> retrieveTimeBlockTask = new RetrieveObjectsTask<>(view.getContext(), timeBlockTableDescriptor, listener);
        retrieveTimeBlockTask.execute(whereArguments.toArray(new String[whereArguments.size()]));
    }

    protected abstract void addDateFilterToQuery(StringBuilder timeBlockQuery, List<String> whereArguments, int index, int year, int month);

    /**
     * Two-stage callback: the first stage gets the raw blocks, and the nested listener gets the
     * same blocks paired with their work order status.
     */
    private final TaskCompleteListener<List<FieldworkerTimeBlock>> listener = new TaskCompleteListener<List<FieldworkerTimeBlock>>() {
        @Override
        public void onTaskComplete(final List<FieldworkerTimeBlock> fieldworkerTimeBlocks) {
            final Context context = view.getContext();
            // A null context means the fragment is no longer attached, so the result is dropped.
            if (context == null){return;}


            TaskCompleteListener<List<Pair<FieldworkerTimeBlock, String>>> listener = new TaskCompleteListener<List<Pair<FieldworkerTimeBlock, String>>>() {
                @Override
                public void onTaskComplete(List<Pair<FieldworkerTimeBlock, String>> timeBlockStatusPair) {
                    final RecyclerView recyclerView = view.getRecyclerView();
                    TimeBlockHistoryAdapter adapter = (TimeBlockHistoryAdapter) view.getRecyclerView().getAdapter();
                    // The adapter is created on the first load and refreshed on later loads, such
                    // as after a filter change or a broadcast.
                    if (adapter == null){
                        adapter = new TimeBlockHistoryAdapter(context, timeBlockStatusPair, view);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.refreshAll(timeBlockStatusPair);
                    }

                    // Uses the unpaired list captured from the outer callback; it is ordered by
                    // Start_Date, so the last element is the latest block.
                    int lastPosition = fieldworkerTimeBlocks.size() - 1;
                    if (lastPosition < 0){return;}
                    // Scroll to the end only while the latest time block is still open
                    FieldworkerTimeBlock lastTimeBlock = fieldworkerTimeBlocks.get(lastPosition);
                    if (lastTimeBlock.findJBBField("Finish_Date") != null){
                        return;
                    }

                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
                }
            };

            final FieldworkerTimeBlock[] fieldworkerTimeBlockArray = fieldworkerTimeBlocks.toArray(new FieldworkerTimeBlock[0]);
            RetrieveWorkorderStatusForTimeBlockTask workorderTask = new RetrieveWorkorderStatusForTimeBlockTask(context, listener);
            workorderTask.execute(fieldworkerTimeBlockArray);
        }

    };

    /**
     * Loads the team only when the arguments carry a work order ID.
     */
    public void retrieveFieldWorker(){
        FragmentActivity activity = view.getActivity();
        Boolean isHistory = view.getArguments().getBoolean("com.briratro.server.model.workorder.history");
        RetrieveWorkorderTimeBlockTask getFieldworkerTask = new RetrieveWorkorderTimeBlockTask(activity, isHistory, retrieveFieldworkerTask);
        String workorderID = extras.getString("com.briratro.server.model.workorder.id");

        if (workorderID != null){
            getFieldworkerTask.execute(new String[]{workorderID});
        }
    }

    protected TaskCompleteListener<List<Fieldworker>> retrieveFieldworkerTask = new TaskCompleteListener<List<Fieldworker>>() {
        @Override
        public void onTaskComplete(List<Fieldworker> fieldworkers) {
            allWorkorderFieldWorkers = fieldworkers;
            String fieldworkerName;
            String fieldworkerId;
            for (Fieldworker fieldworker : fieldworkers) {
                fieldworkerName = fieldworker.findJBBField("Name").getValueAsString();
                fieldworkerId = fieldworker.getId();
                workorderFieldWorkerIds.put(fieldworkerName, fieldworkerId);

                // Picks up the display name for the ID that came from the arguments, such as the
                // lead ID in history mode.
                if (fieldworkerId.equals(viewTimeBlockFieldworkerID)) {
                    viewTimeBlockFieldworkerName = fieldworkerName;
                }
            }
        }

    };

    public List<Fieldworker> getAllWorkorderFieldWorkers() {
        return allWorkorderFieldWorkers;
    }

    public void sortTimeBlockDialog() {
        Set<String> workorderFieldWorkerNameSet = this.workorderFieldWorkerIds.keySet();
        // One extra slot is reserved so "All" always appears last. The names before it follow the
        // map's iteration order.
        String[] nameList = new String[workorderFieldWorkerNameSet.size() + 1];
        workorderFieldWorkerNameSet.toArray(nameList);
        nameList[nameList.length - 1] = "All";
        BottomSheetOptionDialogPresenter.createDialog(
                nameList,
                view.getResources().getString(R.string.select_fieldworker),
                view.getResources().getString(R.string.see_time_block_according_to),
                false,
                1,
                view)
                .show(view.getFragmentManager(), "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
    }

    /**
     * Example: with filter "F1", picking "Bob" mapped to "F2" switches to "F2". Picking "All"
     * clears the filter. Picking the current fieldworker again, or "All" when already empty,
     * returns without reloading.
     */
    public void sortTimeBlockBy(String fieldworkerName) {
        String fieldworkerID = workorderFieldWorkerIds.get(fieldworkerName);

        if (fieldworkerName != null && fieldworkerName.equals("All") && !viewTimeBlockFieldworkerID.equals("")){
            viewTimeBlockFieldworkerID = "";
        }else if (fieldworkerID != null && !viewTimeBlockFieldworkerID.equals(fieldworkerID)){
            viewTimeBlockFieldworkerID = fieldworkerID;
        }else {
            return;
        }

        Toolbar toolbarView = view.getActivity().findViewById(R.id.timeblock_history_toolbar);
        toolbarView.setTitle(fieldworkerName);

        viewTimeBlockFieldworkerName = fieldworkerName;

        // The -1 values pass no tab or date selection to addDateFilterToQuery.
        retrieveTimeBlock(-1, -1, -1);
    }

    public String getViewTimeBlockFieldworkerName() {
        return viewTimeBlockFieldworkerName;
    }

    protected abstract String getWhere();
}
