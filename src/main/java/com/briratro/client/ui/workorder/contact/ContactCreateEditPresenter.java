/*
 * Backs the contact create/edit form. The constructor fills the inputs from a Contact parceled in
 * the fragment arguments, or creates a new Contact and stores it there. The other methods then
 * treat that same arguments Bundle as shared state. The selected account id travels under the
 * "com.briratro.contact.accountid" argument key: the constructor and onSelectionSave write it, and
 * onAccountChange and save read it. onAccountChange starts the account picker with request code
 * 1000, and onSelectionSave applies a result carrying that code. save validates the account id and
 * last name, then hands the contact and the form text to CreateUpdateContactTask, which ends the
 * activity with RESULT_OK once the save completes.
 */
package com.briratro.client.ui.workorder.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briratro.client.asynctask.contact.CreateUpdateContactTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.Contact;
import com.briratro.server.model.profilelineitem.ProfileLineItem;
import com.briratro.server.model.profilelineitem.ProfileLineItemTableDescriptor;

import java.util.List;

/**
 * Manages the state of the contact create/edit screen.
 */

public class ContactCreateEditPresenter
{
    /**
     * Assigned only when the fragment was attached at construction; the other methods reach the
     * arguments Bundle, the activity and the form inputs through it.
     */
    private ContactCreateEditFragment view;

    /**
     * Stores the view object and fills the view from the contact in the fragment arguments.
     *
     * @param contactCreateEditFragment
     */
    public ContactCreateEditPresenter(final ContactCreateEditFragment contactCreateEditFragment)
    {
        // Nothing is set up unless the fragment is attached.
        if (contactCreateEditFragment.isAdded())
        {
            this.view = contactCreateEditFragment;

            // The arguments Bundle holds the working Contact for as long as the screen exists, so
            // every later method reads the same object from it.
            final Bundle arguments = view.getArguments();
            Contact contact = arguments.getParcelable(Contact.class.getName());

            // If the contact has not been initialized yet, create the object and set the account
            // info if it is there.
            if (contact == null)
            {
                // No contact was passed, so a blank one is created from the table descriptor and
                // put back into the arguments, where getTitle, save and onSelectionSave look for
                // it.
                contact = (Contact) JBBTableDescriptorFactory.getContactTableDescriptor().createObject();

                // Set the contact object onto the bundle.
                arguments.putParcelable(Contact.class.getName(), contact);

                final String accountId = arguments.getString("com.briratro.server.model.account.dbid");
                final String accountName = arguments.getString("com.briratro.server.model.account.name");

                // Only the name decides whether account info is applied; the id is copied as it
                // is, whatever its value.
                final boolean hasAccountInfo =
                        accountName != null;

                // If the contact account info is set, then we set it up.
                if (hasAccountInfo)
                {
                    contact.setFieldValue("AccountId", accountId);
                    contact.addAliasedValue("Account_Name", accountName);

                    // The id is mirrored under the contact's own argument key. save validates and
                    // sends that value, and onAccountChange passes it to the picker as the current
                    // selection.
                    arguments.putString("com.briratro.contact.accountid", accountId);

                    view.getContactInfoAccountView().setText(accountName);
                }

                // Else there is no account info, no action is needed.
            }
            else
            {
                // The contact info is present, the create/edit view is set based on present contact.
                final JBBField accountIdField = contact.findJBBField("AccountId");
                final JBBField titleField = contact.findJBBField("Title");
                final JBBField firstNameField = contact.findJBBField("FirstName");
                final JBBField lastNameField = contact.findJBBField("LastName");
                final JBBField phoneField = contact.findJBBField("Phone");
                final JBBField mobilePhoneField = contact.findJBBField("MobilePhone");
                final JBBField emailField = contact.findJBBField("Email");
                final JBBField descriptionField = contact.findJBBField("Description");

                // Without an account id on the contact, the account info from the arguments
                // is put on the contact record.

                if (accountIdField == null)
                {
                    // Unlike the new-contact case, here the account values are applied even when
                    // the name argument is absent.
                    final String accountId = arguments.getString("com.briratro.server.model.account.dbid");
                    final String accountName = arguments.getString("com.briratro.server.model.account.name");

                    view.getContactInfoAccountView().setText(accountName);
                    contact.setFieldValue("AccountId", accountId);
                    contact.addAliasedValue("Account_Name", accountName);

                    arguments.putString("com.briratro.contact.accountid", accountId);
                }

                if (accountIdField != null)
                {
                    // The shown account name comes from the contact's aliased Account_Name value,
                    // while the id stored for save comes from the AccountId field itself.
                    final String accountName = contact.findAliasedValue("Account_Name");
                    view.getContactInfoAccountView().setText(accountName);

                    arguments.putString("com.briratro.contact.accountid", accountIdField.getValueAsString());
                }

                // Each input is filled only when the contact carries that field; a missing field
                // leaves the input as the layout created it.
                if (titleField != null)
                {
                    final String title =
                            titleField.getValueAsString();

                    view.getContactInfoTitleView().setText(title);
                }

                if (firstNameField != null)
                {
                    final String firstName =
                            firstNameField.getValueAsString();

                    view.getContactInfoFirstNameView().setText(firstName);
                }

                if (lastNameField != null)
                {
                    final String lastName =
                            lastNameField.getValueAsString();

                    view.getContactInfoLastNameView().setText(lastName);
                }

                if (phoneField != null)
                {
                    final String phone = phoneField.getValueAsString();

                    view.getContactInfoPhoneView().setText(phone);
                }

                if (mobilePhoneField != null)
                {
                    final String mobilePhone = mobilePhoneField.getValueAsString();
                    view.getContactInfoMobileView().setText(mobilePhone);
                }

                if (emailField != null)
                {
                    final String email =
                            emailField.getValueAsString();

                    view.getContactInfoEmailView().setText(email);
                }

                if (descriptionField != null)
                {
                    final String description =
                            descriptionField.getValueAsString();

                    view.getContactInfoDescriptionView().setText(description);
                }
            }
        }
    }

