/*
 * Shows the account form as a fragment: it binds the text fields, the additional-info list and the
 * save button from R.layout.account_info, then hands the behaviour to an
 * AccountCreateEditPresenter. onCreateView must bind the views before onViewCreated builds the
 * presenter, because the presenter's constructor may write account values into those fields.
 * Clicks on the parent, type and save views go to the presenter, and results from the picker
 * screens it starts come back through onActivityResult. The presenter's permission check decides
 * whether the fields are read-only and whether the save button is shown.
 */
package com.briratro.client.ui.workorder.account;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briratro.client.ui.main.MainFragment;
import com.priberia.briratro.R;

/**
 * Account Info Tab
 */
public class AccountCreateEditFragment extends MainFragment implements AccountCreateEditPresenter.View, View.OnClickListener {
    /** Activity Request Code. */
    public static final int REQUEST_CODE = 10001;

    /**
     * List of extra account items; AccountCreateEditActivity reads its adapter through
     * getRecyclerView to decide on the exit dialog.
     */
    private RecyclerView accountAdditionalInfoView;

    /**
     * Save button; its click reaches onClick with id save_account_action and triggers
     * presenter.save().
     */
    private FloatingActionButton floatingActionButton;

    /**
     * Assigned in onViewCreated, so getTitle, onClick and onActivityResult depend on onViewCreated
     * having run first.
     */
    private AccountCreateEditPresenter presenter;

    // Views
    private TextInputLayout accountInfoNameContainerView;
    private TextInputEditText accountInfoParentView;
    private TextInputEditText accountInfoNameView;
    private TextInputEditText accountInfoTypeView;
    private TextInputEditText accountInfoPhoneView;
    private TextInputEditText accountInfoDescriptionView;
    private TextInputEditText accountInfoBillingStreet;
    private TextInputEditText accountInfoBillingCity;
    private TextInputEditText accountInfoBillingProvinceState;
    private TextInputEditText accountInfoBillingPostalZipCode;
    private TextInputEditText accountInfoBillingCountry;
    private TextInputEditText accountInfoShippingStreet;
    private TextInputEditText accountInfoShippingCity;
    private TextInputEditText accountInfoShippingProvinceState;
    private TextInputEditText accountInfoShippingPostalZipCode;
    private TextInputEditText accountInfoShippingCountry;

    public AccountCreateEditFragment() {
        // Required empty public constructor
    }

