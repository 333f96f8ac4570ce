package com.briratro.client.asynctask.fieldworker;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivity;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivityTableDescriptor;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.WorkOrderStatusHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for the fieldworker time block tasks, with shared queries and helpers.
 */
public abstract class FieldworkerAsyncTask extends CompleteTask<Fieldworker, List<Fieldworker>> {
    /**
     * In milliseconds, so 30000 is 30 seconds. A block newer than this is moved to the new
     * activity rather than finished.
     */
    protected final int THRESHOLD = 30000;
    protected String activityId;
    /**
     * Also narrows the active time block query to the crew leader's blocks or blocks linked to a
     * work order.
     */
    protected boolean isRemove;

    public FieldworkerAsyncTask(final Context context, final String activityId,
            final boolean isRemove, final TaskCompleteListener<List<Fieldworker>> listener) {
        super(context, listener);
        this.activityId = activityId;
        this.isRemove = isRemove;
    }

    /**
     * Retrieve all local activities.
     * @param taskBuilder The batch of SQLiteStatements to be executed in a transaction.
     */
    protected MapQuery<TimeBlockActivity> getAllActivityQuery(final DatabaseTask.Builder taskBuilder) {
        final TimeBlockActivityTableDescriptor timeBlockActivityDescriptor;

        timeBlockActivityDescriptor = JBBTableDescriptorFactory.getTimeBlockActivityTableDescriptor();
        final MapQuery<TimeBlockActivity> getActivitiesQuery;
        // Results are keyed by activity Id.
        getActivitiesQuery = new MapQuery<TimeBlockActivity>(timeBlockActivityDescriptor,
            "Id", "SELECT Id, Name FROM Time_Block_Activity");
        taskBuilder.add(getActivitiesQuery);
        return getActivitiesQuery;
    }

    /**
     * Retrieve the active time blocks for the list of fieldworkers up to now.
     * (will exclude any in the future).
     *
     * @param taskBuilder        The batch of SQLiteStatements to be executed in a transaction.
     * @param fieldworkerIds     The clicking fieldworkder's Id or the multiple selected ones.
     * @return The list of active time blocks mapped to their fieldworker's Id representing
     * the latest.
     */
    protected MapQuery<FieldworkerTimeBlock> getActiveTimeBlockQuery(final DatabaseTask.Builder taskBuilder,
            final String[] fieldworkerIds) {
        final FieldworkerTimeBlockTableDescriptor timeBlockDescriptor;
        final MapQuery<FieldworkerTimeBlock> activeTimeBlockQuery;
        final String inClause;
        final List<String> sqlParamsList;
        final String[] sqliteParams;
        final StringBuilder sb;

        sb = new StringBuilder();

        // One placeholder per fieldworker Id. The Ids are bound first, in the same order, before
        // any later parameter.
        inClause = BriraTroUtils.createInClause(fieldworkerIds.length);
        sb.append("SELECT ");
        sb.append("t._id, t.Finish_Date, t.Fieldworker, t.Time_Block_Activity, ");
        sb.append("t.Work_Order, t.Start_Date, t.Automatic_Travel_Work_Order, ");
        // With GROUP BY, SQLite takes the bare columns from the row that holds the maximum, so
        // each fieldworker's row is their latest block.
        sb.append("MAX(t.Start_Date) AS max ");

        sb.append("FROM Fieldworker_Time_Block t, Fieldworker f ");
        sb.append("WHERE t.Fieldworker = f.Id ");

        sb.append("AND f.Id IN (").append(inClause).append(") ");
        // Only blocks whose status is In-Progress count as active.
        sb.append("AND t.status IN (SELECT s.id FROM Work_Order_Status s WHERE s.name = 'In-Progress') ");
        // Start_Date is in milliseconds, so 90000 becomes 90 seconds. Blocks starting in the
        // future are excluded.
        sb.append("AND datetime(t.Start_Date / 1000, 'unixepoch', 'localtime') <= datetime('now', 'localtime') ");

        sqlParamsList = new ArrayList<String>();
        Collections.addAll(sqlParamsList, fieldworkerIds);

        // If the checkbox for removing others from work orders is selected, we query based on
        // all crew related or any related to a work order.
        if (isRemove) {
            // This placeholder comes after the IN list, so its value must be added after the Ids.
            // The condition must be appended before GROUP BY.
            sb.append("AND (t.Crew_Leader = ? OR EXISTS (SELECT Id FROM Workorder WHERE t.Work_Order = Id)) ");
            final SharedPreferences prefs = context.getSharedPreferences(
                "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
            sqlParamsList.add(prefs.getString("com.briratro.server.model.fieldworker.id", null));
        }
        // One row per fieldworker, the one with the latest start date.
        sb.append("GROUP BY t.Fieldworker ");
        sqliteParams = sqlParamsList.toArray(new String[sqlParamsList.size()]);
        timeBlockDescriptor = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();

        // Keyed by the Fieldworker column, giving at most one active block per fieldworker.
        activeTimeBlockQuery = new MapQuery<FieldworkerTimeBlock>(timeBlockDescriptor,
                "Fieldworker", sb.toString(), sqliteParams);

        taskBuilder.add(activeTimeBlockQuery);
        return activeTimeBlockQuery;
    }

    /**
     * Create a new in-progress time block for the clicked fieldworker.
     *
     * @param fwTimeBlockDescriptor The table model of a time block.
     * @param fieldworkerId         The user that's associated with this action.
     * @param startDate             The time chosen that is to represent time blocking
     *                              the start of a period of action.
     * @param finishDate            Optional finish date.
     * @param workOrderId           A choosen work order this time block will be associated with.
     * @param fwTimeBlockActivityId An activity for the time block.
     */
    protected FieldworkerTimeBlock createTimeBlock(final JBBTableDescriptor fwTimeBlockDescriptor, 
            final String fieldworkerId, final Long startDate, final Long finishDate,
            final String workOrderId, final String fwTimeBlockActivityId) {
        final SharedPreferences prefs;
        String crewLeaderId;

        prefs = context.getSharedPreferences("com.briratro.server.model.user.general.preference",
                Context.MODE_PRIVATE);
        crewLeaderId = prefs.getString("com.briratro.server.model.fieldworker.id", null);

        final FieldworkerTimeBlock timeBlock;
        timeBlock = (FieldworkerTimeBlock) fwTimeBlockDescriptor.createObject();
        timeBlock.setFieldValue("Crew_Leader", crewLeaderId);
        timeBlock.setFieldValue("Fieldworker", fieldworkerId);
        timeBlock.setFieldValue("Start_Date", startDate);
        // May be null for an open block. CheckInFieldworkerTask always passes null.
        timeBlock.setFieldValue("Finish_Date", finishDate);
        timeBlock.setFieldValue("Work_Order", workOrderId);
        timeBlock.setFieldValue("Time_Block_Activity", fwTimeBlockActivityId);
        timeBlock.setFieldValue("Action",
                "Override");
        timeBlock.setFieldValue("Description",
                "Work");
        final Boolean isTrue = true;
        timeBlock.setFieldValue("Is_Mobile", isTrue);
        timeBlock.setFieldValue("IsModified", isTrue);

        // Looked up on every call. New blocks always start in the In-Progress status.
        final String wOStatusId = new WorkOrderStatusHelper().getWorkOrderStatusId(context, "In-Progress");
        timeBlock.setFieldValue("Status", wOStatusId);
        return timeBlock;
    }
}
