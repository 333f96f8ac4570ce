/*
 * Shows an account inside an AccountFragment. It reads the Account parcelable and related ids from
 * the fragment arguments and starts tasks that query account detail instances, work order history
 * and contacts. The completion listeners then fill the fragment's list adapters. Work order
 * history loads in two stages: fetchWorkorderHistory or fetchAll first checks the network and asks
 * the application to fetch, and that callback runs retrieveWorkorderHistory to re-run the SQL
 * query. The row cap lives in the limit field, which the download-all button raises before
 * fetching again. Clicks on a contact or a history row build an extras bundle and start the
 * matching activity.
 */
package com.briratro.client.ui.mainWorkorder.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.RetrieveObjectsTask;
import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.asynctask.iteminstance.account.RetrieveAccountDetailInstanceTask;
import com.briratro.client.asynctask.workorder.RetrieveWorkordersTask;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.main.RetrieveStreetViewTask;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewActivity;
import com.briratro.client.ui.mainWorkorder.contact.ContactActivity;
import com.briratro.client.ui.workorder.iteminstance.ItemFragment;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.Request;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.Contact;
import com.briratro.server.model.contact.ContactTableDescriptor;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorderstatus.WorkOrderStatus;
import com.briratro.util.StreetView;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class AccountPresenter extends ItemPresenter {
    /**
     * Set only by a history load that returns at least one row. getWorkorder indexes into it, so
     * it stays null until such a load completes.
     */
    public List<Workorder> workorder;
    /**
     * Row cap, kept as text because it is appended to the query's LIMIT clause and also passed to
     * the application fetch. It starts at 5 and stays at 500 for this presenter once download-all
     * is pressed.
     */
    private String limit = "5";

    public AccountPresenter(ItemFragment fragment) {
        super(fragment);
    }

    public void setupAccountInfo() {
        Context context = this.fragment.getContext();
        Bundle args = this.fragment.getArguments();
        // Both are needed below: the context for the street view task and the arguments for the
        // account and work order id.
        if (context == null || args == null) {
            return;
        }

        Account account = args.getParcelable(Account.class.getName());
        String workorderId = args.getString("com.briratro.server.model.workorder.id");
        AccountFragment accountFragment = ((AccountFragment) fragment);

        if (account != null) {
            JBBField description = account.findJBBField("Description");
            JBBField name = account.findJBBField("Name");
            // The description view is disabled so it only displays the account text.
            accountFragment.getBinding().accountDescription.setEnabled(false);

            if (description != null) {
                accountFragment.getBinding().accountDescription.setText(description.getValueAsString());
            }
            if (name != null) {
                accountFragment.getBinding().accountTitle.setText(name.getValueAsString());
            }

            // The task returns an encoded image string that StreetView turns into a bitmap; a null
            // result leaves the image view as it was.
            TaskCompleteListener<String> streetViewListener = new TaskCompleteListener<String>() {

                @Override
                public void onTaskComplete(String result) {
                    if (result != null) {
                        Bitmap decodedString = StreetView.decodeStreetView(result);
                        accountFragment.getStreetView().setImageBitmap(decodedString);
                    }
                }
            };
            RetrieveStreetViewTask task = new RetrieveStreetViewTask(context, streetViewListener);
            // The single task parameter is the work order id from the arguments, not the account;
            // it is null when the arguments lack that key.
            String[] workorderIds = {workorderId};
            task.execute(workorderIds);
        }
    }

    /**
     * Runs when the detail-instance task finishes and updates views only while the fragment is
     * still attached. An empty property list hides the list view; otherwise a fresh adapter
     * receives the whole property list as its one object.
     */
    private final TaskCompleteListener<RetrieveItemInstancesTask.Result> accountDetailListener = new TaskCompleteListener<RetrieveItemInstancesTask.Result>() {
        @Override
        public void onTaskComplete(RetrieveItemInstancesTask.Result r) {
            if (fragment.isAdded()) {
                FragmentActivity activity = fragment.getActivity();

                boolean hasEditPermission = fragment.getArguments().getBoolean("com.briratro.client.ui.workorder.canedit");
                int visibility = FieldPermissionSupport.getFieldPermissionSupportService().getVisibility(activity, "Account", "_ADD_", 0);
                // Permission 6 or a non-empty list lets the edit flag through. Worked case: an
                // empty list reaches the GONE branch, and a non-empty list makes the second term
                // true, so wherever an adapter is built canEdit equals hasEditPermission.
                boolean canEdit = hasEditPermission && ((visibility == 6) || (!r.itemInstanceProperties.isEmpty()));

                if (r.itemInstanceProperties.size() == 0) {
                    ((AccountFragment) fragment).getBinding().accountInstanceListview.setVisibility(android.view.View.GONE);
                } else {
                    // setup item instance properties
                    ((AccountFragment) fragment).getBinding().accountInstanceListview.setVisibility(android.view.View.VISIBLE);
                    AccountDetailInstanceAdapter adapter = new AccountDetailInstanceAdapter(AccountPresenter.this.fragment.getActivity(), canEdit);
                    adapter.getObjects().add(r.itemInstanceProperties);
                    ((AccountFragment) fragment).setAccountDetailInstanceAdapter(adapter);
                }
            }
        }
    };

    /**
     * Wired to the history header's download button: it raises the cap to 500 and repeats the
     * network fetch, which then reloads the history list.
     */
    private final android.view.View.OnClickListener downloadAllListener = view -> {
        limit = "500";
        fetchWorkorderHistory();
    };

    /**
     * Finishes a history query: it ends the loading state started by the fetch methods, hides the
     * list on zero rows and otherwise stores the rows for click handling and installs a new
     * history adapter. Nothing happens if the fragment has been detached.
     */
    private final TaskCompleteListener<List<Workorder>> workorderHistoryListener = new TaskCompleteListener<List<Workorder>>() {

        @Override
        public void onTaskComplete(List<Workorder> workorders) {
            if (fragment.isAdded()) {
                ((AccountFragment) fragment).finishLoading();
                FragmentActivity activity = fragment.getActivity();

                boolean hasEditPermission = fragment.getArguments().getBoolean("com.briratro.client.ui.workorder.canedit");
                int visibility = FieldPermissionSupport.getFieldPermissionSupportService().getVisibility(activity, "Account", "_ADD_", 0);
                // Same rule as the detail listener: in the branch that builds the adapter the list
                // is non-empty, so canEdit equals the canedit argument.
                boolean canEdit = hasEditPermission && ((visibility == 6) || (!workorders.isEmpty()));

                if (workorders.size() == 0) {
                    ((AccountFragment) fragment).getBinding().workorderHistoryListview.setVisibility(android.view.View.GONE);
                } else {
                    AccountPresenter.this.workorder = workorders;
                    ((AccountFragment) fragment).getBinding().workorderHistoryListview.setVisibility(android.view.View.VISIBLE);
                    WorkorderHistoryAdapter adapter = new WorkorderHistoryAdapter(AccountPresenter.this.fragment.getActivity(), canEdit, workorders, downloadAllListener);
                    ((AccountFragment) fragment).setWorkorderHistoryAdapter(adapter);
                }
            }
        }
    };

    /**
     * Reads the Account from the arguments again when the contact query finishes. It builds a
     * non-editable info adapter from the account and the returned contacts; with no Account
     * parcelable the info list is left untouched.
     */
    private final TaskCompleteListener<List<JBBObject>> contactListener = new TaskCompleteListener<List<JBBObject>>() {

        @Override
        public void onTaskComplete(List<JBBObject> contactList) {
            Bundle args = AccountPresenter.this.fragment.getArguments();
            Account account = args.getParcelable(Account.class.getName());
            AccountFragment accountFragment = ((AccountFragment) fragment);

            if (account != null) {
                AccountInfoAdapter adapter = new AccountInfoAdapter(AccountPresenter.this.fragment.getActivity(), false, account, contactList);
                accountFragment.setAccountInfoAdapter(adapter);
            }
        }
    };

    /**
     * childPosition is passed to AccountInfoAdapter.getContact, and the result is cast to Contact
     * before it is parcelled into the extras.
     */
    public void onContactClick(ExpandableListView l, int childPosition) {
        Activity activity = this.fragment.getActivity();
        AccountInfoAdapter accountInfoAdapter = (AccountInfoAdapter) l.getExpandableListAdapter();
        Contact contact = (Contact) accountInfoAdapter.getContact(childPosition);
        Bundle intentExtras = new Bundle();
        // The fragment arguments are copied so ContactActivity gets the same account and work
        // order keys, plus the chosen Contact under its class name.
        intentExtras.putAll(this.fragment.getArguments());
        intentExtras.putParcelable(Contact.class.getName(), contact);
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.putExtra("com.briratro.client.ui.workorders.add.workorder", true);
        // putExtras runs after putExtra, so any value for the same flag key in the fragment
        // arguments replaces the true set just above.
        intent.putExtras(intentExtras);
        fragment.startActivity(intent);
    }


    /**
     * Needs an Account parcelable in the arguments, because it is dereferenced without a check.
     * The task gets the account's db id and its Type value, or null when the Type field is absent,
     * and runs only when the db id exists.
     */
    public void retrieveAccountDetailInstance() {
        FragmentActivity activity = this.fragment.getActivity();
        Bundle args = this.fragment.getArguments();
        Account account = (Account) args.getParcelable(Account.class.getName());
        JBBField type = account.findJBBField("Type");
        String accountId = account.getDbId();

        if (accountId != null) {
            String typeString = type != null ? type.getValueAsString() : null;
            RetrieveAccountDetailInstanceTask task = new RetrieveAccountDetailInstanceTask(activity, accountDetailListener);
            String accountDbId = accountId;
            String[] params = new String[]{accountDbId, typeString};
            task.execute(params);
        }
    }

    /**
     * Queries the history table for this account with the current limit. It uses the account's
     * getId value, not getDbId, and does nothing without an activity or an id.
     */
    public void retrieveWorkorderHistory() {
        FragmentActivity activity = this.fragment.getActivity();

        if (activity == null) {
            return;
        }

        Bundle args = this.fragment.getArguments();
        Account account = (Account) args.getParcelable(Account.class.getName());
        String accountId = account.getId();

        if (accountId != null) {
            String from = "SELECT * FROM Workorder_History w ";
            // quotes are doubled so the id stays inside the SQL string literal
            String whereClause = "w.Account = '" + accountId.replace("'", "''") + "' ";
            // With the default limit the clause ends "LIMIT 5". An id such as O'Hara has been
            // written as 'O''Hara' in the where clause above.
            String orderClause = "ORDER BY w.Start_Date DESC LIMIT " + limit;
            RetrieveWorkordersTask task = new RetrieveWorkordersTask(activity, from, whereClause, orderClause, true, workorderHistoryListener);
            task.execute();
        }
    }

    /**
     * Selects contacts with their account's name through a subquery that matches AccountId against
     * either the account's _id or its Id column. Without an account db id in the arguments there
     * is no WHERE clause, so every contact row is selected.
     */
    public void retrieveContact() {
        FragmentActivity activity = this.fragment.getActivity();
        ContactTableDescriptor tableDescriptor = JBBTableDescriptorFactory.getContactTableDescriptor();
        List<String> selectionArgs = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT c._id, c.Id, c.Name, c.FirstName, c.LastName, c.Title, c.Phone, ");
        sb.append("c.MobilePhone, c.Email, c.Description, c.AccountId, ");
        sb.append("(SELECT ac.Name FROM Account ac WHERE c.AccountId = ac._id OR c.AccountId = ac.Id) ");
        sb.append("AS Account_Name FROM Contact c ");

        String accountDbId = this.fragment.getArguments().getString("com.briratro.server.model.account.dbid");
        if (accountDbId != null) {
            // The account db id is bound through the ? placeholder rather than written into the
            // SQL text.
            sb.append("WHERE EXISTS (SELECT a._id FROM Account a WHERE a._id = ? AND (c.AccountId = a._id OR c.AccountId = a.Id)) ");
            selectionArgs.add(accountDbId);
        }

        RetrieveObjectsTask retrieveContactTask = new RetrieveObjectsTask(activity, tableDescriptor, contactListener);
        // The SQL is placed first, so the task's parameter array is [sql] or [sql, accountDbId].
        selectionArgs.add(0, sb.toString());
        retrieveContactTask.execute(selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * Starts the loading indicator first, so the no-network branch must end it before returning.
     * On success the application callback re-reads history, and that listener ends the loading
     * state.
     */
    public void fetchWorkorderHistory() {
        Bundle args = this.fragment.getArguments();
        Account account = (Account) args.getParcelable(Account.class.getName());
        String accountId = account.getId();
        ((AccountFragment) fragment).startLoading();

        if (!Request.isNetworkAvaliable(fragment.requireContext())) {
            ((AccountFragment) fragment).finishLoading();
            return;
        }

        BriraTroApplication application = (BriraTroApplication) fragment.requireActivity().getApplication();
        // DefaultCompleteListener takes a Kotlin function, so the Java lambda must return
        // Unit.INSTANCE.
        application.fetchWorkorderHistory(limit, accountId, new DefaultCompleteListener<>(() -> {
                    retrieveWorkorderHistory();
                    return Unit.INSTANCE;
                }
        ));
    }

    /**
     * Same network check as fetchWorkorderHistory, but it starts two application fetches with the
     * same account id.
     */
    public void fetchAll() {
        Bundle args = this.fragment.getArguments();
        Account account = (Account) args.getParcelable(Account.class.getName());
        String accountId = account.getId();
        ((AccountFragment) fragment).startLoading();

        if (!Request.isNetworkAvaliable(fragment.requireContext())) {
            ((AccountFragment) fragment).finishLoading();
            return;
        }
        
        BriraTroApplication application = (BriraTroApplication) fragment.requireActivity().getApplication();

        application.fetchWorkorderHistory(limit, accountId, new DefaultCompleteListener<>(() -> {
                    retrieveWorkorderHistory();
                    return Unit.INSTANCE;
                }
        ));

        // This completion also calls retrieveWorkorderHistory, so the history list is queried
        // again once the account info fetch finishes.
        application.fetchAccountInfo(accountId, new DefaultCompleteListener<>(() -> {
                    retrieveWorkorderHistory();
                    return Unit.INSTANCE;
                }
        ));
    }

    /**
     * groupPosition is used as an index into the stored rows; the list must already be loaded and
     * the index within range.
     */
    public Workorder getWorkorder(int groupPosition) {
        return this.workorder.get(groupPosition);
    }

    /**
     * Flattens a work order into intent extras for the main work order view. It also copies them
     * into the hosting activity's intent, with both check-in flags set to false. The
     * Signature_Required field, the status and its Name field, and the Name fields of any account
     * or contact present are read without null checks. Name, Fieldworker_Lead and
     * Alternative_Location fall back to null.
     */
    public Bundle showWorkorder(Workorder workorder) {
        Bundle extras = new Bundle();

        Account account = workorder.getAccount();
        Contact contact = workorder.getContact();
        WorkOrderStatus status = workorder.getStatus();
        String workorderId = workorder.getId();
        boolean signatureRequired =  workorder.findJBBField("Signature_Required").getValueAsBoolean();
        String statusName = status.findJBBField("Name").getValueAsString();
        JBBField alternativeLocationField = workorder.findJBBField("Alternative_Location");
        String alternativeLocation = alternativeLocationField != null ? alternativeLocationField.getValueAsString() : null;
        String workorderName = workorder.findJBBField("Name") != null ? workorder.findJBBField("Name").getValueAsString() : null;
        String fieldworkerLead = workorder.findJBBField("Fieldworker_Lead") != null ? workorder.findJBBField("Fieldworker_Lead").getValueAsString() : null;

        extras.putString("com.briratro.server.model.workorder.id", workorderId);
        extras.putString("com.briratro.server.model.workorder.name", workorderName);
        extras.putString("com.briratro.server.model.workorder.fieldworker_lead", fieldworkerLead);
        extras.putBoolean("com.briratro.server.model.workorder.signature.required", signatureRequired);
        extras.putString("com.briratro.server.model.workorder.alternative_location", alternativeLocation);
        extras.putBoolean("com.briratro.server.model.workorder.history", true); // from history 
        extras.putBoolean("com.briratro.util.barcode.navigate.material", false);

        if (account != null) {
            String accountDbId = account.getDbId();
            String accountName = account.findJBBField("Name").getValueAsString();
            extras.putString("com.briratro.server.model.account.dbid", accountDbId);
            extras.putString("com.briratro.server.model.account.name", accountName);
            extras.putParcelable(Account.class.getName(), account);
        }
        extras.putString("com.briratro.server.model.workorderstatus.name", statusName);
        if (contact != null) {
            String contactDbId = contact.getDbId();
            String contactName = contact.findJBBField("Name").getValueAsString();
            extras.putString("com.briratro.contact.dbid", contactDbId);
            extras.putString("com.briratro.contact.name", contactName);
            extras.putParcelable(Contact.class.getName(), contact);
        }

        // The warranty id is added only when the work order has a Warranty field.
        JBBField warrantyField = workorder.findJBBField("Warranty");
        if (warrantyField != null) {
            String warrantyId = warrantyField.getValueAsString();
            extras.putString("com.briratro.server.model.warranty.id", warrantyId);
        }

        // The current activity's intent is changed in place, so later readers of that intent see
        // this work order's extras.
        Intent intent = this.fragment.getActivity().getIntent();
        intent.putExtra("com.briratro.client.ui.checkin.global", false); //workorder check-in
        intent.putExtra("com.briratro.client.ui.checkin.teamPage", false);
        intent.putExtras(extras);
        return extras;
    }

    //Start main view
    public void onWorkorderClick(int groupPosition){
        Activity activity = this.fragment.getActivity();
        Bundle extras = showWorkorder(getWorkorder(groupPosition));

        // Without an attached activity no activity is started, although showWorkorder has already
        // run.
        if (activity != null && extras != null) {
            Intent intent = new Intent(activity, MainWorkorderViewActivity.class);
            intent.putExtras(extras);
            activity.startActivity(intent);
        }
    }
    
    /**
     * Supplies an empty title for this presenter.
     */
    public String getTitle() {
        return "";
    }
}
