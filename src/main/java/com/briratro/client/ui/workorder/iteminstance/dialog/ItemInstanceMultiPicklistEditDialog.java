/*
 * Edit dialog for an item instance whose value is one or more keys from a semicolon-separated
 * selection list. createDialogBuilder parses the display items and keys from the arguments, marks
 * the keys found in the current value (or restores the saved flags), and shows multi-choice or
 * single-choice rows depending on the datatype argument. The check listeners update the shared
 * selections array, and the view click handler joins the selected keys with ";" and passes the
 * string to the presenter to save. onSaveInstanceState stores selections and previousIndex so a
 * recreated dialog restores them.
 */
package com.briratro.client.ui.workorder.iteminstance.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class ItemInstanceMultiPicklistEditDialog extends ItemInstanceEditDialog
implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {

	public static final String SELECTIONS = "com.briratro.client.ui.workorder.item.instance.dialog.selections", PREVIOUSINDEX = "com.briratro.client.ui.workorder.item.instance.dialog.previous.index";
	/**
	 * One flag per key, index-aligned with keys; written by both choice listeners and read when
	 * saving.
	 */
	private boolean[] selections;
	/**
	 * Row index of the single selection in Picklist mode, used to clear the old row when another
	 * is picked.
	 */
	private int previousIndex;
	private String[] keys, items;

	/**
	 * Default constructor must not be modified
	 */
	public ItemInstanceMultiPicklistEditDialog() {
		super();
	}
	
	public ItemInstanceMultiPicklistEditDialog(ItemInstanceDialogPresenter.ItemInstanceDialogListener listener) {
		super();
		onSaveListener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = createDialogBuilder((savedInstanceState)).create();
		d.setOnShowListener(this);
		return d;
	}
	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBooleanArray(ItemInstanceMultiPicklistEditDialog.SELECTIONS, selections);
		outState.putInt(ItemInstanceMultiPicklistEditDialog.PREVIOUSINDEX, previousIndex);
	}
	
	@Override
	public void onClick(View v) {
		int i;
		final StringBuilder valueBuilder = new StringBuilder();
		boolean needsSeparator = false;
		// Example: keys {"A","B","C"} with flags {true,false,true} gives "A;C"; with no flags set
		// the saved value is an empty string.
		for (i = 0; i < selections.length; ++i) {
			if (selections[i]) {
				if (needsSeparator) valueBuilder.append(";");
				valueBuilder.append(keys[i]);
				needsSeparator = true;
			}
		}
		final String itemInstanceValue = valueBuilder.toString();
		presenter.save(itemInstanceValue, onSaveListener);
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		selections[which] = isChecked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing the previous row first keeps exactly one flag true in single-choice mode.
		selections[previousIndex] = false;
		selections[which] = true;
		previousIndex = which;
		
	}
	
	protected AlertDialog.Builder createDialogBuilder(Bundle savedInstanceState) {
		AlertDialog.Builder	builder = super.createDialogBuilder(savedInstanceState);
		
		int i;
		final Bundle arguments = getArguments();
		
		/* Pull the selection list out of the arguments bundle */
		this.keys = new String[0];
		this.items = new String[0];
		final String selectionlist = arguments.getString("com.briratro.server.model.item.template.selectionlist");
		
		if (selectionlist != null && !selectionlist.isEmpty()) {
			items = selectionlist.split(";");
			final String keylist = arguments.getString("com.briratro.server.model.item.template.selectionlist.key");
			if (keylist == null) {
				// Without a separate key list, the displayed items double as the stored keys.
				keys = items;
			}
			else {
				keys = keylist.split(";");
			}
		}
	
		/* Resolve the value map */
		previousIndex = 0;
		if (savedInstanceState == null) {
			String[] values = new String[0];
			String value = arguments.getString("com.briratro.server.model.item.instance.value");
			if (value != null) values = value.split(";");
			selections = new boolean[keys.length];
			int j;
			int len = values.length;
			// Each stored value is compared with every key; value "B;C" over keys {"A","B","C"}
			// sets flags 1 and 2 and leaves previousIndex at 2, the last match.
			for (i = 0; i < len; ++i) {
				value = values[i];
				for (j = 0; j < keys.length; ++j) {
					if (keys[j].equals(value)) {
						selections[j] = true;
						previousIndex = j;
					}
				}
			}
		}
		else {
			selections = savedInstanceState.getBooleanArray(ItemInstanceMultiPicklistEditDialog.SELECTIONS);
			previousIndex = savedInstanceState.getInt(ItemInstanceMultiPicklistEditDialog.PREVIOUSINDEX);
		}
		
		final String datatype = (String) arguments.getString("com.briratro.server.model.item.template.datatype");
		
		if (datatype.equalsIgnoreCase("Multipicklist")) {
			builder.setMultiChoiceItems(items, selections, this);
		}
		else if (datatype.equalsIgnoreCase("Picklist")) {
			// With no match previousIndex is still 0, so the first row is preselected whenever the
			// list is non-empty.
			if (previousIndex == 0 && selections.length > 0) selections[previousIndex] = true;
			builder.setSingleChoiceItems(items, previousIndex, this);
		}
		
		return builder;
	}
}
