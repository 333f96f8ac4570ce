/*
 * Shows a filterable list of materials, where two spinners narrow the list by category and
 * subcategory and a MaterialPresenter does the loading. On create, the presenter loads category
 * names; a category selection asks it for that category's subcategories, and a subcategory
 * selection makes it retrieve the material list using the current search text and favourite flag.
 * A row tap starts adding the material as used, a long press opens an info dialog, and a
 * pull-to-refresh refetches materials before reloading categories. The chosen category and
 * subcategory names are kept in fields that the presenter reads back through the getters and that
 * survive recreation through the saved state.
 */
package com.briratro.client.ui.workorder.item.material;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.ui.workorder.item.ItemActivity;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

import java.util.List;

import kotlin.Unit;

public class MaterialActivity extends ItemActivity
		implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, BriraTroSwipeRefreshLayout.CanScrollUpListener {

	/**
	 * Bundle keys under which onSaveInstanceState stores the chosen names and onCreate reads them
	 * back.
	 */
	public static final String CATEGORY = "com.briratro.client.ui.workorder.material.category";
	public static final String SUBCATEGORY = "com.briratro.client.ui.workorder.material.subcategory";

	private Spinner categorySpinner, subCategorySpinner;
	/**
	 * Current filter names, read by the presenter when it retrieves materials; "(All)" is the
	 * entry the presenter puts first in each spinner list.
	 */
	private String category, subCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.materials);
		setTitle("Materials");

		// Created before the listeners are wired, since each of them calls into it.
		presenter = new MaterialPresenter(this);

		// A fresh start filters on "(All)" in both spinners; on recreation the names saved by
		// onSaveInstanceState are restored so the adapters can reselect them.
		if (savedInstanceState == null) {
			category = "(All)";
			subCategory = "(All)";
		} else {
			category = savedInstanceState.getString(CATEGORY);
			subCategory = savedInstanceState.getString(SUBCATEGORY);
		}

		listView = (ListView) findViewById(R.id.listview_materials);
		listView.setOnItemLongClickListener(this);
		// The row tap adds the item, as onClick does for a row view.
		listView.setOnItemClickListener((parent, row, position, id) -> presenter.addItemUsed(listView, position));
		swipeLayout = (BriraTroSwipeRefreshLayout) findViewById(R.id.swipe_container_material);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setCanScrollUpListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar_materials);
		// Both spinners share this activity as listener; onItemSelected tells them apart by view
		// id.
		categorySpinner = (Spinner) findViewById(R.id.category_material);
		categorySpinner.setOnItemSelectedListener(this);
		subCategorySpinner = (Spinner) findViewById(R.id.sub_category_material);
		subCategorySpinner.setOnItemSelectedListener(this);

		((MaterialPresenter) presenter).findCategory();

		mFirebaseAnalytics.logEvent("material_page", null);
	}

	@Override
	public boolean onScrollUp() {
		// Reports whether the list is scrolled away from its first row, e.g. a first visible
		// position of 0 gives false and 3 gives true.
		return listView.getFirstVisiblePosition() != 0;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CATEGORY, category);
		outState.putString(SUBCATEGORY, subCategory);
	}

	/**
	 * A category choice starts a subcategory lookup whose result resets the subcategory spinner,
	 * and a subcategory choice starts the material retrieve with the stored search text and
	 * favourite flag.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
		int id1 = parent.getId();
		if (id1 == R.id.category_material) {
			category = (String) categorySpinner.getSelectedItem();
			((MaterialPresenter) presenter).findSubCategory(category);
		} else if (id1 == R.id.sub_category_material) {
			subCategory = (String) subCategorySpinner.getSelectedItem();
			presenter.retrieve(searchText, isFavourite);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		((MaterialPresenter) presenter).createInfoDialog(listView, position).show(getSupportFragmentManager().beginTransaction(),
				MaterialInfoDialog.FRAGMENTKEY);
		// Returning true consumes the long press so the row's item click does not also fire.
		return true;
	}

	@Override
	public void onRefresh() {
		// The refresh indicator stays on until the application's material fetch completes; the
		// completion callback then reloads categories and hides the indicator.
		swipeLayout.setRefreshing(true);
		((BriraTroApplication) getApplication()).fetchMaterials(new DefaultCompleteListener<>(() -> {
			((MaterialPresenter) presenter).findCategory();
			swipeLayout.setRefreshing(false);
			// Unit.INSTANCE is the Kotlin return value the completion callback expects.
			return Unit.INSTANCE;
		}));
	}

	public void setSubCategoryAdapter(List<String> strings) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strings);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// When the remembered subcategory is not in the new list, fall back to "(All)" at index 0.
		int selectedIndex = strings.indexOf(subCategory);
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}

		// The adapter is set before the selection so the index refers to the new list, e.g. list
		// ["(All)", "Pipes"] with remembered "Pipes" selects 1.
		subCategorySpinner.setAdapter(dataAdapter);
		subCategorySpinner.setSelection(selectedIndex);
	}

	public void setCategoryAdapter(List<String> strings) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strings);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Looks up the remembered category in the new list, which the presenter delivers with
		// "(All)" at index 0, matching the default name.
		int selectedIndex = strings.indexOf(category);

		categorySpinner.setAdapter(dataAdapter);
		categorySpinner.setSelection(selectedIndex);
	}

	/**
	 * Read by MaterialPresenter.retrieve to build the material query.
	 */
	public String getCategory() {
		return category;
	}

	public String getSubCategory() {
		return subCategory;
	}
}
