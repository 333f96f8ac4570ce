/*
 * Pushes locally changed and locally deleted attachments to the server and adjusts the local rows
 * from each push's result. doSync builds six SQL queries, one per parent table, and runs them
 * together with a query for locally deleted rows in one DatabaseTask. If any result list is
 * non-empty, it sends each attachment list through sendAttachments and then pushes the deletions.
 * sendAttachments base64-encodes Body only for attachments not yet on the server or named with a
 * "Signature" prefix, and pushes each attachment on its own. The two overridden result hooks then
 * rewrite ParentId and Body after a success, or delete or reset the row after certain failures.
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
import com.briratro.server.model.attachment.Attachment;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on the inherited context, mFirebaseAnalytics and push members of JBBSync, and overrides
 * its sync and push-result hooks.
 */
public class AttachmentSync extends JBBSync {

    public AttachmentSync(Context context) {
        super(context);
    }

    /**
     * Reads every pending row first, because getResults is only read after t.execute has run all
     * seven queries in one task; pushing starts only afterwards.
     */
    @Override
    protected void doSync(String id) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {

        StringBuilder sqlWorkOrder = new StringBuilder();
        StringBuilder sqlExpense = new StringBuilder();
        StringBuilder sqlServiceDetail = new StringBuilder();
        StringBuilder sqlServiceInstance = new StringBuilder();
        StringBuilder sqlMaterial = new StringBuilder();
        StringBuilder sqlAssetForm = new StringBuilder();

        sqlWorkOrder.append("SELECT ");
        sqlWorkOrder.append( "a._id, a.Id, a.Name, a.Body, a.ParentId, a.ContentType, a.Description, a.RequestId__sc, ");
        sqlWorkOrder.append("(a.Body LIKE 'file://%' OR a.Body LIKE 'content://%') AS UriFile ");
        sqlWorkOrder.append("FROM ");
        sqlWorkOrder.append("Attachment a ");
        sqlWorkOrder.append("WHERE ");
        sqlWorkOrder.append("((a.IsModified = 1 AND a.Id IS NOT null) OR (a.Id IS null AND a.Size < 5000)) AND a.IsLocalDeleted = 0 ");
        sqlWorkOrder.append("AND EXISTS (SELECT w.Id FROM Workorder w WHERE w.Id = a.ParentId) ");

        sqlExpense.append("SELECT ");
        sqlExpense.append( "a._id, a.Id, a.Name, a.Body, e.Id AS ParentId, a.ContentType, a.Description, a.RequestId__sc ");
        sqlExpense.append("FROM ");
        sqlExpense.append("Attachment a ");
        // The LEFT JOIN with "e.Id IS NOT null" in the WHERE clause keeps only attachments whose
        // parent exists, is not locally deleted and already has a server Id. The parent may be
        // matched by its local _id or its server Id, and the selected ParentId is always the
        // parent's server Id.
        sqlExpense.append("LEFT JOIN Expense e ON e.IsLocalDeleted = 0 AND (e._id = a.ParentId OR e.Id = a.ParentId) ");
        sqlExpense.append("WHERE ");
        sqlExpense.append("((a.IsModified = 1 AND a.Id IS NOT null) OR (a.Id IS null AND a.Size < 5000)) AND a.IsLocalDeleted = 0 AND e.Id IS NOT null ");
        // A null ParentType still matches, so an untyped attachment can be picked up by each of
        // the five joined queries whose parent table holds a matching row.
        sqlExpense.append("AND (a.ParentType IS null OR a.ParentType = 'Expense') ");

        sqlServiceDetail.append("SELECT ");
        sqlServiceDetail.append( "a._id, a.Id, a.Name, a.Body, e.Id AS ParentId, a.ContentType, a.Description, a.RequestId__sc ");
        sqlServiceDetail.append("FROM ");
        sqlServiceDetail.append("Attachment a ");
        sqlServiceDetail.append("LEFT JOIN Service_Detail e ON e.IsLocalDeleted = 0 AND (e._id = a.ParentId OR e.Id = a.ParentId) ");
        sqlServiceDetail.append("WHERE ");
        sqlServiceDetail.append("((a.IsModified = 1 AND a.Id IS NOT null) OR (a.Id IS null AND a.Size < 5000)) AND a.IsLocalDeleted = 0 AND e.Id IS NOT null ");
        sqlServiceDetail.append("AND (a.ParentType IS null OR a.ParentType = 'Service_Detail')");

        sqlServiceInstance.append("SELECT ");
        sqlServiceInstance.append( "a._id, a.Id, a.Name, a.Body, si.Id AS ParentId, a.ContentType, a.Description, a.RequestId__sc ");
        sqlServiceInstance.append("FROM ");
        sqlServiceInstance.append("Attachment a ");
        sqlServiceInstance.append("LEFT JOIN Service_Instance si ON si.IsLocalDeleted = 0 AND (si._id = a.ParentId OR si.Id = a.ParentId) ");
        sqlServiceInstance.append("WHERE ");
        sqlServiceInstance.append("((a.IsModified = 1 AND a.Id IS NOT null) OR (a.Id IS null AND a.Size < 5000)) AND a.IsLocalDeleted = 0 AND si.Id IS NOT null ");
        sqlServiceInstance.append("AND (a.ParentType IS null OR a.ParentType = 'Service_Instance')");

        sqlMaterial.append("SELECT ");
        sqlMaterial.append( "a._id, a.Id, a.Name, a.Body, mu.Id AS ParentId, a.ContentType, a.Description, a.RequestId__sc ");
        sqlMaterial.append("FROM ");
        sqlMaterial.append("Attachment a ");
        sqlMaterial.append("LEFT JOIN MaterialU mu ON mu.IsLocalDeleted = 0 AND (mu._id = a.ParentId OR mu.Id = a.ParentId) ");
        sqlMaterial.append("WHERE ");
        sqlMaterial.append("((a.IsModified = 1 AND a.Id IS NOT null) OR (a.Id IS null AND a.Size < 5000)) AND a.IsLocalDeleted = 0 AND mu.Id IS NOT null ");
        sqlMaterial.append("AND (a.ParentType IS null OR a.ParentType = 'MaterialU')");

        sqlAssetForm.append("SELECT ");
        sqlAssetForm.append( "a._id, a.Id, a.Name, a.Body, Asset_Form.Id AS ParentId, a.ContentType, a.Description, a.RequestId__sc ");
        sqlAssetForm.append("FROM ");
        sqlAssetForm.append("Attachment a ");
        sqlAssetForm.append("LEFT JOIN Asset_Form ON Asset_Form.IsLocalDeleted = 0 AND (Asset_Form._id = a.ParentId OR Asset_Form.Id = a.ParentId) ");
        sqlAssetForm.append("WHERE ");
        sqlAssetForm.append("((a.IsModified = 1 AND a.Id IS NOT null) OR (a.Id IS null AND a.Size < 5000)) AND a.IsLocalDeleted = 0 AND Asset_Form.Id IS NOT null ");
        sqlAssetForm.append("AND (a.ParentType IS null OR a.ParentType = 'Asset_Form')");

        // When id is given, the work order and expense queries each gain exactly one placeholder,
        // so the one-element args list fits both. The other four queries take no args and are not
        // narrowed by id.
        List<String> args = new ArrayList<String>();
        /* If provided with a Work Order Id, only fetch Attachments for that Work Order (or related Expenses) */
        if (id != null) {
            sqlWorkOrder.append("AND a.ParentId = ? ");
            sqlExpense.append("AND EXISTS (SELECT ewa.Id FROM ExpenseWorkOrderAssociation ewa WHERE (e.Id = ewa.Expense OR e._id = ewa.Expense) AND ewa.IsLocalDeleted = 0 AND ewa.WorkOrder = ?) ");
            args.add(id);
        }

        String workorderSql = sqlWorkOrder.toString();
        String expenseSql = sqlExpense.toString();
        String serviceDetailSql = sqlServiceDetail.toString();
        String serviceInstanceSql = sqlServiceInstance.toString();
        String materialSql = sqlMaterial.toString();
        String assetFormSql = sqlAssetForm.toString();

        AttachmentTableDescriptor td = JBBTableDescriptorFactory.getAttachmentTableDescriptor();

        BulkQuery<Attachment> qWorkorders   = new BulkQuery<Attachment>(td, workorderSql, args);
        BulkQuery<Attachment> qExpenses     = new BulkQuery<Attachment>(td, expenseSql, args);
        BulkQuery<Attachment> qServiceDetails     = new BulkQuery<Attachment>(td, serviceDetailSql);
        BulkQuery<Attachment> qServiceInstances     = new BulkQuery<Attachment>(td, serviceInstanceSql);
        BulkQuery<Attachment> qMaterials     = new BulkQuery<Attachment>(td, materialSql);
        BulkQuery<Attachment> qAssetForms     = new BulkQuery<Attachment>(td, assetFormSql);

        // Selects only Id, so only rows the server already knows are pushed as deletions. A
        // locally deleted row with no Id is never sent.
        BulkQuery<Attachment> qToDelete   = new BulkQuery<Attachment>(td,
                "SELECT a.Id FROM Attachment a WHERE a.Id IS NOT null AND a.IsLocalDeleted = 1");

        DatabaseTask.Builder  b = new DatabaseTask.Builder();
        b.add(qWorkorders);
        b.add(qExpenses);
        b.add(qServiceDetails);
        b.add(qServiceInstances);
        b.add(qMaterials);
        b.add(qAssetForms);
        b.add(qToDelete);

        DatabaseTask t = b.build();
        t.execute(context);

        List<Attachment>        workorders      = qWorkorders.getResults();
        List<Attachment>        expenses        = qExpenses.getResults();
        List<Attachment>        serviceDetails = qServiceDetails.getResults();
        List<Attachment>        serviceInstances = qServiceInstances.getResults();
        List<Attachment>        materials = qMaterials.getResults();
        List<Attachment>        assetForms = qAssetForms.getResults();
        List<Attachment>        deletes         = qToDelete.getResults();

        // When all seven lists are empty, nothing is pushed.
        if (!workorders.isEmpty() || !expenses.isEmpty() || !deletes.isEmpty() || !serviceDetails.isEmpty() || !serviceInstances.isEmpty() || !materials.isEmpty() || !assetForms.isEmpty()) {
            // Create - Workorders

            sendAttachments(workorders);

            // Create - Expenses
            sendAttachments(expenses);
            sendAttachments(serviceDetails);
            sendAttachments(serviceInstances);
            sendAttachments(materials);
            sendAttachments(assetForms);

            // Delete
            this.push(td, deletes, null);

        }

    }

