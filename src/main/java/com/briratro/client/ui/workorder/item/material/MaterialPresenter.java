/*
 * Drives the material screen: it runs background tasks for category names, subcategory names and
 * the filtered material list, and passes each result back to the MaterialActivity through one of
 * three completion listeners. retrieve reads the activity's current filter names and the account
 * and service instance ids from its intent, while findCategory and findSubCategory send fixed name
 * queries. It also builds the dialogs for a row: a used-material dialog on tap and an info dialog
 * on long press.
 */
package com.briratro.client.ui.workorder.item.material;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.briratro.client.asynctask.item.material.MaterialFilterTask;
import com.briratro.client.asynctask.item.material.RetrieveMaterialsTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.item.ItemPresenter;
import com.briratro.client.ui.workorder.item.material.used.dialog.CreateMaterialUsedDialogPresenter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.service.instance.ServiceInstance;

import java.util.List;

public class MaterialPresenter extends ItemPresenter {

	/**
	 * Puts "(All)" at the front of the returned names before handing them to the spinner, so index
	 * 0 holds that entry in every list passed on; the result list must accept insertion.
	 */
	private TaskCompleteListener<List<String>> categoryListener = new TaskCompleteListener<List<String>>() {
		@Override
		public void onTaskComplete(List<String> result) {
			result.add(0, "(All)");
			((MaterialActivity) MaterialPresenter.this.view).setCategoryAdapter(result);
		}
	};

	private TaskCompleteListener<List<String>> subCategoryListener = new TaskCompleteListener<List<String>>() {
		@Override
		public void onTaskComplete(List<String> result) {
			result.add(0, "(All)");
			((MaterialActivity) MaterialPresenter.this.view).setSubCategoryAdapter(result);
		}
	};

	private TaskCompleteListener<List<JBBObject>> retrieveListener = new TaskCompleteListener<List<JBBObject>>() {

		@Override
		public void onTaskComplete(List<JBBObject> result) {
			// The two-argument adapter treats every entry as a Material.
			MaterialAdapter adapter = new MaterialAdapter(MaterialPresenter.this.view, result);
			((MaterialActivity) MaterialPresenter.this.view).setListViewAdapter(adapter);
		}
	};

	public MaterialPresenter(MaterialActivity view) {
		super(view);
	}

	@Override
	public void retrieve(String searchText, Boolean isFavourite) {
		RetrieveMaterialsTask task = new RetrieveMaterialsTask(view, retrieveListener);

		MaterialActivity activity = (MaterialActivity) view;
		String category = activity.getCategory();
		String subCategory = activity.getSubCategory();

		String accountDbid, clientJobDbid;

		Intent i = activity.getIntent();
		accountDbid = i.getStringExtra("com.briratro.server.model.account.dbid");
		clientJobDbid = i.getStringExtra("com.briratro.server.model.service.instance.dbid");

		// The task receives these as one ordered argument list, so changing this order changes
		// which value lands in each slot.
		task.execute(category, subCategory, searchText, accountDbid, clientJobDbid, isFavourite);
	}

	@Override
	public void addItemUsed(ListView listView, int position) {
		Intent intent = view.getIntent();
		String workOrderDbid = intent.getStringExtra("com.briratro.server.model.workorder.id");
		String warrantyDbid = intent.getStringExtra("com.briratro.server.model.warranty.id");
		ServiceInstance si = (ServiceInstance) intent.getParcelableExtra(ServiceInstance.class.getName());
		Asset asset = (Asset) intent.getParcelableExtra(Asset.class.getName());

		// The tapped row is expected to hold a Material; the dialog gets it together with the work
		// order, warranty, service instance and asset passed in this activity's intent.
		Object obj = listView.getItemAtPosition(position);
		Material material = (Material) obj;

		CreateMaterialUsedDialogPresenter
				.createDialog(material, si, asset, workOrderDbid, warrantyDbid)
				.show(view.getSupportFragmentManager(), "com.briratro.client.ui.workorder.item.material.used.dialog");
	}

	public void findCategory() {
		MaterialFilterTask task = new MaterialFilterTask(view, categoryListener);
		task.execute("SELECT name FROM Category");
	}

	public void findSubCategory(String category) {
		MaterialFilterTask task = new MaterialFilterTask(view, subCategoryListener);
		// A null category queries all subcategories; otherwise the name is bound to the ?
		// placeholder.
		if (category == null)
			task.execute("SELECT name FROM SubCategory");
		else task.execute("SELECT name FROM SubCategory WHERE category = ?", category);
	}

	public MaterialInfoDialog createInfoDialog(ListView listView, int position) {
		MaterialInfoDialog dialog = new MaterialInfoDialog();
		Object obj = listView.getItemAtPosition(position);
		JBBObject jbbObject = (JBBObject) obj;
		JBBField descriptionField = jbbObject.findJBBField("Material_Description");
		JBBField retailField = jbbObject.findJBBField("Retail_Price");
		// Missing description and price fields fall back to an empty string and 0, so the dialog
		// still has values to show; the Name field is read without that check.
		String description = "";
		if (descriptionField != null)
			description = descriptionField.getValueAsString();
		double price = 0;
		if (retailField != null)
			price = retailField.getValueAsDouble();
		JBBField nameField = jbbObject.findJBBField("Name");
		String name = nameField.getValueAsString();

		// These keys must match the ones MaterialInfoDialog reads in onCreateDialog.
		Bundle args = new Bundle();
		args.putString("com.briratro.server.model.material.name", name);
		args.putString("com.briratro.server.model.material.description", description);
		args.putDouble("com.briratro.server.model.material.retail.price", price);
		dialog.setArguments(args);
		return dialog;
	}
}