    /**
     * Logs the create_account_page analytics event with no parameters each time the fragment is
     * created, through the inherited mFirebaseAnalytics.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics.logEvent("create_account_page", null);
    }

    /**
     * Only inflates and caches the views; no values are set here, since the presenter built in
     * onViewCreated fills them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.account_info, container, false);
        this.accountInfoNameContainerView = (TextInputLayout) view.findViewById(R.id.account_info_name_container);
        this.accountInfoParentView = (TextInputEditText) view.findViewById(R.id.account_info_parent);
        this.accountInfoNameView = (TextInputEditText) view.findViewById(R.id.account_info_name);
        this.accountInfoTypeView = (TextInputEditText) view.findViewById(R.id.account_info_type);
        this.accountInfoPhoneView = (TextInputEditText) view.findViewById(R.id.account_info_phone);
        this.accountInfoDescriptionView = (TextInputEditText) view.findViewById(R.id.account_info_description);
        this.accountInfoBillingStreet = (TextInputEditText) view.findViewById(R.id.account_info_billing_street);
        this.accountInfoBillingCity = (TextInputEditText) view.findViewById(R.id.account_info_billing_city);
        this.accountInfoBillingProvinceState = (TextInputEditText) view.findViewById(R.id.account_info_billing_state_province);
        this.accountInfoBillingPostalZipCode = (TextInputEditText) view.findViewById(R.id.account_info_billing_postal_zip_code);
        this.accountInfoBillingCountry = (TextInputEditText) view.findViewById(R.id.account_info_billing_country);
        this.accountInfoShippingStreet = (TextInputEditText) view.findViewById(R.id.account_info_shipping_street);
        this.accountInfoShippingCity = (TextInputEditText) view.findViewById(R.id.account_info_shipping_city);
        this.accountInfoShippingProvinceState = (TextInputEditText) view.findViewById(R.id.account_info_shipping_state_province);
        this.accountInfoShippingPostalZipCode = (TextInputEditText) view.findViewById(R.id.account_info_shipping_postal_zip_code);
        this.accountInfoShippingCountry = (TextInputEditText) view.findViewById(R.id.account_info_shipping_country);
        this.accountAdditionalInfoView = (RecyclerView) view.findViewById(R.id.account_info_additional_items);
        this.floatingActionButton = (FloatingActionButton) view.findViewById(R.id.save_account_action);

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentActivity activity = getActivity();
        RecyclerView recyclerView = this.accountAdditionalInfoView;
        // Built here rather than in onCreate because its constructor writes into the views cached
        // by onCreateView; in edit mode that would fail if they were still null.
        presenter = new AccountCreateEditPresenter(this);
        final boolean canEditAccount = presenter.canEditAccount();

        // Read-only mode: TYPE_NULL stops the soft keyboard from editing, and setTextIsSelectable
        // keeps the text selectable for copying. The description field uses setKeyListener(null)
        // for the same effect. Parent and type get no click listener here, so their picker screens
        // cannot be opened.
        if (!canEditAccount) {
            this.accountInfoNameView.setInputType(InputType.TYPE_NULL);
            this.accountInfoNameView.setTextIsSelectable(true);
            this.accountInfoPhoneView.setInputType(InputType.TYPE_NULL);
            this.accountInfoPhoneView.setTextIsSelectable(true);
            this.accountInfoBillingStreet.setInputType(InputType.TYPE_NULL);
            this.accountInfoBillingStreet.setTextIsSelectable(true);
            this.accountInfoBillingCity.setInputType(InputType.TYPE_NULL);
            this.accountInfoBillingCity.setTextIsSelectable(true);
            this.accountInfoBillingProvinceState.setInputType(InputType.TYPE_NULL);
            this.accountInfoBillingProvinceState.setTextIsSelectable(true);
            this.accountInfoBillingPostalZipCode.setInputType(InputType.TYPE_NULL);
            this.accountInfoBillingPostalZipCode.setTextIsSelectable(true);
            this.accountInfoBillingCountry.setInputType(InputType.TYPE_NULL);
            this.accountInfoBillingCountry.setTextIsSelectable(true);

            this.accountInfoShippingStreet.setInputType(InputType.TYPE_NULL);
            this.accountInfoShippingStreet.setTextIsSelectable(true);
            this.accountInfoShippingCity.setInputType(InputType.TYPE_NULL);
            this.accountInfoShippingCity.setTextIsSelectable(true);
            this.accountInfoShippingProvinceState.setInputType(InputType.TYPE_NULL);
            this.accountInfoShippingProvinceState.setTextIsSelectable(true);
            this.accountInfoShippingPostalZipCode.setInputType(InputType.TYPE_NULL);
            this.accountInfoShippingPostalZipCode.setTextIsSelectable(true);
            this.accountInfoShippingCountry.setInputType(InputType.TYPE_NULL);
            this.accountInfoShippingCountry.setTextIsSelectable(true);
            this.accountInfoDescriptionView.setKeyListener(null);
            this.accountInfoDescriptionView.setTextIsSelectable(true);
        } else {
            // In edit mode these views open selection screens through onClick instead of being
            // typed into.
            this.accountInfoParentView.setOnClickListener(this);
            this.accountInfoTypeView.setOnClickListener(this);
            this.accountInfoShippingStreet.setOnClickListener(this);
        }

        // The listener is always attached, but hiding the button when editing is not allowed
        // leaves nothing to tap.
        this.floatingActionButton.setOnClickListener(this);

        if (canEditAccount) {
            this.floatingActionButton.show();
        } else {
            this.floatingActionButton.hide();
        }

        // Only the layout manager is set here; showExitDialog treats a missing adapter as an empty
        // list.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only RESULT_OK results are forwarded, so a cancelled picker leaves the form unchanged. The
     * presenter tells the sources apart by request code: 1000 for the parent account and 2001 for
     * the account type.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == FragmentActivity.RESULT_OK) {
            presenter.onSelectionSave(requestCode, data);
        }
    }

    /**
     * Returns a separate presenter bound to this fragment without replacing the field; its
     * constructor runs again and, for an existing account, rewrites the form from the arguments.
     */
    protected AccountCreateEditPresenter createPresenter() {
        return new AccountCreateEditPresenter(this);
    }

