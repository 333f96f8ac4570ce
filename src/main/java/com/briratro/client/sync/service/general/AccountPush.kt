/*
 * Wraps one account sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.account.AccountSync

internal class AccountPush(private val accountSync: AccountSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = accountSync.sync(workorderId)
}
