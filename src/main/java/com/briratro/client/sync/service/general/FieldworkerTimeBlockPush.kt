/*
 * Wraps one fieldworker time block sync for a fixed work order in a no-argument function to invoke
 * later.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.timeblock.FieldworkerTimeBlockSync

internal class FieldworkerTimeBlockPush(private val fieldworkerTimeBlockSync: FieldworkerTimeBlockSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = fieldworkerTimeBlockSync.sync(workorderId)
}
