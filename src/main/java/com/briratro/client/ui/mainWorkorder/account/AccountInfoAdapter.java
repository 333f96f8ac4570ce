/*
 * Turns one account and its contacts into an expandable list. An "Account Info" group holds six
 * fixed rows read from the account's fields, and a "Contacts" group appears only when the contact
 * list is not empty. Each child row is built afresh in getChild as an ItemInstanceProperty.
 * Address rows prefer the shipping value over the billing one, and info rows with no value read
 * "Not Available". Info values can be selected as text, while only contact rows report themselves
 * as selectable items.
 */
package com.briratro.client.ui.mainWorkorder.account;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.Contact;
import com.priberia.briratro.R;

import java.util.List;

public class AccountInfoAdapter extends ItemInstanceAdapter {

    private Account account;
    private List<JBBObject> contacts;

    public AccountInfoAdapter(Context context, boolean canEdit, Account account, List<JBBObject> contacts){
        super(context,canEdit);
        this.account = account;
        this.contacts = contacts;

    }


    @Override
    public int getGroupCount() {
        // An empty contact list gives one group, so no Contacts header shows. For example, three
        // contacts give two groups, the second with three children.
        if (contacts.size() == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * Group 0 always has six rows, matching child positions 0 to 5 in getChild (Phone, Street,
     * City, Province, Postal, Country). Any other group holds one row per contact.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        //Account Info group section
        if (groupPosition == 0)
            return 6;
        else //contact group section
            return contacts.size();
    }

    @Override
    public AdditionalInfoAdapter.ItemInstanceProperty getChild(int groupPosition, int childPosition) {
        // A new property is built on each call, labelled with the account's table description. Its
        // value stays null until a branch sets it.
        AdditionalInfoAdapter.ItemInstanceProperty childItem = new AdditionalInfoAdapter.ItemInstanceProperty(account.getTabledesc());

        if (groupPosition == 0){

            if (childPosition == 0){

                JBBField phoneField = account
                        .findJBBField("Phone");

                childItem.name = "Phone";

                childItem.dataType = "Number";

                // Phone has no fallback field. A missing Phone field leaves the value null, which
                // becomes "Not Available" below, while a present but empty field keeps its empty
                // string.
                if (phoneField!=null) {

                    childItem.value = phoneField.getValueAsString();

                }

            }  else if (childPosition == 1){

                JBBField billingStreetField = account.findJBBField("BillingStreet");
                JBBField shippingStreetField = account.findJBBField("ShippingStreet");

                childItem.name = "Street";

                childItem.dataType = "String";

                // Billing is used only when the shipping field is missing or empty. For example,
                // an empty ShippingStreet with a non-empty BillingStreet shows the billing street,
                // and both empty leave the value null. City, province, postal code and country
                // below follow the same rule.
                if (shippingStreetField != null && !shippingStreetField.getValueAsString().equals("")) {

                    childItem.value = shippingStreetField.getValueAsString();

                }else if (billingStreetField != null && !billingStreetField.getValueAsString().equals("")){

                    childItem.value = billingStreetField.getValueAsString();

                }


            }  else if (childPosition == 2){

                JBBField billingCityField = account.findJBBField("BillingCity");

                JBBField shippingCityField = account.findJBBField("ShippingCity");

                childItem.name = "City";

                childItem.dataType = "String";

                if (shippingCityField != null && !shippingCityField.getValueAsString().equals("")) {

                    childItem.value = shippingCityField.getValueAsString();

                }else if (billingCityField != null && !billingCityField.getValueAsString().equals("")){

                    childItem.value = billingCityField.getValueAsString();

                }


            } else if (childPosition == 3){

                JBBField billingStateField = account.findJBBField("BillingState");

                JBBField shippingStateField = account.findJBBField("ShippingState");

                childItem.name = "Province";

                childItem.dataType = "String";

                if (shippingStateField != null && !shippingStateField.getValueAsString().equals("")) {

                    childItem.value = shippingStateField.getValueAsString();

                }else if(billingStateField != null && !billingStateField.getValueAsString().equals("")) {

                    childItem.value = billingStateField.getValueAsString();

                }


            } else if (childPosition == 4){

                JBBField billingPostalCodeField = account.findJBBField("BillingPostalCode");

                JBBField shippingPostalCodeField = account.findJBBField("ShippingPostalCode");

                childItem.name = "Postal";

                childItem.dataType = "String";

                if (shippingPostalCodeField != null && !shippingPostalCodeField.getValueAsString().equals("")) {

                    childItem.value = shippingPostalCodeField.getValueAsString();

                }else if(billingPostalCodeField != null && !billingPostalCodeField.getValueAsString().equals("")) {

                    childItem.value = billingPostalCodeField.getValueAsString();

                }


            } else if (childPosition == 5){

                JBBField billingCountryField = account.findJBBField("BillingCountry");

                JBBField shippingCountryField = account.findJBBField("ShippingCountry");

                childItem.name = "Country";

                childItem.dataType = "String";

                if (shippingCountryField != null && !shippingCountryField.getValueAsString().equals("")) {

                    childItem.value = shippingCountryField.getValueAsString();

                }else if(billingCountryField != null && !billingCountryField.getValueAsString().equals("")) {

                    childItem.value = billingCountryField.getValueAsString();

                }


            }

            // This applies only to the info group and covers any row where no branch found a
            // value.
            if (childItem.value == null) {
                childItem.value = "Not Available";
            }

        }else {

            // Entries in the contact list must be Contact instances for this cast to succeed.
            Contact contact = (Contact) contacts.get(childPosition);

            JBBField firstNameField = contact.findJBBField("FirstName");
            JBBField lastNameField = contact.findJBBField("LastName");

            // Builds "First Last". With only a first name the result keeps a trailing space, and
            // with neither field it is empty.
            String name = "";
            if (firstNameField!=null){
                name += firstNameField.getValueAsString() + " ";
            }
            if (lastNameField!=null){
                name += lastNameField.getValueAsString();
            }

            childItem.name = name;

            // Contact rows carry a one-space value beside the name.
            childItem.value = " ";

            childItem.dataType = "String";
        }

        return childItem;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Header styling is applied only when a new view is inflated. The arrow and padding below
        // are set on every call because a recycled header may belong to a group in another state.
        if (convertView == null){
            convertView = super.getGroupView(groupPosition,isExpanded,convertView,parent);
            TextView nameTextView = convertView.findViewById(R.id.name_item);
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            nameTextView.setTextColor(context.getResources().getColor(R.color.text_black));
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }

        ImageButton groupIndicator = (ImageButton)convertView.findViewById(R.id.group_indicator);
        groupIndicator.setFocusable(false);
        groupIndicator.setVisibility(View.VISIBLE);
        groupIndicator.setImageResource(!isExpanded ? R.drawable.ic_down_arrow_black : R.drawable.ic_up_arrow_black);

        convertView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.section_divider),0,0);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The base view is kept, and only the value's text selectability changes: info values can
        // be selected and copied, contact values cannot.
        View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

        TextView valueView = v.findViewById(R.id.value_item);

        if (groupPosition == 0) {

            valueView.setTextIsSelectable(true);

        } else if (groupPosition == 1){

            valueView.setTextIsSelectable(false);

        }

        return v;
    }

    /**
     * Returns the contact at the given index of the list passed to the constructor.
     */
    public JBBObject getContact(int groupPosition) {

        return contacts.get(groupPosition);

    }

    @Override
    public String getGroup(int groupPosition) {
        // Every position other than 0 is titled "Contacts".
        if (groupPosition == 0) {
            return "Account Info";
        } else {
            return "Contacts";
        }
    }

    /**
     * Only contact rows report as selectable, and info rows are not.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        if (groupPosition == 1) {
            return true;
        }

        return false;
    }

}
