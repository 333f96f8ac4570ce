/*
 * Collects every locally modified Work_Order_Form row and passes it to the inherited push, which
 * receives only the Is_Done column. A BulkQuery selects rows flagged IsModified = 1 and a
 * DatabaseTask runs it against the context. The rows are then read back from the same query
 * object. The workorderId argument plays no part in the selection.
 */
package com.briratro.client.sync.workorder

import android.content.Context

import com.briratro.client.sync.JBBSync
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.query.bulk.BulkQuery
import com.briratro.server.model.JBBObject

class WorkOrderFormSync(context: Context) : JBBSync(context) {

    override fun doSync(workorderId: String?) {
        val selectSQL = "SELECT * " +
                "FROM " +
                "Work_Order_Form " +
                "WHERE " +
                "IsModified = 1"
        val workOrderFormTableDescriptor = JBBTableDescriptorFactory.getWorkOrderFormTableDescriptor()

        val query = BulkQuery<JBBObject>(workOrderFormTableDescriptor, selectSQL)
        val builder = DatabaseTask.Builder()
        builder.add(query)
        // Results are read from the query object right after this call, so the read relies on
        // execute having filled it.
        builder.build().execute(context)
        val results = query.getResults()
        // With no modified rows, push is never called.
        if (results.isNotEmpty()) {
            push(workOrderFormTableDescriptor, null, results, "Is_Done")
        }
    }

}
