package com.briratro.client.asynctask.workorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.service.instance.ServiceInstanceTableDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Completes a workorder by changing its status, flagging its time blocks as modified and
 * optionally filling in the service time.
 * 
 * @see ChangeWorkorderStatusTask
 */
public class ChangeCompletedWorkorderTask extends ChangeWorkorderStatusTask {

	/**
	 * When true, doInBackground also writes the summed non-travel labour minutes into the work
	 * order's single service instance.
	 */
	private final boolean autoPopulateServiceTime;
	
	public ChangeCompletedWorkorderTask(Context context, boolean autoPopulateServiceTime, TaskCompleteListener<String> listener) {
		super(context, listener);
		this.autoPopulateServiceTime = autoPopulateServiceTime;
	}

	/**
	 * @param params The first param is expected to be a workorder id. The second is expected to be the status name. Extra params are ignored.
	 */
	@Override
	public String doInBackground(String... params) {
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		
		// Both params must be present; with fewer than two an ArrayIndexOutOfBoundsException is
		// thrown before anything is queued.
		String workorderId = params[0];
		String status = params[1];
		// changeStatus only queues the work order update. The returned object is still changed by
		// setFieldworkerSupports, so that call must come before the execute below.
		UpdatePersistableData updateStatus = changeStatus(builder, workorderId, status);
		
		// Set the supporting fieldworker fields on the work order.
		setFieldworkerSupports(updateStatus, workorderId);
		
		// Complete all time blocks.
		completeTimeBlocks(builder, workorderId);
		
		// Auto-Populate Service Instance.
		if (autoPopulateServiceTime) {
			autoFillSingleServiceInstance(builder, workorderId);
		}
		
		// Execute!
		builder.build().execute(context);
		
		// Returns the status name that was passed in, not the status Id.
		return status;
	}
	
	/**
	 * Completes all time blocks by setting the isModified flag.
	 * 
	 * @param builder add upate operations to this builder.
	 * @param workorderId the id of the wo
	 */
	private void completeTimeBlocks(DatabaseTask.Builder builder, String workorderId) {
		
		// Query for all TBs with this workorder.
		DatabaseTask.Builder tbBuilder = new DatabaseTask.Builder();
		FieldworkerTimeBlockTableDescriptor tbTable = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
		// This query runs at once in its own builder, so the time blocks are known before their
		// updates are queued on the caller's builder.
		BulkQuery<FieldworkerTimeBlock> query = new BulkQuery<FieldworkerTimeBlock>(
				tbTable, 
				"SELECT * FROM Fieldworker_Time_Block t WHERE Work_Order = ?",
				workorderId);
		tbBuilder.add(query);
		tbBuilder.build().execute(context);
		
		// Update the isModified flag.
		List<FieldworkerTimeBlock> timeBlocks = query.getResults();
		if (!timeBlocks.isEmpty()) {
			for (FieldworkerTimeBlock tb : timeBlocks) {
				String timeBlockDbId = tb.getDbId();
				// Matched on the local _id, so time blocks without a server Id are still flagged.
				UpdatePersistableData updateTbData = new UpdatePersistableData(tbTable, "_id = ?", new String[] { timeBlockDbId });
				updateTbData.values.put("isModified", true);
				builder.add(updateTbData);
			}
		}
	}
	
	/**
	 * Sets the Fieldworker_Supports and Fieldworker_Supports_Name fields from the fieldworkers
	 * of the work order's time blocks, leaving out the current fieldworker.
	 * @param workorderId the work order that is being updated 
	 */
	
