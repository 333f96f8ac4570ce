/*
 * Wraps one asset detail sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.asset.AssetDetailSync

internal class AssetDetailPush(private val assetDetailSync: AssetDetailSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = assetDetailSync.sync(workorderId)
}
