/*
 * Gathers the display data for one asset: a list of asset field settings filled from the asset's
 * row, and its newest open event carrying the total event time. Up to three queries are queued on
 * one DatabaseTask.Builder and executed together. The asset and event queries are added only when
 * params[0] is non-null. After execution, the asset row fills in the settings list, which gains
 * four fixed entries, and supplies Total_Time to the event, which is a blank object when no open
 * event exists.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.briratro.server.model.asset.schedule.AssetScheduleTableDescriptor;
import com.briratro.server.model.asset.setting.AssetSetting;
import com.briratro.server.model.asset.setting.AssetSettingTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RetrieveAssetPropertiesTask extends CompleteTask<String, RetrieveAssetPropertiesTask.Result> {
    public RetrieveAssetPropertiesTask(Context context, TaskCompleteListener<Result> listener) {
        super(context, listener);
    }

    @Override
    protected Result doInBackground(String... params) {
        /* Assumption: params[0] is the id of an asset */
        String assetId = params[0];
        // params[1] and params[2] are read unconditionally, so the array needs at least three
        // entries even when the asset id is null.
        String accountId = params[1];
        String accountSalesforceId = params[2];

        DatabaseTask.Builder builder = new DatabaseTask.Builder();

        AssetScheduleTableDescriptor assetScheduleTable = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();
        // query for the latest, active event along with total time
        BulkQuery<Asset> assetQuery = null;
        BulkQuery findLatestEvent = null;
        if (assetId != null) {
	        StringBuilder assetDetailQuery = new StringBuilder();
	        assetDetailQuery.append("SELECT ");
	        assetDetailQuery.append("a.Mac_Address, a.Serial_Number, a.UPC_Code ");
	        assetDetailQuery.append(", t.SKU AS SKU, a.Account, a.Fieldworker, a.Division, a.Default_Division, t.Description AS Description, ");
	        assetDetailQuery.append("(CASE WHEN t.Discontinued = 1 THEN 'Yes' ELSE 'No' END) AS Discontinued, ");
	        // Location takes the first non-null label, checking the asset's account (by _id or
	        // Id), then its fieldworker, then its division, and falls back to an empty string. For
	        // example, an asset with no account but a fieldworker named X gets "Fieldworker - X".
	        assetDetailQuery.append("IFNULL((SELECT 'Account - ' || ac.Name FROM Account ac WHERE a.Account = ac._id OR a.Account = ac.Id), ");
	        assetDetailQuery.append("IFNULL((SELECT 'Fieldworker - ' || Name FROM Fieldworker WHERE Id = a.Fieldworker), ");
	        assetDetailQuery.append("IFNULL((SELECT 'Division - ' || Name FROM Division WHERE Id = a.Division), ''))) AS Location, ");
	        // Each non-deleted event contributes End_Date minus Start_Date. An open event uses the
	        // current time, where strftime('%s') gives seconds and the * 1000 converts them to
	        // milliseconds to match the stored dates. For example, an event from 1,000,000 to
	        // 4,600,000 adds 3,600,000. With no events, SUM yields NULL.
	        assetDetailQuery.append("(SELECT SUM(IFNULL(ae.End_Date, (strftime('%s', JULIANDAY(DATETIME('now'))) * 1000)) - ae.Start_Date) FROM Asset_Event ae WHERE (ae.Asset = a._id OR ae.Asset = a.Id) AND ae.IsLocalDeleted = 0) AS Total_Time ");
	        assetDetailQuery.append("FROM ");
	        assetDetailQuery.append("Asset a, Asset_Template t ");
	        assetDetailQuery.append("WHERE ");
	        assetDetailQuery.append("a._id = ? AND a.Asset_Template = t.Id ");
	        AssetTableDescriptor assetDetailsTable = JBBTableDescriptorFactory.getAssetTableDescriptor();
	        assetQuery = new BulkQuery<Asset>(assetDetailsTable,assetDetailQuery,assetId);
	        builder.add(assetQuery);
	        
            StringBuilder findByAssetAndAccount = new StringBuilder();
            findByAssetAndAccount.append("SELECT ae._id, ae.End_Date, ae.Account FROM Asset_Event ae ");
            findByAssetAndAccount.append("WHERE EXISTS (SELECT a._id FROM Asset a WHERE (ae.Asset = a._id OR ae.Asset = a.Id) AND a._id = ?) ");
            findByAssetAndAccount.append("AND ae.End_Date IS null AND ae.IsLocalDeleted = 0 AND ");
            // The account group is left open here. It is either closed as "(ac._id = ?))" or
            // widened to "(ac._id = ? OR ac.Id = ?))" below, and queryParams must follow the same
            // placeholder order: assetId, accountId, then the optional extra id.
            findByAssetAndAccount.append("EXISTS (SELECT ac._id FROM Account ac WHERE (ae.Account = ac._id OR ae.Account = ac.Id) AND (ac._id = ? ");
            
            List<String> queryParams = new ArrayList<String>();
            Collections.addAll(queryParams, assetId, accountId);
            
            // A null or empty third parameter adds no clause and no argument, so only the local
            // account _id is matched.
            if (accountSalesforceId != null && !accountSalesforceId.isEmpty()) {
                findByAssetAndAccount.append("OR ac.Id = ? ");
                queryParams.add(accountSalesforceId);
            }
            
            // Only the single open event with the latest Start_Date is kept.
            findByAssetAndAccount.append(")) ORDER BY ae.Start_Date DESC LIMIT 1 ");
            findLatestEvent = new BulkQuery<AssetSchedule>(assetScheduleTable, findByAssetAndAccount, queryParams);
            builder.add(findLatestEvent);
        }

        AssetSettingTableDescriptor assetSettingTable = JBBTableDescriptorFactory.getAssetSettingTableDescriptor();
        // This query always runs, but it returns only non-hidden settings among the three named
        // fields.
        BulkQuery findAssetSettings = new BulkQuery<AssetSetting>(assetSettingTable,
                                        "SELECT API_Name, Read_Only, Required FROM Asset_Settings_v2 WHERE Hidden = 0 AND API_Name IN ('Serial_Number__c', 'Mac_Address__c', 'UPC_Code__c')");
        builder.add(findAssetSettings);

        builder.buildAndExecute(context);

        Result result = new Result();
        result.assetSettings = findAssetSettings.getResults();
        
        // When no asset id was given, the settings come back with no values or fixed entries, and
        // assetSchedule stays null.
        if (assetId != null) {
	        // The query filters on a single local _id, so its first row is taken as the asset.
	        Asset asset = (Asset)(((List)assetQuery.getResults()).get(0));
	        assignAssetSettingValue(assetSettingTable, result.assetSettings, asset);
	
	        result.assetSchedule = assignTotalTime(assetScheduleTable, findLatestEvent.getResults(), asset);
        }

        return result;
    }

    /**
     * Every setting loaded from the table is forced read-only and takes its value from the asset.
     * Four fixed entries are then added. For example, loaded rows [Serial, Mac] become
     * [Description, Location, SKU, Serial, Mac, Discontinued].
     */
    private void assignAssetSettingValue(JBBTableDescriptor assetSettingTable, List<AssetSetting> settings, Asset asset) {
        for (AssetSetting setting : settings) {
            setting.setValueFromAsset(asset);
            setting.setFieldValue("Read_Only", true);
        }

        // inject values from the pre-defined Asset object fields
        AssetSetting description = (AssetSetting)assetSettingTable.createObject();
        description.setFieldValue("API_Name", "Description__c");
        description.setFieldValue("Read_Only", true);
        description.setFieldValue("Required", false);
        description.setValueFromAsset(asset);
        settings.add(0, description);

        AssetSetting location = (AssetSetting)assetSettingTable.createObject();
        location.setFieldValue("API_Name", "Location__c");
        // Location is the only injected entry left editable.
        location.setFieldValue("Read_Only", false);
        location.setFieldValue("Required", false);
        location.setValueFromAsset(asset);
        settings.add(1, location);

        AssetSetting sku = (AssetSetting)assetSettingTable.createObject();
        sku.setFieldValue("API_Name", "SKU__c");
        sku.setFieldValue("Read_Only", true);
        sku.setFieldValue("Required", false);
        sku.setValueFromAsset(asset);
        settings.add(2, sku);

        AssetSetting discontinued = (AssetSetting)assetSettingTable.createObject();
        discontinued.setFieldValue("API_Name", "Discontinued__c");
        discontinued.setFieldValue("Read_Only", true);
        discontinued.setFieldValue("Required", false);
        discontinued.setValueFromAsset(asset);
        // With no index given, Discontinued is appended after all the loaded settings.
        settings.add(discontinued);
    }

    /**
     * Returns the first, newest open event, or a newly created empty event, so a caller with an
     * asset id always receives a schedule carrying Total_Time.
     */
    private AssetSchedule assignTotalTime(JBBTableDescriptor assetScheduleTable, List<AssetSchedule> schedules, Asset asset) {
        AssetSchedule schedule;
        if (schedules.isEmpty()) {
            // create an empty, placeholder event to store the aliased values of the query
            schedule = (AssetSchedule)assetScheduleTable.createObject();
            // The placeholder is also appended to the passed result list, so that list is no
            // longer empty afterwards.
            schedules.add(schedule);
        } else {
            schedule = schedules.get(0); // only retrieve the most recent and active
        }

        // inject the total time from the Asset object into the Asset Event
        schedule.addAliasedValue("Total_Time", asset.findAliasedValue("Total_Time"));
        return schedule;
    }

    /**
     * assetSchedule is null whenever no asset id was supplied.
     */
    public static class Result {
        public List<AssetSetting> assetSettings;
        public AssetSchedule assetSchedule;
    }
}
