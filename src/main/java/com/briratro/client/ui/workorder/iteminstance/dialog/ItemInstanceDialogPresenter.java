/*
 * Builds configured edit dialogs for one value of an item instance property, a material used, a
 * service instance, a work order or an expense, and routes the saved text back to a receiver. Each
 * static createDialog overload picks either ItemInstanceEditDialog or
 * ItemInstanceMultiPicklistEditDialog, fills a Bundle with data type, group and child positions,
 * display name and current value, plus a text length or selection list where needed, and makes the
 * dialog non-cancelable. When Save is pressed the dialog calls save, which reads the positions
 * back from that Bundle, so the key strings written by the factories and read in save must stay
 * identical.
 */
package com.briratro.client.ui.workorder.iteminstance.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.expense.Expense;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.user.User;
import com.briratro.server.model.workorder.Workorder;
import com.priberia.briratro.R;

import java.util.Currency;
import java.util.Locale;

/**
 * The presenter for the dialog that edits an ItemInstance
 * 
 *
 */
public class ItemInstanceDialogPresenter
{
    /**
     * The dialog this presenter serves; save reads its arguments and hands it to the listener as
     * the DialogFragment.
     */
    protected final ItemInstanceEditDialog view;
    
    /**
     * Receiver of a saved value; when no listener is supplied, save casts the host's presenter to
     * this type, so a host presenter that doesn't implement it throws ClassCastException there.
     */
    public interface ItemInstanceDialogListener
    {   
        /**
         * As called from save, Description is always null and trackCost is always true.
         */
        void onSave(String text, String Description, int groupPosition, int childPostion, 
                boolean trackCost, DialogFragment dialog);
    }
    
    /**
     * Constructor for the Presenter
     * @param view (ItemInstanceEditDialog)
     */
    public ItemInstanceDialogPresenter(ItemInstanceEditDialog view)
    {                        
        // Not null-checked here; save dereferences it immediately through getArguments.
        this.view = view;
    }
    
    /**
     * This method should be called by the fragment so it can obtain the values from the view
     * and then call the onSaveListener in the view to pass the newValue back to the fragment
     * that was the parent of the dialog that was launched.
     * @param newText
     * @param onSave
     */
    public void save(String newText, ItemInstanceDialogListener onSave)
    {                
        // Must be the Bundle set by one of the createDialog overloads; save assumes it is
        // non-null.
        Bundle bundle = view.getArguments();
        boolean trackCost = true;
        
        // Null and the literal "None" both become empty text, so the receiver never gets null; for
        // example a picked "None" entry is saved as "".
        if (newText == null || newText.equals("None"))
        {
            newText = "";
        }
        
        // getInt returns 0 when the key is absent, so a dialog built without positions reports
        // group 0, child 0.
        int groupPosition = bundle.getInt("com.briratro.client.ui.group.position");
        int childPostion = bundle.getInt("com.briratro.client.ui.child.position");
        String description = null;
                                            
        
        // Without a listener, the presenter of the target fragment, the parent fragment
        // or the activity receives the save
        
        BriraTroActionBarActivity.HasPresenter fragment;
        
        // A null target fragment casts without error and leaves fragment null; only a target that
        // is not a HasPresenter throws and falls back to the parent fragment.
        try
        {
            fragment = (BriraTroActionBarActivity.HasPresenter) view.getTargetFragment();
        }
        catch (ClassCastException e)
        {    
            fragment = (BriraTroActionBarActivity.HasPresenter) view.getParentFragment();
        }
        
        // Reached when no target fragment was set, or when the target was not a HasPresenter and
        // there is no parent fragment; the activity must then implement HasPresenter.
        if (fragment == null)
        {
            fragment = (BriraTroActionBarActivity.HasPresenter) view.getActivity();
        }         
        
        // An explicit listener always wins; the host lookup above still runs but its result is
        // then unused.
        if (onSave == null)
        {
            onSave = (ItemInstanceDialogListener) fragment.getPresenter();
        }
        
        // save never dismisses the dialog, and the dialog's positive button is rewired so it stays
        // open; the dialog is passed along so the receiver can close it.
        onSave.onSave(newText, description, groupPosition, childPostion, trackCost, view);
    }