    /**
     * Used by AccountCreateEditActivity.showExitDialog to reach the additional-info adapter.
     */
    public RecyclerView getRecyclerView() {
        return this.accountAdditionalInfoView;
    }

    /**
     * These getters implement AccountCreateEditPresenter.View; the presenter reads and writes
     * every form value through them.
     */
    public TextInputLayout getAccountInfoNameContainerView() {
        return accountInfoNameContainerView;
    }

    public FloatingActionButton getFloatingActionButton() {
        return floatingActionButton;
    }

    public TextInputEditText getAccountInfoParentView() {
        return accountInfoParentView;
    }

    public TextInputEditText getAccountInfoNameView() {
        return accountInfoNameView;
    }

    public TextInputEditText getAccountInfoTypeView() {
        return accountInfoTypeView;
    }

    public TextInputEditText getAccountInfoPhoneView() {
        return accountInfoPhoneView;
    }

    public TextInputEditText getAccountInfoDescriptionView() {
        return accountInfoDescriptionView;
    }

    public TextInputEditText getAccountInfoBillingStreet() {
        return accountInfoBillingStreet;
    }

    public TextInputEditText getAccountInfoBillingCity() {
        return accountInfoBillingCity;
    }

    public TextInputEditText getAccountInfoBillingProvinceState() {
        return accountInfoBillingProvinceState;
    }

    public TextInputEditText getAccountInfoBillingPostalZipCode() {
        return accountInfoBillingPostalZipCode;
    }

    public TextInputEditText getAccountInfoBillingCountry() {
        return accountInfoBillingCountry;
    }

    public TextInputEditText getAccountInfoShippingStreet() {
        return accountInfoShippingStreet;
    }

    public TextInputEditText getAccountInfoShippingCity() {
        return accountInfoShippingCity;
    }

    public TextInputEditText getAccountInfoShippingProvinceState() {
        return accountInfoShippingProvinceState;
    }

    public TextInputEditText getAccountInfoShippingPostalZipCode() {
        return accountInfoShippingPostalZipCode;
    }

    public TextInputEditText getAccountInfoShippingCountry() {
        return accountInfoShippingCountry;
    }

    /**
     * Delegates to the presenter, so it works only after onViewCreated has assigned it.
     */
    public String getTitle() {
        return presenter.getTitle();
    }

    /**
     * Dispatches on the clicked view's id; any other id, including the shipping street view's,
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.account_info_parent) {
            presenter.onParentChange();
        } else if (id == R.id.account_info_type) {
            presenter.onAccountTypeChange();
        } else if (id == R.id.save_account_action) {
            presenter.save();
        }
    }

    /**
     * Returns null; this fragment supplies no fragment id.
     */
    @Override
    public String getFragmentId() {
        return null;
    }

    /**
     * Get the resource id of the Tab icon.
     *
     * @return 0
     */
    public int getTabIconResource() {
        return 0;
    }

    /**
     * Returns null; this form has no expandable list.
     */
    public ExpandableListView getListView() {
        return null;
    }

    /**
     * Get the BroadcastReceiver for Workorder Updated Event
     *
     * @return null
     */
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return null;
    }

    /**
     * Returns null; this fragment registers no sync receiver.
     */
    public BroadcastReceiver getSyncReceiver() {
        return null;
    }
}
