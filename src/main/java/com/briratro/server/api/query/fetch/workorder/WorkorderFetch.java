/*
 * Builds the work order query's where clause from local data and permissions before the shared
 * JBBFetch build. Three local queries run first in one DatabaseTask: the on-call field permission,
 * the fieldworker's time blocks and the ids of work orders already stored. Supervisors see every
 * work order whose status passes the filter within a date window. Others see the orders they lead,
 * windowed the same way, plus any order linked by a time block or already stored. Account and
 * contact are joined as parents, and the whole clause sits in one outer pair of parentheses.
 */
package com.briratro.server.api.query.fetch.workorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.contact.ContactTableDescriptor;
import com.briratro.server.model.fieldpermission.FieldPermission;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkorderFetch extends JBBFetch {
    
    /**
     * start and end are day counts for the date window. 0 means unset, and a custom window needs
     * both to be nonzero.
     */
    private int start = 0;
    private int end = 0;

    public WorkorderFetch(Context context, JBBTableDescriptor descriptor) {
        super(context, descriptor);
    }
    
    public WorkorderFetch(Context context, JBBTableDescriptor descriptor, int start, int end) {
        super(context, descriptor);
        this.start = start;
        this.end = end;
    }

    @Override
    public void build(JsonObject object, boolean status) {
        SharedPreferences general = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String fId = general.getString("com.briratro.server.model.fieldworker.id", null);
        JBBTableDescriptor fpTD = JBBTableDescriptorFactory.getFieldPermissionTableDescriptor();
        BulkQuery<FieldPermission> fpQuery = new BulkQuery<>(fpTD, "SELECT Visibility FROM Field_Permission WHERE Name = 'Work_Order_On_Call'");

        JBBTableDescriptor ftbTD = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
        BulkQuery<FieldworkerTimeBlock> ftbQuery = new BulkQuery<>(ftbTD, "SELECT Work_Order FROM Fieldworker_Time_Block WHERE Fieldworker = ?", fId);

        JBBTableDescriptor wTD = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
        BulkQuery<Workorder> previouslyFetched = new BulkQuery<>(wTD, "SELECT Id FROM Workorder");

        // All three queries must run before any getResults call below.
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(fpQuery);
        builder.add(ftbQuery);
        builder.add(previouslyFetched);

        (builder.build()).execute(context);
        // Stays 0 when no Work_Order_On_Call permission row exists, so On-Call is left out of the
        // status list.
        Integer visibility = 0;
        List<FieldPermission> perms = fpQuery.getResults();
        root.addDirectWhere(null, "(");
        // A Supervisor_View line item is also mirrored into an isSupervisor atom, 4 when readable
        // and 0 otherwise. Without the item, isSuper stays false and nothing is committed.
        FieldPermissionAtom atom = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(context, "jbbfc__Workorder__c", "Supervisor_View");
        boolean isSuper = false;
        if (null != atom) {
            isSuper = atom.getRead();
            if (isSuper) {
                FieldPermissionAtom newAtom = new FieldPermissionAtom("isSupervisor", null, 4);
                FieldPermissionSupport.getFieldPermissionSupportService().commitFieldPermission(context, newAtom);
            } else {
                FieldPermissionAtom newAtom = new FieldPermissionAtom("isSupervisor", null, 0);
                FieldPermissionSupport.getFieldPermissionSupportService().commitFieldPermission(context, newAtom);
            }
        }

        // Non-supervisors open an inner group that starts with the lead condition; it is closed
        // after the date filter.
        if (!isSuper) {
            root.addDirectWhere(null, "(");
            root.addDirectWhere(null, "jbbfc__Fieldworker_Lead__c = '" + escapeSoqlLiteral(fId) + "'");
        }

        if (!perms.isEmpty()) {
            FieldPermission fp = perms.get(0);
            visibility = fp.findJBBField("Visibility").getValueAsInteger();
        }

        String[] crotiSPerms;
        if (visibility.equals(4)) {
            crotiSPerms = BriraTroUtils.addSingleQuote("Deferred", "Cancelled", "On-Call");
        } else {
            crotiSPerms = BriraTroUtils.addSingleQuote("Deferred", "Cancelled");
        }

        JBBTableDescriptor mainTablesDesc = rootDesc;
        
        // The date filter applies only when the table lacks a last-modified date or both bounds
        // are set. Example: start 7 and end 14 give LAST_N_DAYS:7 to NEXT_N_DAYS:14. If either is
        // 0, supervisors get 1 day back and 6 ahead, and others get 60 each way.
        boolean restrictByDate = !hasLastModifiedDate(mainTablesDesc) || (start != 0 && end != 0);
        if (restrictByDate) {
            // The supervisor filter has no preceding condition, so it takes no conjunction and
            // gets its own parentheses. The non-supervisor filter is ANDed onto the lead
            // condition.
            if (isSuper) {
                root.addDirectWhere(null, "(");
                root.addDirectWhereIn(null, "jbbfc__Work_Order_Status__r.Name", true, crotiSPerms);
                if (start != 0 && end != 0)
                    root.addDirectWhere("AND", "jbbfc__Start_Date__c >= LAST_N_DAYS:" + start + " and jbbfc__Start_Date__c <= NEXT_N_DAYS:" + end);
                else 
                    root.addDirectWhere("AND", "jbbfc__Start_Date__c >= LAST_N_DAYS:1 and jbbfc__Start_Date__c <= NEXT_N_DAYS:6");
                root.addDirectWhere(null, ")");
            } else {
                root.addDirectWhereIn("AND", "jbbfc__Work_Order_Status__r.Name", true, crotiSPerms);
                if (start != 0 && end != 0)
                    root.addDirectWhere("AND", "jbbfc__Start_Date__c >= LAST_N_DAYS:" + start + " and jbbfc__Start_Date__c <= NEXT_N_DAYS:" + end);
                else 
                    root.addDirectWhere("AND", "jbbfc__Start_Date__c >= LAST_N_DAYS:60 and jbbfc__Start_Date__c <= NEXT_N_DAYS:60"); // 60 days past and future
            }
        }

        if (!isSuper) {
            root.addDirectWhere(null, ")");

            // Ids from both sources are quoted and escaped, and the set keeps only one copy of an
            // id found in both.
            Set<String> workorderIds = getWorkorderIdsFromTimeBlocks(ftbQuery.getResults());
            workorderIds.addAll(getPreviouslyFetchedWorkorderIds(previouslyFetched.getResults()));
            if (!workorderIds.isEmpty()) {
                // No conjunction is valid directly after an open parenthesis, so OR is used only
                // when a condition precedes it.
                String conjunction = !(root.getWhere().endsWith("(")) ? "OR" : null;
                String[] ids = workorderIds.toArray(new String[0]);
                root.addDirectWhereIn(conjunction, "Id", false, ids);
            }
        }

        // Join account and contact as parents of the workorder
        JBBTableDescriptor accountTD = JBBTableDescriptorFactory.getAccountTableDescriptor();
        ContactTableDescriptor contactTD = JBBTableDescriptorFactory.getContactTableDescriptor();
        root.addParent(accountTD, "jbbfc__Account__r");
        root.addParent(contactTD, "jbbfc__Contact__r");

        root.addDirectWhere(null, ")");

        // Example: a supervisor with no date restriction leaves only "(" and ")", so the where
        // clause ends in "()" and is removed rather than sent as an empty group.
        if (root.getWhere().endsWith("()")) {
            root.deleteDirectWhere();
        }

        super.build(object, status);
    }

    private Set<String> getPreviouslyFetchedWorkorderIds(List<Workorder> previouslyFetched) {
        Set<String> workorderIds = new HashSet<>();
        for(Workorder workorder : previouslyFetched) {
            String id = workorder.getId();
            if(id != null) {
                workorderIds.add(String.format("'%s'", escapeSoqlLiteral(id)));
            }
        }

        return workorderIds;
    }

    /**
     * Time blocks without a Work_Order field are skipped.
     */
    private Set<String> getWorkorderIdsFromTimeBlocks(List<FieldworkerTimeBlock> fetchedTimeBlocks) {
        Set<String> workorderIds = new HashSet<>();
        for(FieldworkerTimeBlock ftb : fetchedTimeBlocks) {
            JBBField field = ftb.findJBBField("Work_Order");
            if(field != null) {
                String id = field.getValueAsString();
                workorderIds.add(String.format("'%s'", escapeSoqlLiteral(id)));
            }
        }
        
        return workorderIds;
    }

    private static String escapeSoqlLiteral(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
