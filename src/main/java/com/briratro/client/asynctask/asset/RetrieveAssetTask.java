/*
 * Builds the list of assets that can be picked for a work order and returns it from the background
 * step. A profile check chooses the path: either one query over every Asset row, or three queries
 * that share one WHERE clause and one prefix of bound values. The SQL text and the bound values
 * grow side by side, so each value must be added at the position of its placeholder in the final
 * text. All queries of a path go into one DatabaseTask, which is executed once, and their rows are
 * then joined into one list.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.util.ProfileLineItemChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Params are read by position as work order id, work order form id, account id, account db id and
 * search text, so callers must pass at least five values.
 */
public class RetrieveAssetTask extends CompleteTask<String, List<JBBObject>> {

    public RetrieveAssetTask(Context context, TaskCompleteListener<List<JBBObject>> taskCompleteListener) {
        super(context, taskCompleteListener);
    }

    @Override
    protected List<JBBObject> doInBackground(String... params) {
        // getString returns null when no fieldworker id was ever stored; that value is later bound
        // into the unowned and fieldworker queries.
        SharedPreferences preferences = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String fieldworkerId = preferences.getString("com.briratro.server.model.fieldworker.id", null);

        String workOrderId = params[0];
        // not used
        String workOrderFormId = params[1];
        String accountId = params[2];
        String accountDbId = params[3];
        String searchText = params[4];

        // The common builder holds only the shared WHERE clause; each of the other three builders
        // holds a full SELECT that appends that clause.
        StringBuilder sqlStringBuilderCommon = new StringBuilder();
        StringBuilder sqlStringBuilderUnowned = new StringBuilder();
        StringBuilder sqlStringBuilderFieldworker = new StringBuilder();
        StringBuilder sqlStringBuilderAccountAssigned = new StringBuilder();
        // paramListCommon holds the values for the shared clause and is copied, never shared, by
        // each filtered query.
        List<String> paramListCommon = new ArrayList<String>();

        AssetTableDescriptor tableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();
        ProfileLineItemChecker checker = new ProfileLineItemChecker();
        // filterAssetByAccountId returning false means no narrowing, so the single unfiltered
        // query is used; returning true selects the three filtered queries.
        boolean showAllAssets = !checker.filterAssetByAccountId(context);
        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();

        List<JBBObject> results = new ArrayList<JBBObject>();
        if (showAllAssets) {
            // all assets, without filtering on work order assignment
            StringBuilder sqlAssets = new StringBuilder();

            // The select list is the same in every query here: template SKU and name, default
            // division name, a Location that falls back from account name to fieldworker name to
            // division name to '', and the parent's name when the parent is not locally deleted.
            sqlAssets.append("SELECT a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, a.UPC_Code, a.Asset_Template, a.Parent_Asset, a.Default_Division" +
                    ", (SELECT t.SKU FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS SKU" +
                    ", (SELECT t.Name FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS Asset_Template_Name" +
                    ", (SELECT d.Name FROM Division d WHERE d.Id = a.Default_Division) AS Default_Division_Name" +
                    ", IFNULL((SELECT ac.Name FROM Account ac WHERE a.Account = ac._id OR a.Account = ac.Id)" +
                    ", IFNULL((SELECT Name FROM Fieldworker WHERE Id = a.Fieldworker)" +
                    ", IFNULL((SELECT Name FROM Division WHERE Id = a.Division)" +
                    ", ''))) AS Location" +
                    ", (SELECT a2.Name FROM Asset a2 WHERE (a2.Id = a.Parent_Asset OR a2._id = a.Parent_Asset) AND a2.IsLocalDeleted = 0) AS Parent_Asset_Name ");

            sqlAssets.append("FROM Asset a ");

            // search text
            appendSearchFilter(searchText, sqlAssets, paramListCommon, "WHERE");

            // Here paramListCommon is either empty or holds the five search values, and without
            // search text the query has no WHERE clause.
            String sqlAll = sqlAssets.toString();

            BulkQuery bulkQuery = new BulkQuery<>(tableDescriptor, sqlAll, paramListCommon);
            databaseTaskBuilder.add(bulkQuery);

            DatabaseTask dbTask = databaseTaskBuilder.build();
            dbTask.execute(context);

            // The rows are read as soon as execute returns.
            results.addAll(bulkQuery.getResults());
        } else {
            // WHERE CLAUSE COMMON --------------------------------------------------------------------------------

            sqlStringBuilderCommon.append("WHERE a.IsLocalDeleted = 0 AND ");

            // don't show assets that are already assigned to a form for this work order
            sqlStringBuilderCommon.append("NOT EXISTS (SELECT af.Id FROM Asset_Form af WHERE (af.Asset = a._id OR af.Asset = a.Id) AND af.Work_Order = ? AND af.IsLocalDeleted = 0) ");
            // The work order id is always the first value of the shared clause, matching the
            // placeholder of the Asset_Form check.
            paramListCommon.add(workOrderId);

            // top-level assets only
            sqlStringBuilderCommon.append("AND (a.Parent_Asset IS null OR a.Parent_Asset = '') ");

            // search text
            appendSearchFilter(searchText, sqlStringBuilderCommon, paramListCommon, "AND");

            // The shared clause begins with WHERE and ends with a space, so each query appends its
            // own AND conditions after it; its values (work order id, then five search values when
            // searchText is not null) therefore come before each query's own values.
            String sqlCommon = sqlStringBuilderCommon.toString();

            // ---------------------------------------------------------------------------------------------------

            // assets of the fieldworker's division that are not in service and not assigned to this fieldworker
            List<String> paramListUnowned = new ArrayList<String>(paramListCommon);
            // The division EXISTS ties the asset's division to the fieldworker's division. The IS
            // null test is needed because a null Fieldworker makes != yield null, which would drop
            // the row.
            sqlStringBuilderUnowned
                    .append("SELECT a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, a.UPC_Code, a.Asset_Template, a.Parent_Asset, a.Default_Division" +
                            ", (SELECT t.SKU FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS SKU" +
                            ", (SELECT t.Name FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS Asset_Template_Name" +
                            ", (SELECT d.Name FROM Division d WHERE d.Id = a.Default_Division) AS Default_Division_Name" +
                            ", IFNULL((SELECT ac.Name FROM Account ac WHERE a.Account = ac._id OR a.Account = ac.Id)" +
                            ", IFNULL((SELECT Name FROM Fieldworker WHERE Id = a.Fieldworker)" +
                            ", IFNULL((SELECT Name FROM Division WHERE Id = a.Division)" +
                            ", ''))) AS Location" +
                            ", (SELECT a2.Name FROM Asset a2 WHERE (a2.Id = a.Parent_Asset OR a2._id = a.Parent_Asset) AND a2.IsLocalDeleted = 0) AS Parent_Asset_Name ")
                    .append("FROM Asset a ")
                    .append(sqlCommon)
                    .append("AND NOT EXISTS (SELECT ae.Id FROM Asset_Event ae WHERE End_Date IS null AND (ae.Asset = a._id OR ae.Asset = a.Id) AND ae.IsLocalDeleted = 0) ")
                    .append("AND EXISTS (SELECT f.Id FROM Fieldworker f, Division d WHERE d.Id = a.Division AND f.Division = d.Id AND f.Id = ?) ")
                    .append("AND (a.Fieldworker IS null OR a.Fieldworker != ?) ")
                    .append("ORDER BY a.Name ");

            // The two copies fill the division check and the != test, in that order. The list
            // started as a copy, so these adds do not reach the other queries' lists.
            Collections.addAll(paramListUnowned, fieldworkerId, fieldworkerId);

            // assets assigned to this fieldworker that are not in service
            List<String> paramListFieldworker = new ArrayList<String>(paramListCommon);
            // An asset whose Fieldworker is null never matches the equality test, so such assets
            // appear only through the unowned or account queries.
            sqlStringBuilderFieldworker
                    .append("SELECT a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, a.UPC_Code, a.Asset_Template, a.Parent_Asset, a.Default_Division" +
                            ", (SELECT t.SKU FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS SKU" +
                            ", (SELECT t.Name FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS Asset_Template_Name" +
                            ", (SELECT d.Name FROM Division d WHERE d.Id = a.Default_Division) AS Default_Division_Name" +
                            ", IFNULL((SELECT ac.Name FROM Account ac WHERE a.Account = ac._id OR a.Account = ac.Id)" +
                            ", IFNULL((SELECT Name FROM Fieldworker WHERE Id = a.Fieldworker)" +
                            ", IFNULL((SELECT Name FROM Division WHERE Id = a.Division)" +
                            ", ''))) AS Location" +
                            ", (SELECT a2.Name FROM Asset a2 WHERE (a2.Id = a.Parent_Asset OR a2._id = a.Parent_Asset) AND a2.IsLocalDeleted = 0) AS Parent_Asset_Name ")
                    .append("FROM Asset a ")
                    .append(sqlCommon)
                    .append("AND NOT EXISTS (SELECT ae.Id FROM Asset_Event ae WHERE ae.End_Date IS null AND (ae.Asset = a._id OR ae.Asset = a.Id) AND ae.IsLocalDeleted = 0) ")
                    .append("AND a.Fieldworker = ? ")
                    .append("ORDER BY a.Name ");

            Collections.addAll(paramListFieldworker, fieldworkerId);

            // assets of the account
            List<String> paramListAccountAssigned = new ArrayList<String>(paramListCommon);

            // A null or empty account id leaves only the db id match, so the account query then
            // has one account placeholder instead of four.
            boolean appendAccountId = (accountId != null && !accountId.isEmpty());

            sqlStringBuilderAccountAssigned.append("SELECT a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, a.UPC_Code, a.Asset_Template, a.Parent_Asset, a.Default_Division" +
                    ", (SELECT t.SKU FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS SKU" +
                    ", (SELECT t.Name FROM Asset_Template t WHERE t.Id = a.Asset_Template) AS Asset_Template_Name" +
                    ", (SELECT d.Name FROM Division d WHERE d.Id = a.Default_Division) AS Default_Division_Name" +
                    ", IFNULL((SELECT ac.Name FROM Account ac WHERE a.Account = ac._id OR a.Account = ac.Id)" +
                    ", IFNULL((SELECT Name FROM Fieldworker WHERE Id = a.Fieldworker)" +
                    ", IFNULL((SELECT Name FROM Division WHERE Id = a.Division)" +
                    ", ''))) AS Location" +
                    ", (SELECT a2.Name FROM Asset a2 WHERE (a2.Id = a.Parent_Asset OR a2._id = a.Parent_Asset) AND a2.IsLocalDeleted = 0) AS Parent_Asset_Name ");

            // Account_Name holds the account's name only when the asset's account is the one
            // given, otherwise null.
            if (appendAccountId) {
                // this account name
                sqlStringBuilderAccountAssigned.append(", (SELECT ac.Name FROM Account ac WHERE (ac.Id = ? OR ac._id = ?) AND (a.Account = ac._id OR a.Account = ac.Id)) AS Account_Name ");
            }

            // Rows of this query carry In_Service 1; the other two queries add no such column and
            // instead leave out assets that have an open Asset_Event.
            sqlStringBuilderAccountAssigned.append(", 1 AS In_Service ");

            sqlStringBuilderAccountAssigned
                    .append("FROM Asset a ")
                    .append(sqlCommon)
                    .append("AND EXISTS (SELECT ac._id FROM Account ac WHERE (a.Account = ac._id OR a.Account = ac.Id) AND ( ");

            if (appendAccountId) {
                sqlStringBuilderAccountAssigned.append("ac.Id = ? OR ");
            }

            sqlStringBuilderAccountAssigned.append("ac._id = ?)) ")
                    .append("ORDER BY a.Name ");

            // The two select-list placeholders come before the shared clause, so their values go
            // to the front: inserting accountDbId at 0 and then accountId at 0 leaves accountId
            // first. Example: work order W, search S, account A, db id 7 gives [A, 7, W, S, S, S,
            // S, S, A, 7]; with no account id it is [W, S, S, S, S, S, 7].
            if (appendAccountId) {
                paramListAccountAssigned.add(0, accountDbId);
                paramListAccountAssigned.add(0, accountId);
                paramListAccountAssigned.add(accountId);
            }

            // accountDbId always fills the closing ac._id placeholder, so it is bound even when
            // there is no account id.
            paramListAccountAssigned.add(accountDbId);

            String sqlUnowned = sqlStringBuilderUnowned.toString();
            String sqlFieldworker = sqlStringBuilderFieldworker.toString();
            String sqlAccountAssigned = sqlStringBuilderAccountAssigned.toString();

            BulkQuery bulkQueryUnowned = new BulkQuery<>(tableDescriptor, sqlUnowned, paramListUnowned);
            BulkQuery bulkQueryFieldworker = new BulkQuery<>(tableDescriptor, sqlFieldworker, paramListFieldworker);
            BulkQuery bulkQueryAccountAssigned = new BulkQuery<>(tableDescriptor, sqlAccountAssigned, paramListAccountAssigned);

            // All three queries run in one DatabaseTask. The order of the returned list comes from
            // the addAll calls below, not from the order of these adds.
            databaseTaskBuilder.add(bulkQueryUnowned);
            databaseTaskBuilder.add(bulkQueryFieldworker);
            databaseTaskBuilder.add(bulkQueryAccountAssigned);

            DatabaseTask dbTask = databaseTaskBuilder.build();
            dbTask.execute(context);

            // The final list is account assets, then unowned division assets, then the
            // fieldworker's own assets, each block sorted by name; the lists are joined without
            // removing repeated rows.
            results.addAll(bulkQueryAccountAssigned.getResults());
            results.addAll(bulkQueryUnowned.getResults());
            results.addAll(bulkQueryFieldworker.getResults());
        }

        return results;
    }


    /**
     * Appends a LIKE filter over name, MAC address, serial number, UPC code and SKU, prefixed by
     * restrictor when it is not empty, and adds searchText five times in placeholder order. A null
     * searchText appends nothing and adds no values. searchText is bound unchanged, so a partial
     * match needs wildcards such as % in the text itself.
     */
    private void appendSearchFilter(String searchText, StringBuilder sqlStringBuilderCommon, List<String> paramListCommon, String restrictor) {
        // search text
        if (searchText != null) {
            if (restrictor != null && !restrictor.isEmpty()) {
                sqlStringBuilderCommon.append(restrictor).append(" ");
            }

            // SKU names the template subquery column of the select list, not a column of Asset.
            sqlStringBuilderCommon.append("(a.Name LIKE ? OR a.Mac_Address LIKE ? OR a.Serial_Number LIKE ? OR a.UPC_Code LIKE ? OR SKU LIKE ?) ");
            Collections.addAll(paramListCommon, searchText, searchText, searchText, searchText, searchText);
        }
    }
}
