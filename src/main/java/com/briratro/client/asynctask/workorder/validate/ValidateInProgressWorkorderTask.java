/*
 * Checks whether a work order may be started. It reads the work order's local field worker list
 * and, for the signed-in field worker stored in shared preferences, the division's automatic time
 * blocking setting. Both queries run in one batch. The result is invalid when the work order row
 * is missing or lists no field workers, and isAutomaticTimeBlock is reported alongside it for the
 * listener.
 */
package com.briratro.client.asynctask.workorder.validate;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.event.ValidationResult;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;

import java.util.List;

public class ValidateInProgressWorkorderTask extends CompleteTask<String, ValidateInProgressWorkorderTask.ValidateInProgressWorkorderResult>{

    public ValidateInProgressWorkorderTask(Context context, TaskCompleteListener<ValidateInProgressWorkorderResult> listener) {
        super(context, listener);
    }

    @Override
    protected ValidateInProgressWorkorderResult doInBackground(String... params) {
        String workorderId = params[0];

        SharedPreferences generalPreferences = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        // The id is null when none is stored under this key.
        String fieldworkerId = generalPreferences.getString("com.briratro.server.model.fieldworker.id", null);

        WorkorderTableDescriptor workorderTable = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
        String workorderFieldWorkersSql = "SELECT Local_Fieldworkers FROM Workorder WHERE Id = ?";
        BulkQuery<Workorder> workorderFieldWorkersQuery = new BulkQuery<>(workorderTable, workorderFieldWorkersSql, workorderId);

        DivisionTableDescriptor divisionTable = JBBTableDescriptorFactory.getDivisionTableDescriptor();
        String isAutomaticTimeblockingSql = "SELECT d.Automatic_Time_Block FROM Division d, Fieldworker f WHERE f.Division = d.Id AND f.Id = ?";
        BulkQuery<Division> isAutomaticTimeblockingQuery = new BulkQuery<>(divisionTable, isAutomaticTimeblockingSql, fieldworkerId);

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(workorderFieldWorkersQuery);
        builder.add(isAutomaticTimeblockingQuery);
        builder.build().execute(context);

        List<Workorder> workorderFieldWorkers= workorderFieldWorkersQuery.getResults();
        List<Division> isAutomaticTimeblocking= isAutomaticTimeblockingQuery.getResults();

        // Starts as invalid with a not-found message, which is kept when the work order query
        // returns no row.
        ValidateInProgressWorkorderResult result = new ValidateInProgressWorkorderResult(false, "Work Order not found.");
        if(!workorderFieldWorkers.isEmpty()) {
            // isAutomaticTimeBlock is set whenever the work order and the field worker's division exist,
            // even when validation then fails, so the caller can read it either way.
            if(!isAutomaticTimeblocking.isEmpty()) {
                result.isAutomaticTimeBlock = isAutomaticTimeblocking.get(0).findJBBField("Automatic_Time_Block").getValueAsBoolean();
            }
            JBBField fieldworkersField = workorderFieldWorkers.get(0).findJBBField("Local_Fieldworkers");
            // Valid only when the Local_Fieldworkers field exists and its string value is
            // non-empty.
            result.isValid = fieldworkersField != null && !fieldworkersField.getValueAsString().isEmpty();
            if(!result.isValid) {
                result.message = "At least one team member is required to start the work order.";
            }
        }

        return result;
    }

    /**
     * Adds the division's automatic time blocking flag, which stays false unless the division row
     * was found.
     */
    public class ValidateInProgressWorkorderResult extends ValidationResult {
        public boolean isAutomaticTimeBlock = false;
        public ValidateInProgressWorkorderResult(boolean isValid, String message) {
            super(isValid, message);
        }
    }
}
