/*
 * Base class for batch write tasks: it keeps an ordered list of PersistableData entries that
 * subclasses walk through when they execute.
 */
package com.briratro.server.database.persist;

import java.util.ArrayList;
import java.util.List;

public class Persistable {
	public List<PersistableData> persistableDatas;
	
	public Persistable(){
		persistableDatas = new ArrayList<>();
	}
	
	public void addPersistable(PersistableData persistableData){
		persistableDatas.add(persistableData);
	}
}
