/*
 * Runs all the given update operations together as one database task in the background and reports
 * no value to the listener.
 */
package com.briratro.client.asynctask;

import android.content.Context;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;

public class UpdatePersistAsyncTask extends CompleteTask<UpdatePersistableData, Void> {

	public UpdatePersistAsyncTask(Context context, TaskCompleteListener<Void> listener) {
		super(context, listener);
	}

	@Override
	protected Void doInBackground(UpdatePersistableData... params) {
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		for (UpdatePersistableData data : params) {
			builder.add(data);
		}
		// An empty params array still builds and executes a task with nothing added.
		builder.build().execute(context);
		return null;
	}
}
