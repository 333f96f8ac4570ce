/*
 * Collects locally modified Workorder rows, optionally narrowed to one work order id, and hands
 * them to the inherited push with a fixed column list. The SQL is built piece by piece so that an
 * id filter can be added with a bound parameter. A DatabaseTask then runs the query, and push is
 * skipped when nothing matches.
 */
package com.briratro.client.sync.workorder

import android.content.Context

import com.briratro.client.sync.JBBSync
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.query.bulk.BulkQuery
import com.briratro.server.model.JBBObject

class WorkorderSync(context: Context) : JBBSync(context) {

    override fun doSync(workorderId: String?) {
        val selectSQL = StringBuilder()
        selectSQL.append("SELECT ")
        selectSQL.append("Id, Account, Contact, Work_Order_Status, Field_Notes, Customer_Notes, Customer_Note_Large, Fieldworker_Supports, ")
        // The literal 1 AS Invoke_External_Update adds a column with value 1 to every selected
        // row, and that column is named again in the push list.
        selectSQL.append("Fieldworker_Supports_Name, Location__Longitude, Location__Latitude, 1 AS Invoke_External_Update ")
        selectSQL.append("FROM ")
        selectSQL.append("Workorder ")
        selectSQL.append("WHERE ")
        // Each fragment ends in a space so an appended clause joins cleanly, giving for example
        // "IsModified = 1 AND Id = ? ".
        selectSQL.append("IsModified = 1 ")

        val whereArgs = ArrayList<String>()
        // A null id selects every modified work order and leaves whereArgs empty; otherwise the
        // single ? is bound to workorderId.
        if (workorderId != null) {
            selectSQL.append("AND Id = ? ")
            whereArgs.add(workorderId)
        }
        val sql = selectSQL.toString()
        val workorderTableDescriptor = JBBTableDescriptorFactory.getWorkorderTableDescriptor()
        val bulkQuery = BulkQuery<JBBObject>(workorderTableDescriptor, sql, whereArgs)
        val databaseTaskBuilder = DatabaseTask.Builder()
        databaseTaskBuilder.add(bulkQuery)
        databaseTaskBuilder.build().execute(context)
        val results = bulkQuery.getResults()
        if (results.isNotEmpty()) {
            // The push list repeats every selected column except Id, so adding a column to the
            // SELECT without listing it here leaves it out of the push.
            push(workorderTableDescriptor, null, results, "Account",
                    "Contact", "Work_Order_Status", "Field_Notes", "Customer_Notes", "Customer_Note_Large",
                    "Location__Longitude", "Location__Latitude", "Fieldworker_Supports", "Fieldworker_Supports_Name",
                    "Invoke_External_Update")
        }
    }

}
