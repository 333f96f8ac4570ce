/*
 * Drives the account form: it loads the Account parcelable from the fragment arguments, or creates
 * a blank one, and copies its fields into the text views. Saving reads the text views back and
 * passes them to a CreateUpdateAccountTask, which finishes the activity with the saved account on
 * success. Parent and type are chosen in separate selection activities under request codes 1000
 * and 2001, and onSelectionSave writes the results into both the views and the arguments. The
 * arguments bundle is the shared state: the Account under its class name and the parent id under
 * its own key, which later calls read back.
 */
package com.briratro.client.ui.workorder.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briratro.client.asynctask.account.CreateUpdateAccountTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.search.SimpleSelectionActivity;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;

import java.util.List;

/**
 * Presenter for AccountCreateEditFragment. It holds no form values of its own, so each method
 * rereads the views or the fragment arguments.
 */
public class AccountCreateEditPresenter {
    /**
     * Stays null if the constructor returns early because the fragment was not added; every other
     * method dereferences it.
     */
    private AccountCreateEditFragment view;

    /**
     * Requires fragment arguments to exist. With no Account stored, it stores a new blank one;
     * otherwise it fills the form field by field, skipping any field the account does not have.
     */
    public AccountCreateEditPresenter(AccountCreateEditFragment view) {
        if (!view.isAdded()) {
            return;
        }

        this.view = view;
        final Bundle args = view.getArguments();
        final Account account = args.getParcelable(Account.class.getName());

        if (account == null) { // New
            final Account newAccount = (Account)JBBTableDescriptorFactory.getAccountTableDescriptor().createObject();
            // Stored back so that getTitle, save, onParentChange and onSelectionSave always find
            // an Account in the arguments.
            args.putParcelable(Account.class.getName(), newAccount);
        } else { // Edit
            // Name is read with no null check, so an account being edited must carry a Name field.
            final String name = account.findJBBField("Name").getValueAsString();
            final JBBField parentId = account.findJBBField("ParentId");
            final JBBField type = account.findJBBField("Type");
            final JBBField phone = account.findJBBField("Phone");
            final JBBField description = account.findJBBField("Description");
            final JBBField billingStreet = account.findJBBField("BillingStreet");
            final JBBField billingCity = account.findJBBField("BillingCity");
            final JBBField billingState = account.findJBBField("BillingState");
            final JBBField billingPostalCode = account.findJBBField("BillingPostalCode");
            final JBBField billingCountry = account.findJBBField("BillingCountry");
            final JBBField shippingStreet = account.findJBBField("ShippingStreet");
            final JBBField shippingCity = account.findJBBField("ShippingCity");
            final JBBField shippingState = account.findJBBField("ShippingState");
            final JBBField shippingPostalCode = account.findJBBField("ShippingPostalCode");
            final JBBField shippingCountry = account.findJBBField("ShippingCountry");

            this.view.getAccountInfoNameView().setText(name);

            if (parentId != null) {
                final String parentIdValue = parentId.getValueAsString();
                final String parentName = account.findAliasedValue("Parent_Account_Name");

                // The parent id is kept in the arguments rather than read from the account later,
                // because save and onParentChange take it from there. The view shows the aliased
                // parent name instead of the id.
                args.putString("com.briratro.server.model.account.parent.id", parentIdValue);
                this.view.getAccountInfoParentView().setText(parentName);
            }

            if (type != null) {
                final String typeValue = type.getValueAsString();

                this.view.getAccountInfoTypeView().setText(typeValue);
            }

            if (phone != null) {
                final String phoneValue = phone.getValueAsString();

                this.view.getAccountInfoPhoneView().setText(phoneValue);
            }

            if (description != null) {
                final String descriptionValue = description.getValueAsString();

                this.view.getAccountInfoDescriptionView().setText(descriptionValue);
            }

            if (billingStreet != null) {
                final String billingStreetValue = billingStreet.getValueAsString();

                this.view.getAccountInfoBillingStreet().setText(billingStreetValue);
            }

            if (billingCity != null) {
                final String billingCityValue = billingCity.getValueAsString();

                this.view.getAccountInfoBillingCity().setText(billingCityValue);
            }

            if (billingState != null) {
                final String billingStateValue = billingState.getValueAsString();

                this.view.getAccountInfoBillingProvinceState().setText(billingStateValue);
            }

            if (billingPostalCode != null) {
                final String billingPostalCodeValue = billingPostalCode.getValueAsString();

                this.view.getAccountInfoBillingPostalZipCode().setText(billingPostalCodeValue);
            }

            if (billingCountry != null) {
                final String billingCountryValue = billingCountry.getValueAsString();

                this.view.getAccountInfoBillingCountry().setText(billingCountryValue);
            }

            if (shippingStreet != null) {
                final String shippingStreetValue = shippingStreet.getValueAsString();

                this.view.getAccountInfoShippingStreet().setText(shippingStreetValue);
            }

            if (shippingCity != null) {
                final String shippingCityValue = shippingCity.getValueAsString();

                this.view.getAccountInfoShippingCity().setText(shippingCityValue);
            }

            if (shippingState != null) {
                final String shippingStateValue = shippingState.getValueAsString();

                this.view.getAccountInfoShippingProvinceState().setText(shippingStateValue);
            }

            if (shippingPostalCode != null) {
                final String shippingPostalCodeValue = shippingPostalCode.getValueAsString();

                this.view.getAccountInfoShippingPostalZipCode().setText(shippingPostalCodeValue);
            }

            if (shippingCountry != null) {
                final String shippingCountryValue = shippingCountry.getValueAsString();

                this.view.getAccountInfoShippingCountry().setText(shippingCountryValue);
            }
        }
    }

