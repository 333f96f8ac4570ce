/*
 * Backs the screens that edit item-instance properties, shown either as an expandable grouped list
 * or as a flat RecyclerView. onEdit picks an editor from the property's dataType: booleans toggle
 * at once, dates open a picker, lookups start a selection activity whose result comes back through
 * onSelectionSave, and the other types open an edit dialog. The save paths shown end in
 * onSave(String, ...), which checks the completed-work-order rules, writes the value with
 * UpdatePersistAsyncTask and then calls doRefresh to update the property and the visible adapter.
 * The View must be set before any save or setAdapter call, because those methods read it.
 */
package com.briratro.client.ui.workorder.iteminstance;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.iteminstance.dialog.ItemInstanceDialogPresenter;
import com.briratro.client.ui.workorder.iteminstance.dialog.ItemInstanceEditDialog;
import com.briratro.client.widget.DateTimePickerDialog;
import com.briratro.client.widget.DateTimePickerDialogPresenter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter.ItemInstanceProperty;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.item.instance.ItemInstanceTableDescriptor;
import com.briratro.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the three listener interfaces so the edit dialogs, the date picker and inline info
 * rows all call back into the same save path.
 */
public abstract class ItemPresenter implements ItemInstanceDialogPresenter.ItemInstanceDialogListener,
		DateTimePickerDialogPresenter.DateTimePickerDialogListener,
		AdditionalInfoAdapter.AdditionalInfoViewHolder.InfoChangeListener {
	protected ItemFragment fragment;
	/**
	 * Set to true only after a persisted save finishes while the fragment is still added; callers
	 * reset it through setItemInstanceModified.
	 */
	protected boolean isItemInstanceModified;
	private View view;

	/**
	 * Set on the fragment's own presenter when a different presenter launches a lookup, recording
	 * which presenter started the selection.
	 */
	protected ItemPresenter currentHeaderPresenter;

	public interface View {
		ExpandableListView getListView();

		RecyclerView getRecyclerView();
	}

	/**
	 * The view is taken from the fragment only if the fragment implements View; otherwise it stays
	 * null and the two-argument constructor is needed.
	 */
	public ItemPresenter(ItemFragment fragment) {
		this.fragment = fragment;
		if (fragment instanceof View) {
			this.view = (View) fragment;
		}
		this.isItemInstanceModified = false;
	}

	public ItemPresenter(ItemFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
		this.isItemInstanceModified = false;
	}

	@Override
	public void onEdit(ItemInstanceProperty property, int groupPosition, int childPosition) {
		FragmentActivity activity = this.fragment.getActivity();
		FragmentManager fm = this.fragment.getFragmentManager();

		// Booleans skip the dialog: "true" is saved as "false", and parseBoolean treats null or
		// any other text as false, so those are saved as "true".
		if (property.dataType.equalsIgnoreCase("Boolean")) {
			boolean newValue = !Boolean.parseBoolean(property.value);
			this.onSave(Boolean.toString(newValue), null, groupPosition, childPosition, true, null);
		} else if (property.dataType.equalsIgnoreCase("Date") ||
				property.dataType.equalsIgnoreCase("Datetime")) {
			DateTimePickerDialogPresenter
					.createDialog(property, groupPosition, childPosition, this.fragment, this)
					.show(fm, "com.briratro.client.ui.widget.datetimepicker.dialog");
		} else if (property.dataType.equalsIgnoreCase("Lookup")) {
			// A lookup property with no lookupName does nothing when tapped.
			if (property.lookupName != null) {
				try {
					// The selection activity class is derived from the lookup name
					String lookupClassName = property.lookupName.replaceAll("_", "");
					if (lookupClassName.toLowerCase().contains("contact"))
						lookupClassName = "Contact";

					Class<?> c =
							Class.forName("com.briratro.client.widget.search." +
										  lookupClassName.toLowerCase() + "." +
										  lookupClassName + "SelectionActivity");

					Intent intent = new Intent(activity, c);
					// The positions travel with the intent and come back in the result, where
					// onSelectionSave reads them to find the row again.
					intent.putExtra("com.briratro.client.ui.group.position", groupPosition);
					intent.putExtra("com.briratro.client.ui.child.position", childPosition);
					intent.putExtra("com.briratro.client.ui.widget.search.current.selected", property.value);
					intent.putExtra("com.briratro.client.ui.workorder.canedit", true);

					if (this.fragment.getPresenter() != this)
						this.fragment.getPresenter().currentHeaderPresenter = this;
					// Request code 999 must match the check in onSelectionSave, or the selection
					// result is ignored.
					this.fragment.startActivityForResult(intent, 999);
				} catch (ClassNotFoundException e) {
					Toast.makeText(activity, "The selection is not supported.", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// A groupPosition of -1 means the flat RecyclerView list (onInfoChange also passes
			// -1); there, every non-numeric type except the picklists is edited as multiline text.
			if (groupPosition == -1 && !property.dataType.equalsIgnoreCase("Picklist") &&
					!property.dataType.equalsIgnoreCase("Multipicklist")) {
				// The edit dialog opens on the display label when one exists, so a lookup's
				// visible name is shown rather than its id.
				String value = (property.valueLabel != null) ? property.valueLabel : property.value;
				String dataType = property.dataType;

				if (!dataType.equalsIgnoreCase("SIGNED_NUMBER") &&
					!dataType.equalsIgnoreCase("Long") &&
					!dataType.equalsIgnoreCase("Number") &&
					!dataType.equalsIgnoreCase("Decimal") &&
					!dataType.equalsIgnoreCase("Currency") &&
					!dataType.equalsIgnoreCase("Percent")) {
					dataType = "Multiline_String";
				}

				ItemInstanceEditDialog editDialog =
						ItemInstanceDialogPresenter.createDialog(
														property.name,
														value,
														property.textLength, dataType,
														!property.isReadOnly, childPosition, this.fragment);
				editDialog.setOnSaveListener(this);
				editDialog.show(fm, "com.briratro.client.ui.workorder.item.instance.dialog");
			} else {
				ItemInstanceDialogPresenter.createDialog(
										property, this.fragment, groupPosition, childPosition, this)
						.show(fm, "com.briratro.client.ui.workorder.item.instance.dialog");
			}
		}
	}

	public void onEdit(ExpandableListView listView, int groupPosition, int childPosition) {
		ItemInstanceAdapter adapter = (ItemInstanceAdapter) listView.getExpandableListAdapter();
		ItemInstanceProperty prop = adapter.getObject(groupPosition, childPosition);
		onEdit(prop, groupPosition, childPosition);
	}

	@Override
	public void onInfoChange(ItemInstanceProperty property, String value, int childPosition) {
		// Inline edits from info rows are saved and persisted at once, with group -1 and no dialog
		// to dismiss.
		onSave(value, null, -1, childPosition, true, null);
	}

	public void onSelectionSave(int requestCode, Intent intent) {
		if (requestCode == 999) {
			JBBObject jbbObject = intent.getParcelableExtra("com.briratro.client.ui.widget.search.result");
			// The defaults -2 and -1 fail the guard below, so a result without positions saves
			// nothing.
			int groupPosition = intent.getIntExtra("com.briratro.client.ui.group.position", -2);
			int childPosition = intent.getIntExtra("com.briratro.client.ui.child.position", -1);

			// If no object comes back, empty id and display strings are saved, which clears the
			// lookup.
			String newId = "";
			String newDisplay = "";

			if (jbbObject != null) {
				// Prefers the server Id and falls back to the local database id.
				newId = jbbObject.getId();
				if (newId == null)
					newId = jbbObject.getDbId();
				newDisplay = jbbObject.findJBBField("Name").getValueAsString();
			}

			if (groupPosition >= -1 && childPosition >= 0)
				onSave(newId, newDisplay, groupPosition, childPosition, true, null);
		}
	}

	@Override
	public void onSave(final String value, final String valueLabel, final int groupPosition,
					   final int childPosition, boolean persist, final DialogFragment dialog) {
		// The property is looked up in whichever widget is active, using the same positions that
		// the dialogs passed back.
		final ItemInstanceProperty itemInstanceProperty = getItemInstanceProperty(groupPosition, childPosition);

		// An invalid change stops here; the Toast from isChangeValid is the only feedback, and the
		// dialog stays open.
		if (isChangeValid(value, itemInstanceProperty.dataType, itemInstanceProperty.isRequired)) {
			if (persist) {
				Context context = this.fragment.getContext();
				// A null context means the fragment is detached, so nothing is saved or refreshed.
				if (context == null)
					return;

				StringBuilder where = new StringBuilder();
				List<String> values = new ArrayList<>();

				// A row without a server Id is matched by its local _id instead.
				if (itemInstanceProperty.id == null) {
					where.append("_id = ?");
					values.add(itemInstanceProperty.dbId);
				} else {
					where.append("Id = ? ");
					values.add(itemInstanceProperty.id);
				}

				UpdatePersistableData updateData = new UpdatePersistableData(
																	itemInstanceProperty.tdesc, where, values);
				updateData.values.put(itemInstanceProperty.valueFieldName, value);

				new UpdatePersistAsyncTask(context, new TaskCompleteListener<Void>() {
					@Override
					public void onTaskComplete(Void result) {
						// If the fragment was removed while the update ran, the refresh is skipped
						// and the modified flag stays unchanged.
						if (ItemPresenter.this.fragment.isAdded()) {
							doRefresh(itemInstanceProperty, value, valueLabel, childPosition, dialog);
							ItemPresenter.this.isItemInstanceModified = true;
						}
					}
				}).execute(updateData);
			} else {
				// Without persist, only the in-memory property and the display change.
				doRefresh(itemInstanceProperty, value, valueLabel, childPosition, dialog);
			}
		}
	}

	@Override
	public void onSave(Calendar value, int groupPosition, int childPosition, final DateTimePickerDialog dialog) {
		// The picked Calendar is turned into a UTC string and then goes through the same persisted
		// save as typed values.
		String utcDateTime = DateUtil.getFormattedDateTimeUTC(value);
		onSave(utcDateTime, null, groupPosition, childPosition, true, dialog);
	}

	public void onSaveImageComment(final String id, final String comment, boolean isSystemPhoto) {
		Context context = this.fragment.getContext();
		if (context == null)
			return;

		// System photos keep their comment in the detail instance table; other photos keep it in
		// the service detail table.
		final ItemInstanceTableDescriptor tdesc = isSystemPhoto ? JBBTableDescriptorFactory.getDetailInstanceDescriptor() :
											JBBTableDescriptorFactory.getServiceDetailTableDescriptor();

		UpdatePersistableData updateData = new UpdatePersistableData(tdesc, true, "Id = ?", new String[] { id });
		updateData.values.put("Value", comment);
		updateData.values.put("IsModified", Boolean.valueOf(true));

		// The completion callback is empty, so no display is refreshed after the comment is
		// stored.
		new UpdatePersistAsyncTask(context, new TaskCompleteListener<Void>() {
			@Override
			public void onTaskComplete(Void result) {

			}
		}).execute(updateData);
	}

	protected boolean isChangeValid(String value, String dataType, boolean isRequired) {
		Context context = this.fragment.getContext();
		// The status comes from the fragment arguments; the rules apply only when it is
		// "Completed" and the field is required.
		String status = this.fragment.getArguments().getString("com.briratro.server.model.workorderstatus.name");

		if (status != null && status.equals("Completed") && isRequired) {
			// For example, a required Boolean saved as "false" on a completed order is rejected,
			// as is a required value of "  "; on any other status every value passes.
			if (dataType.equalsIgnoreCase("Boolean") && !Boolean.parseBoolean(value)) {
				Toast.makeText(context, "The required value cannot be changed to \"No\" for completed work orders.",
						Toast.LENGTH_SHORT).show();
				return false;
			} else if (value.trim().isEmpty()) {
				Toast.makeText(context, "The required value cannot be empty for completed work orders.",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		return true;
	}

	/**
	 * An adapter already on the list is refreshed in place rather than replaced, and afterwards
	 * every group is expanded.
	 */
	public void setAdapter(ItemInstanceAdapter adapter) {
		ExpandableListView listView = this.view.getListView();
		ItemInstanceAdapter exAdapter = (ItemInstanceAdapter) listView.getExpandableListAdapter();
		if (exAdapter == null) {
			listView.setAdapter(adapter);
		} else {
			exAdapter.refresh(adapter);
		}

		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
	}

	protected void setAdapter(AdditionalInfoAdapter adapter) {
		// This uses the view set by the constructor, the same one that later refreshes read.
		RecyclerView recList = this.view.getRecyclerView();
		// The first call installs the adapter; later calls copy the new data into the existing one
		// through refreshAll.
		AdditionalInfoAdapter exAdapter = (AdditionalInfoAdapter) recList.getAdapter();
		if (exAdapter == null) {
			recList.setAdapter(adapter);
		} else {
			exAdapter.refreshAll(adapter);
		}
	}

	public void setItemInstanceModified(boolean itemInstanceModified) {
		this.isItemInstanceModified = itemInstanceModified;
	}

	private ItemInstanceProperty getItemInstanceProperty(int groupPosition, int childPosition) {
		ItemInstanceProperty itemInstanceProperty;

		RecyclerView recList = this.view.getRecyclerView();
		ExpandableListView listView = this.view.getListView();

		// A null RecyclerView means the grouped list is in use and both positions matter;
		// otherwise only childPosition indexes the flat list.
		if (recList == null) {
			ItemInstanceAdapter adapter = (ItemInstanceAdapter) listView.getExpandableListAdapter();
			itemInstanceProperty = adapter.getObject(groupPosition, childPosition);
		} else {
			AdditionalInfoAdapter adapter = (AdditionalInfoAdapter) recList.getAdapter();
			itemInstanceProperty = (ItemInstanceProperty) adapter.getObjects().get(childPosition);
		}
		return itemInstanceProperty;
	}

	private void doRefresh(ItemInstanceProperty itemInstanceProperty, String value, String valueLabel, int childPosition, DialogFragment dialog) {
		// The property object is changed in place, so the adapter already holding it sees the new
		// value; refresh() runs before the adapter is told.
		itemInstanceProperty.value = value;
		itemInstanceProperty.valueLabel = valueLabel;
		itemInstanceProperty.refresh();

		RecyclerView recList = this.view.getRecyclerView();
		ExpandableListView listView = this.view.getListView();

		// The expandable list redraws everything, while the RecyclerView updates just the row at
		// childPosition.
		if (recList == null) {
			((ItemInstanceAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
		} else {
			AdditionalInfoAdapter adapter = (AdditionalInfoAdapter) recList.getAdapter();
			adapter.updateItem(itemInstanceProperty, childPosition);
		}

		// The dialog is closed only after a save succeeds; toggles and inline edits pass null
		// here.
		if (dialog != null)
			dialog.dismiss();
	}
}
