/*
 * Moves an asset between accounts by closing or creating its schedule rows in Asset_Event and by
 * rewriting the asset's Account, Division and Fieldworker columns, then repeats this for assets
 * whose Parent_Asset is this asset. Parameters arrive as nine positional objects. A first database
 * task loads the asset, its open schedules, its child assets and, optionally, one given schedule;
 * a second task applies all resulting writes together. Without a schedule id, open schedules may
 * be closed and a new one created for the target account; with one, that schedule is closed when
 * no account is given.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.briratro.server.model.asset.schedule.AssetScheduleTableDescriptor;
import com.briratro.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AssetScheduleTask extends CompleteTask<Object, AssetSchedule> {

	public AssetScheduleTask(Context context,
			TaskCompleteListener<AssetSchedule> listener) {
		super(context, listener);
	}

	@Override
	protected AssetSchedule doInBackground(Object... params) {
		// The order is: schedule _id or null, asset _id, target account _id or null, start and end
		// as Long or null, then four Booleans (update all schedules, use default division, refresh
		// related, skip location change). A null Boolean throws on unboxing.
		int i = 0;
		String assetScheduleDbId = (String) params[i++];
		String assetDbId = (String) params[i++];
		String accountDbId = (String) params[i++];
		Long startDate = (Long) params[i++];
		Long endDate = (Long) params[i++];
		boolean updateAllSchedules = (Boolean) params[i++];
		boolean useDefaultDivision = (Boolean) params[i++];
		boolean refreshRelated = (Boolean) params[i++];
		boolean skipAssetLocationChange = (Boolean) params[i++];
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		
		// Load the related records
		AssetTableDescriptor atdesc = JBBTableDescriptorFactory.getAssetTableDescriptor();
		BulkQuery<Asset> assetQuery = new BulkQuery<Asset>(atdesc,
				"SELECT _id, Id, Name, Asset_Template, Default_Division FROM Asset " +
				"WHERE _id = ?", assetDbId);
		// Children are assets whose Parent_Asset holds this asset's _id or Id. The left join adds
		// the _id of each child's open, not deleted schedule as Asset_Schedule_DBID, or null when
		// it has none. A child with several open schedules appears once per schedule.
		StringBuilder parentAssetsSql = new StringBuilder();
		List<String> parentAssetsSqlArgs = new ArrayList<String>();
		parentAssetsSql.append("SELECT a._id, ae._id AS Asset_Schedule_DBID ");
		parentAssetsSql.append("FROM Asset a ");
		parentAssetsSql.append("LEFT OUTER JOIN Asset_Event ae ON ae.IsLocalDeleted = 0 AND ae.End_Date IS null AND (ae.Asset = a._id OR ae.Asset = a.Id) ");
		parentAssetsSql.append("WHERE a.IsLocalDeleted = 0 ");
		parentAssetsSql.append("AND EXISTS (SELECT a2._id FROM Asset a2 WHERE a2._id = ? AND (a.Parent_Asset = a2._id ");
		parentAssetsSql.append("OR a.Parent_Asset = a2.Id)) ");
		Collections.addAll(parentAssetsSqlArgs, assetDbId);
		BulkQuery<Asset> parentAssetsQuery = new BulkQuery<Asset>(atdesc, parentAssetsSql, parentAssetsSqlArgs);
		
		StringBuilder assetEventsSql = new StringBuilder();
		List<String> assetEventsSqlArgs = new ArrayList<String>();
		assetEventsSqlArgs.add(assetDbId);
		assetEventsSql.append("SELECT ae._id, ae.Start_Date, ae.End_Date ");
		assetEventsSql.append("FROM Asset_Event ae, Account ac ");
		assetEventsSql.append("WHERE ae.End_Date IS null ");
		assetEventsSql.append("AND (ae.Account = ac._id OR ae.Account = ac.Id) ");
		assetEventsSql.append("AND ae.IsLocalDeleted = 0 ");
		assetEventsSql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE (ae.Asset = a._id OR ae.Asset = a.Id) AND a._id = ?) ");
		// When a target account is given, schedules already on that account are excluded from the
		// open schedules collected here.
		if (accountDbId != null && !accountDbId.isEmpty()) {
			assetEventsSql.append("AND ac._id != ? ");
			assetEventsSqlArgs.add(accountDbId);
		}
		assetEventsSql.append("ORDER BY Start_Date DESC ");
		AssetScheduleTableDescriptor stdesc = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();
		BulkQuery<AssetSchedule> assetEventsQuery = new BulkQuery<AssetSchedule>(stdesc, assetEventsSql, assetEventsSqlArgs);
		
		BulkQuery<AssetSchedule> assetEventQuery = null;
		if (assetScheduleDbId != null) {
			assetEventQuery = new BulkQuery<AssetSchedule>(stdesc,
					"SELECT _id, Start_Date, End_Date FROM Asset_Event " +
					"WHERE _id = ?", assetScheduleDbId);
			builder.add(assetEventQuery);
		}
		builder.add(assetQuery);
		builder.add(assetEventsQuery);
		builder.add(parentAssetsQuery);
		// Execute all queries
		builder.buildAndExecute(context);
		
		List<AssetSchedule> assetEventList = assetEventQuery == null ? null : assetEventQuery.getResults();
		List<AssetSchedule> assetEventsList = assetEventsQuery.getResults();
		List<Asset> parentAssetsList = parentAssetsQuery.getResults();
		
		// The asset row must exist; an empty result throws IndexOutOfBoundsException here.
		Asset asset = assetQuery.getResults().get(0);
		
		AssetSchedule assetSchedule = null;
		// A fresh builder holds only the writes decided below.
		builder = new DatabaseTask.Builder();
		if (assetEventQuery == null) {
			long now = DateUtil.getDateTimeNowLocal();
			if (startDate == null)
				startDate = now;
			// -1 stands for no end date
			if (endDate == null)
				endDate = -1L;

			// Each open schedule is closed at the new start date. With an account given and both
			// flags false, the existing schedules stay open.
			if (updateAllSchedules || accountDbId == null || refreshRelated) {
				for (AssetSchedule assetEventTmp : assetEventsList) {
					updateAssetSchedule(builder, assetEventTmp, null, startDate);
				}
			}
			String assetTemplateDbId;
			String assetDbId2;
			// A new schedule is created only when a target account is given. The end of -1 set
			// above is not stored, so the new schedule stays open.
			if (accountDbId != null) {
				String assetName = asset.findJBBField("Name").getValueAsString();
				assetTemplateDbId = asset.findJBBField("Asset_Template").getValueAsString();
				assetDbId2 = assetDbId;
				createAssetSchedule(builder, assetDbId2, assetTemplateDbId, accountDbId, assetName,
						startDate, endDate);
			}
			if (!skipAssetLocationChange)
				changeAssetLocation(builder, asset, accountDbId, useDefaultDivision);
			updatedRelatedAssets(parentAssetsList, accountDbId, false, updateAllSchedules, useDefaultDivision, refreshRelated);
		} else {
			// With a schedule id, changes apply only when that schedule exists and no account is
			// given. Otherwise nothing is written and null is returned.
			if (!assetEventList.isEmpty() && accountDbId == null) {
				// With neither date supplied the schedule ends now.
				if (startDate == null && endDate == null)
					endDate = DateUtil.getDateTimeNowLocal();
				assetSchedule = assetEventList.get(0);
				// This is read before the update, since updateAssetSchedule sets End_Date on the
				// same object.
				JBBField existingEndDateField = assetSchedule.findJBBField("End_Date");
				updateAssetSchedule(builder, assetSchedule, startDate, endDate);
				// Only a schedule that had no end date yet moves the asset and its related assets.
				if (existingEndDateField == null && endDate != null) {
					if (!skipAssetLocationChange)
						changeAssetLocation(builder, asset, null, useDefaultDivision);
					updatedRelatedAssets(parentAssetsList, accountDbId, true, updateAllSchedules, useDefaultDivision, refreshRelated);
				}
			}
		}
		
		// This call's writes run here, after the writes of child assets, which execute inside
		// updatedRelatedAssets as soon as it is called above.
		builder.buildAndExecute(context);
		
		// The close path returns the updated schedule; the assign path returns null.
		return assetSchedule;
	}

	/**
	 * Adds an update of the row keyed by the schedule's _id and mirrors each change onto the
	 * object. With both dates null, the update carries no values.
	 */
	private void updateAssetSchedule(DatabaseTask.Builder builder, AssetSchedule assetSchedule, Long startDate, Long endDate) {
		// Updates the dates of an existing schedule.
		String assetEventDbId = assetSchedule.getDbId();
		JBBTableDescriptor tdesc = assetSchedule.getTabledesc();
		UpdatePersistableData data = new UpdatePersistableData(tdesc, "_id = ?", new String[]{assetEventDbId});
		builder.add(data);
		
		if (startDate != null) {
			assetSchedule.setFieldValue("Start_Date", startDate);
			data.values.put("Start_Date", startDate);
		}

		// Keeps Start_Date on the object and in the row no later than End_Date. For example, start
		// 2000 and end 1500 sets start to 1500.
		if (endDate != null) {
			// Need to ensure that startDate is set and not greater than endDate
			JBBField startDateField = assetSchedule.findJBBField("Start_Date");
			if (startDateField == null || startDateField.getValueAsLong() > endDate) {
				assetSchedule.setFieldValue("Start_Date", endDate);
				data.values.put("Start_Date", endDate);
			}
			assetSchedule.setFieldValue("End_Date", endDate);
			data.values.put("End_Date", endDate);
		}
	}

	/**
	 * All three location columns are blanked first, so any earlier location is cleared before the
	 * new one is set.
	 */
	private void changeAssetLocation(DatabaseTask.Builder builder, Asset asset, String accountDbId, boolean useDefaultDivision) {
		// Moves the asset to the account, or without one to its default division or the fieldworker.
		JBBTableDescriptor adesc = asset.getTabledesc();
		String assetDbId = asset.getDbId();
		UpdatePersistableData assetData = new UpdatePersistableData(adesc, "_id = ?", new String[]{assetDbId});
		builder.add(assetData);
		
		assetData.values.put("Account", "");
		assetData.values.put("Fieldworker", "");
		assetData.values.put("Division", "");
		if (accountDbId == null) {
			JBBField defaultDivisionField = asset.findJBBField("Default_Division");
			if (useDefaultDivision && defaultDivisionField != null) {
				String defaultDivision = defaultDivisionField.getValueAsString();
				assetData.values.put("Division", defaultDivision);
			} else {
				SharedPreferences prefs = context.getSharedPreferences(
						"com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
				// getString returns null when no fieldworker id is stored, and that null is
				// written as the Fieldworker value.
				String fieldworkerId = prefs.getString("com.briratro.server.model.fieldworker.id", null);
				assetData.values.put("Fieldworker", fieldworkerId);
			}
		} else {
			assetData.values.put("Account", accountDbId);
		}
	}

	/**
	 * Runs doInBackground directly on a helper task with a null listener, once per row of the
	 * child query. A child's first row takes the assign path. A later row for the same child, or
	 * any row when exisitingEndDate is true, passes that row's schedule id instead, so the close
	 * path runs. Repeats also pass skipAssetLocationChange as true, so a child is moved only once.
	 */
	private void updatedRelatedAssets(List<Asset> parentAssetsList,
			String accountDbId, boolean exisitingEndDate, boolean updateAllSchedules, boolean useDefaultDivision, boolean refreshRelated) {
		Set<String> assetDbIds = new HashSet<String>();
		
		AssetScheduleTask assetScheduleTask = new AssetScheduleTask(context, null);
		
		for (Asset a : parentAssetsList) {
			String parentAssetDbId = a.getDbId();
			boolean assetDbIdHasBeenProcessed = assetDbIds.contains(parentAssetDbId);
			String assetScheduleDbId = (exisitingEndDate || assetDbIdHasBeenProcessed) ? 
					a.findAliasedValue("Asset_Schedule_DBID") : null;
			assetDbIds.add(parentAssetDbId);
			
			// Runs on the current thread; the result is not needed.
			assetScheduleTask.doInBackground(assetScheduleDbId, parentAssetDbId, accountDbId, null,
					null, updateAllSchedules, useDefaultDivision, refreshRelated, assetDbIdHasBeenProcessed);
		}
	}

	/**
	 * Adds an insert of a schedule row to the caller's builder without executing it. A null start
	 * becomes now, and a null or -1 end leaves End_Date unset; for example, the -1 from the assign
	 * path gives an open schedule.
	 */
	public static void createAssetSchedule(DatabaseTask.Builder builder, String assetDbId, String assetTemplateDbId, String accountDbId, String assetName,
			Long startDate, Long endDate) {
		if (startDate == null)
			startDate = DateUtil.getDateTimeNowLocal();

		AssetScheduleTableDescriptor stdesc = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();
		InsertPersistableData data = new InsertPersistableData(stdesc);
		data.values.put("Name", assetName);
		data.values.put("Account", accountDbId);
		data.values.put("Asset", assetDbId);
		data.values.put("Asset_Template", assetTemplateDbId);
		data.values.put("Start_Date", startDate);
		if (endDate != null && endDate.longValue() != -1L)
			data.values.put("End_Date", endDate);
		builder.add(data);
	}
}
