/*
 * Pauses every work order id passed as a param: each one gets a "Paused" status change and a text
 * note holding the pause reason, both queued on one shared builder and written together by a
 * single execute.
 */
package com.briratro.client.asynctask.workorder;

import android.content.Context;

import com.briratro.client.asynctask.attachment.SaveTextNoteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.database.DatabaseTask;

public class ChangePausedWorkordersTask extends ChangeWorkorderStatusTask {

	private String pauseReason;
	
	public ChangePausedWorkordersTask(Context context, String pauseReason, TaskCompleteListener<String> listener) {
		super(context, listener);
		this.pauseReason = pauseReason;
	}

	@Override
	public String doInBackground(String... params) {
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		
		SaveTextNoteTask saveNote = new SaveTextNoteTask(context, null);
		
		// Unlike the parent task, each param here is a work order id, and the status name is
		// fixed.
		for (String workorderId : params) {
			changeStatus(builder, workorderId, "Paused");
			saveNote.createTextNote(builder, workorderId, pauseReason, "Paused Reason: ");
		}
		
		builder.build().execute(context);
		
		return "Paused";
	}

}
