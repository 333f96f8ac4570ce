package com.briratro.util;

import android.content.Context;

import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.workorderstatus.WorkOrderStatus;

import java.util.List;

/**
 * Looks up work order statuses in the local Work_Order_Status table.
 */
public class WorkOrderStatusHelper {

	/**
	 * @param statusName the exact Name, e.g. WorkOrderStatus.COMPLETED ("Completed")
	 * @return the server Id of the status with that name, or null when there is none
	 */
	public String getWorkOrderStatusId(Context context, String statusName) {
		BulkQuery<WorkOrderStatus> query = new BulkQuery<WorkOrderStatus>(
				JBBTableDescriptorFactory.getWorkOrderStatusTableDescriptor(),
				"SELECT Id FROM Work_Order_Status WHERE Name = ?", statusName);

		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		builder.add(query);
		builder.buildAndExecute(context);

		List<WorkOrderStatus> results = query.getResults();
		if (results.isEmpty()) {
			return null;
		}
		return results.get(0).getId();
	}
}
