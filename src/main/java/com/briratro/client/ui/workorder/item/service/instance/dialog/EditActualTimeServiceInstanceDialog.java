/*
 * Shows a dialog for editing a service instance's actual time as separate hour and minute fields.
 * The paired presenter fills the title and starting values from the fragment arguments while the
 * dialog is built. On Save the presenter receives the two entered strings, and passing them on and
 * closing the dialog are left to the listener it finds.
 */
package com.briratro.client.ui.workorder.item.service.instance.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priberia.briratro.R;

public class EditActualTimeServiceInstanceDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {
	
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.item.service.instance.edit.actual.time.dialog";
	
	protected TextInputEditText actualHourView;
	protected TextInputEditText actualMinuteView;

	protected EditActualTimeServiceInstanceDialogPresenter presenter = new EditActualTimeServiceInstanceDialogPresenter(this);	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseAnalytics.getInstance(getActivity()).logEvent("edit_actual_time_dialog", null);
	}	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		//set listener to null here just set the buttons and then override onclick further below
		builder.setPositiveButton("Save", null);
		builder.setNegativeButton("Cancel", null);
		
	    // Get the layout inflater
	    LayoutInflater inflater = activity.getLayoutInflater();
	    View view = inflater.inflate(R.layout.service_instance_actual_time_dialog, null);
		
	    actualHourView = (TextInputEditText) view.findViewById(R.id.actual_hour_dialog);
	    actualMinuteView = (TextInputEditText) view.findViewById(R.id.actual_minute_dialog);

	    // This must run before create so that the title set on the builder appears. The presenter
	    // may also fill the fields later, once a background query finishes.
	    presenter.setUiValues(builder, actualHourView, actualMinuteView);
	
		builder.setView(view);
		Dialog dialog = builder.create();
		dialog.setOnShowListener(this);
		
		return dialog;
	}	
	
	@Override
	public void onShow(DialogInterface dialog) {
		
	    AlertDialog d = (AlertDialog) getDialog();
	    if (d != null) {
	    	Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
	    	// Setting the listener after show replaces the default handler, so Save no longer
	    	// closes the dialog on its own.
	    	positiveButton.setOnClickListener(this);
	    }
	}


	@Override
	public void onClick(View v) {
		
        String hour = actualHourView.getText().toString();
        String minute = actualMinuteView.getText().toString();
        
        // Blank becomes "0"; for example, hour "" and minute "45" are sent as "0" and "45".
        hour = hour.equals("") ? "0" : hour;
        minute = minute.equals("") ? "0" : minute;
        
        presenter.save(hour, minute);
	}
}
