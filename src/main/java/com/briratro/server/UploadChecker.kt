package com.briratro.server

import android.content.Context

import com.briratro.client.asynctask.JBBAsyncTask
import com.briratro.client.event.HasAsyncTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.query.bulk.BulkQuery

/**
 * The UploadChecker class.
 */
object UploadChecker {


    /**
     * Checks whether an upload is required.
     *
     * @param context     the context
     * @param whenQueryComplete the when query complete
     *
     *
     * This method executes a JBBAsyncTask with a DatabaseTask. The whenQueryComplete will be called after the database is done processing.
     *
     * The methods in this class check to see if there are any records in the database that needs to be sent to the server.
     *
     */
    @JvmStatic
    fun isUploadRequired(context: Context?, whenQueryComplete: (Boolean) -> Unit) {
        // Filled by checkAllTables on the task and read by the completion listener, so both
        // closures must share this one list.
        val bulkQueries = ArrayList<BulkQuery<Any>>()

        JBBAsyncTask(context, object : TaskCompleteListener<Void>() {
            override fun onTaskComplete(result: Void?) {
                // True if any table has at least one pending record; false if none do, or if no
                // table has an Id field.
                whenQueryComplete(checkQueryResults(bulkQueries))
            }

        })
                .execute(HasAsyncTask {
                    dbBuilder -> checkAllTables(dbBuilder, bulkQueries)
                })
    }

    /**
     * Check query results boolean.
     *
     * @param bulkQueries the bulk queries
     * @return the boolean
     */
    private fun checkQueryResults(bulkQueries: ArrayList<BulkQuery<Any>>): Boolean {
        for (bulkQuery in bulkQueries) {
            // Returns on the first non-empty result set, so the remaining queries are not
            // examined.
            if (!bulkQuery.results.isEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Check all tables.
     *
     * @param dbBuilder    the db builder
     * @param bulkQueries the bulk queries
     *
     *
     * Loops through all the JBBfc tables and tries to find any records in those tables that need to be uploaded to the server.
     */
    private fun checkAllTables(dbBuilder: DatabaseTask.Builder, bulkQueries: ArrayList<BulkQuery<Any>>) {
        for (tDesc in JBBTableDescriptorFactory.getAllJBBTableDescriptor()) {
            // Only tables with an Id field are checked.
            if (tDesc.getFieldDesc("Id") == null) continue

            // Example: a table with IsModified but no IsLocalDeleted gives "SELECT * FROM T WHERE
            // Id IS null OR IsModified = 1"; the leading space is needed because "WHERE" is
            // appended without one.
            val whereSQL = StringBuilder()
                    .append(" Id IS null")

            if (tDesc.getFieldDesc("IsModified") != null) {
                whereSQL.append(" OR IsModified = 1")
            }

            if (tDesc.getFieldDesc("IsLocalDeleted") != null) {
                whereSQL.append(" OR IsLocalDeleted = 1")
            }

            bulkQueries.add(BulkQuery(tDesc, "SELECT * FROM " + tDesc.name + " WHERE" + whereSQL))
        }
        // The queries are handed to the builder only after the loop, and the same list is read
        // later for results.
        dbBuilder.addAll(bulkQueries)
    }


}
