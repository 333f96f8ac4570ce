/*
 * Creates a work order on the server and then stores it locally. The work order is validated first
 * and gets the lead fieldworker, the mobile flag and the Scheduled status from preferences. Its
 * account and contact are pushed only when they lack a server Id. The server Ids they get are
 * queued as local updates on one builder, followed by an insert of the work order once its own
 * push succeeds. Any failure is recorded through addError, and the builder still runs in the
 * finally block.
 */
package com.briratro.client.asynctask.workorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.Request;
import com.briratro.server.api.upsert.Update;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.UpsertResult;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.Contact;
import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.util.WorkOrderStatusHelper;

import java.util.List;

public class CreateWorkorderTask extends CompleteTask<Workorder, Void> {
	
	public CreateWorkorderTask(Context context, TaskCompleteListener<Void> listener) {
		super(context, listener);
	}
	
	@Override
	protected Void doInBackground(Workorder... params) {
		Workorder workorder = params[0];
		Request service = Request.getRequest(context);
		DatabaseTask.Builder builder = new DatabaseTask.Builder();
		try {
			// Validation runs before any network call, so a work order with missing data never
			// reaches the server.
			validate(workorder);
			
			SharedPreferences prefs = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
			String leadFieldworkerId = prefs.getString("com.briratro.server.model.fieldworker.id", null);
			Boolean workorderIsMobile = prefs.getBoolean("com.briratro.server.model.user.workorderismobile", false);
			// The flag is only written when the preference is true; otherwise the field keeps
			// whatever the work order already holds.
			if (workorderIsMobile) {
				workorder.setFieldValue("Work_Order_Is_Mobile", workorderIsMobile);
			}
			workorder.setFieldValue("Fieldworker_Lead", leadFieldworkerId);
			// The status is looked up by name, so a new work order always starts as Scheduled.
			workorder.setFieldValue("Work_Order_Status", new WorkOrderStatusHelper().getWorkOrderStatusId(context, "Scheduled"));
			
			Account account = workorder.getAccount();
			Contact contact = workorder.getContact();
			// The account must be pushed first because its server Id is needed both as the
			// contact's AccountId and as the work order's Account.
			String accountSfid = push(builder, account, 
					service,
					"Name", "Type", "Phone", "Description", "ShippingStreet", "ShippingCity", "ShippingState", "ShippingCountry", "ShippingPostalCode",
					"BillingStreet", "BillingCity", "BillingState", "BillingCountry", "BillingPostalCode");
			// The contact is optional; when it is absent, the work order's Contact field is left
			// untouched.
			if (contact != null) {
				contact.setFieldValue("AccountId", accountSfid);
				String contactSfid = push(builder, contact, service,
						"Title", "FirstName", "LastName", "Phone", "MobilePhone", "Email", "Description", "AccountId");
				workorder.setFieldValue("Contact", contactSfid);
			}
			
			workorder.setFieldValue("Account", accountSfid);
			workorder.setFieldValue("Invoke_External_Update", true);
			
			// Push the workorder to the server.
			JBBTableDescriptor td = workorder.getTabledesc();
			Update update = new Update(context, td);
			update.add(workorder, "Account", "Opportunity2", "Contact", 
										"Priority", "Field_Message", "Field_Message_Large",
										"Work_Order_Status", "Work_Order_Reason", "Fieldworker_Lead",
										"Start_Date", "Finished_Date", "Invoke_External_Update");
			
			service.update(null, update);
			
			List<?> containers = update.getContainerObjects();
			// Only the first container is read, which matches the single work order added to this
			// update.
			UpdateContainer container = (UpdateContainer) containers.get(0);
			UpsertResult result = container.getResult();
			// A failed result is turned into an exception carrying the server's message, and the
			// generic catch below records it.
			if (!result.success) {
				throw new Exception(result.message);
			} else {
				// Success! Write to DB.
				
				InsertPersistableData insert = new InsertPersistableData(td);
				insert.putAllValue(workorder);
				builder.add(insert);
			}
			
		} catch (NetworkDownException ex) {
			// A lost connection is reported with a user-facing message instead of the original
			// exception.
			addError(new Exception("Internet required to create Work Order."));
		} catch (Exception ex) {
			addError(ex);
		}finally {
			// This runs even after an error, so Ids the server has already assigned to the account
			// or contact are kept in the local database when a later push fails.
			builder.buildAndExecute(context);
		}
		
		return null;
	}
	
	/**
	 * Pushes the object and returns its server Id. If the object already has an Id, it is returned
	 * as is and nothing is sent.
	 */
	private String push(DatabaseTask.Builder builder, ModifiableJBBObject obj, Request service, String... valuesToPush) throws Exception {
		String sfid = obj.getId();
		if (sfid == null) {
			JBBTableDescriptor td = obj.getTabledesc();
			String objId = obj.getDbId();
			Update update = new Update(context, td);
			update.add(obj, valuesToPush);
			service.update(null, update);
			List<?> containers = update.getContainerObjects();
			UpdateContainer container = (UpdateContainer) containers.get(0);
			UpsertResult result = container.getResult();
			if (!result.success) {
				throw new Exception(result.message);
			} else {
				// Success! Write to DB.
				
				obj.setId(result.id);
				
				sfid = result.id;
				
				// The row is matched by its local _id, because its Id column is still empty until
				// this update sets it.
				UpdatePersistableData sfUpdate = new UpdatePersistableData(td, "_id = ?", new String[] { objId });
				sfUpdate.values.put("Id", result.id);
				builder.add(sfUpdate);
			}
		}
		
		return sfid;
	}
	
	/**
	 * Gathers every problem into one message instead of stopping at the first. For example, a
	 * missing account and reason give "Please fix the following:" followed by both lines.
	 */
	private void validate(Workorder workorder) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (workorder.getAccount() == null) {
			sb.append("\n\t- No account selected.");
		}
		if (workorder.getReason() == null) {
			sb.append("\n\t- No work order reason selected.");
		}
		JBBField startField = workorder.findJBBField("Start_Date");
		if (startField == null) {
			sb.append("\n\t- Start date not set.");
		}
		JBBField finishField = workorder.findJBBField("Finished_Date");
		if (finishField == null) {
			sb.append("\n\t- Finish date not set.");
		}
		// Dates are compared as longs, so equal start and finish values pass.
		if (startField != null && finishField != null && startField.getValueAsLong() > finishField.getValueAsLong()) {
			sb.append("\n\t- Start date cannot be greater than finish date.");
		}
		
		if (sb.length() > 0) {
			sb.insert(0, "Please fix the following:");
			throw new Exception(sb.toString());
		}
	}

}
