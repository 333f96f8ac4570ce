package com.briratro.client.asynctask.fieldworker;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivityTableDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This AsyncTask queries the data source for all associated Fieldworker models
 * to a Crew Leader.
 *
 * This specific task retrieves all Fieldworkers along with their associated
 * divisions, and their latest time block.
 *
 *         out = List<Fieldworker>
 */
public class RetrieveFieldworkersTask extends CompleteTask<String, List<Fieldworker>> {

    /**
     * Constructor.
     *
     * @param context The Context needed to interact with the data source or UI elements.
     * @param listener The TaskCompleteListener used to obtain the result of the task.
     */
    public RetrieveFieldworkersTask(Context context, TaskCompleteListener<List<Fieldworker>> listener) {
        super(context, listener);
    }

    /**
     *
     * NOTE: The parameters are not used; the Crew Leader is read from the preferences.
     *
     * @param values Unused.
     *
     * @return Returns the query results.
     */
    @Override
    protected List<Fieldworker> doInBackground(String... values) {
        SharedPreferences settings = context.getSharedPreferences(
                "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        // If no Id is stored this is null, and every comparison with it fails in SQL. Only
        // Fieldworkers with a time block today on an existing Workorder are then returned, all in
        // rank 4.
        String eForemanId = settings.getString("com.briratro.server.model.fieldworker.id", null);

        /*
         * Fieldworker Select Statement:
         * In this select statement, Fieldworkers are being selected from based on the current
         * eForeman ID, the eForeman's local crew, or Fieldworkers with a current time block today.
         * The returned Fieldworkers are sorted in a prioritized order: the eForeman first, then
         * Fieldworkers whose Crew Leader is the eForeman, then the eForeman's local crew, then
         * everyone else, each by name.
         */
        StringBuilder fieldworkersSelectBuilder = new StringBuilder();
        fieldworkersSelectBuilder.append("SELECT ");
        fieldworkersSelectBuilder.append("f.Id, ");
        fieldworkersSelectBuilder.append("f.Name, ");
        fieldworkersSelectBuilder.append("f.Division, ");
        fieldworkersSelectBuilder.append("f.Crew_Leader ");
        fieldworkersSelectBuilder.append("FROM Fieldworker f ");
        // A row qualifies as the Crew Leader, as a member of their local crew, or through a time
        // block that started today, no later than now.
        fieldworkersSelectBuilder.append("WHERE f.Id = ? OR ");
        fieldworkersSelectBuilder.append("f.Local_Crew_Leader = ? OR ");
        fieldworkersSelectBuilder.append("EXISTS (SELECT t.Id FROM Fieldworker_Time_Block t ");
        fieldworkersSelectBuilder.append("WHERE t.Fieldworker = f.Id ");
        // Start_Date is in milliseconds, so it is divided by 1000 for 'unixepoch'.
        fieldworkersSelectBuilder.append("AND date(t.Start_Date / 1000, 'unixepoch', 'localtime') = date('now', 'localtime') ");
        fieldworkersSelectBuilder.append("AND (t.Crew_Leader = ? ");
        fieldworkersSelectBuilder.append("OR EXISTS (SELECT Id FROM Workorder WHERE t.Work_Order = Id)) ");
        fieldworkersSelectBuilder.append("AND datetime(t.Start_Date / 1000, 'unixepoch', 'localtime') <= datetime('now', 'localtime')) ");
        // CASE takes the first match, so a Fieldworker whose Crew_Leader and Local_Crew_Leader
        // both equal the Id ranks 2, not 3.
        fieldworkersSelectBuilder.append("ORDER BY (CASE ");
        fieldworkersSelectBuilder.append("WHEN f.Id = ? THEN 1 ");
        fieldworkersSelectBuilder.append("WHEN f.Crew_Leader = ? THEN 2 ");
        fieldworkersSelectBuilder.append("WHEN f.Local_Crew_Leader = ? THEN 3 ");
        fieldworkersSelectBuilder.append("ELSE 4 END), ");
        // Within a rank, name breaks ties.
        fieldworkersSelectBuilder.append("f.Name " + "ASC ");

        /*
         * Fieldworker Time_Block Select Statement:
         * In this select statement, Fieldworker Time_Blocks are being selected from using an
         * additional reference to the Workorder table.  This constraint is inserted to ensure
         * that only today's In-Progress information from the Fieldworker_Time_Block table is
         * loaded so there are no stale values.
         */
        StringBuilder timeBlockSelectBuilder = new StringBuilder();
        timeBlockSelectBuilder.append("SELECT ");
        timeBlockSelectBuilder.append("t._id, ");
        timeBlockSelectBuilder.append("t.Id, ");
        timeBlockSelectBuilder.append("t.Fieldworker, ");
        timeBlockSelectBuilder.append("t.Time_Block_Activity, ");
        timeBlockSelectBuilder.append("MAX(t.Start_Date) AS Start_Date, ");
        timeBlockSelectBuilder.append("t.Finish_Date, ");
        timeBlockSelectBuilder.append("t.Work_Order, ");
        timeBlockSelectBuilder.append("(SELECT w.Name "
                + "FROM Workorder w "
                + "WHERE t.Work_Order"
                + " = w.Id) AS "
                + "Work_Order_Name ");
        timeBlockSelectBuilder.append("FROM Fieldworker_Time_Block t ");
        // The single '?' here is the Crew Leader Id bound in the MapQuery.
        timeBlockSelectBuilder.append("WHERE (EXISTS (SELECT w.Id FROM Workorder w WHERE t.Work_Order = w.Id) OR t.Crew_Leader = ?) ");
        timeBlockSelectBuilder.append("AND t.status IN (SELECT s.id FROM Work_Order_Status s WHERE s.name = 'In-Progress') ");
        timeBlockSelectBuilder.append("AND date(t.Start_Date / 1000, 'unixepoch', 'localtime') = date('now', 'localtime') AND datetime(t.Start_Date / 1000, 'unixepoch', 'localtime') <= datetime('now', 'localtime') ");
        // This yields one row per Fieldworker, matching the MapQuery keyed on Fieldworker. With the
        // MAX aggregate, SQLite takes the other columns from the worker's latest row.
        timeBlockSelectBuilder.append("GROUP BY t.Fieldworker");


        String fieldworkersSelect = fieldworkersSelectBuilder.toString();
        String timeBlockSelect = timeBlockSelectBuilder.toString();
        FieldworkerTableDescriptor fieldworkerTableDescriptor = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
        // Six copies fill, in order: f.Id, f.Local_Crew_Leader, t.Crew_Leader, then the three
        // ORDER BY cases.
        BulkQuery<Fieldworker> fieldworkerQuery = new BulkQuery<Fieldworker>(fieldworkerTableDescriptor,
                fieldworkersSelect, eForemanId, eForemanId, eForemanId, eForemanId, eForemanId, eForemanId);
        FieldworkerTimeBlockTableDescriptor fieldworkerTimeBlockDescriptor = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
        MapQuery<FieldworkerTimeBlock> timeBlockQuery = new MapQuery<FieldworkerTimeBlock>(fieldworkerTimeBlockDescriptor,
                "Fieldworker", timeBlockSelect, eForemanId);

        /*
         * A MapQuery to select all of the TimeBlockActivities for all the fieldworkers.
         */
        TimeBlockActivityTableDescriptor timeBlockActivityTableDescriptor = JBBTableDescriptorFactory.getTimeBlockActivityTableDescriptor();
        String timeBlockActivitySelect = "SELECT Id, Name FROM Time_Block_Activity";
        MapQuery activityQuery = new MapQuery<>(timeBlockActivityTableDescriptor, "Id", timeBlockActivitySelect);

        /*
         * NOTE: These MapQueries are to obtain the Divisions
         * of the Fieldworkers.
         */
        DivisionTableDescriptor divisionTableDescriptor = JBBTableDescriptorFactory.getDivisionTableDescriptor();
        String divisionSelect = "SELECT Id, Name FROM Division";
        MapQuery<Division> divisionQuery = new MapQuery<Division>(divisionTableDescriptor, "Id", divisionSelect);

        /*
         * Construct the task to execute all Fieldworker
         * related Queries.
         */
        DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();
        taskBuilder.add(fieldworkerQuery);
        taskBuilder.add(timeBlockQuery);
        taskBuilder.add(activityQuery);
        taskBuilder.add(divisionQuery);

        DatabaseTask task = taskBuilder.build();
        task.execute(context);

        List<Fieldworker> fieldworkers = fieldworkerQuery.getResults();
        Map<String, FieldworkerTimeBlock> latestBlocks = timeBlockQuery.getResults();
        Map activitiesMap = activityQuery.getResults();
        Map<String, Division> divisionsMap = divisionQuery.getResults();
        List<Fieldworker> results = new ArrayList<Fieldworker>();

        /*
         * Associate each Fieldworker with their respective
         * Division and latest time block.
         */
        for (Fieldworker fieldworker : fieldworkers) {
            fieldworker.setDivisionFrom(divisionsMap);
            fieldworker.setLatestTimeBlockFrom(latestBlocks);
            FieldworkerTimeBlock timeBlock = fieldworker.getLatestTimeBlock();
            // A Fieldworker with no matching block today has none, so the activity lookup is
            // skipped.
            if (timeBlock != null) {
                timeBlock.setActivityFrom(activitiesMap);
            }
            // Every Fieldworker is kept in query order, preserving the rank order from ORDER BY.
            results.add(fieldworker);
        }
        return results;
    }
}
