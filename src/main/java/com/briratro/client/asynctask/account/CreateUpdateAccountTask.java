/*
 * Saves an account and its additional detail values in the background and hands the same account
 * object back to the listener. The caller passes sixteen strings in a fixed order, starting with
 * the account's row id, which is null for a new account. The account fields are written only when
 * the permission check passes. A new account's generated id is then used to link the detail rows,
 * which are saved in a second database task.
 */
package com.briratro.client.asynctask.account;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.account.AccountTableDescriptor;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.item.instance.ItemInstance;
import com.briratro.server.model.item.instance.accountdetail.AccountDetailInstanceTableDescriptor;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.List;

public class CreateUpdateAccountTask extends CompleteTask<String, Account> {

	private Account account;
	/**
	 * Detail values edited alongside the account; when null, the second save step is skipped.
	 */
	private List<AdditionalInfoAdapter.ItemInstanceProperty> itemInstanceProperties;
	
	public CreateUpdateAccountTask(Context context, Account account, List<AdditionalInfoAdapter.ItemInstanceProperty> itemInstanceProperties, TaskCompleteListener<Account> listener) {
		super(context, listener);
		this.account = account;
		this.itemInstanceProperties = itemInstanceProperties;
	}

	@Override
	protected Account doInBackground(String... params) {
		// Positions are fixed: 0 is the row id, 1 the parent, 2 the name, and so on up to 15, the
		// shipping country. Fewer than sixteen values throws ArrayIndexOutOfBoundsException.
		String dbId = params[0];
		String parentid = params[1];
		String name = params[2];
		String type = params[3];
		String phone = params[4];
		String description = params[5];
		String billingstreet = params[6];
		String billingcity = params[7];
		String billingstate = params[8];
		String billingpostalcode = params[9];
		String billingcountry = params[10];
		String shippingstreet = params[11];
		String shippingcity = params[12];
		String shippingstate = params[13];
		String shippingpostalcode = params[14];
		String shippingcountry = params[15];
		
		DatabaseTask.Builder builder;
		
		if (canEditAccount()) {
			builder = new DatabaseTask.Builder();
			AccountTableDescriptor at = JBBTableDescriptorFactory.getAccountTableDescriptor();
			account.setDbId(dbId);
			account.setFieldValue("ParentId", parentid);
			account.setFieldValue("Name", name);
			account.setFieldValue("Type", type);
			account.setFieldValue("Phone", phone);
			account.setFieldValue("Description", description);
			account.setFieldValue("BillingStreet", billingstreet);
			account.setFieldValue("BillingCity", billingcity);
			account.setFieldValue("BillingState", billingstate);
			account.setFieldValue("BillingPostalCode", billingpostalcode);
			account.setFieldValue("BillingCountry", billingcountry);
			account.setFieldValue("ShippingStreet", shippingstreet);
			account.setFieldValue("ShippingCity", shippingcity);
			account.setFieldValue("ShippingState", shippingstate);
			account.setFieldValue("ShippingPostalCode", shippingpostalcode);
			account.setFieldValue("ShippingCountry", shippingcountry);
			
			// A null row id means the account is new, so it is inserted. The task must execute
			// here, because the generated id is read from the insert data only after execution.
			if (dbId == null) {
				InsertPersistableData accountInsertData = new InsertPersistableData(at);
				accountInsertData.putAllValue(account);
				builder.add(accountInsertData);
				builder.buildAndExecute(context);
				// The new id is stored back into dbId so that the detail rows below point at the
				// account just created.
				dbId = Long.toString(accountInsertData.dbId);
				account.setDbId(dbId);
			} else {
				// An existing account is updated by its local _id, with every field value of the
				// account object.
				UpdatePersistableData accountDatadata = new UpdatePersistableData(at, "_id = ?",
						new String[] { dbId });
				accountDatadata.putAllValue(account);
				builder.add(accountDatadata);
				builder.buildAndExecute(context);
			}
		}
		
		if (itemInstanceProperties != null) {
			builder = new DatabaseTask.Builder();
			AccountDetailInstanceTableDescriptor tdesc = JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor();
			for (AdditionalInfoAdapter.ItemInstanceProperty p : itemInstanceProperties) {
				// Each property becomes a detail instance tied to dbId. When the permission check
				// failed, dbId is still the value the caller passed.
				ItemInstance itemInstance = p.createInstance("Account", dbId, "Account_Detail_Item");
				// A property without an id is new and is inserted whole. An existing one updates
				// only its single value field, in its own table, keyed by its row id.
				if (p.id == null) {
					InsertPersistableData instanceInsertData = new InsertPersistableData(tdesc);
					instanceInsertData.putAllValue(itemInstance);
					builder.add(instanceInsertData);
				} else {
					UpdatePersistableData instanceUpdateData = new UpdatePersistableData(p.tdesc,
							"_id = ?", new String[] { p.dbId });
					instanceUpdateData.values.put(p.valueFieldName, p.value);
					builder.add(instanceUpdateData);
				}
			}
			// All detail inserts and updates run together in one task, after the account itself
			// has been saved.
			builder.buildAndExecute(context);
		}
		
		return account;
	}

	/**
	 * Editing is allowed when the Account add visibility equals 6 or the profile grants edit on
	 * the named workorder field. A missing profile line counts as no edit permission.
	 */
	protected boolean canEditAccount() {
		int visibility = FieldPermissionSupport.getFieldPermissionSupportService().getVisibility(context,
				"Account", "_ADD_", 0);
		boolean account_add_ok = visibility == 6;
		FieldPermissionAtom profileLineItem = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(context,
				"jbbfc__Workorder__c", "jbbfc__Account__c");
		boolean edit_permission = profileLineItem != null && profileLineItem.getEdit();
		return edit_permission || account_add_ok;
	}
}