    /**
     * Returns true if either check passes: Account add visibility equal to 6, or an existing
     * profile line item for the workorder's account field with edit set. For example, with no line
     * item and visibility 6 the result is true; with a line item whose edit is false and
     * visibility 0 it is false.
     */
    protected boolean canEditAccount() {
        final FieldPermissionSupport fieldPermissionSupport = FieldPermissionSupport.getFieldPermissionSupportService();
        boolean canCreateAccount = fieldPermissionSupport.getVisibility(this.view.getActivity(),
                "Account", "_ADD_",
                0) == 6;
        boolean canEditAccount = false;
        final String object = "jbbfc__Workorder__c";
        final String field = "jbbfc__Account__c";
        // A null atom means no line item exists, which is treated the same as having no edit
        // right.
        final FieldPermissionAtom atom = fieldPermissionSupport.getExistingProfileLineItem(view.getContext(), object, field);

        if (atom != null && atom.getEdit()) {
            canEditAccount = true;
        }

        return canEditAccount || canCreateAccount;
    }

    /**
     * The title comes from the stored account, not from the text being typed. An account without a
     * Name field gives Create Account.
     */
    public String getTitle() {
        final Bundle args = view.getArguments();
        final Account account = args.getParcelable(Account.class.getName());
        final JBBField field = account.findJBBField("Name");
        String result;

        if (field == null) {
            result = "Create Account";
        } else {
            result = field.getValueAsString();
        }


        return result;
    }

