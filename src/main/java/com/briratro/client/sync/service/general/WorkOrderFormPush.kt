/*
 * Wraps one work order form sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.workorder.WorkOrderFormSync

internal class WorkOrderFormPush(private val workOrderFormSync: WorkOrderFormSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = workOrderFormSync.sync(workorderId)
}
