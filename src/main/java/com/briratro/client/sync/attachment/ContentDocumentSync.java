/*
 * Uploads locally changed ContentDocument rows, and local deletions of them, to the server. doSync
 * runs six SQLite queries in one DatabaseTask, one for each kind of parent record a document can
 * be linked to (work order, expense, service detail, service instance, detail instance, asset
 * form), plus a seventh for locally deleted documents. Each result list goes through
 * sendContentDocuments. It pushes every document that has no server Id as a new ContentVersion,
 * then pushes the rest as ContentDocument updates. The overridden doPushSuccessResult and
 * doPushFailedResult tell the two tables apart by descriptor and queue the local writes that
 * record each server result.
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
import com.briratro.server.model.attachment.contentversion.ContentDocument;
import com.briratro.server.model.attachment.contentversion.ContentDocumentLinkTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentVersion;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the client class that responsible for sending all the ContentDocument objects from local database to the server.
 */
public class ContentDocumentSync extends JBBSync {

    public ContentDocumentSync(Context context) {
        super(context);
    }

    /**
     * When filterVal is not null it narrows only the work-order and expense queries to one work
     * order; the service detail, service instance, detail instance and asset form queries always
     * run over all documents.
     */
    @Override
    protected void doSync(String filterVal) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {

        final StringBuilder woSql = new StringBuilder();
        final StringBuilder expSql = new StringBuilder();
        final StringBuilder stdSql = new StringBuilder();
        final StringBuilder sinSql = new StringBuilder();
        final StringBuilder sdiSql = new StringBuilder();
        final StringBuilder afSql = new StringBuilder();

        // All six queries share one selection rule. A document qualifies if it was modified after
        // getting a server Id, or if it is new (no Id) with ContentSize under 5000. It must also
        // not be locally deleted and have no local ContentVersion row pointing at its _id yet.
        woSql.append("SELECT ");
        woSql.append("cd._id, cd.Id, cd.Title, cd.Description, cd.VersionData, cd.FileExtension, cd.RequestId__sc, cdl.LinkedEntityId, ");
        woSql.append("(cd.VersionData LIKE 'file://%' OR cd.VersionData LIKE 'content://%') AS UriFile, ");
        woSql.append("cdl._id AS ContentDocumentLinkDbId ");
        woSql.append("FROM ");
        woSql.append("ContentDocument cd ");
        // A link row may reference the document by local _id or by server Id, so the join accepts
        // either.
        woSql.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        woSql.append("WHERE ");
        woSql.append("((cd.IsModified = 1 AND cd.Id IS NOT null) OR (cd.Id IS null AND cd.ContentSize < 5000)) AND cd.IsLocalDeleted = 0 ");
        woSql.append("AND NOT EXISTS (SELECT cv.Id FROM ContentVersion cv WHERE cv.ContentDocumentId = cd._id) ");
        // Work orders are matched only by server Id, so a link whose LinkedEntityId is a work
        // order's local _id does not qualify here.
        woSql.append("AND EXISTS (SELECT w.Id FROM Workorder w WHERE w.Id = cdl.LinkedEntityId) ");

        expSql.append("SELECT ");
        // LinkedEntityId comes from the parent's server Id e.Id rather than from the link. If the
        // link stores the expense's local _id, the join still finds the expense and the row
        // carries that expense's server Id.
        expSql.append("cd._id, cd.Id, cd.Title, cd.Description, cd.VersionData, cd.FileExtension, cd.RequestId__sc, e.Id AS LinkedEntityId, ");
        expSql.append("cdl._id AS ContentDocumentLinkDbId ");
        expSql.append("FROM ");
        expSql.append("ContentDocument cd ");
        expSql.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        expSql.append("LEFT JOIN Expense e ON e.IsLocalDeleted = 0 AND (e._id = cdl.LinkedEntityId OR e.Id = cdl.LinkedEntityId) ");
        expSql.append("WHERE ");
        expSql.append("((cd.IsModified = 1 AND cd.Id IS NOT null) OR (cd.Id IS null AND cd.ContentSize < 5000)) AND cd.IsLocalDeleted = 0 ");
        // e.Id IS NOT null drops documents whose parent has no server Id yet. The ParentType test
        // keeps untyped documents, or documents typed for this parent kind only.
        expSql.append("AND e.Id IS NOT null AND (cd.ParentType IS null OR cd.ParentType = 'Expense') ");
        expSql.append("AND NOT EXISTS (SELECT cv.Id FROM ContentVersion cv WHERE cv.ContentDocumentId = cd._id) ");

        stdSql.append("SELECT ");
        stdSql.append("cd._id, cd.Id, cd.Title, cd.Description, cd.VersionData, cd.FileExtension, cd.RequestId__sc, e.Id AS LinkedEntityId, ");
        stdSql.append("cdl._id AS ContentDocumentLinkDbId ");
        stdSql.append("FROM ");
        stdSql.append("ContentDocument cd ");
        stdSql.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        // Same pattern as the expense query, joined against Service_Detail; the service instance,
        // detail instance and asset form queries below repeat it for their own tables.
        stdSql.append("LEFT JOIN Service_Detail e ON e.IsLocalDeleted = 0 AND (e._id = cdl.LinkedEntityId OR e.Id = cdl.LinkedEntityId) ");
        stdSql.append("WHERE ");
        stdSql.append("((cd.IsModified = 1 AND cd.Id IS NOT null) OR (cd.Id IS null AND cd.ContentSize < 5000)) AND cd.IsLocalDeleted = 0 ");
        stdSql.append("AND e.Id IS NOT null AND (cd.ParentType IS null OR cd.ParentType = 'Service_Detail') ");
        stdSql.append("AND NOT EXISTS (SELECT cv.Id FROM ContentVersion cv WHERE cv.ContentDocumentId = cd._id) ");

        sinSql.append("SELECT ");
        sinSql.append("cd._id, cd.Id, cd.Title, cd.Description, cd.VersionData, cd.FileExtension, cd.RequestId__sc, e.Id AS LinkedEntityId, ");
        sinSql.append("cdl._id AS ContentDocumentLinkDbId ");
        sinSql.append("FROM ");
        sinSql.append("ContentDocument cd ");
        sinSql.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        sinSql.append("LEFT JOIN Service_Instance e ON e.IsLocalDeleted = 0 AND (e._id = cdl.LinkedEntityId OR e.Id = cdl.LinkedEntityId) ");
        sinSql.append("WHERE ");
        sinSql.append("((cd.IsModified = 1 AND cd.Id IS NOT null) OR (cd.Id IS null AND cd.ContentSize < 5000)) AND cd.IsLocalDeleted = 0 ");
        sinSql.append("AND e.Id IS NOT null AND (cd.ParentType IS null OR cd.ParentType = 'Service_Instance') ");
        sinSql.append("AND NOT EXISTS (SELECT cv.Id FROM ContentVersion cv WHERE cv.ContentDocumentId = cd._id) ");

        sdiSql.append("SELECT ");
        sdiSql.append("cd._id, cd.Id, cd.Title, cd.Description, cd.VersionData, cd.FileExtension, cd.RequestId__sc, e.Id AS LinkedEntityId, ");
        sdiSql.append("cdl._id AS ContentDocumentLinkDbId ");
        sdiSql.append("FROM ");
        sdiSql.append("ContentDocument cd ");
        sdiSql.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        sdiSql.append("LEFT JOIN Detail_Instance e ON e.IsLocalDeleted = 0 AND (e._id = cdl.LinkedEntityId OR e.Id = cdl.LinkedEntityId) ");
        sdiSql.append("WHERE ");
        sdiSql.append("((cd.IsModified = 1 AND cd.Id IS NOT null) OR (cd.Id IS null AND cd.ContentSize < 5000)) AND cd.IsLocalDeleted = 0 ");
        sdiSql.append("AND e.Id IS NOT null AND (cd.ParentType IS null OR cd.ParentType = 'Detail_Instance') ");
        sdiSql.append("AND NOT EXISTS (SELECT cv.Id FROM ContentVersion cv WHERE cv.ContentDocumentId = cd._id) ");

        afSql.append("SELECT ");
        afSql.append("cd._id, cd.Id, cd.Title, cd.Description, cd.VersionData, cd.FileExtension, cd.RequestId__sc, e.Id AS LinkedEntityId, ");
        afSql.append("cdl._id AS ContentDocumentLinkDbId ");
        afSql.append("FROM ");
        afSql.append("ContentDocument cd ");
        afSql.append("LEFT JOIN ContentDocumentLink cdl ON cdl.ContentDocumentId = cd._id OR cdl.ContentDocumentId = cd.Id ");
        afSql.append("LEFT JOIN Asset_Form e ON e.IsLocalDeleted = 0 AND (e._id = cdl.LinkedEntityId OR e.Id = cdl.LinkedEntityId) ");
        afSql.append("WHERE ");
        afSql.append("((cd.IsModified = 1 AND cd.Id IS NOT null) OR (cd.Id IS null AND cd.ContentSize < 5000)) AND cd.IsLocalDeleted = 0 ");
        afSql.append("AND e.Id IS NOT null AND (cd.ParentType IS null OR cd.ParentType = 'Asset_Form') ");
        afSql.append("AND NOT EXISTS (SELECT cv.Id FROM ContentVersion cv WHERE cv.ContentDocumentId = cd._id) ");

        // The one argument list is shared by the work-order and expense queries, and each adds
        // exactly one placeholder when filtering. The other four queries are built without
        // arguments.
        final List<String> args = new ArrayList<String>();
        if (filterVal != null) {
            woSql.append("AND cdl.LinkedEntityId = ? ");
            // The expense filter goes through ExpenseWorkOrderAssociation instead of the link
            // table. It matches the expense by server Id or local _id against ewa.Expense and
            // requires a live association to the given work order.
            expSql.append("AND EXISTS (SELECT ewa.Id FROM ExpenseWorkOrderAssociation ewa WHERE (e.Id = ewa.Expense OR e._id = ewa.Expense) AND ewa.IsLocalDeleted = 0 AND ewa.WorkOrder = ?) ");
            args.add(filterVal);
        }

        // Grouping by the local _id turns the several rows produced by multiple links into one row
        // per document, so each document is sent once per list.
        woSql.append("GROUP BY cd._id ");
        expSql.append("GROUP BY cd._id ");
        stdSql.append("GROUP BY cd._id ");
        sinSql.append("GROUP BY cd._id ");
        sdiSql.append("GROUP BY cd._id ");
        afSql.append("GROUP BY cd._id ");

        final String woSqlString = woSql.toString();
        final String expSqlString = expSql.toString();
        final String stdSqlString = stdSql.toString();
        final String sinSqlString = sinSql.toString();
        final String sdiSqlString = sdiSql.toString();
        final String afSqlString = afSql.toString();

        final ContentDocumentTableDescriptor tableDesc = JBBTableDescriptorFactory.getContentDocumentTableDescription();
        final BulkQuery<ContentDocument> woQuery = new BulkQuery<ContentDocument>(tableDesc, woSqlString, args);
        final BulkQuery<ContentDocument> expQuery = new BulkQuery<ContentDocument>(tableDesc, expSqlString, args);
        final BulkQuery<ContentDocument> stdQuery = new BulkQuery<ContentDocument>(tableDesc, stdSqlString);
        final BulkQuery<ContentDocument> sinQuery = new BulkQuery<ContentDocument>(tableDesc, sinSqlString);
        final BulkQuery<ContentDocument> sdiQuery = new BulkQuery<ContentDocument>(tableDesc, sdiSqlString);
        final BulkQuery<ContentDocument> afQuery = new BulkQuery<ContentDocument>(tableDesc, afSqlString);
        // Only documents that already have a server Id are selected for deletion; locally deleted
        // documents that were never uploaded have nothing to delete on the server.
        final BulkQuery<ContentDocument> deletedQuery = new BulkQuery<ContentDocument>
                (tableDesc, "SELECT cd.Id FROM ContentDocument cd WHERE cd.Id IS NOT null AND cd.IsLocalDeleted = 1");

        DatabaseTask.Builder bulkBuilder = new DatabaseTask.Builder();
        bulkBuilder.add(woQuery);
        bulkBuilder.add(expQuery);
        bulkBuilder.add(stdQuery);
        bulkBuilder.add(sinQuery);
        bulkBuilder.add(sdiQuery);
        bulkBuilder.add(afQuery);
        bulkBuilder.add(deletedQuery);
        // All seven queries run in this single task; getResults is read only after it has
        // executed.
        bulkBuilder.buildAndExecute(context);

        final List<ContentDocument> woList = woQuery.getResults();
        final List<ContentDocument> expList = expQuery.getResults();
        final List<ContentDocument> stdList = stdQuery.getResults();
        final List<ContentDocument> sinList = sinQuery.getResults();
        final List<ContentDocument> sdiList = sdiQuery.getResults();
        final List<ContentDocument> afList = afQuery.getResults();
        final List<ContentDocument> deletedList = deletedQuery.getResults();

        // When every list is empty no push is made at all.
        if (!woList.isEmpty() || !expList.isEmpty() || !deletedList.isEmpty() || !stdList.isEmpty() || !sinList.isEmpty() || !sdiList.isEmpty() || !afList.isEmpty()) {
            sendContentDocuments(woList);
            sendContentDocuments(expList);
            sendContentDocuments(stdList);
            sendContentDocuments(sinList);
            sendContentDocuments(sdiList);
            sendContentDocuments(afList);
            // For deletions the list goes in the second argument and the third is null, the
            // reverse of the upsert pushes in sendContentDocuments.
            push(tableDesc, deletedList, null);
        }
    }