    /**
     * Does nothing beyond flagging the name field when the name is empty. isSaving prevents a
     * second task from starting while one is running. The flag is cleared only on error, because
     * success finishes the activity.
     */
    public void save() {
        final FragmentActivity activity = view.requireActivity();
        final Bundle args = view.getArguments();
        final String name = this.view.getAccountInfoNameView().getText().toString();

        if (!validate(name)) { // Valid
            if (view.isSaving()) {
                return;
            }

            this.view.setSaving(true);

            // parentId may be null if no parent was ever set, or an empty string if the user
            // cleared it in the picker.
            final Account account = args.getParcelable(Account.class.getName());
            final String dbId = account.getDbId();
            final String parentId = args.getString("com.briratro.server.model.account.parent.id");
            final String type = this.view.getAccountInfoTypeView().getText().toString();
            final String phone = this.view.getAccountInfoPhoneView().getText().toString();
            final String description = this.view.getAccountInfoDescriptionView().getText().toString();
            final String billingStreet = this.view.getAccountInfoBillingStreet().getText().toString();
            final String billingCity = this.view.getAccountInfoBillingCity().getText().toString();
            final String billingState = this.view.getAccountInfoBillingProvinceState().getText().toString();
            final String billingPostalCode = this.view.getAccountInfoBillingPostalZipCode().getText().toString();
            final String billingCountry = this.view.getAccountInfoBillingCountry().getText().toString();
            final String shippingStreet = this.view.getAccountInfoShippingStreet().getText().toString();
            final String shippingCity = this.view.getAccountInfoShippingCity().getText().toString();
            final String shippingState = this.view.getAccountInfoShippingProvinceState().getText().toString();
            final String shippingPostalCode = this.view.getAccountInfoShippingPostalZipCode().getText().toString();
            final String shippingCountry = this.view.getAccountInfoShippingCountry().getText().toString();
            // The Account is passed as it sits in the arguments, including any Type set by
            // onSelectionSave; the typed values travel separately as execute arguments.
            final CreateUpdateAccountTask createUpdateAccountTask = new CreateUpdateAccountTask(activity, account, null, new TaskCompleteListener<Account>() {
                @Override
                public void onTaskComplete(Account account) {
                    // If the fragment was detached before the task finished, the result is dropped
                    // and the activity is neither given a result nor finished.
                    if (!view.isAdded()) {
                        return;
                    }

                    final Bundle bundle = new Bundle();

                    bundle.putParcelable(Account.class.getName(), account);

                    final Intent intent = new Intent();

                    intent.putExtras(bundle);
                    Toast.makeText(activity, "Account Saved", Toast.LENGTH_LONG).show();
                    // The caller receives the saved account in the result intent, under the
                    // Account class name key.
                    activity.setResult(FragmentActivity.RESULT_OK, intent);
                    activity.finish();
                }

                @Override
                public void onTaskError(Context context, List<Exception> errors) {
                    super.onTaskError(context, errors);
                    // Clearing the flag lets the user press save again after a failure.
                    view.setSaving(false);
                }
            });

            // Positional arguments: dbId first, then the parent id, then the name, type, phone and
            // description, then billing and shipping street, city, state, postal code and country.
            // The order must match what CreateUpdateAccountTask reads.
            createUpdateAccountTask.execute(dbId, parentId, name, type, phone, description, billingStreet, billingCity, billingState, billingPostalCode, billingCountry, shippingStreet, shippingCity, shippingState, shippingPostalCode, shippingCountry);
        }
    }

    /**
     * Opens the parent-account picker under request code 1000, which onSelectionSave matches. The
     * current parent id is passed when one is set, and the account's dbId and id are passed only
     * when dbId is non-null.
     */
    public void onParentChange() {
        final FragmentActivity activity = view.getActivity();
        final Bundle args = this.view.getArguments();
        final Account account = args.getParcelable(Account.class.getName());
        final String dbId = account.getDbId();
        final Intent intent = new Intent(activity, AccountSelectionActivity.class);
        final String parentId = args.getString("com.briratro.server.model.account.parent.id");
        final String id = account.getId();

        intent.putExtra("com.briratro.client.widget.search.account.parent.account.selection", true);
        intent.putExtra("com.briratro.client.ui.workorder.canedit", true);

        if (parentId != null) {
            intent.putExtra("com.briratro.client.ui.widget.search.current.selected", parentId);
        }

        // Edit
        if (dbId != null) {
            intent.putExtra("com.briratro.server.model.account.dbid", dbId);
            intent.putExtra("com.briratro.server.model.account.id", id);
        }

        this.view.startActivityForResult(intent, 1000);
    }

