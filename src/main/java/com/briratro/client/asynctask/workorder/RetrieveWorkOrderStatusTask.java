/*
 * Lists the work order status names a user can choose from. It first reads the Visibility of the
 * Work_Order_Cancel field permission. It then queries four fixed statuses, and adds Cancelled only
 * when that Visibility is 4. Null rows are left out of the returned names.
 */
package com.briratro.client.asynctask.workorder;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.fieldpermission.FieldPermission;
import com.briratro.server.model.fieldpermission.FieldPermissionTableDescriptor;
import com.briratro.server.model.workorderstatus.WorkOrderStatus;
import com.briratro.server.model.workorderstatus.WorkOrderStatusTableDescriptor;

import java.util.ArrayList;
import java.util.List;

public class RetrieveWorkOrderStatusTask extends CompleteTask<Void, List<String>> {

	public RetrieveWorkOrderStatusTask(Context context, TaskCompleteListener<List<String>> listener) {
		super(context, listener);
	}

	@Override
	protected List<String> doInBackground(Void... params) {
		StringBuilder statusSb = new StringBuilder();
		// Each SQL fragment ends with a space so the appended clauses join into valid SQL.
		statusSb.append("SELECT DISTINCT Name, Label, Id FROM Work_Order_Status ");
		
		FieldPermissionTableDescriptor fieldPermissionTable = JBBTableDescriptorFactory.getFieldPermissionTableDescriptor();
		// Only the first returned row is checked below. If no row exists, Cancelled is never
		// offered.
		BulkQuery<FieldPermission> permissionQuery = new BulkQuery<FieldPermission>(fieldPermissionTable, 
				"SELECT Visibility FROM Field_Permission WHERE Name = 'Work_Order_Cancel'");
		DatabaseTask.Builder permissionBuilder = new DatabaseTask.Builder();
		permissionBuilder.add(permissionQuery);
		permissionBuilder.build().execute(context);
		List<FieldPermission> results = permissionQuery.getResults();
		
		// The four placeholders must stay in step with the four arguments added below.
		statusSb.append("WHERE Name IN (?, ?, ?, ?) ");
		List<String> args = new ArrayList<String>();
		args.add("Scheduled");
		args.add("In-Progress");
		args.add("Paused");
		args.add("Completed");
		if (!results.isEmpty()) {
			// If we have the permission, add Cancelled status to list.
			int value = results.get(0).findJBBField("Visibility").getValueAsInteger();
			// Any Visibility other than exactly 4 leaves the query with just the four base
			// statuses.
			if (Integer.valueOf(value).equals(4)) {
				// Adds a fifth placeholder together with its fifth argument, so placeholders and
				// arguments keep matching.
				statusSb.append("OR Name IN (?) ");
				args.add("Cancelled");
			}
		}
		String statussql = statusSb.toString();
		DatabaseTask.Builder statusTaskBuilder = new DatabaseTask.Builder();
		WorkOrderStatusTableDescriptor statusTd = JBBTableDescriptorFactory.getWorkOrderStatusTableDescriptor();
		BulkQuery<WorkOrderStatus> statusQuery = new BulkQuery<WorkOrderStatus>(statusTd, statussql, args);
		statusTaskBuilder.add(statusQuery);
		statusTaskBuilder.build().execute(context);
		List<String> descriptors = new ArrayList<String>();
		// The query has no ORDER BY, so the names come back in whatever order the database returns
		// them.
		for (WorkOrderStatus status : statusQuery.getResults()) {
			if (status != null) {
				descriptors.add(status.findJBBField("Name").getValueAsString());
			}
		}
		
		return descriptors;
	}

}