    /**
     * static factory method for the ItemInstanceEditDialog for editing an ItemInstanceProperty
     * @param iProperty (ItemInstanceProperty)
     * @param targetFragment (Fragment)
     * @param groupPosition (int)
     * @param position (int)
     * @param listener (ItemInstanceDialogListener)
     * @return itemInstanceDialog
     */
	public static ItemInstanceEditDialog createDialog(AdditionalInfoAdapter.ItemInstanceProperty iProperty, 
	        Fragment targetFragment, 
	        int groupPosition, 
	        int position, 
	        ItemInstanceDialogListener listener)
    {			
		// picklists get their own dialog
		ItemInstanceEditDialog itemInstanceDialog;
		
		// Bundle keys here are the same strings ItemInstanceEditDialog and save read back.
		Bundle args = new Bundle();
		
		// Case-insensitive, so "PICKLIST" also selects the picklist dialog; both picklist kinds
		// share one dialog class and receive the property's selection list.
		if (iProperty.dataType.equalsIgnoreCase("Multipicklist")
		        || iProperty.dataType.equalsIgnoreCase("Picklist"))
		{
		    itemInstanceDialog = new ItemInstanceMultiPicklistEditDialog(listener);
		    args.putString("com.briratro.server.model.item.template.selectionlist", iProperty.selectionList);
		}
		else
		{
	        itemInstanceDialog = new ItemInstanceEditDialog(listener);
		}
	    
		// Stored for both branches; the edit dialog uses it to choose the keyboard input type and
		// filters.
		args.putString("com.briratro.server.model.item.template.datatype", iProperty.dataType);
		
		args.putInt("com.briratro.client.ui.group.position", groupPosition);
		args.putInt("com.briratro.client.ui.child.position", position);		
		
		// A textLength of 0 or less makes the dialog add no length filter or counter.
		args.putInt(ItemInstanceEditDialog.TEXTLENGTH, iProperty.textLength);
		
		args.putString("com.briratro.server.model.item.instance.name", iProperty.name);
		args.putString("com.briratro.server.model.item.instance.value", iProperty.value);
		
		// Non-cancelable, so back press or an outside touch doesn't dismiss it; only the buttons
		// do.
		itemInstanceDialog.setCancelable(false);
		itemInstanceDialog.setArguments(args);		
		
		// Without a target fragment, save finds its receiver through the activity instead.
		if (targetFragment != null)
		{
		    itemInstanceDialog.setTargetFragment(targetFragment, FragmentActivity.RESULT_OK);
		}
		return itemInstanceDialog;		
    }
	
	/**
	 * static factory method for the ItemInstanceEditDialog
	 * @param matUsed (MaterialUsed)
	 * @param targetFragment (Fragment)
	 * @param selectionListValues (String)
	 * @param groupPosition(int) The parent position of the property
	 * @param position of the property
	 * @return itemInstanceDialog
	 */
    public static ItemInstanceEditDialog createDialog(MaterialUsed matUsed, 
            Fragment targetFragment,
            String selectionListValues,
            int groupPosition,
            int position)
    {      
        // Only child positions 0, 1, 2, 6, 8 and 9 assign a dialog; callers must pass one of
        // these, since any other leaves it null before setTargetFragment and setCancelable are
        // called.
        ItemInstanceEditDialog itemInstanceDialog = null;
        
        Bundle args = new Bundle();

        String name = "";
        String value = "";
        String dataType = "";

        // These are the mappings to the positions for where to create the dialogs
        // from
        if (position == 1)
        {
            name = "Quantity";
            dataType = "Decimal";
            
            itemInstanceDialog = new ItemInstanceEditDialog();

            JBBField quantity = matUsed.findJBBField("Quantity");
            // A missing Quantity shows "0"; a present one goes through Double.toString, so 3 shows
            // as "3.0" and 2.5 as "2.5".
            value = quantity != null ? Double.toString(quantity.getValueAsDouble()) : "0";            
        }
        else if (position == 2)
        {
            name = "Price";
        	dataType = "Currency";
        	
            itemInstanceDialog = new ItemInstanceEditDialog();

            JBBField price= matUsed.findJBBField("Price");
            // Unlike Quantity, a missing Price leaves the value empty rather than "0".
            if (price != null)
            {
                value = Double.toString(price.getValueAsDouble());
            }                
        }
        else if (position == 6)
        {
        	name = "Warranty Reason";
        	dataType = "Picklist";
        	itemInstanceDialog = new ItemInstanceMultiPicklistEditDialog();
        	
        	// The same string is stored under both the selection list key and the list key.
        	args.putString("com.briratro.server.model.item.template.selectionlist.key", selectionListValues);
        	args.putString("com.briratro.server.model.item.template.selectionlist", selectionListValues);                   	

            // The stored field name "Warranty_Reason" differs from the display name set above.
            JBBField warrantyReason= matUsed.findJBBField("Warranty_Reason");
            if (warrantyReason != null)
            {
                value = warrantyReason.getValueAsString();
            }      
            
        }
        else if (position == 0)
        {
        	name = "Description";
        	dataType = "String";
        	
            itemInstanceDialog = new ItemInstanceEditDialog();            

            JBBField description = matUsed.findJBBField("Description");
            if (description != null)
            {
                value = description.getValueAsString();
            }
        } 
        
        else if (position == 8)
        {
        	name = "Discount";
        	dataType = "Percent";
        	// Five characters admit a value such as "12.50"; the dialog also adds its currency
        	// filter for the Percent type.
        	args.putInt(ItemInstanceEditDialog.TEXTLENGTH, 5);

        	itemInstanceDialog = new ItemInstanceEditDialog();            

            JBBField discount = matUsed.findJBBField("Discount");
            if (discount != null)
            {
                value = Double.toString(discount.getValueAsDouble());
            }
        }
        else if (position == 9)
        {
        	name = "UOM";
        	args.putInt(ItemInstanceEditDialog.TEXTLENGTH, 255);
        	
        	itemInstanceDialog = new ItemInstanceEditDialog();

            JBBField uom = matUsed.findJBBField("UOM");
            if (uom != null)
            {
                value = uom.getValueAsString();
            }
            
            // Assigned after the lookup but still before the Bundle is filled below, so UOM is
            // edited as a String.
            dataType = "String";
        }
        
        args.putString("com.briratro.server.model.item.template.datatype", dataType);        
        args.putInt("com.briratro.client.ui.group.position", groupPosition);
        args.putInt("com.briratro.client.ui.child.position", position);
        
        args.putString("com.briratro.server.model.item.instance.name", name);
        args.putString("com.briratro.server.model.item.instance.value", value);
        
        // Only this overload attaches the whole MaterialUsed object, keyed by its class name.
        args.putParcelable(MaterialUsed.class.getName(), matUsed);
                
        if (targetFragment != null)
        {
            itemInstanceDialog.setTargetFragment(targetFragment, FragmentActivity.RESULT_OK);
        }
        itemInstanceDialog.setCancelable(false);             
        itemInstanceDialog.setArguments(args);        
        
        return itemInstanceDialog;
    }
    