    /**
     * Pushes each new document as a ContentVersion, one request per document. Documents that
     * already have a server Id are left in the list and sent together at the end as
     * ContentDocument updates. The list passed in is modified.
     */
    private void sendContentDocuments(List<ContentDocument> contentDocumentList) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {

        final ContentResolver resolver = context.getContentResolver();
        final JBBTableDescriptor cvDesc = JBBTableDescriptorFactory.getContentVersionTableDescription();
        final List<ContentVersion> cvList = new ArrayList<ContentVersion>();

        // An explicit iterator is used so handled documents can be removed from the list during
        // the loop.
        for (Iterator<ContentDocument> iterator = contentDocumentList.iterator(); iterator.hasNext();) {
            Bundle analyticsBundle = new Bundle();
            ContentDocument contentDocument = iterator.next();
            // Documents with a server Id are skipped here and stay in the list for the update push
            // after the loop.
            if (contentDocument.getId() != null) {
                continue;
            }

            // New documents are uploaded as a ContentVersion
            final String dbId = contentDocument.getDbId();
            final ContentVersion contentVersion = (ContentVersion) cvDesc.createObject();
            contentVersion.copyFieldFrom(true, contentDocument, "Title", "Description", "RequestId__sc");
            // The link row's local _id and the UriFile flag travel as aliased values, so
            // doPushSuccessResult can find the link row and decide whether to clear VersionData.
            // Rows from queries that did not select UriFile rely on the null check there.
            contentVersion.copyAliasedValueFrom(contentDocument, "ContentDocumentLinkDbId", "UriFile");
            // FirstPublishLocationId is the parent's server Id from the query's LinkedEntityId
            // column.
            contentVersion.setFieldValue("FirstPublishLocationId", contentDocument.getLinkedId());

            String name = contentDocument.getName();
            // The regex split counts dot-separated parts. "photo" gives 1, so a FileExtension of
            // "jpg" makes it "photo.jpg"; "photo.jpg" gives 2 and is kept as it is.
            int dotLength = name.split("\\.").length;
            if (dotLength <= 1) {
                JBBField fileExt = contentDocument.findJBBField("FileExtension");
                if (fileExt != null) {
                    name += "." + fileExt.getValueAsString();
                }
            }
            contentVersion.setFieldValue("PathOnClient", name);
            contentVersion.setFieldValue("ContentLocation", "S");
            // ContentDocumentId carries the document's local _id, not a server Id. Both push
            // callbacks read it back to find the local ContentDocument row.
            contentVersion.setFieldValue("ContentDocumentId", dbId);

            // A missing VersionData field sends null. Otherwise the file bytes are read through
            // the content resolver and Base64-encoded with DEFAULT flags, which wrap the text with
            // line breaks.
            JBBField content = contentDocument.findJBBField("VersionData");
            if (content == null) {
                contentVersion.setFieldValue("VersionData", null);
            } else {
                try {
                    byte[] bytes = contentDocument.getFileByteArray(resolver);
                    contentVersion.setFieldValue("VersionData", bytes != null ? Base64.encodeToString(bytes, Base64.DEFAULT) : null);
                } catch (IOException exc) {
                    // A read failure is logged to analytics, and the version is still pushed with
                    // null VersionData.
                    analyticsBundle.putString("error", exc.getMessage());
                    mFirebaseAnalytics.logEvent("content_document_encode_failed", analyticsBundle);
                    contentVersion.setFieldValue("VersionData", null);
                }
            }

            try {
                // cvList is reused as a single-item list, so each ContentVersion gets its own push
                // and its own result.
                cvList.clear();
                cvList.add(contentVersion);
                push(cvDesc, null, cvList, "Title", "Description", "PathOnClient", "ContentLocation", "FirstPublishLocationId", "VersionData", "RequestId__sc");
            } catch (IOException e) {
            } catch (ServerRequestException sr) {
            }
            // The document is removed whether or not the push threw, so only documents with a
            // server Id remain after the loop.
            iterator.remove();
        }

        if (!contentDocumentList.isEmpty()) {
            final ContentDocumentTableDescriptor docDesc = JBBTableDescriptorFactory.getContentDocumentTableDescription();
            // Only Title and Description are sent for existing documents; content changes are not
            // part of this update.
            push(docDesc, null, contentDocumentList, "Title", "Description");
        }
    }

