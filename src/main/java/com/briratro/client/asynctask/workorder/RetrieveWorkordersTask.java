/*
 * Loads the work orders, or their history rows, that match caller-supplied SQL fragments. It also
 * loads the accounts, contacts, statuses, reasons and asset forms they point to, then attaches
 * those to each work order. The constructors pick the table and its descriptor. doInBackground
 * builds every related query from the same whereText, so related rows are limited to those the
 * matching work orders reference. All queries run through one DatabaseTask builder, and the joins
 * are done in memory afterwards.
 */
package com.briratro.client.asynctask.workorder;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapListQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.account.AccountTableDescriptor;
import com.briratro.server.model.asset.form.AssetForm;
import com.briratro.server.model.asset.form.AssetFormTableDescriptor;
import com.briratro.server.model.contact.Contact;
import com.briratro.server.model.contact.ContactTableDescriptor;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorderreason.WorkOrderReason;
import com.briratro.server.model.workorderreason.WorkOrderReasonTableDescriptor;
import com.briratro.server.model.workorderstatus.WorkOrderStatus;
import com.briratro.server.model.workorderstatus.WorkOrderStatusTableDescriptor;

import java.util.List;
import java.util.Map;

/**
 * The String varargs are bind parameters for the queries, and the result is the list of linked
 * work orders handed to the listener.
 */
public class RetrieveWorkordersTask extends CompleteTask<String, List<Workorder>> {

    /**
     * Table name placed into every EXISTS subquery; it is always set from workorderDesc, so the
     * two stay in step.
     */
    private String workorderOrHistory;

    /**
     * Leading SELECT ... FROM part of the work order query; it must alias the work order table as
     * w, because the status filter appended below refers to w.work_order_status.
     */
    private String queryText;
    /**
     * Reused in six subqueries where w is the work order or history table, so it must only name
     * columns reachable through that alias.
     */
    private String whereText;
    /**
     * Optional trailing text appended after the status filter; null leaves it out.
     */
    private String otherText;
    private JBBTableDescriptor workorderDesc;

    public RetrieveWorkordersTask(Context context, String queryText, String whereText, String otherText, TaskCompleteListener<List<Workorder>> listener) {
        super(context, listener);
        this.workorderDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
        this.workorderOrHistory = workorderDesc.getName();

        this.queryText = queryText;
        this.whereText = whereText;
        this.otherText = otherText;
    }

    /**
     * showHistory is unboxed in the if below, so it must not be null.
     */
    public RetrieveWorkordersTask(Context context, String queryText, String whereText, String otherText, Boolean showHistory, TaskCompleteListener<List<Workorder>> listener) {
        super(context, listener);
        this.workorderDesc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
        this.workorderOrHistory = this.workorderDesc.getName();

        this.queryText = queryText;
        this.whereText = whereText;
        this.otherText = otherText;

        // Descriptor and table name are replaced together, so history rows are parsed with the
        // history descriptor while the subqueries scan the same history table.
        if( showHistory ) {
            this.workorderDesc = JBBTableDescriptorFactory.getWorkorderHistoryTableDescriptor();
            this.workorderOrHistory = this.workorderDesc.getName();
        }
    }

