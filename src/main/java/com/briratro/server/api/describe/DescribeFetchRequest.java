/*
 * Fetches field metadata for a fixed list of objects, plus the expense object when the user has
 * expenses. It records in shared preferences which optional objects exist and queues database
 * tasks that rewrite local lookup tables from picklists. execute passes the describe to Request
 * before it reads any result, so every lookup below depends on that call having returned. The two
 * inner HasDatabaseTask classes only hold values until the DatabaseTask builder runs them with a
 * database; each empties its tables and then inserts one row per value.
 */
package com.briratro.server.api.describe;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.client.asynctask.item.material.used.PersistWarrantyReason;
import com.briratro.client.event.HasAsyncTask;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.api.Request;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.HasDatabaseTask;
import com.briratro.server.describe.DescribeField;
import com.briratro.server.describe.DescribeObject;
import com.briratro.server.model.user.User;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DescribeFetchRequest implements HasAsyncTask{
	
	private Context ctx;
	
	public DescribeFetchRequest(Context ctx){
		this.ctx = ctx;
	}
	
	@Override
	public void execute(DatabaseTask.Builder bTask) throws NetworkDownException,
			SessionInvalidException, IOException, ServerRequestException {
		DescribeFetch describeFetch = new DescribeFetch();
		describeFetch.addSelectType("field");
		describeFetch.addForType("Account", "jbbfc__MaterialU__c", "jbbfc__Material__c", "jbbfc__Workorder__c",
				"jbbfc__SE_Mobile_Card__c", "jbbfc__Work_Order_Form__c", "jbbfc__Profile_Line_Item__c");
		
		// The flag blocks below share this one editor, and each block applies right after its put.
		// Flags are only ever set to true here, so a flag written by an earlier run stays set even
		// if the object is later missing.
		SharedPreferences.Editor settingsEditor = ctx.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE).edit();
		
		boolean userHasExpense = User.hasExpense(ctx); 
		
		if (userHasExpense)
			describeFetch.addForType("SEEXP__Expense__c");
		
		Request.getRequest(ctx).describe(describeFetch);
		
		DescribeObject describeWorkorder = describeFetch.findDescribedObject("jbbfc__Workorder__c");
		// Work-order support is keyed to the Type field existing on the work-order object, not to
		// doesExist() as it is for the three objects below.
		if (describeWorkorder != null && describeWorkorder.getDescribedField("Type") != null)
		{
			settingsEditor.putBoolean("com.briratro.server.model.user.workorderismobile", true);
			settingsEditor.apply();
		}
		
		DescribeObject describeMobCard = describeFetch.findDescribedObject("jbbfc__SE_Mobile_Card__c");
		if (describeMobCard != null && describeMobCard.doesExist())
		{
			settingsEditor.putBoolean("com.briratro.server.model.user.mobilecards", true);
			settingsEditor.apply();
		}
		
		DescribeObject describeForm = describeFetch.findDescribedObject("jbbfc__Work_Order_Form__c");
		if (describeForm != null && describeForm.doesExist())
		{
			settingsEditor.putBoolean("com.briratro.server.model.user.workorderform", true);
			settingsEditor.apply();
		}
		
		DescribeObject describePLI = describeFetch.findDescribedObject("jbbfc__Profile_Line_Item__c");
		if (describePLI != null && describePLI.doesExist())
		{
			settingsEditor.putBoolean("com.briratro.server.model.user.profilelineitem", true);
			settingsEditor.apply();
		}
		
		
		
		// Account Type
		DescribeObject describeAccount = describeFetch.findDescribedObject("Account");
		// Only picklist keys are kept; the list value of each picklist entry is ignored for
		// account types, warranty reasons and payment methods.
		Set<String> accountTypeSet = describeAccount.getDescribedField("Type").getPicklist().keySet();
		PersistCustomLocalTable persistAccountType = new PersistCustomLocalTable("AccountType", accountTypeSet, true);
		
		// PersistWarrantyReason
		DescribeField warrantyReasonField = describeFetch.findDescribedObject("jbbfc__MaterialU__c").getDescribedField("jbbfc__Warranty_Reason__c");
	    Set<String> warrantyReason = warrantyReasonField.getPicklist().keySet();
		PersistWarrantyReason persistWarrantyReason = new PersistWarrantyReason(warrantyReason, true);
		
		// PersistLocalTable for PaymentMethod
		if (userHasExpense)
		{
			DescribeObject describeExpense = describeFetch.findDescribedObject("SEEXP__Expense__c");
			Set<String> paymentMethodSet = describeExpense.getDescribedField("SEEXP__PaymentMethod__c").getPicklist().keySet();
			// The payment-method task is queued here, so it reaches the builder before the
			// account-type, warranty-reason and material-filter tasks added at the end.
			bTask.add(new PersistCustomLocalTable("PaymentMethod", paymentMethodSet, true));
		}
		
		// Material Filter
		DescribeObject describeMaterial = describeFetch.findDescribedObject("jbbfc__Material__c");
		DescribeField categoryField = describeMaterial.getDescribedField("jbbfc__Category__c");
		DescribeField subCategoryField = describeMaterial.getDescribedField("jbbfc__Sub_Category__c");
		

		// Setup map.
		Map<String, Set<String>> filtersMap = new HashMap<String, Set<String>>();
		// Every category picklist key is seeded with an empty set, so a category with no
		// sub-categories still gets a Category row.
		for (String category : categoryField.getPicklist().keySet()){
			filtersMap.put(category, new HashSet<String>());
		}
		
		// Add setup subCategory.
		Set<Map.Entry<String, List<String>>> entrySet = subCategoryField.getPicklist().entrySet();
		for (Map.Entry<String, List<String>> entry : entrySet) {
		    String category = entry.getKey();
		    List<String> subCategories = entry.getValue();
		    
		    for (String subCategory : subCategories) {
		    	// Each sub-category picklist entry maps a sub-category value (the entry key,
		    	// despite the variable name) to the categories it belongs under, so the map is
		    	// inverted here. For example, an entry "Pipes" -> ["Plumbing","Hardware"] puts
		    	// "Pipes" into the sets of both categories. A listed category that was not seeded
		    	// above makes get return null.
		    	filtersMap.get(subCategory).add(category);
		    }
		}
		
		// PersistCategory FilterMap
		PersistMaterialFilter persistMaterialFilter = new PersistMaterialFilter(filtersMap);

		// Add to main Task.
		bTask.add(persistAccountType);
		bTask.add(persistWarrantyReason);
		bTask.add(persistMaterialFilter);
	}
	
	/**
	 * Rebuilds the Category and SubCategory tables from a category-to-sub-categories map; both
	 * tables are emptied first, so no row from an older describe survives.
	 */
	private class PersistMaterialFilter implements HasDatabaseTask<Void> {

		private Map<String, Set<String>> filtersMap;
		
		public PersistMaterialFilter(Map<String, Set<String>> filtersMap){
			this.filtersMap = filtersMap;
		}
		
		@Override
		public void execute(Context ctx, SQLiteDatabase db) {
			// Delete old data.
			db.delete("Category", null, null);
			db.delete("SubCategory", null, null);
			
			for (String category : filtersMap.keySet()){
				// Save category first.
				ContentValues catValue = new ContentValues();
				catValue.put("name", category);
				db.insert("Category", null, catValue);
				
				// Save subCategory to category.
				for (String subCategory : filtersMap.get(category)){
					// A sub-category listed under several categories gets one row per category,
					// each tagged with that category's name.
					ContentValues subValue = new ContentValues();
					subValue.put("name", subCategory);
					subValue.put("category", category);
					db.insert("SubCategory", null, subValue);
				}
			}
			
			
		}

		@Override
		public Void getResults() {
			return null;
		}
	}
	
	/**
	 * Writes a set of strings into a table as rows with only a name column, optionally emptying
	 * the table first; with deleteAll false the rows are appended to whatever is already there.
	 */
	public class PersistCustomLocalTable implements HasDatabaseTask<Void>  {
		private String tableName;
		private Set<String> valuesToPersist;
		private boolean deleteAll;

		public PersistCustomLocalTable(String tblName, Set<String> values, boolean needToDeleteAll) {
			tableName = tblName;
			valuesToPersist = values;
			deleteAll = needToDeleteAll;
		}

		@Override
		public void execute(Context ctx, SQLiteDatabase db) {
			if (deleteAll)
				db.delete(tableName, null, null);
			
			for (String value : valuesToPersist) {
				ContentValues row = new ContentValues();
				row.put("name", value);
				db.insert(tableName, null, row);
			}
		}

		@Override
		public Void getResults() {
			return null;
		}
	}
}
