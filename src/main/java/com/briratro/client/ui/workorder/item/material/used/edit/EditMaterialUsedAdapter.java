/*
 * Drives an expandable list that shows a single material-used record. Group 0 holds ten fixed rows
 * built by getChild. Group 1 exists only when the base adapter has objects, and it delegates to
 * ItemInstanceAdapter. Visibility flags come from user settings and field permissions in the
 * constructor. getChildView hides a row by returning a GONE placeholder tagged empty_tag, which
 * must be recognised and dropped when a recycled view comes back. Edits to the description row
 * reach the description field through the TextWatcher callbacks, and getChild and getDescription
 * report that field.
 */
package com.briratro.client.ui.workorder.item.material.used.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.user.User;
import com.briratro.server.model.warranty.Warranty;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;

public class EditMaterialUsedAdapter extends ItemInstanceAdapter implements TextWatcher {
	
	// Members
	
	private MaterialUsed materialUsed;
	private boolean hasAsset;
	private boolean hasSource;
	private boolean hasWarranty;
	private boolean hasDescription;
	private boolean hasWritablePrice;
	private boolean hasDiscount;
	private boolean hasUOM;
	private String description;

	// Methods
	
	public EditMaterialUsedAdapter(Context context,MaterialUsed materialUsed, boolean enableEditing)
	{
		super(context,enableEditing);
		this.materialUsed = materialUsed;
		this.hasAsset = User.hasAsset(context);
		
		this.hasSource = User.isFieldVisible(context, "MaterialU.Division");
		this.hasWarranty = User.isFieldVisible(context, "MaterialU.Warranty");
		this.hasDescription = User.isFieldVisible(context, "MaterialU.Description");
		this.hasDiscount = User.isFieldVisible(context, "MaterialU.Discount");
		this.hasUOM = User.isFieldVisible(context, "MaterialU.UOM");
		
		FieldPermissionAtom field = FieldPermissionSupport.getFieldPermissionSupportService().getExistingFieldPermission(context, "MaterialU.Price");
		// Price is shown (and editable) only when a permission entry exists with visibility 6;
		// with no entry, getChildView hides the price row.
		hasWritablePrice = ((field != null) && (field.visibility == 6));
	}
	
	public String getGroup(int groupPosition)
	{
		// Group 0's empty title goes unused, because getGroupView draws that header as a bare
		// View.
		switch (groupPosition) {
		case 0:
			return "";
		case 1:
			return "Material Used Details";
		default:
			return "";
		}
	}

	public AdditionalInfoAdapter.ItemInstanceProperty getChild(int groupPosition, int childPosition)
	{
		// Starts out empty; a row whose source field or object is missing keeps a null value.
		AdditionalInfoAdapter.ItemInstanceProperty property = new AdditionalInfoAdapter.ItemInstanceProperty(null);

		switch (groupPosition) {
		case 0:
			if (childPosition == 0) {
				property.name = "Description";

				JBBField field = this.materialUsed.findJBBField("Description");

				// Once any text has been set in the editor, description takes priority over the
				// stored field; before that it is null and the record's value is shown.
				if(description == null && field != null)
				{
					property.value = field.getValueAsString();
				} 
				else
				{
					property.value = description;
				}
			} 
			else if (childPosition == 1) 
			{
				JBBField field = this.materialUsed.findJBBField("Quantity");
				double quantity = 0.0;

				if(field != null)
				{
					quantity = field.getValueAsDouble();
				}

				property.name = "Quantity";
				// Double.toString formats the number, so a quantity of 2 shows as "2.0".
				property.value = Double.toString(quantity);
			}
			else if (childPosition == 2) 
			{
				JBBField field = this.materialUsed.findJBBField("Price");
				double price = 0.0;

				if(field != null)
				{
					price = field.getValueAsDouble();
				}

				property.name = "Price";
				property.value = Double.toString(price);
			}
			else if(childPosition == 3)
			{
				property.name = "Service Instance";
				ServiceInstance serviceInstance = this.materialUsed.getServiceInstance();
				if(serviceInstance != null)
				{
					property.value = serviceInstance.findJBBField("Name").getValueAsString();
				}
			}
			else if(childPosition == 4) 
			{
				property.name = "Asset";
				Asset asset = this.materialUsed.getAsset();
				if(asset != null)
				{
					property.value = asset.findJBBField("Name").getValueAsString();
				}
			}
			else if(childPosition == 5) 
			{
				property.name = "Source";

				Division source = this.materialUsed.getSource();

				if(source == null) 
				{
					// A record with no source Division is shown as "You".
					property.value = "You";
				} 
				else
				{
					property.value = source.findJBBField("Name").getValueAsString();
				}
			}
			else if(childPosition == 6) 
			{
				// Row 6 shows either the linked Warranty's name or the free-text Warranty_Reason,
				// depending on whether MaterialU.Warranty is visible to the user.
				if(hasWarranty)
				{
					property.name = "Warranty";
					Warranty warranty = this.materialUsed.getWarranty();
					if(warranty != null)
					{
						property.value = warranty.findJBBField("Name").getValueAsString();
					}
				}
				else{
					property.name = "Warranty Reason";
					JBBField field = this.materialUsed.findJBBField("Warranty_Reason");
					if(field != null)
					{
						property.value = field.getValueAsString();
					}
					
				}
				
			}
			else if (childPosition == 7)
			{
				property.name = "Show on Invoice?";
				property.dataType = "Boolean";
				JBBField field = this.materialUsed.findJBBField("Show_On_Invoice");
				boolean showOnInvoice = field.getValueAsBoolean();
				
				if(showOnInvoice){
					property.value = "Yes";
				}
				else{
					property.value = "No";
				}
			}
			else if (childPosition == 8)
			{
				property.name = "Discount";

				double discount = 0.0;
				JBBField discountField = this.materialUsed.findJBBField("Discount");
				if(discountField != null)
					discount = discountField.getValueAsDouble();
				
				property.value = Double.toString(discount);
			}
			else if (childPosition == 9)
			{
				property.name = "UOM";

				JBBField UOMField = this.materialUsed.findJBBField("UOM");
				if(UOMField != null)
					property.value = UOMField.getValueAsString();
			}
			break;
		case 1:
			// Replaces the new property with the base adapter's entry for the details group.
			property = super.getChild(groupPosition,childPosition);
			break;
		default:
			break;
		}

		return property;
	}

