/*
 * Inserts a plain-text note row for a parent record, with the current date and time appended to
 * its title.
 */
package com.briratro.client.asynctask.attachment;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.model.JBBObject;
import com.briratro.util.DateUtil;

/**
 * Save TextNote into notes db in the background
 */
public class SaveTextNoteTask extends CompleteTask<String,Void>{

	public SaveTextNoteTask(Context context,
			TaskCompleteListener<Void> listener) {
		super(context, listener);
	}

	@Override
	public Void doInBackground(String... params) {
		String parentId = params[0];
		String text = params[1];
		String title = params[2];
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		createTextNote(builder, parentId,text,title);
		builder.buildAndExecute(context);
		return null;
	}

	/**
	 * Only queues the insert on the given builder, so the caller must execute it, which lets
	 * several notes share one batch. The title gets a space and a long date with weekday, time and
	 * zone appended, and a null title becomes "null" followed by the date.
	 */
	public void createTextNote(DatabaseTask.Builder builder, String parentId, String body,String title){
		String currentDate = DateUtil.format("EEE MMM d yyyy HH:mm:ss 'GMT'Z (zzzz)", null, null);
		JBBObject note = JBBTableDescriptorFactory.getNoteTableDescriptor().createObject();
		note.setFieldValue("ParentId", parentId);
		note.setFieldValue("Title", title + " " + currentDate);
		note.setFieldValue("Body", body);
		builder.addInsert(note);
	}

}
