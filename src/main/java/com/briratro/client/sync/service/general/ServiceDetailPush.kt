/*
 * Wraps one service detail sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.item.service.ServiceDetailSync

internal class ServiceDetailPush(private val serviceDetailSync: ServiceDetailSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = serviceDetailSync.sync(workorderId)
}
