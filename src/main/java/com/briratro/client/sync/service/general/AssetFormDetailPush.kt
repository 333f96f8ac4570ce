/*
 * Wraps one asset form detail sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.asset.AssetFormDetailSync

internal class AssetFormDetailPush(private val assetFormDetailSync: AssetFormDetailSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = assetFormDetailSync.sync(workorderId)
}