	/**
	 * static factory method for the ItemInstanceEditDialog
	 * @param svcInstance (ServiceInstance)
	 * @param targetFragment (Fragment)
	 * @param groupPosition (int)
	 * @param position (int)
	 * @return itemInstanceDialog
	 */
    public static ItemInstanceEditDialog createDialog(ServiceInstance svcInstance, 
            Fragment targetFragment,
            int groupPosition,
            int position)
    {      
        // Every position gets the plain text dialog; positions other than 3, 4 and 0 get an empty
        // name, value and data type, so none of the dialog's type branches apply.
        ItemInstanceEditDialog itemInstanceDialog = new ItemInstanceEditDialog();
        Bundle args = new Bundle();

        String name = "";
        String value = "";
        String dataType = "";
        
        // These are the mappings to the positions for where to create the dialogs
        // from
        if (position == 3)
        {
        	name = "Quantity";
        	dataType = "Number";
        	
            JBBField quantity = svcInstance.findJBBField("Quantity");
            // Read as an integer, so a missing field shows "0" and no decimal part ever appears.
            value = Integer.toString(quantity != null ? quantity.getValueAsInteger() : 0);            
            
            // Eighteen digits is the limit the length filter enforces for this quantity.
            args.putInt(ItemInstanceEditDialog.TEXTLENGTH, 18);	            
        }
        else if (position == 4)
        {
        	name = "Price";
        	dataType = "Currency";
        	
            // The price is read from "Base_Price"; when missing, Double.toString(0) shows "0.0".
            JBBField price= svcInstance.findJBBField("Base_Price");
            value = Double.toString(price != null ? price.getValueAsDouble() : 0);                   
        }
        else if (position == 0)
        {
        	name = "Description";
        	dataType = "String";
        	
            JBBField description = svcInstance.findJBBField("Description");
            value = description != null ? description.getValueAsString() : "";

            // Description text is capped at 32768 characters by the dialog's length filter.
            args.putInt(ItemInstanceEditDialog.TEXTLENGTH, 32768);
        }
        
        args.putString("com.briratro.server.model.item.template.datatype", dataType);
        
        args.putInt("com.briratro.client.ui.group.position", groupPosition);
        args.putInt("com.briratro.client.ui.child.position", position);
        
        args.putString("com.briratro.server.model.item.instance.name", name);
        args.putString("com.briratro.server.model.item.instance.value", value);
                
        if (targetFragment != null)
        {
            itemInstanceDialog.setTargetFragment(targetFragment, FragmentActivity.RESULT_OK);
        }
        itemInstanceDialog.setCancelable(false);      
        itemInstanceDialog.setArguments(args);        
        
        return itemInstanceDialog;
    }

	
	/**
	 * static factory method for the ItemInstanceEditDialog
	 * @param workorder(Workorder)
	 * @param context (Context)
     * @param token (String)
     * @param editToken (int)
	 * @param groupPosition (int)
	 * @param childPosition (int)
	 * @return ItemInstanceEditDialog
	 */
    public static ItemInstanceEditDialog createDialog(Workorder workorder, 
            Context context,
            String token,
            int editToken,
            int groupPosition,
            int childPosition)
    {      
        // Stays null unless groupPosition is 0 and one of the editToken and childPosition pairs
        // below matches, so callers must handle a null result.
        ItemInstanceEditDialog itemInstanceDialog = null;
        Bundle args = new Bundle();

        // The default name is kept only by the Priority picklist branch; the other branch
        // overwrites it.
        String name = "Priority";
        String value = "";
        String dataType = "";
                
        JBBField field = null;
        
        if (groupPosition == 0)
        {
            // The same field sits one child position lower when editToken is 5 than when it is 6:
            // Priority is child 3 with token 6 and child 2 with token 5.
            if ((editToken == 6 
                    && childPosition == 3)
                    || (editToken == 5
                            && childPosition == 2))
            {
                dataType = "Picklist";     
                             
                args.putString("com.briratro.server.model.item.template.datatype", dataType);
                // The token string serves as both the selection list and its key.
                args.putString("com.briratro.server.model.item.template.selectionlist", token);
                args.putString("com.briratro.server.model.item.template.selectionlist.key", token);                         
                
                field = workorder.findJBBField("Priority");   
                
                itemInstanceDialog = new ItemInstanceMultiPicklistEditDialog();
                
            }
            else if ((editToken == 6 
                    && childPosition == 5)
                    || (editToken == 5
                    && childPosition == 4))
            {                
                name = "Field Message"; 
                dataType = "String";
                // Default cap for the regular field message; replaced below when the large field
                // is visible.
                int length = 255;
                field = workorder.findJBBField("Field_Message");
                
                // When the large message field is visible for the user, both the length limit
                // (from the max_length resource) and the source field switch to
                // Field_Message_Large.
                if (User.isFieldVisible(context, 
                        "Workorder.Field_Message_Large"))
                {
                    length = context.getResources().getInteger(R.integer.max_length);                    
                    field = workorder.findJBBField("Field_Message_Large");
                }
                
                args.putString("com.briratro.server.model.item.template.datatype", dataType);
                args.putInt(ItemInstanceEditDialog.TEXTLENGTH, length);                
                
                itemInstanceDialog = new ItemInstanceEditDialog();
            }
            
            
            // Only a matched branch reaches here; otherwise the method returns null with nothing
            // configured.
            if (itemInstanceDialog != null)
            {
                args.putInt("com.briratro.client.ui.group.position", groupPosition);
                args.putInt("com.briratro.client.ui.child.position", childPosition);                
                
                args.putString("com.briratro.server.model.item.instance.name", name);           
                // A missing field falls back to the empty default value.
                args.putString("com.briratro.server.model.item.instance.value", 
                        field != null ? field.getValueAsString() : value);  
                
                // No target fragment or listener is set, so save reaches the activity's presenter
                // unless the caller sets a listener.
                itemInstanceDialog.setArguments(args); 
                itemInstanceDialog.setCancelable(false);  
            }
        }
        
        return itemInstanceDialog;
    }
	
