/*
 * Wraps one service instance sync for a fixed work order in a no-argument function to invoke
 * later.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.serviceinstance.ServiceInstanceSync

internal class ServiceInstancePush(private val serviceInstanceSync: ServiceInstanceSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = serviceInstanceSync.sync(workorderId)
}