    /**
     * Opens the generic picker over the AccountType table under request code 2001. The label is
     * passed as a string resource id, not text, and an empty current type is left out.
     */
    public void onAccountTypeChange() {
        final FragmentActivity activity = view.getActivity();
        final Intent intent = new Intent(activity, SimpleSelectionActivity.class);

        intent.putExtra("com.briratro.client.ui.widget.search.simple.table.name", "AccountType");
        intent.putExtra("com.briratro.client.ui.widget.search.simple.table.label", R.string.account_type);

        final String selectedAccountType = this.view.getAccountInfoTypeView().getText().toString();

        if (!TextUtils.isEmpty(selectedAccountType)) {
            intent.putExtra("com.briratro.client.ui.widget.search.current.selected", selectedAccountType);
        }

        this.view.startActivityForResult(intent, 2001);
    }

    /**
     * Called only for RESULT_OK results. Unknown request codes change nothing apart from storing
     * the account again.
     */
    public void onSelectionSave(int requestCode, Intent data) {
        final Bundle args = this.view.getArguments();
        final Account account = args.getParcelable(Account.class.getName());

        if (requestCode == 1000) { // From Parent Account Selection
            final Account parentAccount = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            // Clearing the parent in the picker stores an empty string, not null, so a later save
            // sends an empty parent id.
            String parentId = "";

            if (parentAccount == null) {
                this.view.getAccountInfoParentView().setText("");
            } else {
                parentId = parentAccount.getDbId();
                // The picked parent must have a Name field, since it is read without a null check.
                final String parentName = parentAccount.findJBBField("Name").getValueAsString();

                this.view.getAccountInfoParentView().setText(parentName);
                // Updating the aliased name keeps the parent's display name in step with the
                // account, so a presenter rebuilt from these arguments shows the new parent.
                account.addAliasedValue("Parent_Account_Name", parentName);
            }

            args.putString("com.briratro.server.model.account.parent.id", parentId);
        } else if (requestCode == 2001) { // From Account Type Selection
            final String type = data.getStringExtra("com.briratro.client.ui.widget.search.result");

            if (type == null) {
                this.view.getAccountInfoTypeView().setText("");
            } else {
                this.view.getAccountInfoTypeView().setText(type);
            }

            // Runs for both cases, so a cleared pick sets the account's Type to null while the
            // view shows an empty string.
            account.setFieldValue("Type", type);
        }

        // Writes the changed account back so that later calls reading the arguments see the new
        // parent name or type.
        args.putParcelable(Account.class.getName(), account);
    }

    /**
     * Returns true when there is an error, which is why save negates the result. An empty or null
     * name sets the Value required. message; otherwise the error display is turned off.
     */
    private boolean validate(String name) {
        boolean isErr = false;

        if (TextUtils.isEmpty(name)) {
            this.view.getAccountInfoNameContainerView().setError("Value required.");
            isErr = true;
        } else {
            this.view.getAccountInfoNameContainerView().setErrorEnabled(false);
        }

        return isErr;
    }

    /**
     * Implemented by AccountCreateEditFragment. The presenter's field uses the concrete fragment
     * type, so it can also call fragment methods such as getArguments and startActivityForResult.
     */
    public interface View {
        TextInputLayout getAccountInfoNameContainerView();

        FloatingActionButton getFloatingActionButton();

        TextInputEditText getAccountInfoParentView();

        TextInputEditText getAccountInfoNameView();

        TextInputEditText getAccountInfoTypeView();

        TextInputEditText getAccountInfoPhoneView();

        TextInputEditText getAccountInfoDescriptionView();

        TextInputEditText getAccountInfoBillingStreet();

        TextInputEditText getAccountInfoBillingCity();

        TextInputEditText getAccountInfoBillingProvinceState();

        TextInputEditText getAccountInfoBillingPostalZipCode();

        TextInputEditText getAccountInfoBillingCountry();

        TextInputEditText getAccountInfoShippingStreet();

        TextInputEditText getAccountInfoShippingCity();

        TextInputEditText getAccountInfoShippingProvinceState();

        TextInputEditText getAccountInfoShippingPostalZipCode();

        TextInputEditText getAccountInfoShippingCountry();
    }
}
