/*
 * Works out in the background whether the current user may create work orders and passes the
 * answer to onFinish. A bulk query on Profile_Line_Item is queued on a JBBAsyncTask. When the task
 * completes, the Create field of the first returned row decides the answer. If no row comes back,
 * the field permission service decides.
 */
package com.briratro.client.ui.workorders

import android.content.Context
import com.briratro.client.asynctask.JBBAsyncTask
import com.briratro.client.event.HasAsyncTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.query.bulk.BulkQuery
import com.briratro.server.model.profilelineitem.ProfileLineItem
import com.briratro.util.fieldpermission.FieldPermissionSupport

class WorkOrdersMainPresenter {
    fun canWorkOrdersBeCreated(context: Context, onFinish: (can: Boolean) -> Unit)  {
        // Selects only rows for the work order object type that have no Field_Name, and fetches
        // only the Create column.
        val query: BulkQuery<ProfileLineItem> = BulkQuery(JBBTableDescriptorFactory.getProfileLineItemTableDescriptor(), "SELECT [Create] FROM Profile_Line_Item WHERE Object_Type = 'jbbfc__Workorder__c' and Field_Name is Null")
        val task = JBBAsyncTask<Void>(context, object : TaskCompleteListener<Void>() {
            override fun onTaskComplete(result: Void?) {
                // Results are read only here, after the task has run the query. Only the first row
                // counts, and a row without a Create field gives false.
                query.getResults().firstOrNull()?.let { profileLineItem ->
                    profileLineItem.findJBBField("Create")?.let {
                        onFinish(it.getValueAsBoolean())
                    } ?: kotlin.run {
                        onFinish(false)
                    }
                } ?: kotlin.run {
                    // No profile line item: fall back to the field permission service (6 = createable)
                    val visibility = FieldPermissionSupport.getFieldPermissionSupportService().getVisibility(context, "Workorder", "_ADD_", null)
                    onFinish(visibility == 6)
                }
            }
        })
        // The HasAsyncTask callback adds the query to tqb, so the task runs it before
        // onTaskComplete reads the results.
        task.execute(HasAsyncTask { tqb -> tqb.add(query) })
    }

}