    /**
     * ContentDocument results are handled by the base class. Any other descriptor means a
     * ContentVersion upload, and all of its local writes are queued on bulkBuilder directly.
     */
    @Override
    protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder bulkBuilder, JBBTableDescriptor tabledesc, UpdateContainer container) {

        final ContentDocumentTableDescriptor docDesc = JBBTableDescriptorFactory.getContentDocumentTableDescription();

        // The descriptor is compared by identity with the one the factory returns.
        if (tabledesc == docDesc) {
            return super.doPushSuccessResult(bulkBuilder, tabledesc, container);
        } else {
            UpsertResult result = container.getResult();
            ContentVersion contentVersion = (ContentVersion) container.getObject();

            String fileDocLinkedId = contentVersion.findJBBField("FirstPublishLocationId").getValueAsString();
            String dbId = contentVersion.findJBBField("ContentDocumentId").getValueAsString();
            String cdlId = contentVersion.findAliasedValue("ContentDocumentLinkDbId");

            // The uploaded ContentVersion is stored locally with the server's new Id. From then on
            // the NOT EXISTS test in doSync's queries keeps its document out of later uploads.
            bulkBuilder.addInsert(contentVersion, "ContentDocumentId").values.put("Id", result.id);

            ContentDocumentLinkTableDescriptor cdlDesc = JBBTableDescriptorFactory.getContentDocumentLinkTableDescription();

            // The link row, found by its local _id, gets the parent's server Id as LinkedEntityId.
            UpdatePersistableData sqlLiteObject = new UpdatePersistableData(cdlDesc, "_id = ?", new String[]{cdlId});
            sqlLiteObject.values.put("LinkedEntityId", fileDocLinkedId);
            bulkBuilder.add(sqlLiteObject);

            // The document row is found by its local _id. It gets the new version's server Id, is
            // marked unmodified and has RequestId__sc cleared.
            sqlLiteObject = new UpdatePersistableData(docDesc, true, "_id = ?", new String[]{dbId});
            sqlLiteObject.values.put("LatestPublishedVersionId", result.id);
            sqlLiteObject.values.put("IsModified", false);
            sqlLiteObject.values.putNull("RequestId__sc");

            String uriFile = contentVersion.findAliasedValue("UriFile");
            // "1" is SQLite's true for UriFile. Only URI references are cleared; VersionData that
            // is not a URI is left in place.
            if (uriFile != null && uriFile.equals("1")) {
                sqlLiteObject.values.putNull("VersionData");
            }
            bulkBuilder.add(sqlLiteObject);
            // Returns null instead of a base-class update object, because the writes above already
            // cover this result.
            return null;
        }
    }

    /**
     * The object in the container is the one that was pushed: a ContentVersion for uploads, a
     * ContentDocument for updates.
     */
    @Override
    protected void doPushFailedResult(DatabaseTask.Builder bulkBuilder, JBBTableDescriptor tableDesc, UpdateContainer updateContainer) {
        final ContentDocumentTableDescriptor docDesc = JBBTableDescriptorFactory.getContentDocumentTableDescription();

        final UpsertResult result = updateContainer.getResult();
        final JBBObject jbbObject = updateContainer.getObject();

        // The exact server message for a missing VersionData deletes the local ContentDocument
        // whose _id the ContentVersion carried in ContentDocumentId.
        if (result.message.equals("Required fields are missing: [VersionData]")) {
            final JBBField parentId = jbbObject.findJBBField("ContentDocumentId");
            bulkBuilder.addDelete(docDesc, "_id = ?", parentId.getValueAsString());
        } else if (tableDesc == docDesc) {
            super.doPushFailedResult(bulkBuilder, tableDesc, updateContainer);
        }
    }
}
