/*
 * Fills a contact from nine positional string parameters on a background thread and saves it. With
 * no db id it inserts a new row; otherwise it updates the row whose _id matches. The Contact
 * passed to the constructor is changed in place and returned as the result, so the caller's
 * reference sees the new values and, after an insert, the new db id.
 */
package com.briratro.client.asynctask.contact;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.contact.Contact;
import com.briratro.server.model.contact.ContactTableDescriptor;

/**
 * Required parameters for doInBackground(String... params)<br>
 * contact db id (null for a new contact) = params[0]<br>
 * contact.getFieldValue("AccountId") = params[1]<br>
 * contact.getFieldValue("Title") = params[2]<br>
 * contact.getFieldValue("FirstName") = params[3]<br>
 * contact.getFieldValue("LastName") = params[4]<br>
 * contact.getFieldValue("Phone") = params[5]<br>
 * contact.getFieldValue("MobilePhone") = params[6]<br>
 * contact.getFieldValue("Email") = params[7]<br>
 * contact.getFieldValue("Description") = params[8]<br>
 */
public class CreateUpdateContactTask extends CompleteTask<String, Contact> {
    /**
     * Supplied by the caller, changed by doInBackground, and also the object returned.
     */
    private Contact contact;

    public CreateUpdateContactTask(Context context, Contact contact, TaskCompleteListener<Contact> listener) {
        super(context, listener);

        this.contact = contact;
    }

    @Override
    protected Contact doInBackground(String... strings) {
        String id           = strings[0];
        String accountId    = strings[1];
        String title        = strings[2];
        String firstName    = strings[3];
        String lastName     = strings[4];
        String phone        = strings[5];
        String mobilephone  = strings[6];
        String email        = strings[7];
        String description  = strings[8];

        DatabaseTask.Builder builder        = new DatabaseTask.Builder();
        ContactTableDescriptor descriptor   = JBBTableDescriptorFactory.getContactTableDescriptor();

        contact.setDbId(id);
        contact.setFieldValue("AccountId", accountId);
        // Name joins the two parts with one space, so "Ann" and "Lee" give "Ann Lee". It is set
        // together with FirstName and LastName so the stored full name matches them.
        contact.setFieldValue("Name", firstName + " " + lastName);
        contact.setFieldValue("Title", title);
        contact.setFieldValue("FirstName", firstName);
        contact.setFieldValue("LastName", lastName);
        contact.setFieldValue("Phone", phone);
        contact.setFieldValue("MobilePhone", mobilephone);
        contact.setFieldValue("Email", email);
        contact.setFieldValue("Description", description);

        // A null db id selects the insert path. Any other value takes the update path, even one
        // that matches no row.
        if (id == null) {
            InsertPersistableData insert = new InsertPersistableData(descriptor);
            insert.putAllValue(contact);
            builder.add(insert);
            builder.buildAndExecute(context);
            // The row id is read only after the batch has run, then stored as text so the returned
            // contact can later be updated by _id.
            id = Long.toString(insert.dbId);
            contact.setDbId(id);
        } else {
            UpdatePersistableData update = new UpdatePersistableData(descriptor, "_id = ?", new String[] { id });
            update.putAllValue(contact);
            builder.add(update);
            builder.buildAndExecute(context);
        }

        return contact;
    }
}