    /**
	 * static factory method for the ItemInstanceEditDialog
	 * @param expense (Expense)
	 * @param token (String)
	 * @param groupPosition (int)
	 * @param childPosition (int)
	 * @return ItemInstanceEditDialog
	 */
    public static ItemInstanceEditDialog createDialog(Expense expense, 
            String token,
            int groupPosition,
            int childPosition)
    {      
        // Always assigned below, since the picklist/plain choice covers every child position.
        ItemInstanceEditDialog itemInstanceDialog;
        Bundle args = new Bundle();

        String name = "";
        String value = "";
        // The Picklist default is kept for child positions 1, 2 and 4; position 0 and 3 override
        // it and every other position clears it.
        String dataType = "Picklist";
        
        // These are the mappings to the positions for where to create the dialogs
        // from
        if (childPosition == 0)
        {
            // Shown as "Purpose" but read from the "ExpensePurpose" field.
            name = "Purpose";
            dataType = "String";
            
            JBBField description= expense.findJBBField("ExpensePurpose");
            if (description != null)
            {
                value = description.getValueAsString();
            }            
            
            args.putInt(ItemInstanceEditDialog.TEXTLENGTH, 255);      
        }
        else if (childPosition == 3)
        {
        	// The label includes the default locale's currency symbol, for example "Amount ($)" in
        	// a US locale.
        	final String CURRENCYCODE = "Amount (" + Currency.getInstance(Locale.getDefault()).getSymbol() + ")";
        	
        	name = CURRENCYCODE;
        	dataType = "Currency";
        	
            JBBField price = expense.findJBBField("Amount");
            if (price != null)
            {
                // Formatted to two decimals in the default locale, so 12.5 becomes "12.50", or
                // "12,50" where a comma is the decimal separator.
                value = String.format(Locale.getDefault(), "%.2f", price.getValueAsDouble());      
            }
            
            // Sixteen characters is the cap the dialog's length filter applies to the amount.
            args.putInt(ItemInstanceEditDialog.TEXTLENGTH, 16);         
        }
        else if (childPosition == 4)
        {
        	// Only position 4 supplies a selection list from the token; positions 1 and 2 get the
        	// picklist dialog without one and with empty name and value.
        	name = "Payment Method";
        	
        	args.putString("com.briratro.server.model.item.template.selectionlist.key", token);
            args.putString("com.briratro.server.model.item.template.selectionlist", token);        
            
            JBBField uom = expense.findJBBField("PaymentMethod");
            if (uom != null)
            {
                value = uom.getValueAsString();
            }               
        }
        else if (childPosition != 1 && childPosition != 2)
        {
            dataType = "";
        }
        
        // Positions 1, 2 and 4 use the picklist dialog; all others use the plain text dialog.
        if (childPosition == 1 
                || childPosition == 2 
                || childPosition == 4)
        {
        	itemInstanceDialog = new ItemInstanceMultiPicklistEditDialog();
        }
        else
        {
        	itemInstanceDialog = new ItemInstanceEditDialog();
        }
        
        args.putString("com.briratro.server.model.item.template.datatype", dataType);        
        args.putInt("com.briratro.client.ui.group.position", groupPosition);
        args.putInt("com.briratro.client.ui.child.position", childPosition);
        
        args.putString("com.briratro.server.model.item.instance.name", name);
        args.putString("com.briratro.server.model.item.instance.value", value);
        
        // No target fragment is set here, so save resolves the receiver through the activity
        // unless a listener is added later.
        itemInstanceDialog.setCancelable(false);
        itemInstanceDialog.setArguments(args);
        
        return itemInstanceDialog;
    }
    
