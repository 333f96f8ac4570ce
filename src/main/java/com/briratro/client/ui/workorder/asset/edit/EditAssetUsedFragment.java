/*
 * Shows and edits one asset used on a work order by inflating the edit_used_asset layout, wiring
 * two expandable lists (info and details) and recycler views for events, attachments, services,
 * materials and child assets, and routing menu, list and dialog actions to EditAssetUsedPresenter.
 * The presenter sends data back through the set…Adapter methods, which install an adapter the
 * first time and afterwards refresh the existing one in place. onResume registers a local
 * broadcast receiver and asks the presenter to retrieve everything, and onPause unregisters it, so
 * broadcast-driven reloads happen only while resumed. The history flag and the canedit argument
 * decide which menus are inflated.
 */
package com.briratro.client.ui.workorder.asset.edit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.mainWorkorder.addItems.materials.used.MaterialsUsedAdapter;
import com.briratro.client.ui.mainWorkorder.addItems.services.ServicesAdapter;
import com.briratro.client.ui.workorder.asset.details.EditAssetDetailsAdapter;
import com.briratro.client.ui.workorder.asset.schedule.AssetScheduleGroupAdapter;
import com.briratro.client.ui.workorder.asset.used.AssetUsedAdapter;
import com.briratro.client.ui.workorder.item.EditItemUsedFragment;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.EditUsedAssetBinding;

