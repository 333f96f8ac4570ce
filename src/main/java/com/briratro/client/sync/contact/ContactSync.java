/*
 * Finds Contact rows that have no server Id or are flagged as modified and whose Account already
 * has a server Id, then passes them with the listed fields to the inherited push. The account
 * reference is replaced by the account's server Id in the query, and after a successful push that
 * same value is written into the row's persisted data.
 */
package com.briratro.client.sync.contact;

import android.content.Context;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.contact.ContactTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.List;

/**
 * Pushes new or updated Contact records.
 */
public class ContactSync extends JBBSync {

    public ContactSync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String parentId) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {

        // The join accepts a Contact AccountId holding either the Account's local _id or its
        // server Id, and ac.Id AS AccountId means the value sent is the server Id; ac.Id IS NOT
        // null leaves out contacts whose account has none yet, so they wait for a later run.
        StringBuilder query = new StringBuilder()
                .append("SELECT ")
                .append("c._id, c.Id, c.Title, c.FirstName, c.LastName, c.Phone, c.MobilePhone, c.Email, c.Description, c.RequestId__sc, ac.Id AS AccountId ")
                .append("FROM Contact c ")
                .append("INNER JOIN Account ac ON c.AccountId = ac._id OR c.AccountId = ac.Id ")
                .append("WHERE (c.Id IS null OR c.IsModified = 1) AND ac.Id IS NOT null");

        ContactTableDescriptor descriptor = JBBTableDescriptorFactory.getContactTableDescriptor();
        BulkQuery bulkQuery = new BulkQuery<>(descriptor, query);
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(bulkQuery);
        builder.buildAndExecute(context);

        List results = bulkQuery.getResults();

        if (!results.isEmpty()) {
            // Null goes in the slot that ExpenseSync fills with rows to delete, as no delete query
            // is run here.
            push(descriptor, null, results, "Title", "FirstName", "LastName", "Phone", "MobilePhone", "Email", "Description", "AccountId", "RequestId__sc");
        }
    }

    @Override
    protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder databaseTaskBuilder, JBBTableDescriptor descriptor, UpdateContainer updateContainer) {
        UpdatePersistableData data = super.doPushSuccessResult(databaseTaskBuilder, descriptor, updateContainer);

        // This AccountId came from ac.Id in doSync, so the local row is given the server account
        // Id in place of whatever reference it held.
        String accountId = updateContainer.getObject().findJBBField("AccountId").getValueAsString();
        data.values.put("AccountId", accountId);
        return data;
    }
}
