/*
 * Wraps one detail instance sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.detail.DetailInstanceSync

internal class DetailInstancePush(private val detailInstanceSync: DetailInstanceSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = detailInstanceSync.sync(workorderId)
}
