/*
 * Shows a Save/Cancel dialog for recording how much of a material was used, and passes what the
 * user enters to a presenter. The presenter is built in the constructor and fills the title and
 * fields while the dialog is being built. Once the dialog is shown, Save's click handler is
 * replaced, so a click reads the quantity text and the invoice checkbox and hands them to the
 * presenter, which decides whether the dialog closes. The arguments must already be set by the
 * presenter's createDialog before onCreateDialog runs, because setUiValues reads them.
 */
package com.briratro.client.ui.workorder.item.material.used.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priberia.briratro.R;

public class CreateMaterialUsedDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

	/* Members*/
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.item.material.used.dialog";
	protected CreateMaterialUsedDialogPresenter presenter;
	
	/*Views*/
	protected TextInputEditText quantityView;
	protected CheckBox showOnInvoiceView;
	/* Methods */
	
	public CreateMaterialUsedDialog(){
		// Built here rather than in onCreate so that it already exists when onCreateDialog calls
		// setUiValues; it keeps a reference back to this fragment.
		presenter = new CreateMaterialUsedDialogPresenter(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.getActivity());
		firebaseAnalytics.logEvent("create_material_dialog", null);
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();


		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A null listener still adds the button; its real handler is attached in onShow so that a
		// click no longer closes the dialog on its own.
		builder.setPositiveButton("Save", null);
		builder.setNegativeButton("Cancel", null);
		
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View view = activity.getLayoutInflater().inflate(R.layout.material_used_dialog, null);
		
		quantityView = view.findViewById(R.id.quantity_material_used_dialog);
		
		showOnInvoiceView = view.findViewById(R.id.show_on_invoice_material_used_dialog);
		
		// Runs before create() so the title it sets on the builder is applied.
		presenter.setUiValues(builder,quantityView,showOnInvoiceView);
		
		builder.setView(view);
		
		
		// Create the AlertDialog object and return it
		final AlertDialog dialog = builder.create();
		
		// AlertDialog buttons can only be fetched once the dialog is shown, so the listener swap
		// waits for onShow.
		dialog.setOnShowListener(this);
		
		return dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		
		// Reads the fragment's own dialog rather than the parameter; it can be null while the
		// fragment is being torn down.
		final AlertDialog d = (AlertDialog) getDialog();
		if (d != null) {
			Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
			
			positiveButton.setOnClickListener(this);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		String quantity = quantityView.getText().toString();
		boolean showOnInvoice = showOnInvoiceView.isChecked();
		
		// The raw text is passed unparsed; the presenter validates it and handles dismissal.
		presenter.save(quantity,showOnInvoice);
	}
}
