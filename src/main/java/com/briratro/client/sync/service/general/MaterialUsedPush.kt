/*
 * Wraps one material used sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.material.MaterialUsedSync

internal class MaterialUsedPush(private val materialUsedSync: MaterialUsedSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = materialUsedSync.sync(workorderId)
}
