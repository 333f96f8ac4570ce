/*
 * Removes a locally created asset and detaches everything that points at it, using two batches of
 * SQL operations, each built on a DatabaseTask.Builder. The first batch clears lookup values and
 * child-asset parent links that reference the asset, and deletes its details, form details and
 * events. The second batch deletes its forms and the asset row itself. The first batch must run
 * before the second, because each of its conditions finds the asset through a subquery on the
 * Asset table. The row counts left on two of the operations are reported back as a
 * RemoveAssetResult.
 */
package com.briratro.client.asynctask.asset;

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
import com.briratro.server.model.asset.form.AssetFormTableDescriptor;
import com.briratro.server.model.asset.schedule.AssetScheduleTableDescriptor;
import com.briratro.server.model.item.instance.accountdetail.AccountDetailInstanceTableDescriptor;
import com.briratro.server.model.item.instance.service.ServiceDetailTableDescriptor;
import com.briratro.server.model.item.instance.work.WorkItemInstanceTableDescriptor;

public class RemoveAssetTask extends CompleteTask<String, RemoveAssetTask.RemoveAssetResult> {
    public RemoveAssetTask(Context context, TaskCompleteListener<RemoveAssetResult> listener) {
        super(context, listener);
    }

    /**
     * Every delete is limited to rows whose Id is null, so an asset that already has an Id keeps
     * its row, forms, details and events. Its lookup references and child links are still cleared,
     * and isAssetDeleted comes back false.
     */
    @Override
    protected RemoveAssetResult doInBackground(String... params) {
        /* Assumption: params[0] is the id of an asset */
        String assetId = params[0];

        JBBTableDescriptor assetTable = JBBTableDescriptorFactory.getAssetTableDescriptor();
        AssetScheduleTableDescriptor assetScheduleTable = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();
        AssetFormTableDescriptor assetFormTable = JBBTableDescriptorFactory.getAssetFormTableDescriptor();
        AccountDetailInstanceTableDescriptor accountDetailInstanceTable = JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor();
        AssetDetailTableDescriptor assetDetailInstanceTable = JBBTableDescriptorFactory.getAssetDetailTableDescriptor();
        AssetFormDetailTableDescriptor assetFormDetailTable = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor();
        ServiceDetailTableDescriptor serviceDetailTable = JBBTableDescriptorFactory.getServiceDetailTableDescriptor();
        WorkItemInstanceTableDescriptor workItemInstanceTable = JBBTableDescriptorFactory.getWorkItemInstanceTableDescriptor();

        // The asset table's name serves as the Lookup_Name. It marks a template field as a lookup
        // to assets in the five lookup-clearing conditions below.
        String tableName = assetTable.getName();

        DatabaseTask.Builder mainTask = new DatabaseTask.Builder();
        DatabaseTask.Builder baseTask = new DatabaseTask.Builder();

        // The single placeholder takes assetId, so this matches only the row with that local _id,
        // and only while its Id is null.
        DeleteData deleteAsset = new DeleteData(assetTable, "Id IS null AND _id = ?", assetId);
        DeleteData deleteAssetForms = new DeleteData(assetFormTable, "Id IS null AND EXISTS (SELECT a._id FROM Asset a WHERE a.Id IS null AND Asset_Form.Asset = a._id AND a._id = ?)", assetId);
        DeleteData deleteAssetDetails = new DeleteData(assetDetailInstanceTable, "Id IS null AND EXISTS (SELECT a._id FROM Asset a WHERE a.Id IS null AND Asset_Detail.Asset = a._id AND a._id = ?)", assetId);
        DeleteData deleteAssetEvents = new DeleteData(assetScheduleTable, " Id IS null AND EXISTS (SELECT a._id FROM Asset a WHERE a.Id IS null AND Asset_Event.Asset = a._id AND a._id = ?)", assetId);
        // Form details are reached through their form, matched by either the form's _id or Id, and
        // only through forms with IsLocalDeleted = 0. This needs both the Asset_Form and Asset
        // rows to still exist, which is why it runs in the first batch.
        DeleteData deleteAssetFormDetails = new DeleteData(assetFormDetailTable, "Id IS null AND EXISTS (SELECT af._id FROM Asset_Form af WHERE (Asset_Form_Detail.Asset_Form = af._id OR Asset_Form_Detail.Asset_Form = af.Id) and af.IsLocalDeleted = 0 AND EXISTS (SELECT a._id FROM Asset a WHERE a.Id IS null AND af.Asset = a._id AND a._id = ?))", assetId);

        /* References to the asset are cleared by resetting the referencing value to an empty string (""). */
        UpdatePersistableData accountDetailInstanceChildForm = new UpdatePersistableData(accountDetailInstanceTable, "EXISTS (SELECT a._id FROM Asset a WHERE (Account_Detail_Instance.Value = a._id OR Account_Detail_Instance.Value = a.Id OR SUBSTR(a.Id, 1, 15) = Account_Detail_Instance.Value) AND a._id = ?) AND EXISTS (SELECT t.Id FROM Account_Detail_Item t WHERE t.Data_Type = ? AND t.Lookup_Name = ? AND t.Id = Account_Detail_Instance.Account_Detail_Item)", new String[] {assetId, "Lookup", tableName});
        // A stored Value counts as a reference when it equals the asset's _id, its full Id, or the
        // first 15 characters of its Id. It must also belong to a field whose template has
        // Data_Type "Lookup" and Lookup_Name equal to tableName. The argument array supplies
        // assetId, "Lookup" and tableName in placeholder order, and the same pattern holds for all
        // five lookup tables.
        UpdatePersistableData assetDetailInstanceChild = new UpdatePersistableData(assetDetailInstanceTable, "EXISTS (SELECT a._id FROM Asset a WHERE (Asset_Detail.Value = a._id OR Asset_Detail.Value = a.Id OR SUBSTR(a.Id, 1, 15) = Asset_Detail.Value) AND a._id = ?) AND EXISTS (SELECT t.Id FROM Asset_Detail_Template t WHERE t.Data_Type = ? AND t.Lookup_Name = ? AND t.Id = Asset_Detail.Asset_Detail_Template)", new String[] {assetId, "Lookup", tableName});
        UpdatePersistableData assetFormDetailInstanceChild = new UpdatePersistableData(assetFormDetailTable, "EXISTS (SELECT a._id FROM Asset a WHERE (Asset_Form_Detail.Value = a._id OR Asset_Form_Detail.Value = a.Id OR SUBSTR(a.Id, 1, 15) = Asset_Form_Detail.Value) AND a._id = ?) AND EXISTS (SELECT t.Id FROM Asset_Form_Detail_Template t WHERE t.Data_Type = ? AND t.Lookup_Name = ? AND t.Id = Asset_Form_Detail.Asset_Form_Detail_Template)", new String[] {assetId, "Lookup", tableName});
        UpdatePersistableData serviceDetailInstanceChild = new UpdatePersistableData(serviceDetailTable, "EXISTS (SELECT a._id FROM Asset a WHERE (Service_Detail.Value = a._id OR Service_Detail.Value = a.Id OR SUBSTR(a.Id, 1, 15) = Service_Detail.Value) AND a._id = ?) AND EXISTS (SELECT t.Id FROM Service_Detail_Template t WHERE t.Data_Type = ? AND t.Lookup_Name = ? AND t.Id = Service_Detail.Service_Detail_Template)", new String[] {assetId, "Lookup", tableName});
        UpdatePersistableData workItemInstanceChild = new UpdatePersistableData(workItemInstanceTable, "EXISTS (SELECT a._id FROM Asset a WHERE (Work_Item_Instance.Value = a._id OR Work_Item_Instance.Value = a.Id OR SUBSTR(a.Id, 1, 15) = Work_Item_Instance.Value) AND a._id = ?) AND EXISTS (SELECT t.Id FROM Work_Item_Template t WHERE t.Data_Type = ? AND t.Lookup_Name = ? AND t.Id = Work_Item_Instance.Work_Item_Template)", new String[] {assetId, "Lookup", tableName});
        // Child assets are matched by a Parent_Asset equal to the removed asset's _id or Id, and
        // only children with IsLocalDeleted = 0 are affected. This operation's row count later
        // decides hasRelatedAssets.
        UpdatePersistableData assetChild = new UpdatePersistableData(assetTable, "IsLocalDeleted = 0 AND EXISTS (SELECT a2._id FROM Asset a2 WHERE a2._id = ? AND (Asset.Parent_Asset = a2._id OR Asset.Parent_Asset = a2.Id))", new String[] {assetId});

        String emptyFieldValue = "";
        accountDetailInstanceChildForm.values.put("Value", emptyFieldValue);
        assetDetailInstanceChild.values.put("Value", emptyFieldValue);
        assetFormDetailInstanceChild.values.put("Value", emptyFieldValue);
        serviceDetailInstanceChild.values.put("Value", emptyFieldValue);
        workItemInstanceChild.values.put("Value", emptyFieldValue);
        assetChild.values.put("Parent_Asset", emptyFieldValue);

        // Each operation in this batch locates its rows through the asset row, and form details
        // also through Asset_Form rows. That is why all of them are queued ahead of the second
        // batch, which removes those rows.
        mainTask.add(accountDetailInstanceChildForm);
        mainTask.add(deleteAssetDetails);
        mainTask.add(assetDetailInstanceChild);
        mainTask.add(deleteAssetFormDetails);
        mainTask.add(assetFormDetailInstanceChild);
        mainTask.add(serviceDetailInstanceChild);
        mainTask.add(workItemInstanceChild);
        mainTask.add(deleteAssetEvents);
        mainTask.add(assetChild);

        // Forms go before the asset so that their condition's subquery can still find the asset
        // row by its _id.
        baseTask.add(deleteAssetForms);
        baseTask.add(deleteAsset);

        mainTask.buildAndExecute(context); // must perform this delete before the delete data task
        baseTask.buildAndExecute(context);

        // The counts are read after both batches have run. For example, if the asset had an Id,
        // deleteAsset matches 0 rows and isAssetDeleted is false. If two children were unparented,
        // assetChild reports 2 and hasRelatedAssets is true.
        return new RemoveAssetResult(deleteAsset.rows.intValue() >= 1, assetChild.rows.intValue() >= 1);
    }

    /**
     * This is a non-static inner class, so each result keeps a reference to the task instance that
     * built it.
     */
    public class RemoveAssetResult {
        /**
         * True when the final delete removed at least one Asset row.
         */
        public boolean isAssetDeleted;
        /**
         * True when at least one live child asset had its Parent_Asset cleared.
         */
        public boolean hasRelatedAssets;

        public RemoveAssetResult(boolean isAssetDeleted, boolean hasRelatedAssets) {
            this.isAssetDeleted = isAssetDeleted;
            this.hasRelatedAssets = hasRelatedAssets;
        }
    }
}
