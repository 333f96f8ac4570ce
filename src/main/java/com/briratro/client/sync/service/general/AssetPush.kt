/*
 * Wraps one asset sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.asset.AssetSync

internal class AssetPush(private val assetSync: AssetSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = assetSync.sync(workorderId)
}
