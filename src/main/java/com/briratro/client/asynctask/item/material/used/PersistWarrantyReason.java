/*
 * Writes the warranty reason pick list to the local WarrantyReason table, one row per reason in
 * its name column. When deleteAll is set, every existing row is deleted first. The task has no
 * result, so getResults gives null.
 */
package com.briratro.client.asynctask.item.material.used;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.database.HasDatabaseTask;

import java.util.Set;

public class PersistWarrantyReason implements HasDatabaseTask<Void> {

	private Set<String> reasonsPickList;
	private boolean deleteAll;

	public PersistWarrantyReason(Set<String> reasonsPickList, boolean deleteAll) {
		this.reasonsPickList = reasonsPickList;
		this.deleteAll = deleteAll;
	}

	@Override
	public Void getResults() {
		return null;
	}

	@Override
	public void execute(Context context, SQLiteDatabase db) {
		
		if(deleteAll) {
			db.delete("WarrantyReason", null, null);			
		}
		
		for(String reason : reasonsPickList) {
			ContentValues cv = new ContentValues();
			cv.put("name", reason);
			db.insert("WarrantyReason", null, cv);
		}
		
	}

}
