/*
 * Holds one delete request for DeleteDatabase: the table, the WHERE clause and its arguments, plus
 * the number of rows removed, which starts at 0 until the request runs.
 */
package com.briratro.server.database.delete;

import com.briratro.server.JBBTableDescriptor;

public class DeleteData {
	public JBBTableDescriptor tdesc;
	public String where;
	public String[] arguments;
	
	public Integer rows;
	
	public DeleteData(JBBTableDescriptor tdesc, String where,String...arguments) {
		this.tdesc = tdesc;
		this.where = where;
		this.arguments = arguments;
		
		rows = 0;
	}
}
