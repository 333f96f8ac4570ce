/*
 * Wraps one contact sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.contact.ContactSync

internal class ContactPush(private val contactSync: ContactSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = contactSync.sync(workorderId)
}
