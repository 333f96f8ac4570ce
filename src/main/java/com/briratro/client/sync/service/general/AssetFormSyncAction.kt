/*
 * Wraps a call to AssetFormSync.sync for one stored work order id as a no-argument function that
 * runs when invoked.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.asset.AssetFormSync

internal class AssetFormSyncAction(private val assetFormSync: AssetFormSync, private val workorderId: String) : () -> Unit {

    override fun invoke() {
        assetFormSync.sync(workorderId)
    }

}
