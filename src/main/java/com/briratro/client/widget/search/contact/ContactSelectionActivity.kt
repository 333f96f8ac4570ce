/*
 * Lists contacts for selection on the shared object selection screen, which here uses a recycler
 * view and remote search. On creation it builds its own presenter, asks it to fetch contacts, and
 * logs a page-view analytics event. A result for request code 1 with RESULT_OK and data is read as
 * a phone contact. Its name, email and phone number are copied into a new Contact, which is passed
 * to the create/edit contact screen.
 */
package com.briratro.client.widget.search.contact

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.provider.ContactsContract
import com.briratro.client.widget.search.ObjectSelectionActivity
import com.briratro.client.widget.search.ObjectSelectionPresenter
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.model.contact.Contact

class ContactSelectionActivity : ObjectSelectionActivity() {
    companion object {
        const val CONTACTCREATE = 13
    }
    private lateinit var contactPresenter:ContactSelectionPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contactPresenter = ContactSelectionPresenter(this)
        contactPresenter.fetchContacts()
        mFirebaseAnalytics.logEvent("contact_selection_page", null)
    }

    override fun getPresenter(): ObjectSelectionPresenter {
        // This returns a fresh presenter on each call, separate from the contactPresenter held in
        // the field.
        return ContactSelectionPresenter(this)
    }

    override fun useRecyclerView(): Boolean {
        return true
    }

    override fun doRemoteSearch(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (null == data) return

                // Pre-fill a new contact from the picked phone contact
                val contactData = data.data
                // Only the first row of the returned cursor is read.
                val cursor = managedQuery(contactData, null, null, null, null)
                if (cursor.moveToFirst()) {
                    var email: String = ""
                    var phone: String = ""
                    val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))

                    val emails = contentResolver.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", arrayOf(id), null)
                    // Each row overwrites email, so a contact with several addresses keeps the
                    // last one, and a contact with none keeps the empty string.
                    while (emails != null && emails.moveToNext()) {
                        email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                    }
                    emails?.close()

                    val phones = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null)
                    // Phone numbers follow the same rule: the last row wins, and the value stays
                    // empty if there are no rows.
                    while (phones != null && phones.moveToNext()) {
                        phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    }
                    phones?.close()
                    // The name is split on any run of whitespace. "A B C" gives FirstName A and
                    // LastName B, and a single word sets no LastName.
                    val splitName = name.split(Regex("\\s+"))
                    val contact = Contact(JBBTableDescriptorFactory.getContactTableDescriptor())
                    contact.setFieldValue("FirstName", splitName[0])
                    if(splitName.size > 1) {
                        contact.setFieldValue("LastName", splitName[1])
                    }
                    contact.setFieldValue("Phone", phone)
                    contact.setFieldValue("Email", email)

                    val intent = contactPresenter.makeCreateEditContactIntent()
                    // The contact travels as a Parcelable extra keyed by the Contact class name.
                    intent.putExtra(Contact::class.java.name, contact as Parcelable)
                    // The result comes back with request code 10002, which this method passes only
                    // to the super call.
                    startActivityForResult(intent, 10002)
                }
            }
        }
    }
}
