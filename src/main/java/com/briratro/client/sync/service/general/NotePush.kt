/*
 * Wraps one note sync for a fixed work order in a no-argument function.
 */
package com.briratro.client.sync.service.general

import com.briratro.client.sync.note.NoteSync

internal class NotePush(private val noteSync: NoteSync, private val workorderId: String) :
    () -> Unit {
    override fun invoke() = noteSync.sync(workorderId)
}