public class EditAssetUsedFragment extends EditItemUsedFragment implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, EditAssetUsedPresenter.View,
		Toolbar.OnMenuItemClickListener,
		BottomSheetOptionDialog.BottomSheetOptionDialogListener {
	/**
	 * Request codes sent with the bottom sheet option dialogs and matched in onOptionSelect to
	 * choose which presenter add method runs.
	 */
	public static final int ADDSERVICE = 1;
	public static final int ADDMATERIAL = 2;
	public static final int ADDCHILDASSET = 3;
	public static final int ASSETLOCATIONCHANGE = 20;
	/**
	 * Request code checked in onActivityResult for results that carry a new asset event's dates.
	 */
	public static final int ASSET_EVENT_REQUEST_CODE = 100;
	/**
	 * Identifier returned by getFragmentId.
	 */
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.asset.edit";
	/**
	 * One of the two actions the receiver listens for; the other is the sync broadcast added in
	 * onResume.
	 */
	public static final String BROADCAST = "com.briratro.client.ui.workorder.asset.edit.broadcast";
	private ExpandableListView assetInfoListView;
	private ExpandableListView assetDetailListView;
	private TextView assetNameView;
	private RecyclerView assetEventListView;
	private RecyclerView assetAttachmentRecyclerView;
	private RecyclerView associatedServiceRecyclerView;
	private RecyclerView associatedMaterialsRecyclerView;
	private RecyclerView childAssetsRecyclerView;
	private EditUsedAssetBinding binding;
	/**
	 * Set from the arguments in onCreate, before onCreateView reads it; when true, none of the add
	 * menus or the attachment menu are inflated.
	 */
	private boolean isHistory = false;

	/**
	 * Either registered action reloads only the asset properties, not the full retrieveAll done on
	 * resume.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			((EditAssetUsedPresenter) presenter).retrieveAssetProperties();
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle bundle = getArguments();
		// A missing key reads as false, so the fragment defaults to the editable, non-history
		// layout.
		isHistory = bundle.getBoolean("com.briratro.server.model.workorder.history");
		mFirebaseAnalytics.logEvent("edit_asset_page", null);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// The view is not attached to parent here because the fragment framework adds the returned
		// root itself.
		binding = DataBindingUtil.inflate(inflater,
				R.layout.edit_used_asset,
				parent, false);

		FragmentActivity activity = getActivity();
		assetNameView = binding.assetTitle;
		assetInfoListView = binding.assetInfo;
		assetDetailListView = binding.assetDetails;
		assetEventListView = binding.assetEvents;
		assetEventListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		assetInfoListView.setOnGroupClickListener(this);
		assetInfoListView.setOnChildClickListener(this);
		// The info and details lists share this fragment's child-click handler; onChildClick
		// passes the list on so the presenter can tell them apart.
		assetDetailListView.setOnChildClickListener(this);

		assetAttachmentRecyclerView = binding.assetAttachments.attachmentRecyclerview;
		associatedServiceRecyclerView = binding.associatedService
				.associatedItemRecyclerview;
		associatedMaterialsRecyclerView = binding.associatedMaterials.associatedItemRecyclerview;
		childAssetsRecyclerView = binding.childAsset
				.associatedItemRecyclerview;

		associatedServiceRecyclerView
				.setLayoutManager(new LinearLayoutManager(getActivity()));
		associatedMaterialsRecyclerView
				.setLayoutManager(new LinearLayoutManager(getActivity()));
		childAssetsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		Toolbar attachmentsToolbar = binding.assetAttachments.attachmentToolbar;
		Toolbar servicesToolbar = binding.associatedService.associatedItemToolbar;
		Toolbar materialsToolbar = binding.associatedMaterials.associatedItemToolbar;
		Toolbar childAssetToolbar = binding.childAsset.associatedItemToolbar;

		// Attachments scroll horizontally, unlike the vertical service, material, child asset and
		// event lists.
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity,
				LinearLayoutManager.HORIZONTAL, false);
		assetAttachmentRecyclerView.setLayoutManager(mLayoutManager);

		//attachment actions only when editable and not viewing history
		if(getArguments().getBoolean("com.briratro.client.ui.workorder.canedit", false) && !isHistory){
			attachmentsToolbar.inflateMenu(R.menu.workorder_attachments_menu);
			attachmentsToolbar.setOnMenuItemClickListener(this);
		}

		// Unlike the attachment menu, these add menus depend only on the history flag, not on
		// canedit.
		if(!isHistory) {
			servicesToolbar.inflateMenu(R.menu.add_service);
			servicesToolbar.setOnMenuItemClickListener(this);

			materialsToolbar.inflateMenu(R.menu.add_materials);
			materialsToolbar.setOnMenuItemClickListener(this);

			childAssetToolbar.inflateMenu(R.menu.add_child_asset);
			childAssetToolbar.setOnMenuItemClickListener(this);
		}
		return binding.getRoot();
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST);
		filter.addAction("com.briratro.client.sync.broadcast");
		// Registration here is paired with the unregistration in onPause, so the receiver is never
		// left registered while the fragment is paused.
		LocalBroadcastManager.getInstance(requireActivity())
				.registerReceiver(receiver, filter);
		((EditAssetUsedPresenter) presenter).retrieveAll();
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(requireActivity())
				.unregisterReceiver(receiver);
	}

	public void syncAssetForm() {
		((EditAssetUsedPresenter) presenter).syncAssetForm();
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK results for the three codes below are handled here; every other result,
		// including cancellations, goes to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ASSET_EVENT_REQUEST_CODE) {
				if (data != null) {
					final boolean isCurrent = data.getBooleanExtra(
							"com.briratro.client.ui.workorder.asset.schedule.isCurrent", false);
					final Long startDate = data.getLongExtra(
							"com.briratro.client.ui.workorder.asset.schedule.startDate", -1);
					final Long endDate = data.getLongExtra(
							"com.briratro.client.ui.workorder.asset.schedule.endDate", -1);
					// getLongExtra needs a primitive default, so -1 marks an absent date and is
					// turned into null; for example, with no end date extra, endDate is -1 and
					// finalEndDate becomes null.
					final Long finalStartDate = (startDate == -1 ? null : startDate);
					final Long finalEndDate = (endDate == -1 ? null : endDate);
					((EditAssetUsedPresenter) presenter).addNewAssetEvent(
							finalStartDate, ((!isCurrent) ? (finalEndDate)
									: null));
				}
				return;
			} else if(requestCode == 10001){
				presenter.setItemInstanceModified(true);
				((EditAssetUsedPresenter) presenter).onCopyAssetSave(data);
				return;
			} else if(requestCode == 10002){
				presenter.setItemInstanceModified(true);
				return;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Unlike the attachment toolbar check, getBoolean here has no explicit default, which for
		// a missing key is also false.
		if(getArguments().getBoolean("com.briratro.client.ui.workorder.canedit") && !isHistory){
			inflater.inflate(R.menu.asset_used_item_menu, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.delete_asset_used_item_menu:
				((EditAssetUsedPresenter) presenter).onRemoveAssetFormDialog();
				break;
			case R.id.duplicate_asset_used_item_menu:
				((EditAssetUsedPresenter) presenter).onCopyAsset();
				break;
			case R.id.edit_asset_used_item_menu:
				((EditAssetUsedPresenter) presenter).editAsset();
				break;
			default:
				break;
		}
		// The selected item is still passed to the superclass after the presenter call, and its
		// result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Handles clicks from all four section toolbars; each toolbar only has this listener when
		// its menu was inflated in onCreateView.
		switch (item.getItemId()) {
		case R.id.add_services:
			((EditAssetUsedPresenter) presenter).showAddServiceDialog();
			break;
		case R.id.add_child_asset:
			((EditAssetUsedPresenter) presenter).showAddChildAssetDialog();
			break;
		case R.id.add_materials:
			((EditAssetUsedPresenter) presenter).showAddMaterialDialog();
			break;
		case R.id.upload_attachments_item:
			((EditAssetUsedPresenter) presenter).showUploadAttachmentDialog();
			break;
		case R.id.sync_attachments:
			// The spinner is shown before fetching so the attachment section is not shown stale
			// while the presenter reloads.
			setAttachmentsState(AttachmentState.LOADING);
			((EditAssetUsedPresenter) presenter).fetchAttachments();
			break;
		default:
			break;
		}
		// Always reports the click as not consumed, even after dispatching it.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView list, View view,
			int groupPosition, int childPosition, long id) {
		presenter.onEdit(list, groupPosition, childPosition);
		// Returning true consumes the click so the list takes no default action.
		return true;
	}

	@Override
	public void onOptionSelect(String text, int option, Bundle data,
			int requestCode) {
		// option == 1 is passed to the presenter as a boolean; request code 12 goes to the
		// superclass and any other code is ignored.
		if (requestCode == ADDSERVICE) {
			((EditAssetUsedPresenter) presenter).addService(option == 1);
		} else if (requestCode == ADDMATERIAL) {
			((EditAssetUsedPresenter) presenter).addMaterial(option == 1);
		} else if (requestCode == ADDCHILDASSET) {
			((EditAssetUsedPresenter) presenter).addChildAsset(option == 1);
		} else if (requestCode == 12) {
			super.onOptionSelect(text, option, data, requestCode);
		}
	}

	@Override
	public RecyclerView getAttachmentRecyclerView() {
		return assetAttachmentRecyclerView;
	}

	@Override
	public void setAttachmentsState(AttachmentState state) {
		// Exactly one of spinner, list and empty state is visible afterwards; any state other than
		// LOADING or HAS_ATTACHMENTS shows the empty state.
		switch (state) {
		case LOADING:
			binding.assetAttachments.loadingSpinner.setVisibility(View.VISIBLE);
			binding.assetAttachments.attachmentRecyclerview.setVisibility(View.GONE);
			binding.assetAttachments.emptyState.setVisibility(View.GONE);

			break;
		case HAS_ATTACHMENTS:

			binding.assetAttachments.loadingSpinner.setVisibility(View.GONE);
			binding.assetAttachments.attachmentRecyclerview.setVisibility(View.VISIBLE);
			binding.assetAttachments.emptyState.setVisibility(View.GONE);

			break;

		default:
			// empty
			binding.assetAttachments.loadingSpinner.setVisibility(View.GONE);
			binding.assetAttachments.attachmentRecyclerview.setVisibility(View.GONE);
			binding.assetAttachments.emptyState.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected EditAssetUsedPresenter createPresenter() {
		return new EditAssetUsedPresenter(this);
	}

	@Override
	public void setAssetInfoAdapter(EditAssetUsedAdapter adapter) {
		// Any adapter already on the info list is assumed to be an EditAssetUsedAdapter; later
		// calls refresh it from the new adapter instead of replacing it.
		EditAssetUsedAdapter existingAdapter = (EditAssetUsedAdapter) assetInfoListView.getExpandableListAdapter();
		if(existingAdapter == null){
			assetInfoListView.setAdapter(adapter);
		} else {
			existingAdapter.refresh(adapter);
		}

		// Every group is expanded after each update; together with onGroupClick consuming group
		// clicks, groups stay open.
		int count = adapter.getGroupCount();
		for (int position = 0; position < count; ++position) {
			assetInfoListView.expandGroup(position);
		}
	}

	@Override
	public void setAssetDetailAdapter(EditAssetDetailsAdapter adapter) {
		EditAssetDetailsAdapter existingAdapter = (EditAssetDetailsAdapter) assetDetailListView.getExpandableListAdapter();
		if(existingAdapter == null){
			assetDetailListView.setAdapter(adapter);
		} else {
			existingAdapter.refresh(adapter);
		}

		int count = adapter.getGroupCount();
		for (int position = 0; position < count; ++position) {
			assetDetailListView.expandGroup(position);
		}
	}

	@Override
	public void setAssetEventAdapter(AssetScheduleGroupAdapter adapter) {
		AssetScheduleGroupAdapter existingAdapter = (AssetScheduleGroupAdapter) assetEventListView.getAdapter();
		if(existingAdapter == null){
			assetEventListView.setAdapter(adapter);
		} else {
			// Only the objects of the new adapter are used once an adapter exists; the new adapter
			// object itself is dropped.
			existingAdapter.refreshAll(adapter.getObjects());
		}
	}

	@Override
	public void setServiceAdapter(ServicesAdapter adapter) {
		ServicesAdapter existingAdapter = (ServicesAdapter) associatedServiceRecyclerView.getAdapter();
		if(existingAdapter == null){
			associatedServiceRecyclerView.setAdapter(adapter);
		} else {
			existingAdapter.refreshAll(adapter.getObjects());
		}
	}

	@Override
	public void setMaterialAdapter(MaterialsUsedAdapter adapter) {
		MaterialsUsedAdapter existingAdapter = (MaterialsUsedAdapter) associatedMaterialsRecyclerView.getAdapter();
		if(existingAdapter == null){
			associatedMaterialsRecyclerView.setAdapter(adapter);
		} else {
			existingAdapter.refreshAll(adapter.getObjects());
		}
	}

	@Override
	public void setChildAssetAdapter(AssetUsedAdapter adapter) {
		AssetUsedAdapter existingAdapter = (AssetUsedAdapter) childAssetsRecyclerView.getAdapter();
		if(existingAdapter == null){
			childAssetsRecyclerView.setAdapter(adapter);
		} else {
			existingAdapter.refreshAll(adapter.getObjects());
		}
	}

	@Override
	public ExpandableListView getAssetInfoListView() {
		return assetInfoListView;
	}

	@Override
	public void setAssetName(String name) {
		assetNameView.setText(name);
	}

	@Override
	public ExpandableListView getListView() {
		// Returns the details list; the info list is exposed separately through
		// getAssetInfoListView.
		return assetDetailListView;
	}

	public EditUsedAssetBinding getBinding() {
		return binding;
	}

	@Override
	public String getFragmentId() {
		return EditAssetUsedFragment.FRAGMENTKEY;
	}

	@Override
	public RecyclerView getRecyclerView() {
		return null;
	}

	@Override
	public int getTabIconResource() {
		return R.mipmap.ic_web_asset_black_36dp;
	}

	@Override
	public BroadcastReceiver getWorkorderUpdatedReceiver() {
		return null;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Consuming the group click stops the list from collapsing or expanding groups on tap.
		return true;
	}

	/**
	 * Inverse of startLoading: hides the progress indicator and shows the scrollable content.
	 */
	void finishLoading(){
		binding.loadingProgress.hide();
		binding.scrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides all content behind the progress indicator until finishLoading is called.
	 */
	void startLoading(){
		binding.loadingProgress.show();
		binding.scrollView.setVisibility(View.GONE);
	}

}
