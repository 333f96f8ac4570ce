/*
 * Shows the contact form for creating or editing a contact and exposes its inputs to
 * ContactCreateEditPresenter, which handles title, saving and account selection. onCreateView
 * inflates the layout and stores the containers, inputs and save button. onViewCreated then builds
 * the presenter and decides the mode. Editing needs both the canedit argument and the presenter's
 * permission; otherwise the text fields become read-only but selectable and the save button is
 * hidden. Clicks on save and the account field, plus successful activity results, are passed to
 * the presenter.
 */
package com.briratro.client.ui.workorder.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briratro.client.ui.main.MainFragment;
import com.briratro.server.model.user.User;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;

/**
 * Fragment for creating or editing a contact.
 * <p/>
 */
public class ContactCreateEditFragment extends MainFragment implements
        ContactCreateEditPresenter.View,
        View.OnClickListener {

    public static final int REQUEST_CODE = 10002;

    private FloatingActionButton floatingActionButton;
    private TextInputLayout      contactInfoAccountContainerView;
    private TextInputLayout      contactInfoLastNameContainerView;
    private TextInputLayout      contactInfoDescriptionContainerView;
    private TextInputEditText    contactInfoAccountView;
    private TextInputEditText    contactInfoTitleView;
    private TextInputEditText    contactInfoFirstNameView;
    private TextInputEditText    contactInfoLastNameView;
    private TextInputEditText    contactInfoPhoneView;
    private TextInputEditText    contactInfoMobileView;
    private TextInputEditText    contactInfoEmailView;
    private TextInputEditText    contactInfoDescriptionView;

    private ContactCreateEditPresenter presenter;

    /**
     * No sync receiver is supplied for this fragment.
     */
    @Override
    public BroadcastReceiver getSyncReceiver() {
        return null;
    }

    @Override
    public String getFragmentId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs an analytics event each time the fragment is created.
        mFirebaseAnalytics.logEvent("create_contact_page", null);
    }

    /**
     * Only looks views up; listeners, the presenter and the edit mode are set in onViewCreated,
     * once the views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.contact_info, container, false);

        contactInfoAccountContainerView = (TextInputLayout) rootView
                .findViewById(R.id.contact_info_account_container);

        contactInfoLastNameContainerView = (TextInputLayout) rootView
                .findViewById(R.id.contact_info_last_name_container);

        contactInfoDescriptionContainerView = (TextInputLayout) rootView
                .findViewById(R.id.contact_info_description_container);

        // Inputs
        contactInfoAccountView = (TextInputEditText) rootView.findViewById(R.id.contact_info_account);
        contactInfoTitleView = (TextInputEditText) rootView.findViewById(R.id.contact_info_title);
        contactInfoFirstNameView = (TextInputEditText) rootView.findViewById(R.id.contact_info_first_name);
        contactInfoLastNameView = (TextInputEditText) rootView.findViewById(R.id.contact_info_last_name);
        contactInfoPhoneView = (TextInputEditText) rootView.findViewById(R.id.contact_info_phone);
        contactInfoMobileView = (TextInputEditText) rootView.findViewById(R.id.contact_info_mobile);
        contactInfoEmailView = (TextInputEditText) rootView.findViewById(R.id.contact_info_email);

        contactInfoDescriptionView = (TextInputEditText) rootView
                .findViewById(R.id.contact_info_description);
        floatingActionButton = (FloatingActionButton) rootView
                .findViewById(R.id.save_contact_action);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();

        // Built after view lookup, so the getters the presenter relies on return inflated views.
        presenter = new ContactCreateEditPresenter(this);

        // Arguments must be set before the fragment is shown; the getBoolean call below reads them
        // without a null check.
        Bundle bundle = getArguments();

        FieldPermissionSupport.getFieldPermissionSupportService();
        // A missing canedit key reads as false, which gives the read-only mode.
        boolean canEdit = bundle.getBoolean("com.briratro.client.ui.workorder.canedit");
        boolean canEditContact = presenter.canEditContact();

        final String ACCOUNT = "Contact.Description";

        // The account container's visibility follows User.isFieldVisible for the key held in
        // ACCOUNT.
        boolean isAccountVisible = User.isFieldVisible(activity,ACCOUNT);

        if (isAccountVisible) {
            contactInfoAccountContainerView.setVisibility(View.VISIBLE);
        } else {
            contactInfoAccountContainerView.setVisibility(View.GONE);
        }

        // Edit mode needs both the caller's flag and the presenter's permission; either one being
        // false makes the form read-only.
        if (canEdit && canEditContact) {
            // When the add-workorder flag is set, the account field gets no click handler, so the
            // account cannot be changed from here.
            if (!bundle.getBoolean("com.briratro.client.ui.workorders.add.workorder", false)) {
                contactInfoAccountView.setOnClickListener(this);
            }
        } else {
            // Make the fields read-only
            contactInfoTitleView.setInputType(InputType.TYPE_NULL);
            contactInfoTitleView.setTextIsSelectable(true);

            contactInfoFirstNameView.setInputType(InputType.TYPE_NULL);
            contactInfoFirstNameView.setTextIsSelectable(true);

            contactInfoLastNameView.setInputType(InputType.TYPE_NULL);
            contactInfoLastNameView.setTextIsSelectable(true);

            contactInfoPhoneView.setInputType(InputType.TYPE_NULL);
            contactInfoPhoneView.setTextIsSelectable(true);

            contactInfoMobileView.setInputType(InputType.TYPE_NULL);
            contactInfoMobileView.setTextIsSelectable(true);

            contactInfoEmailView.setInputType(InputType.TYPE_NULL);
            contactInfoEmailView.setTextIsSelectable(true);

            // The description is locked by removing its key listener instead of changing its input
            // type.
            contactInfoDescriptionView.setKeyListener(null);
            contactInfoDescriptionView.setTextIsSelectable(true);

        }

        // The listener is always attached; in read-only mode the button is hidden, so it cannot be
        // pressed.
        floatingActionButton.setOnClickListener(this);
        if (canEdit && canEditContact) {
            floatingActionButton.show();
        } else {
            floatingActionButton.hide();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; requestCode is forwarded so the presenter can
        // tell which selection returned.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onSelectionSave(requestCode, data);
        }
    }

    @Override
    public TextInputLayout getContactInfoAccountContainerView() {
        return contactInfoAccountContainerView;
    }

    @Override
    public TextInputLayout getContactInfoLastNameContainerView() {
        return contactInfoLastNameContainerView;
    }

    @Override
    public TextInputEditText getContactInfoAccountView() {
        return contactInfoAccountView;
    }

    @Override
    public TextInputEditText getContactInfoTitleView() {
        return contactInfoTitleView;
    }

    @Override
    public TextInputEditText getContactInfoFirstNameView() {
        return contactInfoFirstNameView;
    }

    @Override
    public TextInputEditText getContactInfoLastNameView() {
        return contactInfoLastNameView;
    }

    @Override
    public TextInputEditText getContactInfoPhoneView() {
        return contactInfoPhoneView;
    }

    @Override
    public TextInputEditText getContactInfoMobileView() {
        return contactInfoMobileView;
    }

    @Override
    public TextInputEditText getContactInfoEmailView() {
        return contactInfoEmailView;
    }

    @Override
    public TextInputEditText getContactInfoDescriptionView() {
        return contactInfoDescriptionView;
    }

    @Override
    public String getTitle() {
        // The title depends on presenter state, so it is taken from the presenter rather than a
        // fixed string.
        return presenter.getTitle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save and account clicks go to the presenter; other views sharing this listener do
        // nothing.
        if (id == R.id.save_contact_action) {
            presenter.save();
        } else if (id == R.id.contact_info_account) {
            presenter.onAccountChange();
        }
    }

}
