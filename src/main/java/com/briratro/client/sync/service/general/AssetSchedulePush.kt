/*
 * Wraps one asset schedule sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.asset.AssetScheduleSync

internal class AssetSchedulePush(private val assetScheduleSync: AssetScheduleSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = assetScheduleSync.sync(workorderId)
}
