/*
 * Pairs each given time block with the display name of its work order status, running as a
 * CompleteTask in the background. All Work_Order_Status rows are first loaded into a map keyed by
 * Id with one DatabaseTask. Each block's Status field value is then looked up in that map. The
 * pairs come back in input order.
 */
package com.briratro.client.ui.checkin.history

import android.content.Context
import android.util.Pair

import com.briratro.client.asynctask.CompleteTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.query.map.MapQuery
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock
import com.briratro.server.model.workorderstatus.WorkOrderStatus

class RetrieveWorkorderStatusForTimeBlockTask(context: Context, completeListener: TaskCompleteListener<List<Pair<FieldworkerTimeBlock, String?>>>)
    : CompleteTask<FieldworkerTimeBlock, List<Pair<FieldworkerTimeBlock, String?>>>(context, completeListener) {

    override fun doInBackground(vararg fieldworkerTimeBlocks: FieldworkerTimeBlock?): List<Pair<FieldworkerTimeBlock, String?>> {
        val statusStringState = ArrayList<Pair<FieldworkerTimeBlock, String?>>()
        // Every status is loaded once, so each block afterwards costs only a map lookup rather
        // than another query.
        val workOrderStatusMapQuery = MapQuery<WorkOrderStatus>(JBBTableDescriptorFactory.getWorkOrderStatusTableDescriptor(), "Id", "SELECT Id, Name FROM Work_Order_Status")
        val taskBuilder = DatabaseTask.Builder()
        taskBuilder.add(workOrderStatusMapQuery)
        taskBuilder.buildAndExecute(context)

        for (fieldworkerTimeBlock in fieldworkerTimeBlocks) {
            // Null entries are dropped, so the returned list can be shorter than the input.
            if (fieldworkerTimeBlock == null) continue
            val statusJBBField = fieldworkerTimeBlock.findJBBField("Status")
            val statusId = statusJBBField?.valueAsString
            // When the block's status id matches no loaded status, workOrderStatus is null and the
            // name stays null.
            val workOrderStatus = workOrderStatusMapQuery.results[statusId]
            var statusString: String? = null
            if (workOrderStatus != null) {
                val nameJBBField = workOrderStatus.findJBBField("Name")
                if (nameJBBField != null) {
                    statusString = nameJBBField.valueAsString
                }
            }
            // Each non-null block gets a pair even without a name; for example, a block whose
            // status id is absent from the map yields (block, null).
            statusStringState.add(Pair(fieldworkerTimeBlock, statusString))
        }

        return statusStringState
    }
}
