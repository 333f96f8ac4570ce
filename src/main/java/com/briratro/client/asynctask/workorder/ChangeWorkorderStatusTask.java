package com.briratro.client.asynctask.workorder;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;
import com.briratro.server.model.workorderstatus.WorkOrderStatus;
import com.briratro.server.model.workorderstatus.WorkOrderStatusTableDescriptor;

import java.util.List;

/**
 * Changes the status of a work order.
 */
public class ChangeWorkorderStatusTask extends CompleteTask<String, String> {

	public ChangeWorkorderStatusTask(Context context, TaskCompleteListener<String> listener) {
		super(context, listener);
	}

	/**
	 * @param params The first param is expected to be a workorder id. The second is expected to be the status name. Extra params are ignored.
	 */
	@Override
	public String doInBackground(String... params) {
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		
		String workorderId = params[0];
		String status = params[1];
		changeStatus(builder, workorderId, status);
		
		builder.build().execute(context);
		
		return status;
	}
	
	/**
	 * The status lookup runs immediately, but the work order update is only queued on builder. It
	 * is returned so subclasses can add columns before the caller executes.
	 */
	protected UpdatePersistableData changeStatus(DatabaseTask.Builder builder, String workorderId, String status) {
		
		// Query for status object first.
		DatabaseTask.Builder statusBuilder = new DatabaseTask.Builder();
		WorkOrderStatusTableDescriptor statusTable = JBBTableDescriptorFactory.getWorkOrderStatusTableDescriptor();
		BulkQuery<WorkOrderStatus> statusQuery = new BulkQuery<WorkOrderStatus>(statusTable, "SELECT Id, Name FROM Work_Order_Status WHERE Name = ?", status);
		statusBuilder.add(statusQuery);
		statusBuilder.build().execute(context);
		
		// Get the Id from the query.
		List<WorkOrderStatus> results = statusQuery.getResults();
		// A status name with no matching row gives an empty list, and get(0) throws. In that case
		// nothing is queued for this work order.
		WorkOrderStatus statusObj = results.get(0);
		String statusId = statusObj.getId();
		
		// Update workorder's Status.
		WorkorderTableDescriptor workorderTable = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
		// Matched on the server Id column, not the local _id.
		UpdatePersistableData updateWorkorderData = new UpdatePersistableData(workorderTable, "Id = ?", new String[] { workorderId });
		updateWorkorderData.values.put("Work_Order_Status", statusId);
		builder.add(updateWorkorderData);
		
		return updateWorkorderData;
	}
	
}
