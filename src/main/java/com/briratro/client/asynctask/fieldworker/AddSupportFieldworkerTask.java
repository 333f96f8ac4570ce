package com.briratro.client.asynctask.fieldworker;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;
import com.briratro.server.model.user.User;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Add a support fieldworker to the selected work order, or to all work orders with fieldworkers,
 * and track their time when applicable.
 * 
 * 				NOTES: If you are adding a fieldworker to all work orders, their time will not be
 *         tracked. They will simply be assigned to the work orders.
 */
public class AddSupportFieldworkerTask extends CompleteTask<String, Void> {
    public AddSupportFieldworkerTask(Context context,
            TaskCompleteListener<Void> taskCompleteListenter) {
        super(context, taskCompleteListenter);
    }

    /**
     * Expects at least two params: the fieldworker Id, then a work order Id or null. Reads run in
     * one batch and all writes run in a second batch at the end, so the queries never see this
     * call's updates.
     */
    @Override
    protected Void doInBackground(final String... params) {
        String crewLeaderId;
        String fieldworkerId;
        String workOrderId;
        // Expecting the Fieldworker's Id and optionally the selected Work_Order Id.
        fieldworkerId = params[0];
        // Read unconditionally, so callers must pass a second entry even when it is null; null
        // assigns the fieldworker to every work order that already has fieldworkers.
        workOrderId = params[1];
        final SharedPreferences prefs = context.getSharedPreferences(
                "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        // Null when no fieldworker Id is stored. It is then written as Local_Crew_Leader and used
        // as the division query parameter.
        crewLeaderId = prefs.getString("com.briratro.server.model.fieldworker.id", null);
        final List<String> sqlParams;

        final StringBuilder sb;
        final DatabaseTask.Builder dbTaskBuilder;
        final BulkQuery<Workorder> getWorkordersQuery;

        // Query that retrieves work orders together with their status name.
        sb = new StringBuilder();
        sb.append("SELECT wo.Id, wo.Local_Fieldworkers, s.Name AS ");
        sb.append("Work_Order_Status_Name").append(" ");
        sb.append("FROM Workorder wo, Work_Order_Status s ");
        // The trailing space lets the AND clause appended below follow directly.
        sb.append("WHERE s.Id = wo.").append("Work_Order_Status").append(" ");

        sqlParams = new ArrayList<String>();
        dbTaskBuilder = new DatabaseTask.Builder();

        if (workOrderId == null) {
            // Set the clicked fieldworker's Local_Crew_Leader to the logged-in fieldworker's Id.
            final UpdatePersistableData updateData;
            final FieldworkerTableDescriptor fieldworkerDescriptor;
            fieldworkerDescriptor = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
            updateData = new UpdatePersistableData(fieldworkerDescriptor, true,
                    "Id = ?", new String[] { fieldworkerId });
            // Only queued here; it runs with the work order updates at the end of doInBackground.
            updateData.values.put("Local_Crew_Leader", crewLeaderId);
            dbTaskBuilder.add(updateData);

            sb.append("AND wo.Local_Fieldworkers IS NOT null"); // Will need all work orders with at
                                                                // least one Fieldworker.
        } else {
            sb.append("AND wo.Id = ?");
            sqlParams.add(workOrderId);
        }

        // Bulk query for workorders, divisions automatic time blocking setting and the clicked fieldworker.
        final DatabaseTask.Builder queryBuilder;
        final String wosSQLQuery;
        final WorkorderTableDescriptor getWorkordersDescriptor;
        final BulkQuery<Division> getDivisionsAutoTimeBlockSettingQuery;
        final DivisionTableDescriptor getDivisionsAutoTimeBlockDescriptor;
        final BulkQuery<Fieldworker> getClickingFieldworkerQuery;
        final FieldworkerTableDescriptor getClickingFieldworkerDescriptor;
        final String getDivisionsFieldworkerDivisionSQLQuery;
        final String clickingFieldworkerSQlQuery;

        // Kept apart from dbTaskBuilder so every read finishes before any update is written.
        queryBuilder = new DatabaseTask.Builder();

        // The result of the query that establishes if it applies to automatic timeblocking.
        wosSQLQuery = sb.toString();
        getWorkordersDescriptor = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
        getWorkordersQuery = new BulkQuery<Workorder>(getWorkordersDescriptor, wosSQLQuery, sqlParams);
        queryBuilder.add(getWorkordersQuery);

        getDivisionsAutoTimeBlockDescriptor = JBBTableDescriptorFactory.getDivisionTableDescriptor();
        getDivisionsFieldworkerDivisionSQLQuery = "SELECT d." + "Automatic_Time_Block" + " " + "FROM Division d, Fieldworker f "
                + "WHERE f.Division = d.Id " + "AND f.Id = ?";
        // Result allows for the possiblity of no logged-in fieldworker or even the possibility
        // of one without a division.
        getDivisionsAutoTimeBlockSettingQuery = new BulkQuery<Division>(getDivisionsAutoTimeBlockDescriptor,
                getDivisionsFieldworkerDivisionSQLQuery, crewLeaderId);
        queryBuilder.add(getDivisionsAutoTimeBlockSettingQuery);

        getClickingFieldworkerDescriptor = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
        clickingFieldworkerSQlQuery = "SELECT Id, Name FROM Fieldworker WHERE Id = ?";
        getClickingFieldworkerQuery = new BulkQuery<Fieldworker>(getClickingFieldworkerDescriptor,
                clickingFieldworkerSQlQuery, fieldworkerId);
        queryBuilder.add(getClickingFieldworkerQuery);
        // All three queries run together; their results are only valid after this call.
        queryBuilder.build().execute(context);

        final List<Workorder> workorders = getWorkordersQuery.getResults();
        final SharedPreferences prefsSR = User.getUserSettings(context);
        // Add the fieldworker to the work orders' local fieldworkers when a work order was selected
        // or the team management setting is enabled.
        if ((workOrderId != null)
                || prefsSR.getBoolean("com.briratro.client.ui.setting.workorders.team.management", true)) {
            UpdatePersistableData workorderUpdate;
            Set<String> idSet;
            String[] fieldworkerIds;
            JBBField jbbField;
            String idFilter;
            String workorderId;

            // The team management setting defaults to true when it was never saved. When a work
            // order is selected, the setting is not consulted.
            for (final Workorder workorder : workorders) {
                // A set keeps the list free of duplicates, so adding a fieldworker who is already
                // listed does not repeat the Id.
                idSet = new HashSet<String>();

                jbbField = workorder.findJBBField("Local_Fieldworkers");
                if (jbbField != null) {
                    fieldworkerIds = jbbField.getValueAsSplitString(";");
                    Collections.addAll(idSet, fieldworkerIds);
                }

                idSet.add(fieldworkerId);
                // HashSet order is unspecified, so "A;B" plus "C" may be stored as "C;A;B". Code
                // reading this field must not depend on the order.
                idFilter = StringUtils.join(idSet, ';');
                workorderId = workorder.getId();

                workorderUpdate = new UpdatePersistableData(getWorkordersDescriptor, true,
                        "Id = ?", new String[] { workorderId });
                workorderUpdate.values.put("Local_Fieldworkers", idFilter);
                dbTaskBuilder.add(workorderUpdate);
            }
        }

        final List<Division> divisionsAutoTimeBlockSetting;
        divisionsAutoTimeBlockSetting = getDivisionsAutoTimeBlockSettingQuery.getResults();

        // Only if a work order was selected. Must be one resulting work order. There must be a
        // division association and finally, the work order's status must be in progress.
        if ((workOrderId != null) && !divisionsAutoTimeBlockSetting.isEmpty()
                && (workorders.size() == 1)) {
            // Reached only for a selected work order. The division list is empty when no crew
            // leader Id is stored or that fieldworker has no division.
            final Workorder resultWO;
            final Division division;
            final List<Fieldworker> results;
            final String workOrderIdResult;
            final String statusNameResult;
            final boolean divisionBlockSetting;
            final Fieldworker resultFieldworker;
            final JBBField jbbField;

            resultWO = workorders.get(0);
            workOrderIdResult = resultWO.getId();
            statusNameResult = resultWO.findAliasedValue("Work_Order_Status_Name");
            division = divisionsAutoTimeBlockSetting.get(0);

            jbbField = division.findJBBField("Automatic_Time_Block");
            divisionBlockSetting = jbbField.getValueAsBoolean();

            results = getClickingFieldworkerQuery.getResults();

            // The status name must match "In-Progress" exactly. The result list is empty when the
            // clicked fieldworker's row is not found.
            if (divisionBlockSetting
                    && workOrderIdResult.equals(workOrderId)
                    && statusNameResult.equals("In-Progress")
                    && !results.isEmpty()) {
                resultFieldworker = results.get(0);
                // Starts its own tasks and does not wait for them, so the check-in is not part of
                // the batch executed below.
                automaticTimeBlockAdd(workOrderId, resultFieldworker);
            }
        }
        // With a null work order and no matching work orders, only the Local_Crew_Leader update is
        // written.
        dbTaskBuilder.build().execute(context);
        return null;
    }

    /**
     * Validate the time block transition to the work order and, when valid,
     * check the fieldworker in on it.
     *
     * @param curWorkOrderId The selected work order.
     * @param fieldworker    The fieldworker to work on this work order.
     */
    private void automaticTimeBlockAdd(final String curWorkOrderId, final Fieldworker fieldworker) {
        TaskCompleteListener<ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult> listener;
        ValidateTimeBlockTransitionTask validateTimeBlockTransitionTask;

        // Checks the fieldworker in once the transition is validated.
        listener = new TaskCompleteListener<ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult>() {
            @Override
            public void onTaskComplete(final ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult result) {
                final TrackCheckInFieldworkerTask trackCheckinTask;
                final boolean checkin;
                final boolean isTransfer;

                // Always a plain check-in, never a transfer.
                checkin = true;
                isTransfer = false;

                // An invalid transition is dropped without notice; the fieldworker stays assigned
                // but is not checked in.
                if (result.isValid) {
                    trackCheckinTask = new TrackCheckInFieldworkerTask(context, checkin, isTransfer,
                            curWorkOrderId, null, false, -1L, null);
                    trackCheckinTask.execute(fieldworker);
                }
            }
        };
        validateTimeBlockTransitionTask = new ValidateTimeBlockTransitionTask(context,
                curWorkOrderId, listener);
        validateTimeBlockTransitionTask.execute(fieldworker);
    }
}
