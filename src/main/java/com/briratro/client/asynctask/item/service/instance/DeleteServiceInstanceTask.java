/*
 * Removes a service instance given its local _id and cleans up the records that point at it. Rows
 * that have an Id value are kept and flagged with IsLocalDeleted, while rows whose Id is null are
 * deleted outright. Lookup detail values that reference the instance are blanked, and material
 * used rows are unlinked. Each condition is a WHERE fragment bound to that _id and paired with a
 * table descriptor in an UpdatePersistableData or DeleteData. Dependent records run in one
 * DatabaseTask before a second task that handles the instance row itself.
 */
package com.briratro.client.asynctask.item.service.instance;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.asset.detail.AssetDetailTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormDetailTableDescriptor;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;
import com.briratro.server.model.item.instance.accountdetail.AccountDetailInstanceTableDescriptor;
import com.briratro.server.model.item.instance.service.ServiceDetailTableDescriptor;
import com.briratro.server.model.item.instance.work.WorkItemInstanceTableDescriptor;
import com.briratro.server.model.materialused.MaterialUsedTableDescriptor;

public class DeleteServiceInstanceTask
        extends CompleteTask<String, Void> {

    public DeleteServiceInstanceTask(Context context,
            TaskCompleteListener<Void> taskCompleteListener) {
        super(context, taskCompleteListener);
    }

    @Override
    public Void doInBackground(String ... params) {
        // The single parameter is the instance's local _id. Every argument array below binds it to
        // the first placeholder.
        String serviceInstanceDbId = params[0];

        // retrieve table descriptor
        MaterialUsedTableDescriptor materialUsedTableDescriptor = JBBTableDescriptorFactory
                .getMaterialUsedTableDescriptor();
        JBBTableDescriptor serviceInstanceDescriptor = JBBTableDescriptorFactory
                .getServiceInstanceTableDescriptor();
        AccountDetailInstanceTableDescriptor accountDetailInstanceTableDescriptor = JBBTableDescriptorFactory
                .getAccountDetailInstanceTableDescriptor();
        AssetDetailTableDescriptor assetDetailTableDescriptor = JBBTableDescriptorFactory
                .getAssetDetailTableDescriptor();
        AssetFormDetailTableDescriptor assetFormDetailTableDescriptor = JBBTableDescriptorFactory
                .getAssetFormDetailTableDescriptor();
        ServiceDetailTableDescriptor serviceDetailTableDescriptor = JBBTableDescriptorFactory
                .getServiceDetailTableDescriptor();
        WorkItemInstanceTableDescriptor workItemInstanceTableDescriptor = JBBTableDescriptorFactory
                .getWorkItemInstanceTableDescriptor();
        AttachmentTableDescriptor attachmentTableDescriptor = JBBTableDescriptorFactory
                .getAttachmentTableDescriptor();
        ContentDocumentTableDescriptor contentDocumentTableDescriptor = JBBTableDescriptorFactory
                .getContentDocumentTableDescription();

        // The descriptor's name is the Lookup_Name a lookup template must carry, so only lookup
        // fields that target service instances are blanked.
        String serviceInstanceObjectName = serviceInstanceDescriptor.getName();

        // Two builders enforce the order. The dependent conditions find the instance through
        // Service_Instance by _id, so that row must still exist when they run.
        DatabaseTask.Builder mainDatabaseTaskBuilder = new DatabaseTask.Builder();
        DatabaseTask.Builder detailDatabaseTaskBuilder = new DatabaseTask.Builder();

        // build up the sql parts
        String updateServiceInstanceByLookupSql = "EXISTS (" +
                "SELECT si._id " +
                "FROM Service_Instance si " +
                "WHERE (Account_Detail_Instance.Value = si._id OR Account_Detail_Instance.Value = si.Id OR SUBSTR(si.Id, 1, 15) = Account_Detail_Instance.Value) " +
                "AND si._id = ?" +
                ") " +
                "AND EXISTS (" +
                "SELECT t.Id " +
                "FROM Account_Detail_Item t " +
                "WHERE t.Data_Type = ? " +
                "AND t.Lookup_Name = ? " +
                "AND t.Id = Account_Detail_Instance.Account_Detail_Item" +
                ")";
        // The fragment above matches Account_Detail_Instance rows whose Value equals the
        // instance's _id, its Id, or the first 15 characters of its Id. Their Account_Detail_Item
        // must also be a Lookup item naming the service instance object. For Id
        // "abcdefghijklmnopqr", a Value of "abcdefghijklmno" matches through SUBSTR. The three
        // arguments fill the placeholders in that order.
        String[] updateServiceInstanceByLookupArgs = new String[]{
                serviceInstanceDbId,
                "Lookup",
                serviceInstanceObjectName
        };

        String updateAssetDetailByLookupSql = "EXISTS (" +
                "SELECT si._id " +
                "FROM Service_Instance si " +
                "WHERE (Asset_Detail.Value = si._id OR Asset_Detail.Value = si.Id OR SUBSTR(si.Id, 1, 15) = Asset_Detail.Value) " +
                "AND si._id = ?" +
                ") " +
                "AND EXISTS (" +
                "SELECT t.Id " +
                "FROM Asset_Detail_Template t " +
                "WHERE t.Data_Type = ? " +
                "AND t.Lookup_Name = ? " +
                "AND t.Id = Asset_Detail.Asset_Detail_Template" +
                ")";
        // Same three-way match for Asset_Detail, checked against its Asset_Detail_Template.
        String[] updateAssetDetailByLookupArgs = new String[]{
                serviceInstanceDbId,
                "Lookup",
                serviceInstanceObjectName
        };

        String updateAssetFormDetailByLookupSql = "EXISTS (" +
                "SELECT si._id " +
                "FROM Service_Instance si " +
                "WHERE (Asset_Form_Detail.Value = si._id OR Asset_Form_Detail.Value = si.Id OR SUBSTR(si.Id, 1, 15) = Asset_Form_Detail.Value) " +
                "AND si._id = ?" +
                ") " +
                "AND EXISTS (" +
                "SELECT t.Id " +
                "FROM Asset_Form_Detail_Template t " +
                "WHERE t.Data_Type = ? " +
                "AND t.Lookup_Name = ? " +
                "AND t.Id = Asset_Form_Detail.Asset_Form_Detail_Template" +
                ")";
        // Same match for Asset_Form_Detail, checked against Asset_Form_Detail_Template.
        String[] updateAssetFormDetailByLookupArgs = new String[]{
                serviceInstanceDbId,
                "Lookup",
                serviceInstanceObjectName
        };

        String updateServiceDetailByLookupSql = "EXISTS (" +
                "SELECT si._id " +
                "FROM Service_Instance si " +
                "WHERE (Service_Detail.Value = si._id OR Service_Detail.Value = si.Id OR SUBSTR(si.Id, 1, 15) = Service_Detail.Value) " +
                "AND si._id = ?" +
                ") " +
                "AND EXISTS (" +
                "SELECT t.Id " +
                "FROM Service_Detail_Template t " +
                "WHERE t.Data_Type = ? " +
                "AND t.Lookup_Name = ? " +
                "AND t.Id = Service_Detail.Service_Detail_Template" +
                ")";
        // Same match for Service_Detail values, so service details of any instance that refer to
        // this one are blanked.
        String[] updateServiceDetailByLookupArgs = new String[]{
                serviceInstanceDbId,
                "Lookup",
                serviceInstanceObjectName
        };

        String updateWorkItemInstanceByLookupSql = "EXISTS (" +
                "SELECT si._id " +
                "FROM Service_Instance si " +
                "WHERE (Work_Item_Instance.Value = si._id OR Work_Item_Instance.Value = si.Id OR SUBSTR(si.Id, 1, 15) = Work_Item_Instance.Value) " +
                "AND si._id = ?" +
                ") " +
                "AND EXISTS (" +
                "SELECT t.Id " +
                "FROM Work_Item_Template t " +
                "WHERE t.Data_Type = ? " +
                "AND t.Lookup_Name = ? " +
                "AND t.Id = Work_Item_Instance.Work_Item_Template" +
                ")";
        // Same match for Work_Item_Instance, checked against Work_Item_Template.
        String[] updateWorkItemInstanceByLookupArgs = new String[]{
                serviceInstanceDbId,
                "Lookup",
                serviceInstanceObjectName
        };

        // This condition and the one at 562 split the instance row on whether Id is set. Exactly
        // one can hold, so the row is either flagged or removed, never both.
        String updateServiceInstanceSql = "Id IS NOT null AND _id = ?";
        String[] updateServiceInstanceExistsArgs = new String[]{
                serviceInstanceDbId
        };

        String deleteServiceInstanceSql = "Id IS null AND _id = ?";
        String[] deleteServiceInstanceExistsArgs = new String[]{
                serviceInstanceDbId
        };

        // Material used rows linked by the instance's _id or Id are matched with no Id test, so
        // all of them are unlinked rather than flagged or deleted.
        String updateMaterialUsedsWithServiceInstanceSql = "EXISTS (" +
                "SELECT si.Id " +
                "FROM Service_Instance si " +
                "WHERE si._id = ? " +
                "AND (" +
                "si._id = MaterialU.Service_Instance " +
                "OR si.Id = MaterialU.Service_Instance" +
                ")" +
                ")";
        String[] updateMaterialUsedsWithServiceInstanceArgs = new String[]{
                serviceInstanceDbId
        };

        // The instance's own service details follow the same Id split as the instance: rows with
        // an Id are flagged, and rows without one are removed by the fragment at 593.
        String updateServiceDetailsWithServiceInstanceSql = "Id IS NOT null AND EXISTS (" +
                "SELECT si.Id " +
                "FROM Service_Instance si " +
                "WHERE si._id = ? " +
                "AND (" +
                "si._id = Service_Detail.Service_Instance " +
                "OR si.Id = Service_Detail.Service_Instance" +
                ")" +
                ")";
        String[] updateServiceDetailsWithServiceInstanceArgs = new String[]{
                serviceInstanceDbId
        };

        String deleteServiceDetailsWithServiceInstanceSql = "Id IS null AND EXISTS (" +
                "SELECT si.Id " +
                "FROM Service_Instance si " +
                "WHERE si._id = ? " +
                "AND (" +
                "si._id = Service_Detail.Service_Instance " +
                "OR si.Id = Service_Detail.Service_Instance" +
                ")" +
                ")";
        String[] deleteServiceDetailsWithServiceInstanceArgs = new String[]{
                serviceInstanceDbId
        };

        // Attachments whose ParentId holds the instance's Id or _id. Those with an Id are flagged,
        // and those without are deleted by the fragment at 639.
        String updateAttachmentsWithParentIdAndIdSql = "Id IS NOT null AND EXISTS (" +
                "SELECT si.Id " +
                "FROM Service_Instance si " +
                "WHERE _id = ? " +
                "AND (" +
                "Attachment.ParentId = si.Id " +
                "OR Attachment.ParentId = si._id" +
                ")" +
                ")";
        String[] updateAttachmentsWithParentIdAndIArgs = new String[]{
                serviceInstanceDbId
        };

        // Content documents are reached through ContentDocumentLink rows whose LinkedEntityId is
        // the instance's _id or Id. The link's ContentDocumentId is matched against the document's
        // _id or Id.
        String updateContentDocumentWithContentDocumentId = "Id IS NOT null AND EXISTS (" +
                "SELECT cdl.Id " +
                "FROM ContentDocumentLink cdl " +
                "WHERE (" +
                "ContentDocument._id = cdl.ContentDocumentId " +
                "OR ContentDocument.Id = cdl.ContentDocumentId" +
                ") " +
                "AND EXISTS (" +
                "SELECT si.Id " +
                "FROM Service_Instance si " +
                "WHERE si._id = ? " +
                "AND (" +
                "cdl.LinkedEntityId = si._id " +
                "OR cdl.LinkedEntityId = si.Id" +
                ")" +
                ")" +
                ")";
        String[] updateContentDocumentWithContentDocumentIdArgs = new String[]{
                serviceInstanceDbId
        };
        String deleteAttachmentsWithParentIdAndIdSql = "Id IS null AND EXISTS (" +
                "SELECT si.Id " +
                "FROM Service_Instance si " +
                "WHERE si._id = ? " +
                "AND (" +
                "Attachment.ParentId = si.Id " +
                "OR Attachment.ParentId = si._id" +
                ")" +
                ")";
        String[] deleteAttachmentsWithParentIdAndIArgs = new String[]{
                serviceInstanceDbId
        };

        // The delete variant applies only to documents with a null Id and matches the link against
        // the document's _id alone.
        String deleteContentDocumentWithContentDocumentId = "Id IS null AND EXISTS (" +
                "SELECT cdl.Id " +
                "FROM ContentDocumentLink cdl " +
                "WHERE ContentDocument._id = cdl.ContentDocumentId " +
                "AND EXISTS (" +
                "SELECT si.Id " +
                "FROM Service_Instance si " +
                "WHERE si._id = ? " +
                "AND (" +
                "cdl.LinkedEntityId = si._id " +
                "OR cdl.LinkedEntityId = si.Id" +
                ")" +
                ")" +
                ")";
        String[] deleteContentDocumentWithContentDocumentIdArgs = new String[]{
                serviceInstanceDbId
        };

        // build out the tasks
        UpdatePersistableData updateServiceInstances = new UpdatePersistableData(
                serviceInstanceDescriptor, updateServiceInstanceSql, updateServiceInstanceExistsArgs);

        DeleteData deleteServiceInstances = new DeleteData(serviceInstanceDescriptor,
                deleteServiceInstanceSql, deleteServiceInstanceExistsArgs);

        UpdatePersistableData updateMaterialUseds = new UpdatePersistableData(
                materialUsedTableDescriptor, updateMaterialUsedsWithServiceInstanceSql,
                updateMaterialUsedsWithServiceInstanceArgs);

        UpdatePersistableData updateServiceDetails = new UpdatePersistableData(
                serviceDetailTableDescriptor, updateServiceDetailsWithServiceInstanceSql,
                updateServiceDetailsWithServiceInstanceArgs);

        DeleteData deleteServiceDetails = new DeleteData(
                serviceDetailTableDescriptor, deleteServiceDetailsWithServiceInstanceSql,
                deleteServiceDetailsWithServiceInstanceArgs);

        UpdatePersistableData updateAccountDetailsByServiceInstance = new UpdatePersistableData(
                accountDetailInstanceTableDescriptor, updateServiceInstanceByLookupSql,
                updateServiceInstanceByLookupArgs);
        // Lookup values are blanked with an empty string, and the detail row itself stays in
        // place.
        updateAccountDetailsByServiceInstance.values.put("Value", "");

        UpdatePersistableData updateAssetDetailsByServiceInstance = new UpdatePersistableData(
                assetDetailTableDescriptor, updateAssetDetailByLookupSql,
                updateAssetDetailByLookupArgs);
        updateAssetDetailsByServiceInstance.values.put("Value", "");

        UpdatePersistableData updateAssetFormDetailsByServiceInstance = new UpdatePersistableData(
                assetFormDetailTableDescriptor, updateAssetFormDetailByLookupSql,
                updateAssetFormDetailByLookupArgs);
        updateAssetFormDetailsByServiceInstance.values.put("Value", "");

        UpdatePersistableData updateServiceDetailsByServiceInstance = new UpdatePersistableData(
                serviceDetailTableDescriptor, updateServiceDetailByLookupSql,
                updateServiceDetailByLookupArgs);
        updateServiceDetailsByServiceInstance.values.put("Value", "");

        UpdatePersistableData updateWorkItemInstansByServiceInstance = new UpdatePersistableData(
            workItemInstanceTableDescriptor, updateWorkItemInstanceByLookupSql,
            updateWorkItemInstanceByLookupArgs);
        updateWorkItemInstansByServiceInstance.values.put("Value", "");

        UpdatePersistableData updateAttachmentsWith = new UpdatePersistableData(
                attachmentTableDescriptor, updateAttachmentsWithParentIdAndIdSql,
                updateAttachmentsWithParentIdAndIArgs);

        UpdatePersistableData updateContentDocumentWith = new UpdatePersistableData(
                contentDocumentTableDescriptor, updateContentDocumentWithContentDocumentId,
                updateContentDocumentWithContentDocumentIdArgs);
        // Content documents that have an Id are flagged rather than removed, like the other rows
        // with an Id.
        updateContentDocumentWith.values.put("IsLocalDeleted", true);

        DeleteData deleteAttachemntsWith = new DeleteData(
                attachmentTableDescriptor, deleteAttachmentsWithParentIdAndIdSql,
                deleteAttachmentsWithParentIdAndIArgs);

        DeleteData deleteContentDocumenWith = new DeleteData(
                contentDocumentTableDescriptor, deleteContentDocumentWithContentDocumentId,
                deleteContentDocumentWithContentDocumentIdArgs);

        // These values are set after construction, which works because nothing runs until
        // buildAndExecute below.
        updateAttachmentsWith.values.put("IsLocalDeleted", true);

        updateServiceInstances.values.put("IsLocalDeleted", true);

        updateServiceDetails.values.put("IsLocalDeleted", true);

        // Clears Service_Instance to an empty string; the material used rows themselves stay.
        updateMaterialUseds.values.put("Service_Instance", "");

        // All dependent changes share one task, queued in this order: lookup blanks on account,
        // asset and asset form details; the instance's own service details; Service_Detail
        // lookups; work items; material used; attachments; and content documents.
        detailDatabaseTaskBuilder.add(updateAccountDetailsByServiceInstance);
        detailDatabaseTaskBuilder.add(updateAssetDetailsByServiceInstance);
        detailDatabaseTaskBuilder.add(updateAssetFormDetailsByServiceInstance);
        detailDatabaseTaskBuilder.add(updateServiceDetails);
        detailDatabaseTaskBuilder.add(deleteServiceDetails);
        detailDatabaseTaskBuilder.add(updateServiceDetailsByServiceInstance);
        detailDatabaseTaskBuilder.add(updateWorkItemInstansByServiceInstance);
        detailDatabaseTaskBuilder.add(updateMaterialUseds);
        detailDatabaseTaskBuilder.add(updateAttachmentsWith);
        detailDatabaseTaskBuilder.add(updateContentDocumentWith);
        detailDatabaseTaskBuilder.add(deleteAttachemntsWith);
        detailDatabaseTaskBuilder.add(deleteContentDocumenWith);

        // The instance row goes into a task of its own, so it is changed only after the detail
        // task has run.
        mainDatabaseTaskBuilder.add(updateServiceInstances);
        mainDatabaseTaskBuilder.add(deleteServiceInstances);

        // details first, then the service instance itself
        detailDatabaseTaskBuilder.buildAndExecute(context);

        mainDatabaseTaskBuilder.buildAndExecute(context);

        // The result type is Void, so the listener receives null and learns only that the task
        // completed.
        return null;
    }

}
