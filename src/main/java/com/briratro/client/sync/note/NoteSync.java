/*
 * Selects local notes whose Id is null or whose IsModified flag is 1, optionally only those with a
 * given ParentId, and runs that query through a DatabaseTask. If any rows come back, they go to
 * the inherited push with a null deleted list and the Title, Body, ParentId and RequestId__sc
 * columns.
 */
package com.briratro.client.sync.note;

import android.content.Context;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.note.NoteTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NoteSync extends JBBSync{
	public NoteSync(Context context) {
		super(context);
	}

	@Override
	protected void doSync(String whereName) throws SessionInvalidException, NetworkDownException, IOException,
			ServerRequestException {
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT ");
			sql.append("n._id, n.Id, n.Title, n.Body, n.ParentId, n.RequestId__sc ");
		sql.append("FROM ");
			sql.append("Note n ");

		//NEW OR UPDATED
		sql.append("WHERE ");
			// Id IS null picks up rows that have no Id assigned yet, and IsModified = 1 picks up
			// edited rows that already have one.
			sql.append("(n.Id IS null OR n.IsModified = 1) ");
				
		List<String> whereArgs = new ArrayList<>();
		
		// With a null whereName every pending note is selected; otherwise the single ? is bound to
		// whereName, so placeholders and arguments stay in step.
		if(whereName != null){
			sql.append("AND n.ParentId = ? ");
			whereArgs.add(whereName);
		}

		//if there's something to sync, push it to the server
		String selectSQL = sql.toString();
		NoteTableDescriptor td = JBBTableDescriptorFactory.getNoteTableDescriptor();
		BulkQuery bq = new BulkQuery<>(td,selectSQL,whereArgs);
		
		DatabaseTask.Builder dtb = new DatabaseTask.Builder();
		dtb.add(bq);
		DatabaseTask dt = dtb.build();
		
		dt.execute(context);
		
		// The results are read only after execute has run the task holding the query.
		List notes = bq.getResults();
		
		// push is called only when at least one row was found.
		if(!notes.isEmpty()){
			push(td,null,notes,"Title","Body","ParentId","RequestId__sc");
		}
	}


}
