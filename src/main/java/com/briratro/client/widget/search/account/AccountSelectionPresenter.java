/*
 * Supplies the account-specific parts of the shared selection screen. These are a local SQL search
 * over name, type, phone and address columns, a remote fetch with the same filter plus contact and
 * account-detail children, create, edit and delete actions, and a formatter showing address and
 * description. In parent-account mode with an account db id in the intent, getQuery adds two
 * leading placeholders and getQueryArguments prepends two matching arguments, so the two methods
 * must stay in step. Results sort by LastSelectedDate, most recent first.
 */
package com.briratro.client.widget.search.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.briratro.client.asynctask.account.RemoveAccountTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.account.AccountCreateEditActivity;
import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.client.widget.search.ObjectSelectionViewAdapter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.ContactTableDescriptor;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.item.instance.accountdetail.AccountDetailInstanceTableDescriptor;
import com.briratro.server.model.item.template.accountdetail.AccountDetailItemTableDescriptor;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.List;

public class AccountSelectionPresenter extends ObjectSelectionPresenter {

    public static final String PARENTACCOUNTSELECTION = "com.briratro.client.widget.search.account.parent.account.selection";

    public AccountSelectionPresenter(AccountSelectionActivity view) {
        super(view);
    }

    @Override
    public StringBuilder getQuery(String text) {
        Bundle extras = view.getIntent().getExtras();
        boolean isParentAccountSelection = false;
        if (extras != null) {
            isParentAccountSelection = extras.getBoolean(PARENTACCOUNTSELECTION);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT a._id, a.Id, a.Name, a.Type, a.Phone, a.Description, a.ParentId, ");
        sb.append("a.BillingStreet, a.BillingCity, a.BillingState, a.BillingPostalCode, a.BillingCountry, ");
        sb.append("a.ShippingStreet, a.ShippingCity, a.ShippingState, a.ShippingPostalCode, a.ShippingCountry, ");
        // A correlated subquery fills Parent_Account_Name by matching ParentId against either the
        // _id or the Id of another Account row.
        sb.append("(SELECT a2.Name FROM Account a2 WHERE a.ParentId = a2._id OR a.ParentId = a2.Id) AS Parent_Account_Name ");
        sb.append("FROM Account a ");
        StringBuilder whereClause = new StringBuilder();

        if (isParentAccountSelection) {
            String accountDbId = extras.getString("com.briratro.server.model.account.dbid");
            if (accountDbId != null) {
                // These exclude the account being edited and every account whose ParentId points
                // to it. Both placeholders receive accountDbId, which getQueryArguments inserts at
                // the front of the argument list.
                whereClause.append("a._id != ? ");
                whereClause.append("AND NOT EXISTS (SELECT a2._id FROM Account a2 WHERE a2._id = ? AND (a.ParentId = a2._id OR a.ParentId = a2.Id)) ");
            }
        }
        // Only Name is bound through a placeholder, and its argument comes from
        // super.getQueryArguments. The other columns embed the text with quotes doubled, so
        // "O'Neil" becomes '%O''Neil%'.
        if (text != null && !text.isEmpty()) {
            // quotes are doubled so the search text stays inside the SQL literals
            String escaped = text.replace("'", "''");
            // AND is needed only when the parent exclusion is already present.
            if (whereClause.length() > 0) {
                whereClause.append("AND ");
            }
            whereClause.append("(Name LIKE ? ");
            whereClause.append("OR Type LIKE '%" + escaped + "%' ");
            whereClause.append("OR Phone LIKE '%" + escaped + "%' ");
            whereClause.append("OR BillingStreet LIKE '%" + escaped + "%' ");
            whereClause.append("OR BillingCity LIKE '%" + escaped + "%' ");
            whereClause.append("OR BillingState LIKE '%" + escaped + "%' ");
            whereClause.append("OR BillingPostalCode LIKE '%" + escaped + "%' ");
            whereClause.append("OR BillingCountry LIKE '%" + escaped + "%' ");
            whereClause.append("OR ShippingStreet LIKE '%" + escaped + "%' ");
            whereClause.append("OR ShippingCity LIKE '%" + escaped + "%' ");
            whereClause.append("OR ShippingState LIKE '%" + escaped + "%' ");
            whereClause.append("OR ShippingPostalCode LIKE '%" + escaped + "%' ");
            whereClause.append("OR ShippingCountry LIKE '%" + escaped + "%') ");
        }
        // With no exclusion and empty text, no WHERE is written and every account is returned.
        if (whereClause.length() > 0) {
            sb.append("WHERE ").append(whereClause);
        }

        return sb;
    }

    @Override
    protected boolean canEdit() {
        // Both checks are always evaluated. Edit is allowed when the work-order account field
        // permission exists and grants edit; otherwise the result depends on whether the Account
        // "_ADD_" visibility equals 6.
        boolean canAddAccount = FieldPermissionSupport.getFieldPermissionSupportService().getVisibility(view,
                "Account", "_ADD_", Integer.valueOf(0)) == 6;
        FieldPermissionAtom accountFLI = FieldPermissionSupport.getFieldPermissionSupportService().getExistingProfileLineItem(view,
                "jbbfc__Workorder__c", "jbbfc__Account__c");
        if (accountFLI != null && accountFLI.getEdit()) {
            return true;
        }
        return canAddAccount;
    }

    @Override
    public void onEdit(JBBObject selectedItem, final int position) {
        Intent intent = makeCreateEditAccountIntent();
        // Edit and create both use request code 10001. The edited account travels under the
        // Account class name as its key.
        intent.putExtra(Account.class.getName(), selectedItem);
        view.startActivityForResult(intent, 10001);
    }

    @Override
    public void onDelete(JBBObject selectedItem, final int position) {
        RemoveAccountTask removeAccountTask = new RemoveAccountTask(view, new TaskCompleteListener<Boolean>() {
            @Override
            public void onTaskComplete(Boolean result) {
                // On success the row at position is removed from the recycler adapter; on failure
                // a toast is shown and the list is left unchanged.
                if (result) {
                    ObjectSelectionViewAdapter adapter = (ObjectSelectionViewAdapter) view.getRecyclerView().getAdapter();
                    if (adapter != null) {
                        adapter.removeItem(position);
                    }
                } else {
                    Toast.makeText(view, "Unable to delete selected account.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The task is keyed by the account's local db id.
        removeAccountTask.execute(selectedItem.getDbId());
    }

    @Override
    public void onCreate() {
        Intent intent = makeCreateEditAccountIntent();
        view.startActivityForResult(intent, 10001);
    }

    @Override
    public JBBTableDescriptor getTableDesc() {
        return JBBTableDescriptorFactory.getAccountTableDescriptor();
    }

    @Override
    public JBBFetch getFetch(String text) {
        JBBTableDescriptor accountTableDesc = getTableDesc();
        ContactTableDescriptor contactTableDesc = JBBTableDescriptorFactory.getContactTableDescriptor();
        AccountDetailInstanceTableDescriptor accountDetailInstanceTableDesc = JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor();
        AccountDetailItemTableDescriptor accountDetailItemTableDesc = JBBTableDescriptorFactory.getAccountDetailItemTableDescriptor();

        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. For example, a'b\ becomes a\'b\\.
        String literal = escapeRemoteLiteral(text);
        RootFetch rf = new RootFetch(view, accountTableDesc);
        // The first condition has no connector, and each later one is joined with OR, giving one
        // flat OR chain over all thirteen columns.
        rf.addDirectWhere(null, "Name LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "Type LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "Phone LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "BillingStreet LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "BillingCity LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "BillingState LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "BillingPostalCode LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "BillingCountry LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "ShippingStreet LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "ShippingCity LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "ShippingState LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "ShippingPostalCode LIKE '%" + literal + "%'");
        rf.addDirectWhere("OR", "ShippingCountry LIKE '%" + literal + "%'");

        // Each fetched account also brings its contacts and its account-detail instances. Every
        // instance carries its parent detail-item template.
        rf.addChild(contactTableDesc, null, "Contacts");

        rf.addChild(accountDetailInstanceTableDesc, null, "Account_Detail_Instances").addParent(accountDetailItemTableDesc);
        return new JBBFetch(view, accountTableDesc, rf);
    }

    @Override
    public AccountSelectionFormatter createFormatter() {
        return new AccountSelectionFormatter(view);
    }

    @Override
    public List<String> getQueryArguments(String text) {
        Bundle extras = view.getIntent().getExtras();
        boolean isParentAccountSelection = false;
        if (extras != null) {
            isParentAccountSelection = extras.getBoolean(PARENTACCOUNTSELECTION);
        }
        List<String> selectionArgs = super.getQueryArguments(text);
        if (isParentAccountSelection) {
            String accountDbId = extras.getString("com.briratro.server.model.account.dbid");
            if (accountDbId != null) {
                // Inserting at index 0 twice puts the id ahead of the Name LIKE argument, matching
                // the SQL order. For example, [like] becomes [id, id, like].
                selectionArgs.add(0, accountDbId);
                selectionArgs.add(0, accountDbId);
            }
        }
        return selectionArgs;
    }

    private static String escapeRemoteLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    private Intent makeCreateEditAccountIntent() {
        // Every extra of the launching intent, including the parent-selection flag, is copied to
        // the create/edit screen.
        Intent intent = view.getIntent();
        Intent accountIntent = new Intent(view, AccountCreateEditActivity.class);
        accountIntent.putExtras(intent);
        return accountIntent;
    }

    @Override
    public String getOrderClause() {
        return "LastSelectedDate DESC";
    }

    @Override
    public boolean useLastSelectedDate() {
        return true;
    }

    public static class AccountSelectionFormatter extends ObjectSelectionFormatter {

        public AccountSelectionFormatter(Context context) {
            super(context);
        }

        @Override
        public String[] getSubTextFields() {
            // Description is the only extra field requested for the subtitle.
            return new String[]{"Description"};
        }

        @Override
        public String getSubText(JBBObject object) {
            String description = super.getSubText(object);
            // The address is joined directly to the description, and getSubTextFormat places the
            // result after two blank lines.
            return ((Account) object).getAddress() + description;
        }

        @Override
        public String getSubTextFormat() {
            return "\n\n" + "%s";
        }
    }
}
