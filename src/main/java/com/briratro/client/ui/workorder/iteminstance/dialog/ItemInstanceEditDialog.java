package com.briratro.client.ui.workorder.iteminstance.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.briratro.client.widget.CurrencyInputFilter;
import com.priberia.briratro.R;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The dialog for the ItemInstance edit view
 *
 */
public class ItemInstanceEditDialog extends DialogFragment 
implements DialogInterface.OnShowListener, View.OnClickListener
{	     
	// The base key of this dialog
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.item.instance.dialog";
	
	// The key into the bundle for the text
	public static final String TEXT = FRAGMENTKEY + ".text";
	
	// The key into the bundle for the TextLength
	public static final String TEXTLENGTH = FRAGMENTKEY + ".text.length";
		
	protected ItemInstanceDialogPresenter presenter;
	
	private TextInputLayout	inputLayout;
	private TextInputEditText inputEditText;
	
    protected ItemInstanceDialogPresenter.ItemInstanceDialogListener onSaveListener;
	
	/**
	 * Default constructor.  Required by Android
	 */
	public ItemInstanceEditDialog()
	{	 
	}
	
	public ItemInstanceEditDialog(ItemInstanceDialogPresenter.ItemInstanceDialogListener listener)
    {  
	    onSaveListener = listener;
    }

	/**
	 * Here we get the arguments, create the layout, the dialogbuilder and finally the dialog.  
	 * Set the values in the edittext and if applicable, the filters
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{				
		FragmentActivity activity = getActivity();		
		AlertDialog.Builder builder = createDialogBuilder(savedInstanceState);				
		
		LayoutInflater inflater = activity.getLayoutInflater();
	
		View v = inflater.inflate(R.layout.input_dialog, null);	
		
		inputLayout = (TextInputLayout) v.findViewById(R.id.input_layout);
		inputEditText = (TextInputEditText) v.findViewById(R.id.input);
				
		// obtain the args from the bundle
		Bundle args = getArguments();
		
        // A missing canedit flag counts as editable. createDialogBuilder reads the same flag for
        // the buttons.
        boolean canEdit = args.getBoolean("com.briratro.server.model.item.template.canedit", true);                            
		inputEditText.setEnabled(canEdit);

		String name = args.getString("com.briratro.server.model.item.instance.name");
		
		inputLayout.setHint(name);	
		
		// Create the filters.  
 		InputFilter[] filters = new InputFilter[0];
 		
		int textLength = args.getInt(TEXTLENGTH);

		// A zero or absent length adds no filter and no counter.
		if (textLength > 0)
		{
		    filters = (InputFilter[])ArrayUtils.add(filters, new InputFilter.LengthFilter(textLength));
		    inputLayout.setCounterEnabled(true);
		    inputLayout.setCounterMaxLength(textLength);
		}
				
		// Set the value in the dialog, coming from either a previous instance
		// or the initial one from the fragment
		if (savedInstanceState == null)
		{
            String value = args.getString("com.briratro.server.model.item.instance.value");
		    
            if (value != null)
            {
                inputEditText.setText(value);
            }
		} 
		else
        {
            String savedText = savedInstanceState.getString(TEXT);

            inputEditText.setText(savedText);
        }	
		
		// The datatype passed in the bundle defines the input type
		String datatype = args.getString("com.briratro.server.model.item.template.datatype");
		
		// The datatype key must be present in the arguments. Types not listed here, such as String
		// or Picklist, keep the layout's input type.
		if (datatype.equalsIgnoreCase("SIGNED_NUMBER"))
		{
			inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					);
		}
		else if (datatype.equalsIgnoreCase("Long")
				|| datatype.equalsIgnoreCase("Number"))
		{
			inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}		
		else if (datatype.equalsIgnoreCase(("Decimal"))
				|| datatype.equalsIgnoreCase("Currency")
                || datatype.equalsIgnoreCase("Percent"))
		{
			
		    inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER 
					| InputType.TYPE_NUMBER_FLAG_DECIMAL
					);
		    
		    if (datatype.equalsIgnoreCase("Currency")
                    || datatype.equalsIgnoreCase("Percent"))
		    {
		        // Add currency filter
		        filters = (InputFilter[])ArrayUtils.add(filters, new CurrencyInputFilter());
		    }		   	    
		}
		else if (datatype.equalsIgnoreCase("Multiline_String"))
		{
			inputEditText.setInputType(InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
		
		// setFilters replaces any filters set by the layout. The length filter comes first, then
		// the currency filter.
		inputEditText.setFilters(filters);
		inputEditText.setSelectAllOnFocus(true);
		
		// finally setup the dialog
		builder.setView(v);
		
		AlertDialog dialog = builder.create();	
		// The keyboard opens as soon as the dialog appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		// This is needed to prevent the dialog from being closed
		dialog.setOnShowListener(this);
				
		return dialog;
	}
	
	/**
	 * Required by the Fragment class lifecycle.  This is responsible for creating the presenter for the Fragment
	 * and logging the analytics event
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// onCreate runs before onCreateDialog, so the presenter exists before any button can be
		// clicked.
		presenter = new ItemInstanceDialogPresenter(this);
		
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        
        mFirebaseAnalytics.logEvent("edit_instance_dialog", null);		
	}
	
	/**
	 * Saves the text to the bundle
	 */
	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		
		// The field is null when the dialog view was never created.
		if (inputEditText != null)
		{
			state.putString(TEXT, inputEditText.getText().toString());
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnShowListener#onShow(android.content.DialogInterface)
	 * This is really a hack.  It insures that the dialog stays up when the BUTTON_POSITIVE is pushed
	 */
    @Override
	public void onShow(DialogInterface dialog)
	{
		AlertDialog d = (AlertDialog) getDialog();
		
		if (d != null)
		{
			Button positiveButton = (Button) d.getButton(Dialog.BUTTON_POSITIVE);
			// Replacing the button's click listener after show bypasses AlertDialog's automatic
			// dismiss. The dialog then stays open until the save receiver dismisses it.
			positiveButton.setOnClickListener(this);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
	public void onClick(View v)
	{
		// get the value from the edit text 
		String newText = inputEditText.getText().toString();
        
		// save the value by calling the presenter
		presenter.save(newText, onSaveListener);				
	}
		
	/**
	 * Created the alertdialog builder to get the UI from
	 */
	protected AlertDialog.Builder createDialogBuilder(Bundle savedInstanceState)
	{
		FragmentActivity activity = getActivity();		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
	    // A read-only dialog only gets a close button
		
		Bundle bundle = getArguments();
		
	    boolean canEdit = bundle.getBoolean("com.briratro.server.model.item.template.canedit", true);            
	    
	    if (!canEdit)
	    {
	        builder.setNegativeButton("Close", null);              
	    }
	    else
	    {
	        // The null listener is replaced in onShow. Cancel and Close keep the default dismiss.
	        builder.setPositiveButton("Save", null);          
	        builder.setNegativeButton("Cancel", null);
	    }
	    
        return builder;
	}

    public void setOnSaveListener(ItemInstanceDialogPresenter.ItemInstanceDialogListener onSaveListener)
    {
        this.onSaveListener = onSaveListener;
    }
}
