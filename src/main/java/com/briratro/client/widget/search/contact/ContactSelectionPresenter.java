/*
 * Drives the contact picker: it searches contacts locally and remotely, checks whether the profile
 * allows editing, and handles edit, delete and create actions. The local query filters by the
 * account dbid extra, while the remote fetch filters by the account's server Id, taken from an id
 * extra or an Account parcel. getQuery and getQueryArguments test the same conditions in the same
 * order, so placeholders and values line up. Create shows a bottom sheet choosing between the
 * device contact book, which needs READ_CONTACTS, and the create/edit screen, both started for a
 * result. Edit reuses the create/edit intent with the chosen contact added.
 */
package com.briratro.client.widget.search.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.contact.RemoveContactTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.contact.ContactCreateEditActivity;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.client.widget.search.ObjectSelectionViewAdapter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.Contact;
import com.briratro.server.model.profilelineitem.ProfileLineItem;
import com.briratro.server.model.profilelineitem.ProfileLineItemTableDescriptor;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectionPresenter extends ObjectSelectionPresenter {
    public ContactSelectionPresenter(ContactSelectionActivity _view) {
        super(_view);
    }

    @Override
    public JBBFetch getFetch(String text){
        JBBTableDescriptor tableDesc = getTableDesc();
        RootFetch rootFetch = new RootFetch(view, tableDesc);
        // The escaped text is inlined into a quoted LIKE literal; the account condition is joined
        // with AND only when an id is found.
        rootFetch.addDirectWhere(null, "Name LIKE '%" + escapeQuotes(text) + "%'");
        // The remote filter uses the account's server Id; the local query uses the dbid extra instead.
        String accountId = getAccountId();
        if(accountId != null){
            rootFetch.addDirectWhere("AND", "AccountId = '" + escapeQuotes(accountId) + "'");
        }
        JBBFetch fetch = new JBBFetch(view, tableDesc, rootFetch);
        return fetch;
    }

    // Escapes backslashes and single quotes so the value stays inside its quoted literal.
    private static String escapeQuotes(String value){
        if(value == null){
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    // The work-order page passes the Account parcel and its dbid, not the account.id extra.
    private String getAccountId(){
        String accountId = view.getIntent().getStringExtra("com.briratro.server.model.account.id");
        Account account = view.getIntent().getParcelableExtra(Account.class.getName());
        // Prefers the account.id extra; the Account parcel's id applies only when that extra is
        // missing, and with neither the result is null. For example, no extra plus a parcel gives
        // account.getId().
        return accountId != null || account == null ? accountId : account.getId();
    }

    public void fetchContacts(){
        String accountId = getAccountId();
        // Without an account id nothing is fetched.
        if(accountId != null){
            ((BriraTroApplication)view.getApplication()).fetchContactsForAccount(accountId);
        }
    }

    @Override
    public StringBuilder getQuery(String text){
        StringBuilder sqlStatement = new StringBuilder();
        sqlStatement.append("SELECT c._id, c.Id, c.Name, c.FirstName, c.LastName, c.Title, c.Phone, ");
        sqlStatement.append("c.MobilePhone, c.Email, c.Description, c.AccountId, ");
        sqlStatement.append("(SELECT ac.Name FROM Account ac WHERE c.AccountId = ac._id OR c.AccountId = ac.Id) AS Account_Name ");
        sqlStatement.append("FROM Contact c ");

        // Conditions are collected separately so WHERE is written only when at least one applies,
        // and AND only between two.
        StringBuilder whereStatmentBuilder = new StringBuilder();

        String accountDbId = view.getIntent().getStringExtra("com.briratro.server.model.account.dbid");
        // Matches contacts whose AccountId holds either the local _id or the server Id of the
        // account with this dbid.
        if(accountDbId != null){
            whereStatmentBuilder.append("EXISTS (SELECT a._id FROM Account a WHERE a._id = ? AND (c.AccountId = a._id OR c.AccountId = a.Id)) ");
        }
        if(text != null && !text.isEmpty()){
            if(whereStatmentBuilder.length() > 0){
                whereStatmentBuilder.append("AND ");
            }
            whereStatmentBuilder.append("Name LIKE ? ");
        }
        if(whereStatmentBuilder.length() > 0){
            sqlStatement.append("WHERE ").append(whereStatmentBuilder);
        }

        return sqlStatement;
    }

    @Override
    public List<String> getQueryArguments(String text){
        List<String> args = new ArrayList<>();
        // Same extra and order as getQuery: with dbid 7 and text ann the values are 7 and %ann%,
        // filling the EXISTS placeholder and then the Name LIKE placeholder.
        String accountId = view.getIntent().getStringExtra("com.briratro.server.model.account.dbid");
        if(accountId != null){
            args.add(accountId);
        }
        if(text != null && !text.isEmpty()){
            String searchValue = '%' + text + '%';
            args.add(searchValue);
        }
        return args;
    }

    @Override
    public JBBTableDescriptor getTableDesc(){
        return JBBTableDescriptorFactory.getContactTableDescriptor();
    }


    @Override
    protected boolean canEdit(){
        // Reads the Edit flag of Profile_Line_Item rows for Contact. Results are read right after
        // buildAndExecute returns, only the first row counts, and no rows means editing is off.
        ProfileLineItemTableDescriptor profileLineItemTableDescriptor = JBBTableDescriptorFactory.getProfileLineItemTableDescriptor();
        String queryString = "SELECT Edit FROM Profile_Line_Item WHERE Object_Type = 'Contact'";
        BulkQuery<ProfileLineItem> bulkQuery = new BulkQuery<>(profileLineItemTableDescriptor, queryString);
        DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();
        taskBuilder.add(bulkQuery);
        taskBuilder.buildAndExecute(view);

        boolean canEdit = false;
        List<ProfileLineItem> profileItems = bulkQuery.getResults();
        if (!profileItems.isEmpty()) {
            canEdit = profileItems.get(0).findJBBField("Edit").getValueAsBoolean();
        }
        return canEdit;
    }

    @Override
    public void onEdit(final JBBObject object, final int position){
        Intent intent = makeCreateEditContactIntent();
        // The create/edit intent has had any caller Contact removed, so the selected row is the
        // contact passed. 10002 is the same request code the create flow uses.
        intent.putExtra(Contact.class.getName(), object);
        view.startActivityForResult(intent, 10002);
    }

    @Override
    public void onDelete(final JBBObject object, final int position){
        // On success, the adapter row at the position captured when delete was requested is
        // removed; on failure the list is left as is and a short toast is shown.
        RemoveContactTask removeTask = new RemoveContactTask(view, new TaskCompleteListener<Boolean>() {
            @Override
            public void onTaskComplete(Boolean result) {
                if(result){
                    ObjectSelectionViewAdapter adapter = (ObjectSelectionViewAdapter) view.getRecyclerView().getAdapter();
                    if(adapter != null){
                        adapter.removeItem(position);
                    }

                }
                else{
                    Toast toast = Toast.makeText(view, "Unable to delete selected contact.", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        // The task receives the row's local dbId.
        removeTask.execute(object.getDbId());
    }

    @Override
    public void onCreate(){
        onContactCreateDialog();
    }

    @Override
    public ObjectSelectionFormatter createFormatter() {
        return new ContactSelectionPresenter.ContactSelectionFormatter(view);
    }

    public static class ContactSelectionFormatter extends ObjectSelectionPresenter.ObjectSelectionFormatter {
        public ContactSelectionFormatter(Context context){
            super(context);
        }

        @Override
        public String[] getSubTextFields() {
            return new String[]{context.getString(R.string.description)};
        }

        @Override
        public String getSubText(JBBObject object){
            String text = super.getSubText(object);
            String accountName = object.findAliasedValue("Account_Name");
            if(accountName == null){
                accountName = "";
            }
            // Prefixes the account line, built from the Account_Name alias of the local query and
            // left empty when absent, to the base subtext.
            text = context.getResources().getString(R.string.contact_info_account_display, accountName) + text;
            return text;
        }

        @Override
        public String getSubTextFormat(){
            // The leading line breaks place the base subtext below the account line added in
            // getSubText.
            return "\n\n%s";
        }
    }

    /**
     * Copies every extra from the current intent, so the account ids reach the create/edit screen,
     * except a Contact parcel the caller passed (the work-order page passes its current contact):
     * the screen edits the contact it is given, and the callers put the one to edit.
     */
    public Intent makeCreateEditContactIntent(){
        Intent fromIntent = view.getIntent();
        Intent intent = new Intent(view, ContactCreateEditActivity.class);
        intent.putExtras(fromIntent);
        intent.removeExtra(Contact.class.getName());
        return intent;
    }

    public void onContactCreateDialog(){
        FragmentManager fm = view.getSupportFragmentManager();
        String title = view.getString(R.string.new_contact);

        String[] options = {view.getString(R.string.contact_book), view.getString(R.string.create_new)};
        // Request code 13 is passed in and checked in the callback. Options are matched by their
        // label strings, so these labels and the checks must stay the same.
        BottomSheetOptionDialogPresenter.createDialog(options, title, null, false, 13, (option, position, args, requestCode) -> {
            if(requestCode == 13){
                if(view.getString(R.string.contact_book).equals(option)) {
                    openContactBook();
                }
                else if(view.getString(R.string.create_new).equals(option)){
                    Intent intent = makeCreateEditContactIntent();
                    view.startActivityForResult(intent, 10002);
                }
            }
        }).show(fm, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
    }

    public void openContactBook(){
        // On API 23 and above without READ_CONTACTS granted, permission is requested with code 1
        // and the picker is not opened on this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (view.getApplicationContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(view, new String[] {Manifest.permission.READ_CONTACTS}, 1);
                return;
            }
        }
        // Opens the system contact picker; its result comes back under request code 1, the same
        // number the permission request uses.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        view.startActivityForResult(intent, 1);
    }
}
