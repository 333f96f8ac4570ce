/*
 * Shows a form for editing an attachment's name and description, configured by the arguments that
 * DescriptionDialogPresenter.createDialog builds. The arguments set the positive button's text and
 * choose between the full form and a description-only signature form. Initial text comes from the
 * arguments on first creation and from saved state after the dialog is recreated. onShow swaps the
 * positive button's listener, so an empty name keeps the dialog open with an error, while a
 * non-empty name goes to the presenter's close.
 */
package com.briratro.client.ui.workorder.attachments.description;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priberia.briratro.R;

public class DescriptionDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.attachments.descriptionView.dialog";
	/**
	 * NAME and DESCRIPTION are keys for saved instance state only; the arguments carry the text
	 * under the model's own file keys instead.
	 */
	public static final String NAME = FRAGMENTKEY + ".name";
	public static final String DESCRIPTION = FRAGMENTKEY + ".description";
	public static final String POSITIVEBUTTON = FRAGMENTKEY + ".positive.button";
	public static final String SAVESIGNATUREONCLOSE = FRAGMENTKEY + ".save.signature";
	public static final String SHOWDESCRIPTIONONLY = FRAGMENTKEY + ".description.only";
	private TextInputEditText nameView;
	private TextInputEditText descriptionView;
	private DescriptionDialogPresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new DescriptionDialogPresenter(this);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
		Bundle bundle = null;
		mFirebaseAnalytics.logEvent("attachment_description_dialog", bundle);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Relies on the views set in onCreateDialog; saving the typed text lets it survive
		// recreation, such as a rotation.
		String name = nameView.getText().toString();
		String description = descriptionView.getText().toString();

		outState.putString(NAME, name);
		outState.putString(DESCRIPTION, description);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		FragmentActivity activity = requireActivity();
		View view = View.inflate(activity, R.layout.attachment_dialog, null);
		TextInputLayout nameBox = (TextInputLayout) view.findViewById(R.id.attachment_dialog_name_container);
		TextInputLayout descriptionBox = (TextInputLayout) view.findViewById(R.id.attachment_dialog_description_container);
		nameView = (TextInputEditText) view.findViewById(R.id.attachment_dialog_name);
		descriptionView = (TextInputEditText) view.findViewById(R.id.attachment_dialog_description);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A null listener is enough here because AlertDialog buttons dismiss the dialog by
		// default.
		builder.setNegativeButton("Close", null);
		builder.setView(view);
		// Restored text takes precedence: the argument values are applied further down only when
		// there is no saved state.
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(NAME);
			String description = savedInstanceState.getString(DESCRIPTION);
			nameView.setText(name);
			descriptionView.setText(description);
		}
		if (bundle != null) {
			String positiveButtonText = bundle.getString(POSITIVEBUTTON);
			boolean showDescriptionOnly = bundle.getBoolean(SHOWDESCRIPTIONONLY, false);
			// The null listener is a placeholder; onShow replaces the button's click handling so
			// that it can validate before closing.
			builder.setPositiveButton(positiveButtonText, null);
			// Signature mode hides the name box and selects the whole description on focus, so
			// typing replaces it.
			if (showDescriptionOnly) {
				builder.setTitle(view.getResources().getString(R.string.attachment_dialog_signature));
				nameBox.setVisibility(View.GONE);
				descriptionView.setSelectAllOnFocus(true);
			} else {
				builder.setTitle(view.getResources().getString(R.string.attachment_dialog_edit_label));
				descriptionBox.setHint(view.getResources().getString(R.string.attachment_dialog_description));
			}
			if (savedInstanceState == null) {
				String name = bundle.getString("com.briratro.server.model.file.name");
				String description = bundle.getString("com.briratro.server.model.file.description");
				if (name != null) {
					nameView.setText(name);
				}
				if (description != null) {
					descriptionView.setText(description);
				}
			}
		}
		Dialog dialog = builder.create();
		dialog.setOnShowListener(this);
		if (dialog.getWindow() != null) {
			// Keeps the soft keyboard up as soon as the dialog opens.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		return dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		AlertDialog alertDialog = (AlertDialog) getDialog();
		if (alertDialog != null) {
			Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// Setting our own listener on the shown button bypasses AlertDialog's automatic
			// dismiss, so a failed check leaves the dialog open.
			positiveButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The name is trimmed, so a name of only spaces becomes "" and is rejected; the
		// description is passed on as typed.
		String name = nameView.getText().toString().trim();
		String description = descriptionView.getText().toString();
		if (name.isEmpty()) {
			nameView.setError("Required");
		} else {
			presenter.close(name, description);
		}
	}
}
