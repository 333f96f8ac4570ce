/*
 * Shows a work order's contact in a data-bound layout and hands loading and account changes to a
 * ContactPresenter. onCreateView inflates the layout, installs the toolbar as the action bar, and
 * picks one of three field setups from a profile permission atom, the canedit argument and an
 * _ADD_ visibility count. The presenter is created in onActivityCreated and fills the fields on
 * each onResume, which comes later in the lifecycle. Tapping the account row starts account
 * selection through the presenter, and an OK result returns through onActivityResult to
 * onSelectionSave, which reads and writes the views through the getters below.
 */
package com.briratro.client.ui.mainWorkorder.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.main.MainFragment;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.user.User;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.ContactInfoViewBinding;

public class ContactFragment extends MainFragment implements ContactPresenter.View, View.OnClickListener {

    private ContactPresenter presenter;
    /**
     * Set in onCreateView; every view getter reads through it, so the presenter may only use them
     * once the view exists.
     */
    private ContactInfoViewBinding binding;

    @Override
    public String getFragmentId() {
        return null;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflator,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // attachToParent is false because the framework attaches the root view that this method
        // returns.
        binding = DataBindingUtil.inflate(layoutInflator, R.layout.contact_info_view, container, false);
        ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getColor yields a color value, which valueOf wraps as a single-state tint for the
        // profile image background.
        int colorId = getResources().getColor(R.color.edit_timeBlock_grey);
        ViewCompat.setBackgroundTintList(binding.contactProfileImage, ColorStateList.valueOf(colorId));

        Bundle args = getArguments();
        FieldPermissionSupport fieldPermissionSupportService = FieldPermissionSupport.getFieldPermissionSupportService();
        // An absent key reads as false, which pushes toward the read-only setup unless the
        // permission atom below is editable.
        boolean canEdit = args.getBoolean("com.briratro.client.ui.workorder.canedit");
        int visibilityCnt = fieldPermissionSupportService.getVisibility(activity, "Contact", "_ADD_", 0);
        // Only a count of exactly 6 counts as allowing an add; any other returned value leads to
        // the read-only setup when the first branch does not apply.
        boolean addNewAccountAllowed = (visibilityCnt == 6);
        FieldPermissionAtom profileLineItem = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(
                getContext(), "jbbfc__Workorder__c", "jbbfc__Contact__c");

        // The account row's visibility is keyed to the Contact.Description field setting and is
        // applied whichever of the three setups below runs.
        if (User.isFieldVisible(activity, "Contact.Description")) {
            binding.contactAccount.inputContainer.setVisibility(View.VISIBLE);
        } else binding.contactAccount.inputContainer.setVisibility(View.GONE);

        // First setup: an editable atom for the work order's contact field wins over canEdit and
        // the add count. The account row becomes clickable, the title gets no input type, and the
        // values stay selectable.
        if(profileLineItem != null && profileLineItem.getEdit() == true) {
            binding.contactAccount.inputContainer.setOnClickListener(this);
            binding.contactTitle.valueItem.setInputType(InputType.TYPE_NULL);
            binding.contactTitle.valueItem.setTextIsSelectable(true);
            binding.contactMobilePhone.valueItem.setTextIsSelectable(true);
            binding.contactOfficePhone.valueItem.setTextIsSelectable(true);
            binding.contactAccount.valueItem.setTextIsSelectable(true);
        } else if (canEdit == false || addNewAccountAllowed == false) {
            int grayColor = getResources().getColor(R.color.gray);

            //Hide the arrows on readonly fields
            binding.contactTitle.next.setVisibility(View.GONE);
            binding.contactMobilePhone.next.setVisibility(View.GONE);
            binding.contactOfficePhone.next.setVisibility(View.GONE);
            binding.contactAccount.next.setVisibility(View.GONE);

            //Change text to gray on readonly fields
            binding.contactTitle.valueItem.setTextColor(grayColor);
            binding.contactMobilePhone.valueItem.setTextColor(grayColor);
            binding.contactOfficePhone.valueItem.setTextColor(grayColor);
            binding.contactAccount.valueItem.setTextColor(grayColor);

            //Keep values selectable and disable the description
            binding.contactTitle.valueItem.setTextIsSelectable(true);
            binding.contactMobilePhone.valueItem.setTextIsSelectable(true);
            binding.contactOfficePhone.valueItem.setTextIsSelectable(true);
            binding.contactAccount.valueItem.setTextIsSelectable(true);
            binding.contactDescription.setEnabled(false);

        } else {
            // Third setup: the row gets a listener only when the add-workorder flag is absent or
            // false; with the flag set, tapping it does nothing.
            if (args.getBoolean("com.briratro.client.ui.workorders.add.workorder") == false) {
                binding.contactAccount.inputContainer.setOnClickListener(this);
            }
        }

        return binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped; the presenter checks the request code
        // itself.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onSelectionSave(requestCode, data);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // presenter stays null until here, and onResume and onClick both dereference it.
        presenter = new ContactPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the fields are refilled from the arguments after returning
        // from account selection.
        presenter.setUpContactFields();
    }

    @Override
    public void onClick(View v) {
        // Only a view with the contact_account id starts an account change; clicks from other
        // views are ignored.
        if (v.getId() == R.id.contact_account) {
            presenter.onAccountChange();
        }
    }

    @Override
    public ImageView getStreetImageView() {
        return binding.contactStreetView;
    }

    @Override
    public TextView getContactTitleView() {
        return binding.contactTitle.valueItem;
    }

    @Override
    public TextView getContactMobilePhoneView() {
        return binding.contactMobilePhone.valueItem;
    }

    @Override
    public TextView getContactOfficePhoneView() {
        return binding.contactOfficePhone.valueItem;
    }

    @Override
    public EditText getContactDescriptionView() { return binding.contactDescription; }

    @Override
    public TextView getContactAccountView() {
        return binding.contactAccount.valueItem;
    }

    @Override
    public TextView getContactNameView() {
        return binding.contactInfoName;
    }

    @Override
    public TextView getContactEmailView() {
        return binding.contactInfoEmail;
    }
}
