package com.briratro.client.asynctask.fieldworker;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This AsyncTask queries the data source for all associated Fieldworker models
 * to a Crew Leader.
 *
 * This specific task retrieves all Fieldworkers and their respective Divisions based
 * on the Crew Leader using textual based filtering.
 *
 *         out = List<Division>
 */
public class RetrieveAllFieldworkersTask extends CompleteTask<String, List<Division>> {

    /**
     * Constructor.
     *
     * @param context The Context needed to interact with the data source or UI elements.
     * @param listener The TaskCompleteListener used to obtain the result of the task.
     */
    public RetrieveAllFieldworkersTask(Context context, TaskCompleteListener<List<Division>> listener) {
        super(context, listener);
    }

    /**
     *
     * NOTE: The first parameter is the fieldworker name filter to apply.
     *
     * @param values This function expects three separate inputs when calling execute():
     *                 <fw_name> or null, <div_name> or "(All)", <work_order_id> or null.
     *
     * @return Returns the query results.
     */
    @Override
    protected List<Division> doInBackground(String...values) {
        DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();
        // values must hold at least three entries. values[1] is compared with equals, so it must
        // not be null. values[0] and values[2] may be null to mean "no name filter" and "not for a
        // Workorder".
        String fieldworkerName = values[0], divisionName = values[1],
               workorderId = values[2];
        SharedPreferences settings = context.getSharedPreferences(
                "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        // Null when no Crew Leader Id has been stored. The crew path then has no crew and returns
        // an empty list.
        String eForemanId = settings.getString("com.briratro.server.model.fieldworker.id", null);
        if (eForemanId == null && workorderId == null) {
            return new ArrayList<Division>();
        }
        BulkQuery orderQuery = null;

        /*
         * Division Specific Query:
         */
        StringBuilder divisionSelectBuilder = new StringBuilder();
        divisionSelectBuilder.append("SELECT ");
        divisionSelectBuilder.append("Id, Name ");
        divisionSelectBuilder.append("FROM Division");
        String divisionSelect = divisionSelectBuilder.toString();
        DivisionTableDescriptor divisionTableDescriptor = JBBTableDescriptorFactory.getDivisionTableDescriptor();
        // Keyed by Id, so the value in a Fieldworker's Division column can look its Division up
        // here.
        MapQuery<Division> divisionQuery = new MapQuery<Division>(
                divisionTableDescriptor, "Id", divisionSelect);

        /*
         * Fieldworker Specific Query:
         */
        StringBuilder fieldworkerSelectBuilder = new StringBuilder();
        fieldworkerSelectBuilder.append("SELECT ");
        fieldworkerSelectBuilder.append("f.Id, f.Name, f.Division ");
        fieldworkerSelectBuilder.append("FROM Fieldworker f ");

        List<String> arguments = new ArrayList<String>();

        // Each branch adds arguments in the same order as the '?' it appends. Every later append
        // must keep that pairing, because arguments are bound by position.
        if (fieldworkerName == null) {
            if (divisionName.equals("(All)")) {
                fieldworkerSelectBuilder.append("WHERE EXISTS (SELECT Id FROM Division WHERE f.Division = Id) ");
            }
            else {
                fieldworkerSelectBuilder.append("WHERE EXISTS (SELECT Id FROM Division WHERE f.Division = Id AND Name = ?) ");
                arguments.add(divisionName);
            }
        }
        else {
            if (divisionName.equals("(All)")) {
                // LIKE matches fieldworkerName exactly as passed, so any % wildcards have to come
                // from the caller.
                fieldworkerSelectBuilder.append("WHERE EXISTS (SELECT Id FROM Division WHERE f.Division = Id) AND f.Name LIKE ? ");
                arguments.add(fieldworkerName);
            }
            else {
                fieldworkerSelectBuilder.append("WHERE EXISTS (SELECT Id FROM Division WHERE f.Division = Id AND Name = ?) AND f.Name LIKE ?");
                Collections.addAll(arguments, divisionName, fieldworkerName);
            }
        }

        /*
         * This specifies whether the Fieldworkers are being retrieved for a specific Workorder
         * or for the Crew Leader's crew. In the event that a specific Workorder
         * is being selected from, that Workorder is also checked to see what particular Fieldworkers
         * are already assigned to the order and omit them.
         */
        if (workorderId == null) {
            // Leaves out workers already on a time block that started today, no later than now,
            // under this Crew Leader or on an existing Workorder. Start_Date is in milliseconds,
            // so dividing by 1000 gives the seconds 'unixepoch' expects: 1700000000000 becomes
            // 1700000000.
            fieldworkerSelectBuilder.append(
                "AND NOT EXISTS (SELECT t.Id FROM Fieldworker_Time_Block t " +
                "WHERE t.Fieldworker = f.Id " +
                "AND date(t.Start_Date / 1000, 'unixepoch', 'localtime') = date('now', 'localtime') " +
                "AND (t.Crew_Leader = ? OR EXISTS (SELECT Id FROM Workorder WHERE t.Work_Order = Id)) " +
                "AND datetime(t.Start_Date / 1000, 'unixepoch', 'localtime') <= datetime('now', 'localtime')) "
            );
            // The IS null test keeps workers with no local Crew Leader, since <> against null is
            // never true.
            fieldworkerSelectBuilder.append("AND f.Id <> ? AND (f.Local_Crew_Leader <> ? OR f.Local_Crew_Leader IS null) ");
            // Three copies fill t.Crew_Leader, f.Id and f.Local_Crew_Leader, in that order.
            Collections.addAll(arguments, eForemanId, eForemanId, eForemanId);
        }
        else {
            // Only time blocks on this Workorder count, so workers busy on other orders stay
            // selectable.
            fieldworkerSelectBuilder.append(
                    "AND NOT EXISTS (SELECT t.Id FROM Fieldworker_Time_Block t " +
                    "WHERE t.Fieldworker = f.Id AND t.Work_Order = ? " +
                    "AND date(t.Start_Date / 1000, 'unixepoch', 'localtime') = date('now', 'localtime') " +
                    "AND datetime(t.Start_Date / 1000, 'unixepoch', 'localtime') <= datetime('now', 'localtime')) "
            );
            arguments.add(workorderId);
            WorkorderTableDescriptor workorderTableDescriptor = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
            String workorderSelect = "SELECT Local_Fieldworkers FROM Workorder WHERE Id = ?";
            // A non-null orderQuery is what later marks the Workorder path.
            orderQuery = new BulkQuery<Workorder>(workorderTableDescriptor, workorderSelect, workorderId);
            taskBuilder.add(orderQuery);
        }

        String fwSelect = fieldworkerSelectBuilder.toString();
        String[] selectionArgs = arguments.toArray(new String[arguments.size()]);
        FieldworkerTableDescriptor fieldworkerTableDescriptor = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
        BulkQuery<Fieldworker> query = new BulkQuery<Fieldworker>(fieldworkerTableDescriptor,
                fwSelect, selectionArgs);

        /*
         * Construct the task to execute all Fieldworker
         * related Queries.
         */
        taskBuilder.add(divisionQuery);
        taskBuilder.add(query);
        DatabaseTask task = taskBuilder.build();
        task.execute(context);

        Map<String, Division> divisionsById = divisionQuery.getResults();
        List<Fieldworker> fieldworkers = query.getResults();
        Set<String> excludeFieldworkers = new HashSet<String>();

        /*
         * In the event that the Workorder was selected
         * from, exclude the assigned Fieldworkers.
         */
        if (orderQuery != null) {
            List<Workorder> workorderResults = orderQuery.getResults();
            if (!workorderResults.isEmpty()) {
                Workorder order = workorderResults.get(0);
                JBBField fieldworkerField = order.findJBBField("Local_Fieldworkers");
                // Local_Fieldworkers holds Ids separated by ';', for example "12;15" gives {"12",
                // "15"}. An empty value is skipped so that "" is never added to the set.
                if (fieldworkerField != null && !fieldworkerField.getValueAsString().isEmpty()) {
                    Collections.addAll(excludeFieldworkers, fieldworkerField.getValueAsString().split(";"));
                }
            }
        }

        // Only Divisions with at least one remaining Fieldworker reach the result.
        Map<String, Division> assignedDivisions = new HashMap<String, Division>();
        for (Fieldworker fieldworker : fieldworkers) {
            if (!excludeFieldworkers.contains(fieldworker.getId())) {
                JBBField divisionField = fieldworker.findJBBField("Division");
                String divId = divisionField.getValueAsString();
                Division division = assignedDivisions.get(divId);
                /*
                 * In the event that the fetched Division does not already have an entry in the
                 * assignedDivisions mapping, get the Division entry from the fetched Divisions
                 * and add it to the mapping.
                 */
                if (division == null) {
                    division = divisionsById.get(divId);
                    // The Division objects from divisionsById are reused, so Fieldworkers
                    // accumulate on them across iterations.
                    assignedDivisions.put(divId, division);
                }
                division.addFieldworker(fieldworker);
            }
        }

        Collection<Division> allDivisions = assignedDivisions.values();
        // Order follows HashMap iteration, not Division name. The list is empty when no
        // Fieldworker qualifies.
        List<Division> results = new ArrayList<Division>(allDivisions);
        return results;
    }
}