    /**
     * Reads the Edit flag of the profile line item for the Contact object type. The results are
     * read right after buildAndExecute returns. Only the first row counts, and no rows gives
     * false.
     */
    protected boolean canEditContact()
    {
        final FragmentActivity activity = view.getActivity();

        final ProfileLineItemTableDescriptor profileLineItemTableDescriptor =
                JBBTableDescriptorFactory.getProfileLineItemTableDescriptor();

        final BulkQuery<ProfileLineItem> query = new BulkQuery<>(profileLineItemTableDescriptor,
                "SELECT Edit FROM Profile_Line_Item WHERE Object_Type = 'Contact'");
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(query);
        builder.buildAndExecute(activity);

        final List<ProfileLineItem> results = query.getResults();

        boolean toReturn = false;

        if (!results.isEmpty())
        {
            final ProfileLineItem item = results.get(0);
            final JBBField jbbField = item.findJBBField("Edit");

            toReturn = jbbField.getValueAsBoolean();
        }

        return toReturn;
    }

    /**
     * The title is the contact name, or "Create Contact" when the contact has no name.
     *
     * @return
     */
    public String getTitle()
    {
        // The Name field's value is used even when it is empty; only a missing field gives the
        // fixed text.
        final Bundle arguments = view.getArguments();
        final Contact contact = arguments.getParcelable(Contact.class.getName());
        final String toReturn;
        final JBBField field = contact.findJBBField("Name");

        if (field != null)
        {
            toReturn = field.getValueAsString();
        }
        else
        {
            toReturn = "Create Contact";
        }

        return toReturn;
    }

