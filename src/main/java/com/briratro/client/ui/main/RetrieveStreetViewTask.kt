/*
 * Reads the Street_View_Image value of one work order from the Workorder table in the background.
 * doInBackground expects exactly one argument, the work order id, and builds a parameterised query
 * through createQuery. After running the query through a DatabaseTask, it returns the first row's
 * value. It returns null when no row matches or the field is missing.
 */
package com.briratro.client.ui.main

import android.content.Context

import com.briratro.client.asynctask.CompleteTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.query.bulk.BulkQuery
import com.briratro.server.model.workorder.Workorder

class RetrieveStreetViewTask(context: Context?, completeListener: TaskCompleteListener<String>)
    : CompleteTask<String, String>(context, completeListener) {

    override fun doInBackground(vararg params: String): String? {
        // Zero ids or more than one id return null without touching the database.
        if (params.size != 1) {
            return null
        }
        val streetViewImageQuery = createQuery(params[0])
        val builder = DatabaseTask.Builder()
        builder.add(streetViewImageQuery)
        builder.buildAndExecute(context)
        val workorders = streetViewImageQuery.getResults()
        // If several rows match, only the first one is used.
        return if (workorders.isEmpty())
            null
        else
            workorders[0].findJBBField("Street_View_Image")?.valueAsString
    }

    private fun createQuery(workorderId: String?): BulkQuery<Workorder> {
        val sql = StringBuilder()
        val whereArgs = ArrayList<String>()

        sql.append("SELECT Street_View_Image FROM Workorder WHERE Id = ?")

        if (workorderId != null) {
            whereArgs.add(workorderId)
        }
        return BulkQuery(JBBTableDescriptorFactory.getWorkorderTableDescriptor(), sql, whereArgs)
    }

}