    /**
     * Every processed attachment is removed from the caller's list, whether it was skipped or
     * pushed, so a normal return leaves the list empty. A SessionInvalidException or
     * NetworkDownException from push ends the loop and leaves the remaining items in the list.
     * cList is reused so that each push carries exactly one attachment.
     */
    private void sendAttachments (List<Attachment> attachments) throws SessionInvalidException, NetworkDownException {
        List<Attachment> cList = new ArrayList<>();
        ContentResolver r = context.getContentResolver();

        for (Iterator<Attachment> it = attachments.iterator(); it.hasNext(); ) {

            Bundle pItem = new Bundle();
            Attachment a = it.next();

            JBBTableDescriptor td = a.getTabledesc();
            String attachId = a.getId();

            JBBField fileField = a.findJBBField("Body");
            JBBField nameField = a.findJBBField("Name");
            String nameValue = nameField.getValueAsString();

            try {
                // Body is encoded only for a new attachment, or for one whose Name starts with
                // "Signature". For example, Id null gives an encoded Body, Id set with Name
                // "Signature1" gives an encoded Body, and Id set with Name "photo.jpg" sends a
                // null Body. The else branch also covers a row with no Body field.
                if ((attachId == null || nameValue.startsWith("Signature")) && fileField != null) {
                    byte[] fileBytes = a.getFileByteArray(r);
                    // If getFileByteArray returns null, Body is pushed as null rather than as an
                    // empty string.
                    String base64Str = fileBytes != null ? Base64.encodeToString(fileBytes, Base64.DEFAULT) : null;
                    a.setFieldValue("Body", base64Str);
                }else{
                    a.setFieldValue("Body", null);
                }
            } catch (IOException e) {
                pItem.putString("error", e.getMessage());
                mFirebaseAnalytics.logEvent("attachment_encode_failed", pItem);
                // An attachment not yet on the server is skipped and left for the next sync. Any
                // other push still goes ahead without Body.
                if (attachId == null) {
                    it.remove();
                    continue;
                }
                a.setFieldValue("Body", null);
            }
            try {
                cList.clear();
                cList.add(a);
                // Only these six columns go into the push. td comes from the attachment itself,
                // and the null argument means no deletions are sent in this call.
                push(td, null, cList, "Name", "Body", "ParentId", "ContentType", "Description", "RequestId__sc");
            } catch (ServerRequestException|IOException se) {
                // A failed push is skipped so the remaining attachments are still sent
            }
            it.remove();
        }
    }

