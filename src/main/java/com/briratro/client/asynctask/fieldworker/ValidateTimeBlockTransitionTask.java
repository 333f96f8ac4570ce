/*
 * Decides whether the given fieldworkers can be moved, based on where each fieldworker's latest
 * started block sits among In-Progress work orders other than the given one. Fieldworkers with no
 * such block are valid at once; the others are grouped by the work order of that block. A group is
 * released as valid when some fieldworker outside the passed set also has their latest block on
 * that work order. Any group left over makes the result invalid and is returned with it.
 */
package com.briratro.client.asynctask.fieldworker;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.event.ValidationResult;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.container.WorkorderFieldworkersContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidateTimeBlockTransitionTask extends CompleteTask<Fieldworker, ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult> {

    /**
     * When null, no work order is excluded from the search.
     */
    private final String workorderId;

    public ValidateTimeBlockTransitionTask(Context context, String id, TaskCompleteListener<ValidateTimeBlockTransitionResult> listener) {
        super(context, listener);
        workorderId = id;
    }

    @Override
    protected ValidateTimeBlockTransitionResult doInBackground(Fieldworker... fieldworkers) {
        DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();

        // For each fieldworker, the block with the latest start among blocks already started whose
        // work order has status In-Progress; with a lone MAX aggregate SQLite takes Work_Order and
        // the name from that same row. Work_Order_Name joins the work order name and its account
        // name, matching the account by either _id or Id.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append("tb.Fieldworker, tb.Work_Order, MAX(tb.Start_date) AS max, ");
        builder.append("(w.Name || ' - ' || (SELECT ac.Name FROM Account ac WHERE w.Account = ac._id OR w.Account = ac.Id)) AS Work_Order_Name ");
        builder.append("FROM Fieldworker_Time_Block tb, Workorder w, Work_Order_Status s ");
        builder.append("WHERE tb.Work_Order = w.Id AND w.Work_Order_Status = s.Id AND s.Name = ? ");
        // Start_Date is epoch milliseconds, so it is divided by 1000 for unixepoch.
        builder.append("AND datetime(tb.Start_Date / 1000, 'unixepoch', 'localtime') <= datetime('now', 'localtime') ");

        List<String> queryArgs = new ArrayList<>();

        queryArgs.add("In-Progress");

        if (workorderId != null) {
            builder.append("AND tb.Work_Order <> ? ");
            queryArgs.add(workorderId);
        }
        builder.append("GROUP BY tb.Fieldworker ");

        String query = builder.toString();

        FieldworkerTimeBlockTableDescriptor fieldworkerTimeBlockTableDescriptor = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
        // Keyed by the Fieldworker column, giving one block per fieldworker.
        MapQuery<FieldworkerTimeBlock> getTimeBlocksQuery = new MapQuery(fieldworkerTimeBlockTableDescriptor, "Fieldworker", query, queryArgs);

        taskBuilder.add(getTimeBlocksQuery);
        taskBuilder.build().execute(context);

        ArrayList<Fieldworker> validFieldworkers = new ArrayList<>();
        Map<String, FieldworkerTimeBlock> fieldworkerTimeBlockMap = getTimeBlocksQuery.getResults();
        Map<String, WorkorderFieldworkersContainer> workorderFieldworkersContainers = new HashMap<>();

        for (Fieldworker fieldworker : fieldworkers) {
            // remove rather than get: afterwards the map holds only fieldworkers outside the
            // passed set, which the next loop relies on.
            FieldworkerTimeBlock timeBlockValue = fieldworkerTimeBlockMap.remove(fieldworker.getId());
            if (timeBlockValue == null) {
                validFieldworkers.add(fieldworker);
            } else {
                JBBField workOrderJBBField = timeBlockValue.findJBBField("Work_Order");
                String value = workOrderJBBField.getValueAsString();
                WorkorderFieldworkersContainer workorderFieldworkersContainer = workorderFieldworkersContainers.get(value);
                if (workorderFieldworkersContainer == null) {
                    String workorderName = timeBlockValue.findAliasedValue("Work_Order_Name");
                    workorderFieldworkersContainer = new WorkorderFieldworkersContainer(value, workorderName);
                    workorderFieldworkersContainers.put(value, workorderFieldworkersContainer);
                }
                // Fieldworkers still on another work order are flagged isSelected and added to
                // that work order's group.
                fieldworker.isSelected = true;
                workorderFieldworkersContainer.fieldworkers.add(fieldworker);
            }
        }

        // A group is cleared when any fieldworker outside the passed set has their latest block on
        // the same work order. Example: A and B passed, both on W1, and C not passed, on W2: W1
        // stays, so isValid is false and W1's group is returned; with C on W1 instead, A and B
        // become valid and isValid is true.
        for (Map.Entry<String, FieldworkerTimeBlock> entry : fieldworkerTimeBlockMap.entrySet()) {
            FieldworkerTimeBlock value = entry.getValue();
            JBBField workOrderJBBField = value.findJBBField("Work_Order");
            String workOrderValue = workOrderJBBField.getValueAsString();
            WorkorderFieldworkersContainer workorderFieldworkersContainer = workorderFieldworkersContainers.remove(workOrderValue);

            if (workorderFieldworkersContainer != null) {
                validFieldworkers.addAll(workorderFieldworkersContainer.fieldworkers);
            }
        }

        // Valid only when every group was cleared; the error message passed is always null.
        boolean isValid = workorderFieldworkersContainers.isEmpty();

        Collection<WorkorderFieldworkersContainer> workorderFieldworkerBlocks = workorderFieldworkersContainers.values();
        return new ValidateTimeBlockTransitionResult(isValid, null, validFieldworkers, workorderFieldworkerBlocks);
    }

    /**
     * A non-static inner class, so each instance holds a reference to its task; the containers are
     * copied into a new list.
     */
    public class ValidateTimeBlockTransitionResult extends ValidationResult {

        public ArrayList<Fieldworker> validFieldworkers;
        public ArrayList<WorkorderFieldworkersContainer> workorderFieldworkersContainers;

        public ValidateTimeBlockTransitionResult(boolean isValid, String errorMessage, ArrayList<Fieldworker> validFieldworkers, Collection<WorkorderFieldworkersContainer> workorderFieldworkersContainers) {
            super(isValid, errorMessage);
            this.validFieldworkers = validFieldworkers;
            this.workorderFieldworkersContainers = new ArrayList<>(workorderFieldworkersContainers);
        }

    }
}