	private void setFieldworkerSupports(UpdatePersistableData workorder, String workorderId) {
		// Get the current fieldworker
		SharedPreferences prefs = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
		// Null when no fieldworker id is stored. Then no row matches it and no fieldworker is left
		// out.
		String fieldworkerToExclude = prefs.getString("com.briratro.server.model.fieldworker.id", null);
		
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		
		FieldworkerTimeBlockTableDescriptor ftb = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
		
		// Query for distinct fieldworkers on this work order
		String query = "SELECT " +
				"t._id, t.Fieldworker, f.Name AS Fieldworker_Name " +
				"FROM Fieldworker_Time_Block t, Fieldworker f " +
				"WHERE f.Id = t.Fieldworker " +
				"AND t.Work_Order = ?" +
				"GROUP BY t.Fieldworker";

		// One row per fieldworker, because of the GROUP BY. The inner join to Fieldworker drops
		// time blocks whose fieldworker has no Fieldworker row.
		BulkQuery<FieldworkerTimeBlock> fwQuery = new BulkQuery<FieldworkerTimeBlock>(ftb, query, workorderId);
		builder.add(fwQuery);
		builder.build().execute(context);
		List<String> idList = new ArrayList<String>();
		List<String> nameList = new ArrayList<String>();
		List<FieldworkerTimeBlock> tbResults = fwQuery.getResults();
		for (FieldworkerTimeBlock tb : tbResults) {
			String idString = tb.findJBBField("Fieldworker").getValueAsString();
			if (!idString.equals(fieldworkerToExclude)) {
				String nameString = tb.findJBBField("Fieldworker_Name").getValueAsString();
				idList.add(idString);
				nameList.add(nameString);
			}
		}
		// Join together in one string delimited by ;
		String idSupportsString = StringUtils.join(idList, ";");
		String nameSupportsString = StringUtils.join(nameList, ";");
		// Set values for the workorder object.
		workorder.values.put("Fieldworker_Supports", idSupportsString);
		workorder.values.put("Fieldworker_Supports_Name", nameSupportsString);
	}
	
	/**
	 * If the work order has exactly one service instance, sets its actual time to the
	 * summed non-travel labour minutes and marks it as done.
	 */
	private void autoFillSingleServiceInstance(DatabaseTask.Builder builder, String workorderId) {
		DatabaseTask.Builder siBuilder = new DatabaseTask.Builder();
		ServiceInstanceTableDescriptor siTable = JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
		// HAVING COUNT = 1 returns a row only when exactly one non-deleted service instance
		// exists. With zero or several, nothing is updated.
		BulkQuery<ServiceInstance> query = new BulkQuery<ServiceInstance>(
				siTable, 
				"SELECT _id FROM Service_Instance WHERE Work_Order = ? AND IsLocalDeleted = 0 GROUP BY Work_Order HAVING COUNT(Work_Order) = 1",
				workorderId);
		FieldworkerTimeBlockTableDescriptor tbTable = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
		// Dates are in milliseconds, so dividing by 60000 gives minutes. For example, a block from
		// 9000000 to 18000000 adds 150. Blocks whose activity is tracked as travel are left out.
		BulkQuery<FieldworkerTimeBlock> reportedLabourQuery = new BulkQuery<FieldworkerTimeBlock>(
				tbTable, 
				"SELECT SUM((Finish_Date - Start_Date) / 60000) AS sum_labour FROM Fieldworker_Time_Block t, Time_Block_Activity a " +
				"WHERE t.Time_Block_Activity = a.Id AND a.Track_As_Travel = 0 AND Work_Order = ? GROUP BY Work_Order",
				workorderId);
		siBuilder.add(query);
		siBuilder.add(reportedLabourQuery);
		siBuilder.build().execute(context);
		
		List<ServiceInstance> serviceInstances = query.getResults();
		List<FieldworkerTimeBlock> reportedLabourResults = reportedLabourQuery.getResults();
		// Both a single service instance and some non-travel labour are required. Otherwise
		// Actual_Time and Is_Done are left as they are.
		if (!serviceInstances.isEmpty() && !reportedLabourResults.isEmpty()) {
			ServiceInstance serviceInstance = serviceInstances.get(0);
			FieldworkerTimeBlock tb = reportedLabourResults.get(0);
			double reportedLabour = tb.findJBBField("sum_labour").getValueAsDouble();
			
			String serviceInstanceDbId = serviceInstance.getDbId();
			UpdatePersistableData updateSiData = new UpdatePersistableData(siTable, "_id = ?", new String[] { serviceInstanceDbId });
			// Stored in minutes, as summed by the query above.
			updateSiData.values.put("Actual_Time", reportedLabour);
			updateSiData.values.put("Is_Done", true);
			builder.add(updateSiData);
		}
	}

}
