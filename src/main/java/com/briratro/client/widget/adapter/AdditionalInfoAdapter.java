/*
 * Turns item properties into rows of a RecyclerView list. Each ItemInstanceProperty gets its data
 * type, name and required/read-only flags from a template, then its value and flag overrides from
 * an instance object, and refresh derives the display label. Call parse(ItemTemplate) before
 * parse(JBBObject): the label is built from dataType, which is still the default "String" until
 * the template has been read. Binding shows a switch for Boolean rows and tappable text for the
 * others, and flags required rows that are empty. Taps go to the listener's onEdit, and
 * createInstance turns a property back into an ItemInstance.
 */
package com.briratro.client.widget.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.item.instance.ItemInstance;
import com.briratro.server.model.item.template.ItemTemplate;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AdditionalInfoAdapter extends
		JBBRecyclerViewAdapter<AdditionalInfoAdapter.ItemInstanceProperty, AdditionalInfoAdapter.AdditionalInfoViewHolder.InfoChangeListener, AdditionalInfoAdapter.AdditionalInfoViewHolder> {

	/**
	 * Adapter-wide edit switch; each row is editable only if this is true and that row's property
	 * is not read-only.
	 */
	private final boolean canEdit;

	public AdditionalInfoAdapter(Context context, boolean canEdit, List<ItemInstanceProperty> members,
								 AdditionalInfoViewHolder.InfoChangeListener l) {
		super(context, members, l);
		this.canEdit = canEdit;
	}

	@Override
	public AdditionalInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(context).inflate(R.layout.work_detail_line_item,
				parent, false);
		return new AdditionalInfoViewHolder(view, listener);
	}

	@Override
	public void onBindViewHolder(final AdditionalInfoViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		final ItemInstanceProperty member = holder.member;
		final boolean editable = canEdit && !member.isReadOnly;
		final String name = member.name;
		final String dataType = member.dataType;

		holder.propertyName.setText(name);

		// For types refresh does not label (such as "String" with value "abc"), valueLabel stays
		// null, so the raw value "abc" is shown instead.
		String valueLabel;
		if (member.valueLabel != null) {
			valueLabel = member.valueLabel;
		} else {
			valueLabel = member.value;
		}

		Resources r = context.getResources();
		if (dataType.equalsIgnoreCase("Boolean")) {
			holder.propertyValue.setVisibility(View.GONE);
			holder.booleanValue.setVisibility(View.VISIBLE);
			holder.nextView.setVisibility(View.GONE);

			// Relies on the "Yes"/"No" labels from refresh; any other text leaves the switch off.
			boolean checked = valueLabel.equals("Yes");
			holder.booleanValue.setChecked(checked);
		} else {
			holder.nextView.setVisibility(View.VISIBLE);
			holder.booleanValue.setVisibility(View.GONE);
			holder.propertyValue.setVisibility(View.VISIBLE);

			// A null or empty label shows the localized "select" prompt instead of a blank.
			if (valueLabel != null && !valueLabel.isEmpty()) {
				holder.propertyValue.setText(valueLabel);
			} else {
				String selectText = r.getString(R.string.select);
				holder.propertyValue.setText(selectText);
			}
		}

		// Shown for editable required rows that have an empty label or a Boolean that is false or
		// unset. For example, a required Boolean with a null value gets the label "No",
		// isBooleanDataTypeAndFalse returns true, and the error line appears.
		if (editable && member.isRequired && !member.isReadOnly
				&& (valueLabel.isEmpty() || member.isBooleanDataTypeAndFalse())) {
			holder.errorMessage.setVisibility(View.VISIBLE);
		} else {
			holder.errorMessage.setVisibility(View.GONE);
		}

		// The text view gets the click handler whatever the edit state; only the switch's listener
		// depends on editable.
		holder.propertyValue.setOnClickListener(holder);
		int primaryColor = r.getColor(R.color.primary_color);
		int disabledColor = r.getColor(R.color.gray);

		// A disabled switch takes no clicks, so a listener left over from an earlier bind of this
		// recycled holder cannot fire on a non-editable row.
		holder.booleanValue.setEnabled(editable);
		if (editable) {
			holder.booleanValue.setOnClickListener(holder);
			holder.propertyValue.setTextColor(primaryColor);
			// Recomputed here because the Boolean branch above already hid the arrow and an
			// editable Boolean row must keep it hidden.
			holder.nextView.setVisibility(dataType.equalsIgnoreCase("Boolean") ? View.GONE : View.VISIBLE);
		} else {
			holder.propertyValue.setTextColor(disabledColor);
			// INVISIBLE rather than GONE keeps the arrow's layout space, so read-only rows stay
			// aligned with editable ones.
			holder.nextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Looks up the row's views once in the constructor and forwards clicks on either the value
	 * text or the switch to the listener.
	 */
	public static class AdditionalInfoViewHolder
			extends
			JBBRecyclerViewAdapter.JBBViewHolder<ItemInstanceProperty, AdditionalInfoViewHolder.InfoChangeListener>
			implements View.OnClickListener {

		public TextView propertyName;
		public SwitchMaterial booleanValue;
		public TextView propertyValue;
		public TextView errorMessage;
		public ImageView nextView;

		public AdditionalInfoViewHolder(View itemView,
										InfoChangeListener l) {
			super(itemView, l);
			propertyName = (TextView) itemView.findViewById(R.id.property_name);
			booleanValue = (SwitchMaterial) itemView
					.findViewById(R.id.boolean_input_switch);
			propertyValue = (TextView) itemView
					.findViewById(R.id.input_select);
			errorMessage = (TextView) itemView.findViewById(R.id.error_message);
			nextView = (ImageView) itemView.findViewById(R.id.next);
		}

		/**
		 * value or switch click
		 */
		@Override
		public void onClick(final View v) {
			final int pos = getAdapterPosition();
			// Passes -1 as the request code and the adapter position as the third argument.
			// getAdapterPosition returns -1 (NO_POSITION) while the row has no position in the
			// adapter.
			listener.onEdit(member, -1, pos);
		}

		public interface InfoChangeListener {

			void onInfoChange(ItemInstanceProperty member, String changeValue, int action);

			void onEdit(ItemInstanceProperty member, int requestCode, int action);
		}

	}

	/**
	 * Holds one property as template metadata plus an instance value. Its public fields are read
	 * directly by the adapter's bind code.
	 */
	public static class ItemInstanceProperty {

		public JBBTableDescriptor tdesc;

		// instance item id
		public String id;
		public String dbId;

		// template ID
		public String templateId;
		/**
		 * Name of the field that holds the value; parse reads it and createInstance writes it.
		 */
		public String valueFieldName;

		// member properties
		public String name;
		public String dataType;
		public String lookupName;

		// name = value
		public String value;
		public String valueLabel;
		public List<Object> valueList;
		public int textLength;
		public boolean isReadOnly;
		public boolean isRequired;

		public String selectionList;

		public String helpText;

		/**
		 * Defaults cover the fields that parse leaves unset when a template or object does not
		 * provide them.
		 */
		public ItemInstanceProperty(JBBTableDescriptor itemInstanceTDesc) {
			this.tdesc = itemInstanceTDesc;
			valueFieldName = "Value";
			dataType = "String";
			isReadOnly = false;
			isRequired = false;
			textLength = 255;
		}

		/**
		 * Parses the JBBObject into this ItemInstanceProperty.
		 */
		public void parse(JBBObject obj) {
			id = obj.getId();
			dbId = obj.getDbId();
			JBBField valueField = obj.findJBBField(valueFieldName);
			String helpTextValue = obj.findAliasedValue("Help_Text");
			// Any text other than "0" counts as true (for example "1" gives true), and a null
			// value keeps the flag from the template.
			String isRequiredValue = obj.findAliasedValue("Is_Required");
			String isReadOnlyValue = obj.findAliasedValue("Is_ReadOnly");

			if(helpTextValue != null) {
				helpText = helpTextValue;
			}
			if(isRequiredValue != null) {
				isRequired = !isRequiredValue.equals("0");
			}
			if(isReadOnlyValue != null) {
				isReadOnly = !isReadOnlyValue.equals("0");
			}
			if (valueField != null) {
				value = valueField.getValueAsString();
			}

			// Rebuilds valueLabel from the new value using the dataType set by the template parse.
			refresh();
		}

		/**
		 * Parses the ItemTemplate into this ItemInstanceProperty.
		 */
		public void parse(ItemTemplate itTempl) {

			templateId = itTempl.getId();
			JBBField dataFld = itTempl.findJBBField("Data_Type");
			if (dataFld != null) {
				dataType = dataFld.getValueAsString();
			}

			JBBField lookupNameField = itTempl.findJBBField("Lookup_Name");
			if (lookupNameField != null) {
				lookupName = lookupNameField.getValueAsString();
			}

			JBBField selectionListField = itTempl.findJBBField("Selection_List");
			if (selectionListField != null) {
				selectionList = selectionListField.getValueAsString();
			}

			// Unlike the optional fields above, these three are read without a null check, so the
			// template must carry Name, Read_Only and Required.
			name = itTempl.findJBBField("Name").getValueAsString();
			isReadOnly = itTempl.findJBBField("Read_Only").getValueAsBoolean();
			isRequired = itTempl.findJBBField("Required").getValueAsBoolean();
		}

		/**
		 * Sets valueLabel from value and dataType. "a;b" as a Multipicklist becomes "a,b", Boolean
		 * gives "Yes" or "No", and Datetime gives "<date> at <time>". A non-null value of any
		 * other type leaves valueLabel as it was. A null value gives "No" for Boolean and ""
		 * otherwise.
		 */
		public void refresh() {
			if (value != null) {
				if (dataType.equalsIgnoreCase("Multipicklist")) {
					valueLabel = StringUtils.join(value.split(";"), ',');
				} else if (dataType.equalsIgnoreCase("Boolean")) {
					if (value.equalsIgnoreCase("true")) {
						valueLabel = "Yes";
					} else {
						valueLabel = "No";
					}
				} else if (dataType.equalsIgnoreCase("Date")) {
					long millis = DateUtil.getSFDateTimeInMillis(value);
					valueLabel = DateUtil.getHumanReadableDate(millis);
				} else if (dataType.equalsIgnoreCase("Datetime")) {
					long millis = DateUtil.getSFDateTimeInMillis(value);
					String dateString = DateUtil.getHumanReadableDateWithoutDay(millis);
					String time = DateUtil.getSFTimeFormat(millis);
					valueLabel = dateString + " at " + time;
				}
			} else if(dataType.equalsIgnoreCase("Boolean")) {
				valueLabel = "No";
			} else {
				valueLabel = "";
			}

		}

		/**
		 * Builds a fresh object from the table descriptor and copies id, dbId, template id, name
		 * and value into it. The caller supplies the field names for the work order and template
		 * links.
		 */
		public ItemInstance createInstance(String wkOrdIdField, String workOrderId, String
				templateIdField) {

			ItemInstance itemInstance = (ItemInstance) tdesc.createObject();
			itemInstance.setId(id);
			itemInstance.setDbId(dbId);

			// the field names are passed in by the caller
			itemInstance.setFieldValue(wkOrdIdField, workOrderId);
			itemInstance.setFieldValue(templateIdField, templateId);

			// set the name only if the table has a Name field
			if (tdesc.getFieldDesc("Name") != null) {
				itemInstance.setFieldValue("Name", name);
			}

			// A null value is written as an empty string.
			if(value == null) {
				itemInstance.setFieldValue(valueFieldName, "");
			} else {
				itemInstance.setFieldValue(valueFieldName, value);
			}


			return itemInstance;
		}

		/**
		 * True for a Boolean whose value is null or "false" in any case. Other text such as "no"
		 * returns false, even though refresh would label it "No".
		 */
		private boolean isBooleanDataTypeAndFalse(){
			if(value != null){
				return dataType.equalsIgnoreCase("Boolean") && value.equalsIgnoreCase("false");
			}
			else
				return dataType.equalsIgnoreCase("Boolean");
		}

	}

}
