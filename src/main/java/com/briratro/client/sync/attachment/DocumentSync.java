/*
 * Uploads locally changed Document rows and sends local deletions to the server. doSync reads
 * changed documents and deleted documents in one DatabaseTask. For documents of the expense object
 * type it looks up the linked expense and replaces objectId with the expense's server Id.
 * sendDocuments then pushes each document on its own. The overridden callbacks write objectId back
 * and clear URI data on success, and delete the local row when the server reports missing data.
 */
package com.briratro.client.sync.attachment;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.UpsertResult;
import com.briratro.server.model.attachment.Document;
import com.briratro.server.model.attachment.DocumentTableDescriptor;
import com.briratro.server.model.expense.Expense;
import com.briratro.server.model.expense.ExpenseTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the client class that responsible for sending all the Document object from local database to the server.
 */
public class DocumentSync extends JBBSync {

    public DocumentSync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String filterVal) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {

        final StringBuilder builder = new StringBuilder();

        //Modified documents that already have an Id, or new documents smaller than 5000 bytes
        builder.append("SELECT ");
        builder.append("doc._id, doc.Id, doc.title, doc.data, doc.objectId, doc.objectType, doc.fileExtension, doc.description, doc.RequestId__sc, ");
        builder.append("(doc.data LIKE 'file://%' OR doc.data LIKE 'content://%') AS UriFile ");
        builder.append("FROM ");
        builder.append("Document doc ");
        builder.append("WHERE ");
        builder.append("((doc.IsModified = 1 AND doc.Id IS NOT null) OR (doc.Id IS null AND doc.Size < 5000)) AND doc.IsLocalDeleted = 0 ");

        final String queryStr = builder.toString();
        final DocumentTableDescriptor tableDesc = JBBTableDescriptorFactory.getDocumentTableDescription();
        final BulkQuery<Document> docQuery = new BulkQuery<Document>(tableDesc, queryStr);

        // Only rows with a server Id are selected, since never-uploaded documents have nothing to
        // delete remotely.
        final BulkQuery<Document> deletedQuery = new BulkQuery<Document>(tableDesc,
                "SELECT doc.Id FROM Document doc WHERE doc.Id IS NOT null AND doc.IsLocalDeleted = 1");

        DatabaseTask.Builder bulkBuilder = new DatabaseTask.Builder();
        bulkBuilder.add(docQuery);
        bulkBuilder.add(deletedQuery);
        bulkBuilder.build().execute(context);

        final List<Document> docList = docQuery.getResults();
        final List<Document> deletedList = deletedQuery.getResults();

        //Documents attached to an expense get the expense's server Id as objectId; stop if the expense is not found
        for (Document document : docList) {
            String objectType = document.getObjectType();
            if(objectType.equals("SEEXP__Expense__c")){
                // The linked id may be the expense's server Id or its local _id, so both columns
                // are tested with the same value.
                String sql = "SELECT exp.Id FROM Expense exp WHERE exp.Id = ? OR exp._id = ?";
                String s = "" + sql;
                final List<String> expArgs = new ArrayList<String>();
                expArgs.add(String.valueOf(document.getLinkedId()));
                expArgs.add(String.valueOf(document.getLinkedId()));
                ExpenseTableDescriptor expenseTableDescriptor = JBBTableDescriptorFactory.getExpenseTableDescriptor();
                final BulkQuery<Expense> expQuery = new BulkQuery<Expense>(expenseTableDescriptor, s, expArgs);
                DatabaseTask.Builder newBulkBuilder = new DatabaseTask.Builder();
                newBulkBuilder.add(expQuery);
                newBulkBuilder.build().execute(context);

                final List<Expense> testList = expQuery.getResults();
                if(testList.isEmpty()){
                    // This leaves doSync entirely, so in this run no documents are sent and no
                    // deletions are pushed either.
                    return;
                }
                Expense expense = testList.get(0);
                // objectId now holds the expense's server Id; doPushSuccessResult writes it back
                // to the local row after a successful push.
                document.setFieldValue("objectId", expense.getId());
            }
        }

        if (!docList.isEmpty()) {
            sendDocuments(docList);
        }

        if (!deletedList.isEmpty()) {
            // The deleted list goes in the second argument with no upserts.
            push(tableDesc, deletedList, null);
        }
    }

    /**
     * Pushes the documents one at a time and empties the list passed in.
     */
    private void sendDocuments(List<Document> docList) throws SessionInvalidException, NetworkDownException {

        final List<Document> docList2 = new ArrayList<Document>();
        final ContentResolver resolver = context.getContentResolver();

        for (Iterator<Document> iterator = docList.iterator(); iterator.hasNext();) {
            Bundle analyticsBundle = new Bundle();
            Document document = iterator.next();
            JBBTableDescriptor tableDesc = document.getTabledesc();

            String id = document.getId();
            JBBField data = document.findJBBField("data");
            document.findJBBField("title").getValueAsString();

            try {
                // Documents that already have a server Id, or have no data field, are sent with
                // null data, so updates never resend file content.
                if (id != null || data == null) {
                    document.setFieldValue("data", null);
                } else {
                    byte[] bytes = document.getFileByteArray(resolver);
                    // NO_WRAP keeps the Base64 text on one line.
                    document.setFieldValue("data", bytes != null ? Base64.encodeToString(bytes, Base64.NO_WRAP) : null);
                }
            } catch (IOException exc) {
                // A read failure is logged to analytics and the document is still pushed with null
                // data.
                analyticsBundle.putString("error", exc.getMessage());
                mFirebaseAnalytics.logEvent("document_encode_failed", analyticsBundle);
                document.setFieldValue("data", null);
            }

            try {
                // docList2 is reused as a single-item list so each document gets its own push and
                // result.
                docList2.clear();
                docList2.add(document);
                push(tableDesc, null, docList2, "title", "data", "objectId", "fileExtension", "description", "RequestId__sc", "objectType");
            } catch (IOException e) {
            } catch (ServerRequestException sr) {
            }
            // Removed whether or not the push threw, so the list is empty when the loop ends.
            iterator.remove();
        }
    }

    @Override
    protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder bulkBuilder, JBBTableDescriptor tabledesc,
                                                        UpdateContainer updateContainer) {

        // Extends the base class's update object rather than building one, so it depends on the
        // base class returning one.
        final UpdatePersistableData updateObject = super.doPushSuccessResult(bulkBuilder, tabledesc, updateContainer);
        final JBBObject result = updateContainer.getObject();
        final JBBField parentId = result.findJBBField("objectId");
        updateObject.values.put("objectId", parentId.getValueAsString());

        String uriFile = result.findAliasedValue("UriFile");
        // Only URI references are cleared after upload; encoded data that is not a URI stays in
        // the local row.
        if (uriFile != null && uriFile.equals("1")) {
            updateObject.values.putNull("data");
        }
        return updateObject;
    }

    @Override
    protected void doPushFailedResult(DatabaseTask.Builder bulkBuilder, JBBTableDescriptor tableDesc, UpdateContainer updateContainer) {

        final UpsertResult result = updateContainer.getResult();
        final JBBObject jbbObject = updateContainer.getObject();
        final String dbId = jbbObject.getDbId();

        // The exact server message for missing data deletes the local row by its _id; any other
        // failure is left to the base class.
        if (result.message.equals("Required fields are missing: [data]")) {
            bulkBuilder.addDelete(tableDesc, "_id = ?", dbId);
        } else {
            super.doPushFailedResult(bulkBuilder, tableDesc, updateContainer);
        }
    }
}
