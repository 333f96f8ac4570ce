package com.briratro.client.asynctask.workorder;

import android.content.Context;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;

/**
 * Defers workorder by changing its status and clearing local fieldworkers.
 * 
 * @see ChangeWorkorderStatusTask
 */
public class ChangeDeferredWorkorderTask extends ChangeWorkorderStatusTask {

	public ChangeDeferredWorkorderTask(Context context, TaskCompleteListener<String> listener) {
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
		UpdatePersistableData updateStatus = changeStatus(builder, workorderId, status);
		// Cleared in the same queued update as the status, so the single execute below writes both
		// together.
		updateStatus.values.putNull("Local_Fieldworkers");
		
		builder.build().execute(context);
		
		return status;
	}

}
