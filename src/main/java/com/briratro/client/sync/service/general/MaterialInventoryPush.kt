/*
 * Wraps one material inventory sync for a fixed work order in a no-argument function to invoke
 * later.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.material.MaterialInventorySync

internal class MaterialInventoryPush(
    private val materialInventorySync: MaterialInventorySync,
    private val workorderId: String
) : () -> Unit {
    override fun invoke() = materialInventorySync.sync(workorderId)
}
