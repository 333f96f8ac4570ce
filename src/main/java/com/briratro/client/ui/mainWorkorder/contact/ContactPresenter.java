/*
 * Fills the contact views from the fragment's arguments and writes a newly chosen account back to
 * those arguments and to the local contact table. setUpContactFields reads the Contact and Account
 * parcelables, starts a street view lookup when an account is present, and fills each field.
 * onAccountChange launches AccountSelectionActivity with request code 1000, and onSelectionSave
 * handles that code by updating the account view, the contact and its stored row. The argument
 * bundle is the shared state: the account id stored there by setUpContactFields or onSelectionSave
 * is what onAccountChange sends as the current selection.
 */
package com.briratro.client.ui.mainWorkorder.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.main.RetrieveStreetViewTask;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.Contact;
import com.briratro.util.StreetView;
import com.priberia.briratro.R;

public class ContactPresenter {

    /**
     * This is the concrete fragment rather than the View interface, because the presenter also
     * needs its arguments, context, activity and resources.
     */
    private ContactFragment view;

    public interface View {

        ImageView getStreetImageView();

        TextView getContactTitleView();

        TextView getContactMobilePhoneView();

        TextView getContactOfficePhoneView();

        EditText getContactDescriptionView();

        TextView getContactAccountView();

        TextView getContactNameView();

        TextView getContactEmailView();
    }

    public ContactPresenter(ContactFragment view) {
        this.view = view;
    }

    public void onAccountChange() {
        FragmentActivity activity = view.getActivity();
        Bundle args = view.getArguments();
        boolean canEdit = args.getBoolean("com.briratro.client.ui.workorder.canedit");
        Intent intent = new Intent(activity, AccountSelectionActivity.class);
        // Forwards the caller's canedit flag, false when absent, so the selection screen gets the
        // same edit right.
        intent.putExtra("com.briratro.client.ui.workorder.canedit", canEdit);
        // This id comes from setUpContactFields or an earlier onSelectionSave; when present, it
        // marks the current account in the picker.
        String accountId = args.getString("com.briratro.contact.accountid");
        if(accountId != null) {
            intent.putExtra("com.briratro.client.ui.widget.search.current.selected", accountId);
        }
        // Started from the fragment so the result comes back to ContactFragment.onActivityResult;
        // 1000 must match the check in onSelectionSave.
        view.startActivityForResult(intent, 1000);
    }

    public void onSelectionSave(int requestCode, Intent data) {
        Bundle args = view.getArguments();
        // The contact is put back into the bundle at the end, so later setUpContactFields calls
        // see the alias and AccountId set here.
        Contact contact = args.getParcelable(Contact.class.getName());

        if (requestCode == 1000) {
            Account account = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            String id = "";

            // A null account clears the selection: the view, the alias, the bundle id, the
            // AccountId field and the stored row all get an empty string.
            if (account == null) {
                view.getContactAccountView().setText("");
                contact.addAliasedValue("Account_Name", "");
            } else {
                id = account.getDbId();
                // The name comes from the account's Name field and is also stored as the
                // Account_Name alias, which setUpContactFields shows on the next resume.
                String name = account.findJBBField("Name").getValueAsString();
                view.getContactAccountView().setText(name);
                contact.addAliasedValue("Account_Name", name);
            }

            // This keeps the bundle's account id in step, so the next onAccountChange marks this
            // account as current.
            args.putString("com.briratro.contact.accountid", id);
            // Saved on the local contact (marked modified), so the next sync pushes it.
            contact.setFieldValue("AccountId", id);
            // Updates only the AccountId column of the row whose _id equals the contact's database
            // id, through UpdatePersistAsyncTask with a null listener.
            UpdatePersistableData update = new UpdatePersistableData(JBBTableDescriptorFactory.getContactTableDescriptor(), "_id = ?", contact.getDbId());
            update.values.put("AccountId", id);
            new UpdatePersistAsyncTask(view.getContext(), null).execute(update);
        }

        args.putParcelable(Contact.class.getName(), contact);
    }

    public void setUpContactFields() {
        Context context = view.getContext();
        Bundle args = view.getArguments();

        // When the fragment is detached, its context is null, and in that case or without
        // arguments nothing is filled.
        if(context != null && args != null) {
            Contact contact = (Contact) args.getParcelable(Contact.class.getName());
            Account account = (Account) args.getParcelable(Account.class.getName());
            String searchKey = args.getString("com.briratro.server.model.workorder.id");

            if (contact != null) {
                JBBField accountId = contact.findJBBField("AccountId");
                JBBField title = contact.findJBBField("Title");
                JBBField firstName = contact.findJBBField("FirstName");
                JBBField lastName = contact.findJBBField("LastName");
                JBBField phone = contact.findJBBField("Phone");
                JBBField mobilePhone = contact.findJBBField("MobilePhone");
                JBBField email = contact.findJBBField("Email");
                JBBField description = contact.findJBBField("Description");

                //Get and display street view image
                if(account != null) {
                    RetrieveStreetViewTask task = new RetrieveStreetViewTask(context, new TaskCompleteListener<String>() {
                        @Override
                        public void onTaskComplete(String streetViewUrl) {
                            // A null URL leaves the image view as it was.
                            if(streetViewUrl != null) {
                                Bitmap bitmap = StreetView.decodeStreetView(streetViewUrl);
                                ContactPresenter.this.view.getStreetImageView().setImageBitmap(bitmap);
                            }
                        }
                    });
                    task.execute(searchKey);
                }

                // The account view shows the Account_Name alias rather than the id; with no
                // AccountId field, the view and the bundle id are left unchanged.
                if (accountId != null) {
                    String accountName = contact.findAliasedValue("Account_Name");
                    view.getContactAccountView().setText(accountName);
                    args.putString("com.briratro.contact.accountid", accountId.getValueAsString());
                }

                if (title != null) {
                    String titleValue = title.getValueAsString();
                    view.getContactTitleView().setText(titleValue);
                } else view.getContactTitleView().setText("");

                // The name is built in two steps: FirstName Jo and LastName Kim give "Jo Kim",
                // while no first name and LastName Kim gives " Kim", with a leading space.
                if (firstName != null) {
                    String firstNameValue = firstName.getValueAsString();
                    view.getContactNameView().setText(firstNameValue);
                } else view.getContactNameView().setText("");

                // Without a last name the first name stays as it is
                if (lastName != null) {
                    String lastNameValue = lastName.getValueAsString();
                    view.getContactNameView().append(" " + lastNameValue);
                }

                if (phone != null) {
                    String phoneValue = phone.getValueAsString();
                    view.getContactOfficePhoneView().setText(phoneValue);
                } else view.getContactOfficePhoneView().setText("");

                if (mobilePhone != null) {
                    String mobilePhoneValue = mobilePhone.getValueAsString();
                    view.getContactMobilePhoneView().setText(mobilePhoneValue);
                } else view.getContactMobilePhoneView().setText("");

                // Unlike the other fields, a missing email shows the no_email string instead of
                // empty text.
                if (email != null) {
                    String emailValue = email.getValueAsString();
                    view.getContactEmailView().setText(emailValue);
                } else {
                    String noEmail = view.getResources().getString(R.string.no_email);
                    view.getContactEmailView().setText(noEmail);
                }

                // There is no else branch, so a missing description leaves whatever text the field
                // already holds.
                if (description != null) {
                    String descriptionValue = description.getValueAsString();
                    view.getContactDescriptionView().setText(descriptionValue);
                }
            }
        }
    }
}