    /**
     * When we save the contact, make sure the last name and account id are not empty.
     */
    public void save()
    {
        final FragmentActivity activity = view.getActivity();
        final Bundle arguments = view.getArguments();

        final String id;
        // The account id comes from the argument key kept in step with the picker, not from the
        // contact's AccountId field, so the account chosen in onSelectionSave is the one sent.
        final String accountId = arguments.getString("com.briratro.contact.accountid");
        final String title = view.getContactInfoTitleView().getText().toString();
        final String firstName = view.getContactInfoFirstNameView().getText().toString();
        final String lastName = view.getContactInfoLastNameView().getText().toString();
        final String phone = view.getContactInfoPhoneView().getText().toString();
        final String mobilePhone = view.getContactInfoMobileView().getText().toString();
        final String email = view.getContactInfoEmailView().getText().toString();
        final String description = view.getContactInfoDescriptionView().getText().toString();

        // validate returns true when something is missing, so the save goes ahead only on false;
        // both inputs get their error state updated either way.
        final boolean invalidate = validate(accountId, lastName);

        if (!invalidate)
        {
            // The saving flag makes repeated taps do nothing while a save runs. It is reset only
            // in onTaskError; the success path finishes the activity instead.
            if (!view.isSaving())
            {
                view.setSaving(true);

                final Contact contact = arguments.getParcelable(Contact.class.getName());
                id = contact.getDbId();

                // The form values reach the task positionally, after the contact's db id, so their
                // order here must match what the task reads.
                new CreateUpdateContactTask(activity, contact, new TaskCompleteListener<Contact>()
                {
                    @Override
                    public void onTaskComplete(final Contact result)
                    {
                        // If the fragment was detached while the task ran, nothing is shown and
                        // the activity is left open.
                        if (view.isAdded())
                        {
                            final Bundle bundle = new Bundle();
                            bundle.putParcelable(Contact.class.getName(), result);

                            // The saved contact goes back to the caller as a parcelable extra
                            // keyed by the Contact class name, together with RESULT_OK.
                            final Intent intent = new Intent();
                            intent.putExtras(bundle);

                            Toast.makeText(activity, "Contact Saved", Toast.LENGTH_LONG).show();
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onTaskError(final Context context, final List<Exception> th)
                    {
                        // Clearing the flag lets the user try again after a failed save.
                        super.onTaskError(context, th);
                        view.setSaving(false);
                    }
                }).execute(
                        id,
                        accountId,
                        title,
                        firstName,
                        lastName,
                        phone,
                        mobilePhone,
                        email,
                        description);
            }
        }
    }

    /**
     * When selecting the account for this contact, we need to open the account selection activity
     * that handles indexing accounts, then selecting one to return.
     *
     * @see com.briratro.client.widget.search.account.AccountSelectionActivity
     */
    public void onAccountChange()
    {
        final Context context = view.getActivity();
        final Bundle arguments = view.getArguments();
        // The canedit flag from the arguments is forwarded unchanged to the picker.
        final boolean canEdit = arguments.getBoolean("com.briratro.client.ui.workorder.canedit");

        final Intent intent = new Intent(context, AccountSelectionActivity.class);
        intent.putExtra("com.briratro.client.ui.workorder.canedit", canEdit);

        // We load the current selected account.
        final String id = arguments.getString("com.briratro.contact.accountid");

        // The current-selection extra is sent only when the key holds a value; an empty string
        // left by a cleared selection is still sent.
        if (id != null)
        {
            intent.putExtra("com.briratro.client.ui.widget.search.current.selected", id);
        }

        // We're using code '1000' to denote that this is the account.
        view.startActivityForResult(intent, 1000);
    }

    /**
     * We're going to switch between possible selectable values. Right now there is just one so
     * we'll use code '1000' to denote this is the account.
     *
     * @param resultCode
     * @param data
     */
    public void onSelectionSave(final int resultCode, final Intent data)
    {
        final Bundle arguments = view.getArguments();
        final Contact contact = arguments.getParcelable(Contact.class.getName());

        // Only result code 1000, the account picker's, is handled; any other code just stores the
        // contact back unchanged.
        if (resultCode == 1000)
        {
            String id = "";
            final Account account = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");

            // A null account clears the shown name and leaves the id empty, so the next save fails
            // validation. Example: no account returned → accountid argument becomes "" →
            // TextUtils.isEmpty is true → "Value required." on the account input and no task runs.
            if (account == null)
            {
                view.getContactInfoAccountView().setText("");
            }
            else
            {
                id = account.getDbId();
                final JBBField nameField = account.findJBBField("Name");
                final String accountName = nameField.getValueAsString();

                view.getContactInfoAccountView().setText(accountName);

                // Only the alias and the argument key change here; the contact's AccountId field
                // keeps its earlier value, and save sends the argument value.
                contact.addAliasedValue("Account_Name", accountName);
            }

            arguments.putString("com.briratro.contact.accountid", id);
        }

        arguments.putParcelable(Contact.class.getName(), contact);
    }

    /**
     * Validate the fields based on the account id and last name. We set an error message
     * if there is one.
     *
     * @param accountId
     * @param lastName
     * @return true if a field is invalid
     */
    private boolean validate(final String accountId, final String lastName)
    {
        boolean toReturn = false;

        // Both checks always run, so the account and last-name errors can show together; a valid
        // input has any earlier error switched off.
        if (TextUtils.isEmpty(accountId))
        {
            view.getContactInfoAccountContainerView().setError("Value required.");
            toReturn = true;
        }
        else
        {
            view.getContactInfoAccountContainerView().setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(lastName))
        {
            view.getContactInfoLastNameContainerView().setError("Value required.");
            toReturn = true;
        }
        else
        {
            view.getContactInfoLastNameContainerView().setErrorEnabled(false);
        }

        return toReturn;
    }

    /**
     * Accessors for each form input and for the two container layouts that show the required-value
     * errors.
     */
    public interface View
    {
        TextInputLayout getContactInfoAccountContainerView();
        TextInputEditText getContactInfoAccountView();

        TextInputEditText getContactInfoTitleView();

        TextInputEditText getContactInfoFirstNameView();

        TextInputEditText getContactInfoLastNameView();
        TextInputLayout getContactInfoLastNameContainerView();

        TextInputEditText getContactInfoPhoneView();

        TextInputEditText getContactInfoMobileView();

        TextInputEditText getContactInfoEmailView();

        TextInputEditText getContactInfoDescriptionView();
    }
}