    /**
     * static factory method for the ItemInstanceEditDialog
     * @param name (String)
     * @param value (String)
     * @param length (Integer)
     * @param type (String)
     * @param canEdit (boolean)
     * @param position (int)
     * @param targetFragment (Fragment)
     * @return itemInstanceDialog
     */
       public static ItemInstanceEditDialog createDialog(String name, 
               String value,
               Integer length,
               String type,
               boolean canEdit,
               
               int position,
               Fragment targetFragment)
       {
           // Always the plain text dialog, whatever type is given.
           ItemInstanceEditDialog itemInstanceDialog = new ItemInstanceEditDialog();
           Bundle args = new Bundle();
           
           // With a null length the key is absent, getInt returns 0 in the dialog, and no length
           // filter or counter is added.
           if (length != null)
           {
               args.putInt(ItemInstanceEditDialog.TEXTLENGTH, length);
           }     
           
           args.putString("com.briratro.server.model.item.template.datatype", type);
           
           // The group position is fixed at 0, so save always reports group 0 for these dialogs.
           args.putInt("com.briratro.client.ui.group.position", 0);
           args.putInt("com.briratro.client.ui.child.position", position);
           
           args.putString("com.briratro.server.model.item.instance.name", name);
           args.putString("com.briratro.server.model.item.instance.value", value);
                   
           // A false canEdit disables the text field and leaves only a Close button, so save
           // cannot be triggered.
           args.putBoolean("com.briratro.server.model.item.template.canedit", canEdit);
           
           if (targetFragment != null)
           {
               itemInstanceDialog.setTargetFragment(targetFragment, FragmentActivity.RESULT_OK);
           }
           itemInstanceDialog.setCancelable(false);
           itemInstanceDialog.setArguments(args);
           
           return itemInstanceDialog;
       }
}
