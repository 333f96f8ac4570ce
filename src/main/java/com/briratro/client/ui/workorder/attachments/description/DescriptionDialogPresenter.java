/*
 * Builds DescriptionDialog instances and delivers their result. createDialog packs the file
 * identifiers, the texts and the mode flags into the fragment's arguments, and close later routes
 * the entered values to a DescriptionDialogListener. The listener is found through HasPresenter on
 * the target fragment, or on the activity when no target was set.
 */
package com.briratro.client.ui.workorder.attachments.description;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.briratro.client.ui.BriraTroActionBarActivity;

public class DescriptionDialogPresenter {
	private final DescriptionDialog view;

	public DescriptionDialogPresenter(DescriptionDialog view) {
		this.view = view;
	}

	/**
	 * The dbid and table name pass unchanged through the dialog, so that the listener's onSave can
	 * read them back from the dialog's arguments.
	 */
	public static DescriptionDialog createDialog(String tableName, String dbid, String name, String description, String buttonText, boolean saveSignatureOnClose, boolean showDescriptionOnly, Fragment targetFragment) {
		DescriptionDialog fragment = new DescriptionDialog();
		Bundle bundle = new Bundle();
		bundle.putString("com.briratro.server.model.file.dbid", dbid);
		bundle.putString("com.briratro.server.model.file.name", name);
		bundle.putString("com.briratro.server.model.file.table.name", tableName);
		bundle.putString(DescriptionDialog.POSITIVEBUTTON, buttonText);
		bundle.putBoolean(DescriptionDialog.SAVESIGNATUREONCLOSE, saveSignatureOnClose);
		bundle.putBoolean(DescriptionDialog.SHOWDESCRIPTIONONLY, showDescriptionOnly);
		// With no description, the key is left out and the dialog leaves the description field
		// untouched.
		if (description != null) {
			bundle.putString("com.briratro.server.model.file.description", description);
		}
		if (targetFragment != null) {
			fragment.setTargetFragment(targetFragment, -1);
		}
		fragment.setArguments(bundle);
		// Back presses and outside touches do not close it; only Close or a successful save do.
		fragment.setCancelable(false);
		return fragment;
	}

	/**
	 * Hands the entered name and description to the presenter of the target fragment,
	 * or of the hosting activity when there is no target fragment.
	 */
	public void close(String name, String description) {
		Fragment targetFragment = view.getTargetFragment();
		// Both casts assume the receiver implements HasPresenter and that its presenter implements
		// DescriptionDialogListener; otherwise a ClassCastException is thrown.
		BriraTroActionBarActivity.HasPresenter hasPresenter = targetFragment != null ? (BriraTroActionBarActivity.HasPresenter) targetFragment : (BriraTroActionBarActivity.HasPresenter) view.requireActivity();
		DescriptionDialogListener dialogListener = (DescriptionDialogListener) (hasPresenter.getPresenter());
		dialogListener.onSave(name, description, view);
	}

	public interface DescriptionDialogListener {
		public void onSave(String name, String description, DialogFragment descriptionDialog);
	}
}
