/*
 * Looks up permission flags in the Profile_Line_Item table, one Object_Type and Field_Name pair
 * per method, and returns the first matching row's selected column as a boolean. Three methods run
 * their BulkQuery through DatabaseTask.Builder and read query.results right after buildAndExecute
 * returns. getWorkorderHistory instead hands its query to a JBBAsyncTask and reports the answer
 * through a callback. No matching row yields false in every method.
 */
package com.briratro.util

import android.content.Context
import com.briratro.client.asynctask.JBBAsyncTask
import com.briratro.client.event.HasAsyncTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.server.JBBTableDescriptor
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.DatabaseTask
import com.briratro.server.database.query.bulk.BulkQuery
import com.briratro.server.model.profilelineitem.ProfileLineItem

class ProfileLineItemChecker {
	fun canUploadToCloud(context: Context?): Boolean {
		val query = BulkQuery<ProfileLineItem>(JBBTableDescriptorFactory.getProfileLineItemTableDescriptor() as JBBTableDescriptor,
				"SELECT Required FROM Profile_Line_Item"
						+ " WHERE Object_Type = 'Attachments'"
						+ " AND Field_Name = 'Google_Cloud_Storage'"
		)
		val builder = DatabaseTask.Builder()
		builder.add(query)
		// query.results is read on the lines below, so this execute has to come first.
		builder.buildAndExecute(context)
		val results = query.results
		// Only the first row counts; an empty result means the flag is treated as off.
		return if (results.isNotEmpty()) {
			results[0].findJBBField("Required").valueAsBoolean
		} else false
	}

	fun getWorkorderHistory(context: Context, onFinish: (Boolean) -> Unit) {
		val table = JBBTableDescriptorFactory.getProfileLineItemTableDescriptor()
		val query = BulkQuery<ProfileLineItem>(table as JBBTableDescriptor,
				"SELECT Read FROM Profile_Line_Item"
						+ " WHERE Object_Type = 'Account'"
						+ " AND Field_Name = 'WorkOrderHistory'"
		)
		JBBAsyncTask(context, object : TaskCompleteListener<Void>() {
			// Results are read in the completion callback; no row or no Read field leaves
			// hasReadPermission false when it is passed to onFinish.
			public override fun onTaskComplete(result: Void?) {
				val results = query.results
				var hasReadPermission = false
				val field = results.firstOrNull()?.findJBBField("Read")
				if (field != null) {
					hasReadPermission = field.valueAsBoolean
				}
				onFinish.invoke(hasReadPermission)
			}
		}
		).execute(HasAsyncTask { builder -> builder.add(query) })
	}

	fun filterAssetByAccountId(context: Context?): Boolean {
		val query = BulkQuery<ProfileLineItem>(JBBTableDescriptorFactory.getProfileLineItemTableDescriptor() as JBBTableDescriptor,
				"SELECT Required FROM Profile_Line_Item"
						+ " WHERE Object_Type = 'jbbfc__Workorder__c'"
						+ " AND Field_Name = 'Asset_Filter'"
		)
		val builder = DatabaseTask.Builder()
		builder.add(query)
		builder.buildAndExecute(context)
		val results = query.results
		// Same lookup as canUploadToCloud, but for the Asset_Filter row of the work order object.
		return if (results.isNotEmpty()) {
			results[0].findJBBField("Required").valueAsBoolean
		} else false
	}

	/**
	 * The column selected and the field read back are both checkType, so checkType Read with
	 * object Account returns that row's Read flag.
	 */
	public fun checkFieldProfilePermissions(context: Context?, objectName: String, fieldName: String, checkType: String): Boolean {
		val table = JBBTableDescriptorFactory.getProfileLineItemTableDescriptor()
		// Single quotes are doubled so the names stay inside their SQL literals
		val query = BulkQuery<ProfileLineItem>(table as JBBTableDescriptor,
				"SELECT $checkType FROM Profile_Line_Item"
						+ " WHERE Object_Type = \'${objectName.replace("'", "''")}\'"
						+ " AND Field_Name = \'${fieldName.replace("'", "''")}\'"
		)
		val builder = DatabaseTask.Builder()
		builder.add(query)
		builder.buildAndExecute(context)
		val results = query.results
		return if (results.isNotEmpty()) {
			results[0].findJBBField(checkType).valueAsBoolean
		} else false
	}
}