    /**
     * Each related query embeds whereText once and receives the same params array, so placeholders
     * in whereText line up in all of them; the asset form query gets no params.
     */
    @Override
    protected List<Workorder> doInBackground(String... params) {

        StringBuilder workorderQueryBuilder = new StringBuilder();
        StringBuilder accountQueryBuilder = new StringBuilder();
        StringBuilder accountDbIdQueryBuilder = new StringBuilder();
        StringBuilder contactQueryBuilder = new StringBuilder();
        StringBuilder contactDbIdQueryBuilder = new StringBuilder();
        StringBuilder statusQueryBuilder = new StringBuilder();
        StringBuilder reasonQueryBuilder = new StringBuilder();

        workorderQueryBuilder.append(queryText);
        workorderQueryBuilder.append(" WHERE ");
        workorderQueryBuilder.append(whereText);
        workorderQueryBuilder.append(" AND ");
        // Drops work orders whose status is named Backlog or has Hide_on_Mobile set. The related
        // queries below use only whereText, so they may return rows for work orders dropped here;
        // those rows simply stay unused in the maps.
        workorderQueryBuilder.append("EXISTS (SELECT * FROM Work_Order_Status s WHERE s.Name != 'Backlog' AND Hide_on_Mobile = 0 AND w.work_order_status = s.Id) ");

        // Appended after the EXISTS clause so otherText can carry clauses that must follow the
        // WHERE.
        if( otherText != null) {
            workorderQueryBuilder.append(" ");
            workorderQueryBuilder.append(otherText);
        }

        accountQueryBuilder.append("SELECT a._id, a.Id, a.Name, a.Type, a.Phone, a.Description, a.ParentId, ");
        accountQueryBuilder.append("a.BillingStreet, a.BillingCity, a.BillingState, a.BillingPostalCode, a.BillingCountry, ");
        accountQueryBuilder.append("a.ShippingStreet, a.ShippingCity, a.ShippingState, a.ShippingPostalCode, a.ShippingCountry, ");
        // The parent name is found whether ParentId holds a parent's local _id or its Id.
        accountQueryBuilder.append("(SELECT a2.Name FROM Account a2 WHERE a.ParentId = a2._id OR a.ParentId = a2.Id) AS Parent_Account_Name ");
        accountQueryBuilder.append("FROM Account a ");

        // The db id variant copies the shared select before the Id condition is appended
        accountDbIdQueryBuilder.append(accountQueryBuilder)
                .append("WHERE EXISTS (SELECT w.Id FROM " + workorderOrHistory + " w WHERE w.Account = a._id AND ")
                .append(whereText)
                .append(")");

        // Server-Id variant. It matches work orders whose Account column holds the account's Id,
        // and it skips accounts without an Id so the map keyed by Id gets no null key.
        accountQueryBuilder.append("WHERE a.Id IS NOT null AND EXISTS (SELECT w.Id FROM " + workorderOrHistory + " w WHERE w.Account = a.Id AND ")
                .append(whereText)
                .append(")");

        contactQueryBuilder.append("SELECT c._id, c.Id, c.Name, c.FirstName, c.LastName, c.Title, c.Phone, c.MobilePhone, c.Email, c.Description, c.AccountId, ");
        // The account name resolves through either the local _id or the Id, as for account
        // parents.
        contactQueryBuilder.append("(SELECT ac.Name FROM Account ac WHERE c.AccountId = ac._id OR c.AccountId = ac.Id) AS Account_Name ");
        contactQueryBuilder.append("FROM Contact c ");

        // Like the account variant, it copies the shared select before any WHERE is added and
        // matches work orders referencing the contact's local _id.
        contactDbIdQueryBuilder.append(contactQueryBuilder)
                .append("WHERE EXISTS (SELECT w.Id FROM " + workorderOrHistory + " w WHERE w.Contact = c._id AND ")
                .append(whereText)
                .append(")");

        contactQueryBuilder.append("WHERE c.Id IS NOT null AND EXISTS (SELECT w.Id FROM " + workorderOrHistory + " w WHERE w.Contact = c.Id AND ")
                .append(whereText)
                .append(")");

        // Statuses and reasons are matched only by Id, so they have no _id fallback when linking.
        statusQueryBuilder.append("SELECT * FROM Work_Order_Status s ")
                .append("WHERE EXISTS (SELECT w.Id FROM " + workorderOrHistory + " w WHERE w.Work_Order_Status = s.Id AND ")
                .append(whereText)
                .append(")");

        reasonQueryBuilder.append("SELECT * FROM Work_Order_Reason r ")
                .append("WHERE EXISTS (SELECT w.Id FROM " + workorderOrHistory + " w WHERE w.Work_Order_Reason = r.Id AND ")
                .append(whereText)
                .append(")");

        // Uses workorderDesc, so history rows come back as Workorder objects built from the
        // history descriptor.
        BulkQuery<Workorder> workorderQuery = new BulkQuery<>(workorderDesc, workorderQueryBuilder, params);

        AccountTableDescriptor accountTableDesc = JBBTableDescriptorFactory.getAccountTableDescriptor();
        // The second argument names the column whose value keys the result map; this map and the
        // one below answer lookups by _id and by Id respectively.
        MapQuery<Account> accountDbIdQuery = new MapQuery<>(accountTableDesc, "_id", accountDbIdQueryBuilder, params);
        MapQuery<Account> accountQuery = new MapQuery<>(accountTableDesc, "Id", accountQueryBuilder, params);

        ContactTableDescriptor contactTableDesc = JBBTableDescriptorFactory.getContactTableDescriptor();
        MapQuery<Contact> contactQuery = new MapQuery<>(contactTableDesc, "Id", contactQueryBuilder, params);
        MapQuery<Contact> contactDbIdQuery = new MapQuery<>(contactTableDesc, "_id", contactDbIdQueryBuilder, params);

        WorkOrderStatusTableDescriptor statusTableDesc = JBBTableDescriptorFactory.getWorkOrderStatusTableDescriptor();
        MapQuery<WorkOrderStatus> statusQuery = new MapQuery<>(statusTableDesc, "Id", statusQueryBuilder, params);

        WorkOrderReasonTableDescriptor reasonDesc = JBBTableDescriptorFactory.getWorkorderReasonTableDescriptor();
        MapQuery<WorkOrderReason> reasonQuery = new MapQuery<>(reasonDesc, "Id", reasonQueryBuilder, params);

        AssetFormTableDescriptor assetFormTableDescriptor = JBBTableDescriptorFactory.getAssetFormTableDescriptor();
        StringBuilder assetFormQueryBuilder = new StringBuilder();
        assetFormQueryBuilder.append("SELECT Work_Order, ");
        assetFormQueryBuilder.append("(SELECT a.Name FROM Asset a WHERE a.Id = af.Asset ");
        assetFormQueryBuilder.append("OR a._id = af.Asset) as Asset_Name FROM Asset_Form af");
        // Has no WHERE clause, so it reads every asset form and groups them into lists keyed by
        // their Work_Order value.
        MapListQuery<AssetForm> associatedAssetFormQuery = new MapListQuery<>(assetFormTableDescriptor, "Work_Order", assetFormQueryBuilder.toString());

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(workorderQuery);
        builder.add(accountDbIdQuery);
        builder.add(accountQuery);
        builder.add(contactQuery);
        builder.add(contactDbIdQuery);
        builder.add(statusQuery);
        builder.add(reasonQuery);
        builder.add(associatedAssetFormQuery);

        // Results are read only after this call runs all queued queries.
        builder.buildAndExecute(context);

        List<Workorder> workorders = workorderQuery.getResults();
        Map<String, Account> accountsById = accountQuery.getResults();
        Map<String, Account> accountsByDbId = accountDbIdQuery.getResults();
        Map<String, Contact> contactsById = contactQuery.getResults();
        Map<String, Contact> contactsByDbId = contactDbIdQuery.getResults();
        Map<String, WorkOrderStatus> statuses = statusQuery.getResults();
        Map<String, WorkOrderReason> reasons = reasonQuery.getResults();
        // Raw map, passed unchecked to addAssociatedAssetNamesToWorkOrder as Map<String,
        // List<AssetForm>>.
        Map workOrderAssetForms = associatedAssetFormQuery.getResults();

        DatabaseTask.Builder followUpBuilder = new DatabaseTask.Builder();

        for (Workorder workorder : workorders) {
            JBBField aField = workorder.findJBBField("Account");
            JBBField cField = workorder.findJBBField("Contact");
            JBBField statusField = workorder.findJBBField("Work_Order_Status");
            JBBField reasonField = workorder.findJBBField("Work_Order_Reason");

            // Aliased time-block values override the stored dates; they must parse as long, or
            // Long.parseLong throws NumberFormatException and the task fails.
            String blockStart = workorder.findAliasedValue("Time_Block_Start_Date");
            if( blockStart != null) {
                workorder.setFieldValue("Start_Date", Long.parseLong(blockStart));
            }

            String blockFinished = workorder.findAliasedValue("Time_Block_Finished_Date");
            if( blockFinished != null) {
                workorder.setFieldValue("Finished_Date", Long.parseLong(blockFinished));
            }

            // The stored reference may be either an Id or a local _id, so the Id map is tried
            // first. For example, a value "17" missing from accountsById is then looked up in
            // accountsByDbId. If neither map has it, the account is set to null.
            if (aField != null) {
                String id = aField.getValueAsString();
                Account account = accountsById.get(id);
                if( account == null) {
                    account = accountsByDbId.get(id);
                }
                workorder.setAccount(account);
            }
            // Same two-step lookup as for accounts, using the contact maps.
            if (cField != null) {
                String id = cField.getValueAsString();
                Contact contact = contactsById.get(id);
                if( contact == null ) {
                    contact = contactsByDbId.get(id);
                }

                workorder.setContact(contact);
            }
            // A status absent from the map sets null on the work order.
            if (statusField != null) {
                WorkOrderStatus status = statuses.get(statusField.getValueAsString());
                workorder.setStatus(status);
            }
            if (reasonField != null) {
                WorkOrderReason reason = reasons.get(reasonField.getValueAsString());
                workorder.setReason(reason);
            }

            // Runs for every work order, including those with no asset forms, which are left
            // unchanged.
            addAssociatedAssetNamesToWorkOrder(workorder, workOrderAssetForms);
        }

        followUpBuilder.buildAndExecute(context);

        return workorders;
    }

    /**
     * The key is the work order's Id, or its local id when Id is null, matching how asset forms
     * may reference either. Each form's Asset_Name is appended to the work order's existing list,
     * so calling this twice adds duplicates. The name is null when the subquery found no asset.
     */
    private void addAssociatedAssetNamesToWorkOrder(Workorder workorder, Map<String, List<AssetForm>> workOrderAssetForms) {
        String workOrderId = workorder.getId();
        if (workOrderId == null) {
            workOrderId = workorder.getDbId();
        }

        List<AssetForm> associatedAssetForms = workOrderAssetForms.get(workOrderId);
        if (associatedAssetForms != null) {
            for (AssetForm associatedAssetForm : associatedAssetForms) {
                String assetName = associatedAssetForm.findAliasedValue("Asset_Name");

                workorder.getAssetNames().add(assetName);
            }
        }
    }
}
