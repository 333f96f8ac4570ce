/*
 * Wraps one account-instance sync for a fixed work order in a no-argument function to invoke
 * later.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.item.account.AccountInstanceSync

internal class AccountInstancePush(private val accountInstanceSync: AccountInstanceSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = accountInstanceSync.sync(workorderId)
}
