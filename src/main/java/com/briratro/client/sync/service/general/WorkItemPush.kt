/*
 * Wraps one work item sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.item.work.WorkItemSync

internal class WorkItemPush(private val workItemSync: WorkItemSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = workItemSync.sync(workorderId)
}