    /**
     * Calls the superclass first, then adds to its values. ParentId is the server Id chosen by the
     * join, so a local row whose ParentId held the parent's local _id is rewritten to the parent's
     * server Id.
     */
    @Override
    protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder b, JBBTableDescriptor td, UpdateContainer container) {
        UpdatePersistableData u = super.doPushSuccessResult(b, td, container);

        JBBObject o = container.getObject();
        String parentId = o.findJBBField("ParentId").getValueAsString();
        u.values.put("ParentId", parentId);

        String uriFile = o.findAliasedValue("UriFile");

        // The SQL comparison yields 1 or 0, and it is compared here as the string "1". A Body that
        // was a file or content URI is cleared from the local row after a successful push, and
        // this can only happen for rows from the work order query.
        if(uriFile != null && uriFile.equals("1")){
            u.values.putNull("Body");
        }

        return u;
    }

    /**
     * The checks need exact message matches, and a message that differs in any way falls through
     * to the superclass. r.message and the Name value must be non-null.
     */
    @Override
    protected void doPushFailedResult(DatabaseTask.Builder b, JBBTableDescriptor td, UpdateContainer container) {
        UpsertResult r = container.getResult();

        JBBObject o = container.getObject();
        String dbId = o.getDbId();
        String attName = o.findJBBField("Name").getValueAsString();

        // A push rejected for a missing Body deletes the local row by its _id instead of retrying
        // it.
        if (r.message.equals("Required fields are missing: [Body]")) {
            b.addDelete(td, "_id = ?", dbId);
        }else if(r.message.equals("invalid record id") && attName.startsWith("Signature")){
            UpdatePersistableData data = new UpdatePersistableData(td, "_id = ?", new String[] { dbId });
            data.values.putNull("Id");

            b.add(data);
        }else{
            // Any other failure is handled by the superclass.
            super.doPushFailedResult(b, td, container);
        }
    }
}
