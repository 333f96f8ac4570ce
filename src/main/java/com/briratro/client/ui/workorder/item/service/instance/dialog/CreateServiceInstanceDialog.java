/*
 * Builds the dialog for adding a service from a template, with hour and minute fields, a
 * description and a done checkbox. The presenter is created with this fragment and fills the title
 * and defaults from the fragment arguments while the dialog is being built. Those arguments must
 * therefore be set before the dialog is shown, which the presenter's createDialog does. The Save
 * listener is attached once the dialog shows, and clicking Save passes the typed values to the
 * presenter, which saves in the background and dismisses the dialog itself.
 */
package com.briratro.client.ui.workorder.item.service.instance.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priberia.briratro.R;

public class CreateServiceInstanceDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {
	
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.item.service.instance.dialog";
	
	protected TextInputEditText actualHour;
	protected TextInputEditText actualMinute;
	protected TextInputEditText descriptionView;
	protected CheckBox isDoneView;

	protected CreateServiceInstanceDialogPresenter presenter = new CreateServiceInstanceDialogPresenter(this);	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseAnalytics.getInstance(getActivity()).logEvent("create_service_instance_dialog", null);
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
	    View view = inflater.inflate(R.layout.service_instance_dialog, null);
		
	    actualHour = (TextInputEditText) view.findViewById(R.id.actual_hour_service_instance_dialog);
	    actualMinute = (TextInputEditText) view.findViewById(R.id.actual_minute_service_instance_dialog);
	    descriptionView = (TextInputEditText) view.findViewById(R.id.description_service_instance_dialog);
	    isDoneView = (CheckBox) view.findViewById(R.id.is_done_service_instance_dialog);
	    
		// This runs before setView and create so that the title set on the builder takes effect.
		// The presenter also fills in defaults here and hides the fields this user may not see.
		presenter.setUiValues(builder, actualHour, actualMinute, descriptionView, isDoneView);
	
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
	    	// Replacing the listener on the shown button stops Save from closing the dialog
	    	// automatically, as an AlertDialog button normally would. The dialog then closes only
	    	// when the presenter's save completes. Cancel keeps its default behaviour and closes
	    	// it.
	    	positiveButton.setOnClickListener(this);
	    }
	}


	@Override
	public void onClick(View v) {
		
        String hourStr = actualHour.getText().toString();
        String minuteStr = actualMinute.getText().toString();
        String description = descriptionView.getText().toString();
        boolean isDone = isDoneView.isChecked();
        
        // Blank fields become "0" so the presenter's integer parsing always gets a number. For
        // example, a blank hour with "30" minutes is saved as 30 minutes.
        hourStr = hourStr.equals("") ? "0" : hourStr;               
        minuteStr = minuteStr.equals("") ? "0" : minuteStr;
        
        presenter.save(hourStr, minuteStr, description, isDone);
		
	}
}
