/*
 * Removes an account whose Id column is null, looked up by its local row id, and clears the
 * lookups that point to it. It reports to the listener whether the account row was deleted.
 * Dependent changes run first, in one database task: the account's detail instance rows are
 * deleted, and lookup values that reference the account in asset, asset form, service and work
 * item details are blanked. The account row is deleted afterwards, in a second task.
 */
package com.briratro.client.asynctask.account;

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

public class RemoveAccountTask extends CompleteTask<String, Boolean> {

	public RemoveAccountTask(Context context, TaskCompleteListener<Boolean> listener) {
		super(context, listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean deleted = false;
		
		// The single parameter is the account's local _id, and it is bound into every statement
		// below.
		String accountDbId = params[0];
		
		JBBTableDescriptor at = JBBTableDescriptorFactory.getAccountTableDescriptor();
		AccountDetailInstanceTableDescriptor adit = JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor();
		AssetDetailTableDescriptor adt = JBBTableDescriptorFactory.getAssetDetailTableDescriptor();
		AssetFormDetailTableDescriptor afdt = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor();
		ServiceDetailTableDescriptor sdt = JBBTableDescriptorFactory.getServiceDetailTableDescriptor();
		WorkItemInstanceTableDescriptor witidt = JBBTableDescriptorFactory.getWorkItemInstanceTableDescriptor();
		String accountTableName = at.getName();
		
		DatabaseTask.Builder firstBuilder = new DatabaseTask.Builder();
		DatabaseTask.Builder secondBuilder = new DatabaseTask.Builder();

		// Matches only when the Id column is null, so an account that has an Id is not deleted and
		// the task returns false.
		DeleteData deleteData = new DeleteData(at, "Id IS null AND _id = ?", accountDbId);
		// Detail instances are removed only if their Account column holds the same _id and that
		// account also has a null Id.
		DeleteData accDelInstValData = new DeleteData(adit, 
				"Id IS null AND " +
					"EXISTS (" +
						"SELECT a._id FROM Account a " +
						"WHERE a.Id IS null AND Account_Detail_Instance.Account = a._id AND a._id = ?)",
				accountDbId);
		
		// Selects detail rows whose template is a Lookup on the account table and whose value
		// holds the account's _id, its full Id, or the first 15 characters of that Id. The
		// argument order must match the three placeholders: account _id, then the data type, then
		// the table name.
		UpdatePersistableData assDelTemplValData = new UpdatePersistableData(adt, 
				"EXISTS (" + 
					"SELECT a._id FROM Account a " + 
					"WHERE (Asset_Detail.Value = a._id OR Asset_Detail.Value = a.Id OR SUBSTR(a.Id, 1, 15) = Asset_Detail.Value) " +
					"AND a._id = ?" +
				") " +
				"AND EXISTS (" +
					"SELECT t.Id FROM Asset_Detail_Template t " +
					"WHERE t.Data_Type = ? " +
					"AND t.Lookup_Name = ?" +
					" AND t.Id = Asset_Detail.Asset_Detail_Template" + 
				")",
				new String[] { accountDbId, "Lookup", accountTableName });
		// This and the next two statements repeat the same match for asset form details, service
		// details and work item instances, each joined to its own template table.
		UpdatePersistableData assfDelTemplValData = new UpdatePersistableData(afdt, 
				"EXISTS (" + 
					"SELECT a._id FROM Account a " + 
					"WHERE (Asset_Form_Detail.Value = a._id OR Asset_Form_Detail.Value = a.Id OR SUBSTR(a.Id, 1, 15) = Asset_Form_Detail.Value) " +
					"AND a._id = ?" +
				") " +
				"AND EXISTS (" +
					"SELECT t.Id FROM Asset_Form_Detail_Template t " +
					"WHERE t.Data_Type = ? " +
					"AND t.Lookup_Name = ?" +
					" AND t.Id = Asset_Form_Detail.Asset_Form_Detail_Template" + 
				")",
				new String[] { accountDbId, "Lookup", accountTableName });
		UpdatePersistableData serDelTemplValData = new UpdatePersistableData(sdt, 
				"EXISTS (" + 
					"SELECT a._id FROM Account a " + 
					"WHERE (Service_Detail.Value = a._id OR Service_Detail.Value = a.Id OR SUBSTR(a.Id, 1, 15) = Service_Detail.Value) " +
					"AND a._id = ?" +
				") " +
				"AND EXISTS (" +
					"SELECT t.Id FROM Service_Detail_Template t " +
					"WHERE t.Data_Type = ? " +
					"AND t.Lookup_Name = ?" +
					" AND t.Id = Service_Detail.Service_Detail_Template" + 
				")",
				new String[] { accountDbId, "Lookup", accountTableName });
		UpdatePersistableData wiiDelTemplValData = new UpdatePersistableData(witidt, 
				"EXISTS (" + 
					"SELECT a._id FROM Account a " + 
					"WHERE (Work_Item_Instance.Value = a._id OR Work_Item_Instance.Value = a.Id OR SUBSTR(a.Id, 1, 15) = Work_Item_Instance.Value) " +
					"AND a._id = ?" +
				") " +
				"AND EXISTS (" +
					"SELECT t.Id FROM Work_Item_Template t " +
					"WHERE t.Data_Type = ? " +
					"AND t.Lookup_Name = ?" +
					" AND t.Id = Work_Item_Instance.Work_Item_Template" + 
				")",
				new String[] { accountDbId, "Lookup", accountTableName });
		// Matching lookup values are set to an empty string; the detail rows themselves are kept.
		assDelTemplValData.values.put("Value", "");
		assfDelTemplValData.values.put("Value", "");
		serDelTemplValData.values.put("Value", "");
		wiiDelTemplValData.values.put("Value", "");
		
		secondBuilder.add(accDelInstValData);
		secondBuilder.add(assDelTemplValData);
		secondBuilder.add(assfDelTemplValData);
		secondBuilder.add(serDelTemplValData);
		secondBuilder.add(wiiDelTemplValData);
		
		firstBuilder.add(deleteData);
		// The dependent rows are handled before the account row is deleted. Their subqueries look
		// the account up by _id and would match nothing once it is gone.
		secondBuilder.buildAndExecute(context);
		firstBuilder.buildAndExecute(context);
		// After execution, rows holds the number of deleted account rows. Zero means no account
		// matched, for example one that has an Id.
		if (deleteData.rows >= 1)
			deleted = true;
		
		return deleted;
	}
}
