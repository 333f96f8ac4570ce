/*
 * Shows a form for creating or editing an asset. Taps on the template, default division and parent
 * asset fields, and the save menu item, are passed to a `CreateEditAssetPresenter`. The form's
 * input fields and their containers are exposed to that presenter through its View interface. The
 * presenter is built in `onViewCreated`, after the binding exists, so `getTitle` and the click
 * handlers work only after that point. Picker results arrive through `onActivityResult` and reach
 * the presenter only when the result is OK.
 */
package com.briratro.client.ui.workorder.asset.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briratro.client.ui.main.MainFragment;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.AddAssetBinding;

public class CreateEditAssetFragment extends MainFragment implements CreateEditAssetPresenter.View, View.OnClickListener {

	/**
	 * `onActivityResult` passes any request code straight to the presenter without checking it
	 * against these constants.
	 */
	public static final int REQUEST_CODE = 10000;
	public static final int COPY_REQUEST_CODE = 10001;
	public static final int EDIT_REQUEST_CODE = 10002;

	private CreateEditAssetPresenter presenter;
	private AddAssetBinding binding;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, a fragment's `onCreateOptionsMenu` is not called, so the save item
		// would not appear.
		setHasOptionsMenu(true);
		// This event is logged on every creation of the fragment, including recreation after a
		// configuration change.
		mFirebaseAnalytics.logEvent("create_asset_page", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// `attachToRoot` is false because the fragment manager adds the returned root to
		// `container` itself.
		binding = (AddAssetBinding) DataBindingUtil
				.inflate(inflater, R.layout.add_asset, container, false);

		// The fragment is the single click listener for these three picker fields. `onClick` tells
		// them apart by view id.
		binding.createAssetTemplate.setOnClickListener(this);
		binding.createAssetDefaultDivision.setOnClickListener(this);
		binding.createAssetParentAsset.setOnClickListener(this);

		return binding.getRoot();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		presenter = new CreateEditAssetPresenter(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped, and their intent data is never read.
		if (resultCode == Activity.RESULT_OK) {
			presenter.onSelectionSave(requestCode, data);
		}
	}

	@Override
	public String getTitle() {
		return presenter.getTitle();
	}

	@Override
	public String getFragmentId() {
		return null;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.create_asset_template) {
			presenter.selectAssetTemplate();
		} else if (id == R.id.create_asset_default_division) {
			presenter.selectDefaultDivision();
		} else if (id == R.id.create_asset_parent_asset) {
			presenter.selectParentAsset();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.save_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save calls `createAsset`. The result of the super call is still returned, so this method
		// does not itself report the item as consumed.
		if (item.getItemId() == R.id.save){
			presenter.createAsset();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * These getters read from `binding`, so they are valid only after `onCreateView` has run.
	 */
	@Override
	public TextInputLayout getAssetNameContainerView() {
		return binding.createAssetNameContainer;
	}

	@Override
	public TextInputLayout getAssetTemplateContainerView() {
		return binding.createAssetTemplateContainer;
	}

	@Override
	public TextInputLayout getAssetDefaultDivisionContainerView() {
		return binding.createAssetDefaultDivisionContainer;
	}

	@Override
	public TextInputLayout getAssetSerialContainerView() {
		return binding.createAssetSerialContainer;
	}

	@Override
	public TextInputLayout getAssetMacContainerView() {
		return binding.createAssetMacContainer;
	}

	@Override
	public TextInputLayout getAssetUpcContainerView() {
		return binding.createAssetUpcContainer;
	}

	@Override
	public TextInputEditText getAssetNameEditView() {
		return binding.createAssetName;
	}

	@Override
	public TextInputEditText getAssetSerialEditView() {
		return binding.createAssetSerial;
	}

	@Override
	public TextInputEditText getAssetMacEditView() {
		return binding.createAssetMac;
	}

	@Override
	public TextInputEditText getAssetUpcEditView() {
		return binding.createAssetUpc;
	}

	@Override
	public TextInputEditText getAssetTemplateEditView() {
		return binding.createAssetTemplate;
	}

	@Override
	public TextInputEditText getAssetDefaultDivisionEditView() {
		return binding.createAssetDefaultDivision;
	}

	@Override
	public TextInputLayout getAssetParentAssetContainerView() {
		return binding.createAssetParentAssetContainer;
	}

	@Override
	public TextInputEditText getAssetParentAssetEditView() {
		return binding.createAssetParentAsset;
	}
}
