/*
 * Insert entry that also holds the row id from its insert; it stays 0 until InsertDatabase sets
 * it.
 */
package com.briratro.server.database.persist.insert;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.persist.PersistableData;

public class InsertPersistableData extends PersistableData{
	public Long dbId;
	
	public InsertPersistableData(JBBTableDescriptor tdesc) {
		super(tdesc);
		dbId = 0L;
	}
}
