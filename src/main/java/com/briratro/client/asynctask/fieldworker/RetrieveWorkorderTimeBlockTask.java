/*
 * Loads, for one workorder id, the fieldworkers to show on that workorder, and returns them sorted
 * by name with the signed-in user's own fieldworker placed first. doInBackground builds several
 * MapQuery and BulkQuery objects and runs them as one DatabaseTask. It then reads each query's
 * results back from the query object, so results are only read after execute. getFieldworkerIdList
 * merges ids from the workorder row with the crew, on-workorder and history id sets. The resolved
 * id set is then written to the workorder's Local_Fieldworkers column, and when that value is
 * non-empty, later runs read it instead of Fieldworker_Supports.
 */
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
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivityTableDescriptor;
import com.briratro.server.model.user.User;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class RetrieveWorkorderTimeBlockTask extends CompleteTask<String, List<Fieldworker>> {
    /**
     * In history mode the supports row is read from Workorder_History instead of Workorder. The
     * query of fieldworkers with any time block on the workorder is also run and merged in.
     */
    private boolean isHistory = false;

    public RetrieveWorkorderTimeBlockTask(Context context, TaskCompleteListener<List<Fieldworker>> taskListener) {
        super(context, taskListener);
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public RetrieveWorkorderTimeBlockTask(Context context, Boolean isHistory, TaskCompleteListener<List<Fieldworker>> taskListener) {
        super(context, taskListener);
        this.isHistory = isHistory;
    }

    @Override
    protected List<Fieldworker> doInBackground(String... strings) {
        // Only the first argument is used; this workorder id is bound into the on-workorder,
        // history, supports and time block queries.
        String workorderId = strings[0];
        List<Fieldworker> resultFieldworkers = new ArrayList<>();
        SharedPreferences generalPreference = context.getSharedPreferences(
                "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        // May be null when no fieldworker id is stored; it is then bound to the crew query's
        // placeholders, and the equals check further down never matches it.
        String userFieldworkerId = generalPreference.getString(
                "com.briratro.server.model.fieldworker.id", null);

        // Retrieve time block activities
        TimeBlockActivityTableDescriptor timeBlockActivityTableDescriptor =
                JBBTableDescriptorFactory.getTimeBlockActivityTableDescriptor();
        // Results come back keyed by the Id column, so activities and divisions can be looked up
        // by the ids stored on time blocks and fieldworkers.
        MapQuery timeBlockActivityQuery =
                new MapQuery(timeBlockActivityTableDescriptor, "Id",
                        "SELECT Id, Name FROM Time_Block_Activity");

        DivisionTableDescriptor divisionTableDescriptor = JBBTableDescriptorFactory
                .getDivisionTableDescriptor();
        MapQuery  divisionQuery = new MapQuery(divisionTableDescriptor, "Id",
                "SELECT Id, Name FROM Division");

        FieldworkerTableDescriptor fieldworkerTableDescriptor = JBBTableDescriptorFactory
                .getFieldworkerTableDescriptor();
        MapQuery fieldworkerQuery = new MapQuery(fieldworkerTableDescriptor, "Id",
                "SELECT Id, Name, Crew_Leader, Division FROM Fieldworker");

        // Retrieve current fieldworker assignments for crew leader user
        String crewLeaderQuery = "SELECT " + "f.Id, f.Name " +
                "FROM Fieldworker f " +
                "WHERE f.Id = ? OR f.Local_Crew_Leader = ? OR " +
                "EXISTS (SELECT t.Id FROM Fieldworker_Time_Block t WHERE t.Fieldworker = f.Id " +
                "AND date(t.Start_Date / 1000, 'unixepoch', 'localtime') = date('now', 'localtime') " +
                "AND datetime(t.Start_Date / 1000, 'unixepoch', 'localtime') <= datetime('now', 'localtime') " +
                "AND (t.Crew_Leader = ? OR " +
                "EXISTS (SELECT Id FROM Workorder WHERE t.Work_Order = Id))) ";
        // The same user id fills all three placeholders. A fieldworker matches if they are the
        // user, have the user as Local_Crew_Leader, or have a time block that started today (local
        // time) not later than now and is either led by the user or tied to an existing Workorder
        // row.
        MapQuery crewMembersFieldworkerQuery = new MapQuery(fieldworkerTableDescriptor, "Id",
                crewLeaderQuery, userFieldworkerId, userFieldworkerId, userFieldworkerId);

        // Retrieve fieldworkers currently on workorder
        String fieldworkerOnWorkorderQuery =
                "SELECT f.Id, f.Name " +
                        "FROM Fieldworker f " +
                        "WHERE EXISTS (SELECT MAX(t.Start_Date) AS max " +
                        "FROM Fieldworker_Time_Block t WHERE t.Fieldworker = f.Id " +
                        "AND t.Work_Order = ? " +
                        "AND datetime(t.Start_Date / 1000, 'unixepoch', 'localtime') <= datetime('now', 'localtime')" +
                        " GROUP BY t.Fieldworker)";
        // EXISTS matches any fieldworker with at least one time block on this workorder that has
        // already started; the MAX and GROUP BY do not narrow the match.
        MapQuery onWorkorderFieldworkerQuery = new MapQuery(fieldworkerTableDescriptor, "Id",
                fieldworkerOnWorkorderQuery, workorderId);

        // Retrieve fieldworkers that have any time block on the workorder
        String historyFieldworkerQuery = "";
        if (isHistory){
            historyFieldworkerQuery = "SELECT " +
                    "f.Id, f.Name " +
                    "FROM Fieldworker f " +
                    "WHERE EXISTS (SELECT * FROM Fieldworker_Time_Block t WHERE " +
                    "t.Fieldworker = f.Id " +
                    "AND t.Work_Order = ?)";
        }

        // Built in both modes, but added to the batch only when isHistory is set.
        MapQuery historyFieldworkerIdsQuery = new MapQuery(fieldworkerTableDescriptor, "Id",
                historyFieldworkerQuery, workorderId);

        // Retrieve fieldworker supports
        String workOrderFieldworkerQuery =
                "SELECT Id, Local_Fieldworkers, Fieldworker_Supports ";
        if (isHistory) {
            workOrderFieldworkerQuery += "FROM Workorder_History ";
        } else {
            workOrderFieldworkerQuery += "FROM Workorder ";
        }

        // The same Id filter applies whichever table was chosen above.
        workOrderFieldworkerQuery +=
                        "WHERE Id = ?";
        WorkorderTableDescriptor workorderTableDescriptor = JBBTableDescriptorFactory
                .getWorkorderTableDescriptor();
        BulkQuery workorderQuery =
                new BulkQuery(workorderTableDescriptor, workOrderFieldworkerQuery, workorderId);

        FieldworkerTimeBlockTableDescriptor fieldworkerTimeBlockTableDescriptor =
                JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();

        String fieldworkerTimeBlockQuery = "SELECT "+
                "t._id, " +
                "t.Id, " +
                "t.Start_Date, " +
                "t.Finish_Date, " +
                "t.Fieldworker, " +
                "t.Time_Block_Activity, " +
                "t.Work_Order, " +
                "MAX(t.Start_Date) AS max " +
                "FROM Fieldworker_Time_Block t, " +
                "Fieldworker f, " +
                "Work_Order_Status s " +
                "WHERE t.Fieldworker = f.Id " +
                "AND t.Work_Order = ? " +
                "AND t.Status = s.Id " +
                "AND s.Name = 'In-Progress' " +
                "AND datetime(t.Start_Date / 1000, 'unixepoch', 'localtime') <= datetime('now', 'localtime') " +
                "GROUP BY t.Fieldworker ";
        // Keyed by the Fieldworker column, so the map goes from fieldworker id to one time block.
        // With a single MAX aggregate, SQLite returns the bare columns from the row holding the
        // latest started In-Progress block per fieldworker.
        MapQuery fieldworkerTimeBlockQueryById = new MapQuery(
                fieldworkerTimeBlockTableDescriptor,
                "Fieldworker",
                fieldworkerTimeBlockQuery,
                workorderId);

        DatabaseTask.Builder retrieveFieldworkerTimeBlockTaskBuilder = new DatabaseTask.Builder();
        retrieveFieldworkerTimeBlockTaskBuilder.add(timeBlockActivityQuery);
        retrieveFieldworkerTimeBlockTaskBuilder.add(fieldworkerTimeBlockQueryById);
        retrieveFieldworkerTimeBlockTaskBuilder.add(fieldworkerQuery);
        retrieveFieldworkerTimeBlockTaskBuilder.add(crewMembersFieldworkerQuery);
        retrieveFieldworkerTimeBlockTaskBuilder.add(onWorkorderFieldworkerQuery);

        if (isHistory) {
            retrieveFieldworkerTimeBlockTaskBuilder.add(historyFieldworkerIdsQuery);
        }

        retrieveFieldworkerTimeBlockTaskBuilder.add(divisionQuery);
        retrieveFieldworkerTimeBlockTaskBuilder.add(workorderQuery);
        // Execute task
        DatabaseTask task = retrieveFieldworkerTimeBlockTaskBuilder.build();
        // The getResults calls below rely on this execute having filled every query added to the
        // builder.
        task.execute(context);

        Map<String, JBBObject> fieldworkerTimeBlocks = fieldworkerTimeBlockQueryById.getResults();
        Map<String, JBBObject> currentFieldAssignments = crewMembersFieldworkerQuery.getResults();
        Map<String, JBBObject> retrievedFieldworkerOnWorkorder = onWorkorderFieldworkerQuery.getResults();
        Map<String, JBBObject> fieldworkerOnWorkorderHistory = historyFieldworkerIdsQuery.getResults();
        List<JBBObject> workorderSupports = workorderQuery.getResults();
        Map<String, JBBObject> allFieldworkers = fieldworkerQuery.getResults();

        Map allTimeBlockActivities = timeBlockActivityQuery.getResults();
        Map divisions = divisionQuery.getResults();


        // No supports row for the id means an empty list is returned and nothing is written back.
        if (workorderSupports.isEmpty()) {
            return resultFieldworkers;
        }

        // Only the first row is used, since the query filters on a single Id.
        Set<String> retrievedFieldworkerId = getFieldworkerIdList(
                workorderSupports.get(0),
                currentFieldAssignments.keySet(),
                retrievedFieldworkerOnWorkorder.keySet(),
                fieldworkerOnWorkorderHistory.keySet());
        Iterator<String> fieldworkerIterator = retrievedFieldworkerId.iterator();

        Fieldworker userFieldworker = null;
        while (fieldworkerIterator.hasNext()) {
            String fieldId = fieldworkerIterator.next();
            Fieldworker f = (Fieldworker)
                    allFieldworkers.get(fieldId);

            // Ids with no Fieldworker row are dropped through the iterator, so they are neither
            // returned nor written into Local_Fieldworkers.
            if (f == null) {
                fieldworkerIterator.remove();
                continue;
            }

            // The division is filled in from the Id-keyed division map loaded in the same batch.
            f.setDivisionFrom(divisions);

            FieldworkerTimeBlock timeBlock = (FieldworkerTimeBlock) fieldworkerTimeBlocks.get(fieldId);
            if (timeBlock != null) {
                JBBField workorderField = timeBlock.findJBBField("Work_Order");

                // The activity is resolved and the block attached only when its Work_Order equals
                // the requested id; otherwise the fieldworker is returned without a latest time
                // block.
                if ((workorderField != null) && workorderField.getValueAsString().equals(workorderId)) {
                    timeBlock.setActivityFrom(allTimeBlockActivities);
                    f.setLatestTimeBlock(timeBlock);
                }
            }

            // The user's own entry is held aside so the name sort below does not move it.
            if (fieldId.equals(userFieldworkerId)) {
                userFieldworker = f;
            } else {
                resultFieldworkers.add(f);
            }
        }

        // Store the resolved fieldworker ids as the workorder's local fieldworkers
        DatabaseTask.Builder persistFieldworkers = new DatabaseTask.Builder();
        // The set has no order, so ids {"a","b"} may be stored as "a;b" or "b;a".
        // getFieldworkerIdList splits this same separator on the next run.
        String fieldIds = StringUtils.join(retrievedFieldworkerId, ";");
        UpdatePersistableData updateLocalFieldworkers = new UpdatePersistableData(workorderTableDescriptor, true,
                "Id = ?", new String[] {workorderId});
        updateLocalFieldworkers.values.put("Local_Fieldworkers", fieldIds);

        persistFieldworkers.add(updateLocalFieldworkers);
        persistFieldworkers.build().execute(context);

        // Names are compared with String.compareTo, so the order is case-sensitive, with uppercase
        // letters sorting before lowercase.
        Collections.sort(resultFieldworkers, (f1, f2) -> {
            return f1.findJBBField("Name").getValueAsString().compareTo(
                    f2.findJBBField("Name").getValueAsString());
        });
        if (userFieldworker != null) {
            // Inserted at index 0 after sorting, so the user comes first whatever their name.
            resultFieldworkers.add(0, userFieldworker);
        }
        return resultFieldworkers;
    }

    private Set<String> getFieldworkerIdList(JBBObject workorder, Set<String> currentCrew, Set<String> currentWorkorder,
                                             Set<String> currentHistoryWorkorder) {
        // A HashSet lets the same id arrive from several sources and still appear once.
        Set<String> fieldworkerIds = new HashSet<>();

        // First check for any local worker changes
        JBBField localFieldworkers = workorder.findJBBField("Local_Fieldworkers");
        // A non-empty Local_Fieldworkers value takes precedence and skips the supports list and
        // the crew or user addition. The on-workorder and history ids are still added after this
        // branch.
        if ((localFieldworkers == null) || localFieldworkers.getValueAsString().isEmpty()) {
            JBBField workorderFieldworkers = workorder.findJBBField("Fieldworker_Supports");
            if ((workorderFieldworkers != null) && (!workorderFieldworkers.getValueAsString().isEmpty())) {
                // Supports are stored as semicolon-separated ids, e.g. "a;b" yields a and b.
                Collections.addAll(fieldworkerIds, workorderFieldworkers.getValueAsString().split(";"));
            }

            // When the setting is missing, team management counts as on and the whole current crew
            // is added.
            boolean teamManagement = User.getUserSettings(context).
                getBoolean("com.briratro.client.ui.setting.workorders.team.management", true);
            if (!teamManagement) {
                SharedPreferences generalPreference = context.getSharedPreferences(
                        "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
                String userFieldworkerId = generalPreference.getString(
                        "com.briratro.server.model.fieldworker.id", null);
                // With team management off, only the user's own fieldworker id is added instead of
                // the crew set.
                fieldworkerIds.add(userFieldworkerId);
            } else {
                fieldworkerIds.addAll(currentCrew);
            }

        } else {
            // Same semicolon format as Fieldworker_Supports, and it is also the format written
            // back by doInBackground.
            Collections.addAll(fieldworkerIds, localFieldworkers.getValueAsString().split(";"));
        }

        // These run in both branches, so anyone with a started time block on the workorder, or any
        // block in history mode, is always included.
        fieldworkerIds.addAll(currentWorkorder);
        fieldworkerIds.addAll(currentHistoryWorkorder);
        return fieldworkerIds;
    }
}
