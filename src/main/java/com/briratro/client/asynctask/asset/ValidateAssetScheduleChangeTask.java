/*
 * Checks a proposed asset schedule change against the local database and returns a validation
 * result with a user-facing message. With no schedule id, it validates putting the asset into
 * service at an account. That fails if a parent asset is not in service there, or if the asset
 * already has an open event at another account and no move was confirmed. With a schedule id, it
 * checks new start and end dates against the stored row and the current time. All queries run in
 * one synchronous batch before any result is read.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.event.ValidationResult;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.briratro.server.model.asset.schedule.AssetScheduleTableDescriptor;
import com.briratro.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ValidateAssetScheduleChangeTask extends CompleteTask<Object, ValidateAssetScheduleChangeTask.ScheduleChangeValidationResult>
{
	public ValidateAssetScheduleChangeTask(Context context, TaskCompleteListener<ScheduleChangeValidationResult> onComplete)
	{
		super(context, onComplete);
	}
	
	/**
	 * Params in order: scheduleId, assetId, accountDbId, accountId, startDate, endDate,
	 * moveConfirmed. The last is unboxed from Boolean, so it must not be null.
	 */
	protected ScheduleChangeValidationResult doInBackground(Object...params)
	{
		String scheduleId = (String)params[0];
		String assetId = (String)params[1];
		String accountDbId = (String)params[2];
		String accountId = (String)params[3];
		Long startDate = (Long)params[4];
		Long endDate = (Long)params[5];
		boolean moveConfirmed = (Boolean)params[6];
		
		// The result starts valid, and each failing check only sets it false and writes its
		// message.
		ScheduleChangeValidationResult result = new ScheduleChangeValidationResult(true, null);
		
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		BulkQuery<AssetSchedule> checkOutQuery = null;
		BulkQuery<Asset> requiredBundleQuery = null;
		BulkQuery<AssetSchedule> checkInQuery;
		StringBuilder checkInBuilder = new StringBuilder();
		// Both bulk queries share this list, so it must follow the placeholder order in both
		// statements: asset id, then account _id, then account Id.
		List<String> paramList = new ArrayList<String>();
		
		// The asset id always fills the first placeholder, which both statements open with.
		paramList.add(assetId);
		
		checkInBuilder.append("SELECT ac.Name AS Account_Name ");
		checkInBuilder.append("FROM Asset_Event ae, Account ac ");
		checkInBuilder.append("WHERE ae.End_Date IS null AND (ae.Account = ac._id OR ae.Account = ac.Id) AND ae.IsLocalDeleted = 0 ");
		checkInBuilder.append("AND EXISTS (SELECT a._id FROM Asset a WHERE (ae.Asset = a._id OR ae.Asset = a.Id) AND a._id = ?) ");
		
		//Is the parent asset also in service at this account?
		StringBuilder bundleQueryBuilder = null;
		// The parent check and its extra placeholder are added only for a non-empty account _id.
		// This keeps the SQL and paramList in step.
		if(accountDbId != null && !accountDbId.isEmpty())
		{
			bundleQueryBuilder = new StringBuilder();
			
			bundleQueryBuilder.append("SELECT a.Name FROM Asset a ");
			bundleQueryBuilder.append("WHERE a.IsLocalDeleted = 0 AND EXISTS (SELECT a2._id FROM Asset a2 WHERE (a2.Parent_Asset = a._id OR a2.Parent_Asset = a.Id) AND a2._id = ?) ");
			bundleQueryBuilder.append("AND NOT EXISTS (SELECT ae.Id FROM Asset_Event ae WHERE ae.End_Date IS null AND ae.IsLocalDeleted = 0 AND (ae.Asset = a._id OR ae.Asset = a.Id) AND ");
			bundleQueryBuilder.append("EXISTS (SELECT ac._id FROM Account ac WHERE (ae.Account = ac._id OR ae.Account = ac.Id) AND (ac._id = ? ");
			
			// The check-in query excludes open events at the current account, so only service
			// elsewhere blocks the change.
			checkInBuilder.append("AND ac._id != ? ");
			
			paramList.add(accountDbId);
		}
		
		// Example: with accountDbId "12" and accountId "a0X", paramList is [assetId, "12", "a0X"].
		// The check-in SQL gains "ac._id != ? AND ac.Id != ?", and the parent SQL ends "(ac._id =
		// ? OR ac.Id = ? )))". With an empty accountDbId, only [assetId, accountId] is bound and
		// no parent query is built.
		if(accountId != null && !accountId.isEmpty())
		{
			if(bundleQueryBuilder != null)
			{
				bundleQueryBuilder.append("OR ac.Id = ? ");
			}
			
			checkInBuilder.append("AND ac.Id != ? ");
			
			paramList.add(accountId);
		}
		
		checkInBuilder.append("ORDER BY ae.Start_Date DESC ");
		String checkInSql = checkInBuilder.toString();
		
		if(bundleQueryBuilder != null)
		{
			// This closes the three groups left open above: the account-id group, the account
			// EXISTS, and the NOT EXISTS.
			bundleQueryBuilder.append("))) ");
			String bundleQuerySql = bundleQueryBuilder.toString();
			
			AssetTableDescriptor assetTableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();
			requiredBundleQuery = new BulkQuery<Asset>(assetTableDescriptor, bundleQuerySql, paramList);
			builder.add(requiredBundleQuery);
		}
		
		AssetScheduleTableDescriptor assetScheduleTableDescriptor = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();
		checkInQuery = new BulkQuery<AssetSchedule>(assetScheduleTableDescriptor, checkInSql, paramList);
		
		if(scheduleId != null)
		{
			checkOutQuery = new BulkQuery<AssetSchedule>(assetScheduleTableDescriptor, "SELECT Start_Date, End_Date FROM Asset_Event WHERE _id = ?", scheduleId);
			builder.add(checkOutQuery);
		}
		
		builder.add(checkInQuery);
		
		// This runs the whole batch before any getResults call, so every results list read below
		// is already filled.
		builder.build().execute(context);
		
		List<AssetSchedule> checkInList = checkInQuery.getResults();
		// The parent-asset results are read only on this new-service path.
		if(scheduleId == null)
		{
			if(requiredBundleQuery != null)
			{
				List<Asset> requiredBundleList = requiredBundleQuery.getResults();
				
				if(!requiredBundleList.isEmpty())
				{
					// The first parent asset row that lacks an open event at this account names
					// the blocking parent.
					result.message = "Cannot service this asset without also servicing it parent asset: "+requiredBundleList.get(0).findJBBField("Name").getValueAsString()+", in the current account.";
					result.isValid = false;
				}
			}
			
			if(result.isValid)
			{			
				if(!checkInList.isEmpty())
				{				
					// This failure also sets inServiceScheduleError, so the caller can tell the
					// move prompt apart from other failures and resubmit with moveConfirmed true.
					if(accountDbId != null && !moveConfirmed)
					{
						String accountName = checkInList.get(0).findAliasedValue("Account_Name");
						
						result.isValid = false;
						result.inServiceScheduleError = true;
						result.message = "Cannot put asset into service.";
						result.message += "\n\nAsset is already being serviced at: "+accountName+".";
						result.message += "\n\nMove asset to the current account?";
					}
				}
			}
		}
		else
		{
			List<AssetSchedule> currentSchedule = checkOutQuery.getResults();
			// If the schedule row is not found, no date check runs and the result stays valid.
			if(!currentSchedule.isEmpty())
			{	
				long nowDate = DateUtil.getDateTimeNowLocal();
				AssetSchedule workingSchedule = currentSchedule.get(0);
				JBBField scheduleStart = workingSchedule.findJBBField("Start_Date");
				JBBField scheduleEnd = workingSchedule.findJBBField("End_Date");
				
				// Each new date is compared with the stored opposite bound, not with the other new
				// value. If both date checks fail, the end-date message replaces the start-date
				// one.
				if(startDate != null)
				{
					if(scheduleEnd != null && startDate > scheduleEnd.getValueAsLong())
					{
						result.message = "Start Date cannot be more than End Date.";
						result.isValid = false;
					}
					else if(nowDate < startDate)
					{
						result.message = "Start Date cannot be in the future.";
						result.isValid = false;
					}
				}
				
				if(endDate != null)
				{
					if(scheduleStart != null && endDate < scheduleStart.getValueAsLong())
					{
						result.message = "End Date cannot be less than Start Date.";
						result.isValid = false;
					}
					else if(nowDate < endDate)
					{
						result.message = "End Date cannot be in the future.";
						result.isValid = false;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Adds a flag to the shared validation result that marks the "already in service elsewhere"
	 * failure. That failure can be resolved by confirming a move.
	 */
	public static class ScheduleChangeValidationResult extends ValidationResult
	{
		public boolean inServiceScheduleError;
		public ScheduleChangeValidationResult(boolean valid, String message)
		{
			super(valid, message);
			
			inServiceScheduleError = false;
		}
	}
}
