/*
 * Deletes one local contact row by its _id, but only when that row has no Id. Before that, it
 * blanks the Value of rows in five detail tables that refer to the contact through a Lookup field
 * on the contact table. The updates go into one builder and the delete into a second, and the
 * update builder runs first. The result is true when the delete removed at least one row.
 */
package com.briratro.client.asynctask.contact;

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
import com.briratro.server.model.item.instance.accountdetail.AccountDetailInstanceTableDescriptor;
import com.briratro.server.model.item.instance.service.ServiceDetailTableDescriptor;
import com.briratro.server.model.item.instance.work.WorkItemInstanceTableDescriptor;

public class RemoveContactTask extends CompleteTask<String, Boolean> {
    public RemoveContactTask(Context context, TaskCompleteListener<Boolean> listener) {
        super(context, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] is the contact's local _id; it is bound into the delete and into each of the
        // five updates.
        String id = params[0];
        JBBTableDescriptor contactDescriptor            = JBBTableDescriptorFactory.getContactTableDescriptor();
        AccountDetailInstanceTableDescriptor adiDesc    = JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor();
        AssetDetailTableDescriptor adDesc               = JBBTableDescriptorFactory.getAssetDetailTableDescriptor();
        AssetFormDetailTableDescriptor afdDesc          = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor();
        ServiceDetailTableDescriptor sdDesc             = JBBTableDescriptorFactory.getServiceDetailTableDescriptor();
        WorkItemInstanceTableDescriptor wiiDesc         = JBBTableDescriptorFactory.getWorkItemInstanceTableDescriptor();
        // The contact table's name is compared with Lookup_Name, so only template or item fields
        // declared as lookups into contacts are cleared.
        String contactTableName                         = contactDescriptor.getName();
        DatabaseTask.Builder builder                    = new DatabaseTask.Builder();
        // A second builder keeps the updates in their own batch so they can be executed before the
        // delete.
        DatabaseTask.Builder updateBuilder              = new DatabaseTask.Builder();
        // The delete takes the single argument id and matches nothing for a contact that already
        // has an Id or for an _id not in the table.
        DeleteData deleteData                           = new DeleteData(contactDescriptor, "Id IS null AND _id = ?", id);
        // only contacts without an Id are deleted; lookup values pointing to the contact are cleared
        UpdatePersistableData adiUpdate                 =
                new UpdatePersistableData(
                        adiDesc, "EXISTS (SELECT c._id FROM Contact c WHERE (Account_Detail_Instance.Value = c._id OR "
                        + "Account_Detail_Instance.Value = c.Id OR SUBSTR(c.Id, 1, 15) = Account_Detail_Instance"
                        + ".Value)" + " AND c.Id IS null AND c._id = ?) AND EXISTS (SELECT t.Id FROM Account_Detail_Item t WHERE t.Data_Type = ?"
                        + " AND t.Lookup_Name = ? AND t.Id = Account_Detail_Instance.Account_Detail_Item)",
                        new String[] { id, "Lookup", contactTableName });
        // Same shape as the account detail update. The first EXISTS finds the contact with this
        // _id and a null Id whose key equals Asset_Detail.Value. The second requires the row's
        // Asset_Detail_Template to have Data_Type Lookup and Lookup_Name equal to the contact
        // table name. Arguments bind in order: id, "Lookup", table name.
        UpdatePersistableData adUpdate                  =
                new UpdatePersistableData(
                        adDesc, "EXISTS (SELECT c._id FROM Contact c WHERE (Asset_Detail.Value = c._id OR "
                        + "Asset_Detail.Value = c.Id OR SUBSTR(c.Id, 1, 15) = Asset_Detail"
                        + ".Value)" + " AND c.Id IS null AND c._id = ?) AND EXISTS (SELECT t.Id FROM Asset_Detail_Template t WHERE t.Data_Type = ?"
                        + " AND t.Lookup_Name = ? AND t.Id = Asset_Detail.Asset_Detail_Template)",
                        new String[] { id, "Lookup", contactTableName });
        // The same pattern for Asset_Form_Detail, joined to its template through
        // Asset_Form_Detail_Template.
        UpdatePersistableData afdUpdate                  =
                new UpdatePersistableData(
                        afdDesc, "EXISTS (SELECT c._id FROM Contact c WHERE (Asset_Form_Detail.Value = c._id OR "
                        + "Asset_Form_Detail.Value = c.Id OR SUBSTR(c.Id, 1, 15) = Asset_Form_Detail"
                        + ".Value)" + " AND c.Id IS null AND c._id = ?) AND EXISTS (SELECT t.Id FROM Asset_Form_Detail_Template t WHERE t.Data_Type = ?"
                        + " AND t.Lookup_Name = ? AND t.Id = Asset_Form_Detail.Asset_Form_Detail_Template)",
                        new String[] { id, "Lookup", contactTableName });
        // The same pattern for Service_Detail, joined to its template through
        // Service_Detail_Template.
        UpdatePersistableData sdUpdate                  =
                new UpdatePersistableData(
                        sdDesc, "EXISTS (SELECT c._id FROM Contact c WHERE (Service_Detail.Value = c._id OR "
                        + "Service_Detail.Value = c.Id OR SUBSTR(c.Id, 1, 15) = Service_Detail"
                        + ".Value)" + " AND c.Id IS null AND c._id = ?) AND EXISTS (SELECT t.Id FROM Service_Detail_Template t WHERE t.Data_Type = ?"
                        + " AND t.Lookup_Name = ? AND t.Id = Service_Detail.Service_Detail_Template)",
                        new String[] { id, "Lookup", contactTableName });
        // The same pattern for Work_Item_Instance, joined to its template through
        // Work_Item_Template.
        UpdatePersistableData wiiUpdate                  =
                new UpdatePersistableData(
                        wiiDesc, "EXISTS (SELECT c._id FROM Contact c WHERE (Work_Item_Instance.Value = c._id OR "
                        + "Work_Item_Instance.Value = c.Id OR SUBSTR(c.Id, 1, 15) = Work_Item_Instance"
                        + ".Value)" + " AND c.Id IS null AND c._id = ?) AND EXISTS (SELECT t.Id FROM Work_Item_Template t WHERE t.Data_Type = ?"
                        + " AND t.Lookup_Name = ? AND t.Id = Work_Item_Instance.Work_Item_Template)",
                        new String[] { id, "Lookup", contactTableName });

        // Each matched row gets an empty string in Value, not null, so the field no longer holds a
        // contact key.
        adiUpdate.values.put("Value", "");
        adUpdate.values.put("Value", "");
        afdUpdate.values.put("Value", "");
        sdUpdate.values.put("Value", "");
        wiiUpdate.values.put("Value", "");

        updateBuilder.add(adiUpdate);
        updateBuilder.add(adUpdate);
        updateBuilder.add(afdUpdate);
        updateBuilder.add(sdUpdate);
        updateBuilder.add(wiiUpdate);

        builder.add(deleteData);

        // The updates must run before the delete because their subqueries find the contact row by
        // _id. After the delete they would match nothing. Like the delete, they match only a
        // contact whose Id is null.
        updateBuilder.buildAndExecute(context);
        builder.buildAndExecute(context);

        // Returns true for one or more deleted rows, and false for a contact that has an Id or for
        // an unknown id.
        return ((deleteData.rows >= 1) ? true : false);
    }
}