	public int getChildrenCount(int groupPosition) 
	{
		switch (groupPosition) {
		case 0:
			// Must match the ten positions, 0 to 9, that getChild handles.
			return 10;
		case 1:
			return super.getChildrenCount(groupPosition);
		default:
			return 0;
		}
	}

	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
	{
		if (groupPosition == 0) 
		{

			// A new bare View with no height hides the fixed group's header.
			convertView = new View(context);
			convertView.setMinimumHeight(0);
		} 
		else if (groupPosition == 1)
		{
			// Inflated fresh on every call; the convertView passed in is not reused.
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.listview_group, parent, false);

			TextView headerView = convertView.findViewById(R.id.name_item);
			headerView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 20.0f);
			headerView.setText(this.getGroup(groupPosition));

			convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

			ImageButton indicator = convertView.findViewById(R.id.group_indicator);
			indicator.setFocusable(false);
			indicator.setVisibility(View.VISIBLE);

			boolean isGroupExpanded = isExpanded;
			indicator
			.setImageResource((isGroupExpanded) ? R.drawable.ic_up_arrow_black
					: R.drawable.ic_down_arrow_black);
			convertView.setPadding(0, context.getResources()
					.getDimensionPixelSize(R.dimen.section_divider), 0, 0);
		}

		return convertView;
	}

	public boolean hasDivider(int childPosition)
	{
		// These rows get a thicker grey divider in getChildView, which marks section breaks within
		// group 0.
		boolean hasDivider = childPosition == 0 || childPosition == 3
				|| childPosition == 5 || childPosition == 6
				|| childPosition == 9;

		return hasDivider;
	}

	public int getGroupCount()
	{
		// Without detail objects, only the fixed group exists.
		if(this.getObjects().size() == 0)
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{

		/* This requires some sticky logic as Android will actually recycle these views.
		 * So it is possible that we return a View set to GONE which needs to be visible at some point.
		 * This is because we want to collapse sections that have no members and no headers.
		 */
		
		if (groupPosition == 0) 
		{
			// A hidden row gets a fresh GONE View. getVisibility returns 6 for rows it does not
			// check, so those rows are hidden only by the flags listed here.
			if ((childPosition == 2 && !hasWritablePrice)
					||(childPosition == 4 && !hasAsset) 
					|| (childPosition == 5 && !hasSource) 
					|| (childPosition == 0 && !hasDescription)
					|| (childPosition == 8 && !hasDiscount)
					|| (childPosition == 9 && !hasUOM)
					|| this.getVisibility(groupPosition, childPosition) == 0) 
			{
				
				convertView = new View(context);//Invisible
				// The tag is the empty_tag id as an Integer, which the recycling check below
				// compares against.
				convertView.setTag(R.id.empty_tag);
				convertView.setVisibility(View.GONE);
				
				return convertView;
			}
		} 
		

		// isChildSelectable decides whether the description field can be edited.
		boolean editable = this.isChildSelectable(groupPosition,
				childPosition);

		if (groupPosition == 0) 
		{
			if (childPosition == 0)
			{
				AdditionalInfoAdapter.ItemInstanceProperty property = this.getChild(groupPosition,childPosition);
				
				// The description row is always inflated fresh, so a recycled placeholder never
				// reaches it.
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.input_item_multiline, parent, false);
				
				String itemDescription = property.valueLabel;

				if (itemDescription == null) 
				{
					itemDescription = property.value;
				}

				EditText input = convertView.findViewById(R.id.value_item);
				input.setEnabled(editable);
				// The listener is added before setText, so setting the text fires afterTextChanged
				// and copies the shown text into description.
				input.addTextChangedListener(this);
				input.setText(itemDescription);
				
				if(itemDescription != null && !itemDescription.isEmpty()){
					// Puts the cursor at the end of the existing text.
					input.setSelection(itemDescription.length());
				}
				// Clears any tag so this view is not taken for a placeholder.
				convertView.setTag(null);
			}
			else
			{
				//It is possible that this view was set as Invisible above.
				//So if we landed here we need to check and reset if necessary.
				Integer tag = null;
				// A recycled placeholder is thrown away, so the base adapter builds a visible row
				// instead of reusing an invisible one.
				if(convertView != null && (tag = (Integer) convertView.getTag()) != null && ((int)tag) == R.id.empty_tag) {
					convertView = null;
				}
				
				convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			}
			// Each row layout must contain a divider view, or the lookup returns null.
			if(this.hasDivider(childPosition)){
				View view = convertView.findViewById(R.id.divider);
				view.setBackgroundColor(context.getResources().getColor(R.color.edit_timeBlock_grey));
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = context.getResources().getDimensionPixelSize(R.dimen.section_divider);
				view.setLayoutParams(params);
			}
		}
		else if(groupPosition == 1){
			convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}

		return convertView;

	}
	
	public void updateMaterialUsed(MaterialUsed updatedMaterialUsed)
	{
		// Only the record changes; text already in description still overrides the stored
		// Description in getChild.
		this.materialUsed = updatedMaterialUsed;
		this.notifyDataSetChanged();
	}
	
	// Positions match the rows built in getChild: 5 = Source, 6 = Warranty, 7 = Show on Invoice.
	private int getVisibility(int group, int position) 
	{
		// 6 is the default for rows with no permission check; any value other than 0 keeps the row
		// visible.
		int result = 6;
		
		FieldPermissionSupport permissionSupport = FieldPermissionSupport.getFieldPermissionSupportService();
		
		if(group == 0)
		{
			if(position == 5)
			{
				result = permissionSupport.getVisibility(context, "MaterialU", "Division", null);
			}
			else if(position == 6)
			{
				if(hasWarranty)
					result = permissionSupport.getVisibility(context, "MaterialU", "Warranty", null);
				else
					result = permissionSupport.getVisibility(context, "MaterialU", "Warranty_Reason", null);
				
				// The warranty row is capped by the workorder's Warranty permission; for example,
				// MaterialU 6 with Workorder 0 gives 0, which hides the row.
				result = Math.min(permissionSupport.getVisibility(context, "Workorder", "Warranty", null),result);
			}
			else if(position == 7)
			{
				result = permissionSupport.getVisibility(context, "MaterialU", "Show_On_Invoice", null);
			}
		}
		
		return result;
	}

	public void refresh(ItemInstanceAdapter updatedAdapter)
	{
		// Expects another EditMaterialUsedAdapter and copies its record and flags, but not its
		// description, so the text typed here is kept.
		EditMaterialUsedAdapter editMaterialUsedAdapter = (EditMaterialUsedAdapter) updatedAdapter;
		
		this.materialUsed = editMaterialUsedAdapter.materialUsed;
		this.hasSource = editMaterialUsedAdapter.hasSource;
		this.hasAsset = editMaterialUsedAdapter.hasAsset;
		this.hasWarranty = editMaterialUsedAdapter.hasWarranty;
		this.hasDescription = editMaterialUsedAdapter.hasDescription;
		this.hasWritablePrice = editMaterialUsedAdapter.hasWritablePrice;
		this.hasDiscount = editMaterialUsedAdapter.hasDiscount;
		this.hasUOM = editMaterialUsedAdapter.hasUOM;
		
		super.refresh(updatedAdapter);
	}

	
	public boolean descriptionChanged()
	{
		boolean hasChanged = false;
		// Goes through getChild, so it compares the typed text whenever there is any.
		AdditionalInfoAdapter.ItemInstanceProperty descriptionProperty = this.getChild(0, 0);
		String updatedDescription = null;
		
		if(descriptionProperty.valueLabel != null){
			updatedDescription = descriptionProperty.valueLabel.trim();
		} else if(descriptionProperty.value != null)
			updatedDescription = descriptionProperty.value.trim();
		
		JBBField field = this.materialUsed.findJBBField("Description");
		// A missing field compares as empty, so any non-blank text counts as a change.
		String actualDescription = "";
		if(field != null)
		{
			actualDescription = field.getValueAsString().trim();
		}
		
		// Both sides are trimmed, so " Pipe " against a stored "Pipe" is no change, and a null
		// property value never counts as one.
		if(updatedDescription != null && !updatedDescription.equals(actualDescription)){
			hasChanged = true;
		}
		
		return hasChanged;
	}

	// TextWatcher Methods
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Keeps the latest editor text for getChild's row 0 and for getDescription, which returns
		// null until the editor has set any text.
		this.description = s.toString();
	}
	
	public String getDescription(){
		return this.description;
	}
}
