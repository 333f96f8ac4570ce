/*
 * Loads a work order and its item instance properties and writes them into an InfoFragment's
 * views. retrieve starts two background tasks on the work order id from the fragment arguments.
 * One runs a query for the work order with its account, contact, status, reason and dates; the
 * other fetches item instance properties. Each result comes back to its own listener, which does
 * nothing once the fragment is detached. The account, contact and map actions start other
 * activities with the fragment arguments as extras, and account and contact results come back
 * through onSelectionSave into those same arguments.
 */
package com.briratro.client.ui.workorder.info;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.asynctask.iteminstance.workorder.RetrieveWorkItemInstanceTask;
import com.briratro.client.asynctask.workorder.RetrieveWorkordersTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.map.MapActivity;
import com.briratro.client.ui.workorder.account.AccountCreateEditActivity;
import com.briratro.client.ui.workorder.contact.ContactCreateEditActivity;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.Contact;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorderreason.WorkOrderReason;
import com.briratro.server.model.workorderstatus.WorkOrderStatus;
import com.briratro.util.DateUtil;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.List;

public class InfoPresenter extends ItemPresenter {

    /**
     * Fills the info fields from the first work order in the result. An empty list means the work
     * order is gone, so the user is told and the activity closes.
     */
    private final TaskCompleteListener<List<Workorder>> workorderListener = new TaskCompleteListener<List<Workorder>>() {

        @Override
        public void onTaskComplete(List<Workorder> value) {

            // Results can arrive after the fragment is detached, and they are dropped then.
            if (fragment.isAdded()) {
                FragmentActivity activity = fragment.getActivity();
                if (value.isEmpty()) {
                    Toast.makeText(activity, "Work Order no longer exist.", Toast.LENGTH_SHORT).show();
                    fragment.getActivity().finish();
                } else {
                    InfoFragment infoView = (InfoFragment) fragment;

                    FieldPermissionSupport fieldPermissionSupportService = FieldPermissionSupport.getFieldPermissionSupportService();
                    // Description and phone are shown only when the permission service reports a
                    // visibility of 4 or more for them under Workorder.INFO.Account.
                    int fieldPermissionsVisibility = fieldPermissionSupportService.getVisibility(activity, "Workorder" + ".INFO" + "." + "Account", "Description", 0);
                    boolean descriptionVisibility = fieldPermissionsVisibility >= 4;
                    fieldPermissionsVisibility = fieldPermissionSupportService.getVisibility(activity, "Workorder" + ".INFO" + "." + "Account", "Phone", 0);
                    boolean phoneVisibility = fieldPermissionsVisibility >= 4;

                    // Only the first row is used, since the query filters by a single id.
                    Workorder workorder = value.get(0);
                    Account account = workorder.getAccount();
                    Contact contact = workorder.getContact();
                    WorkOrderStatus status = workorder.getStatus();
                    WorkOrderReason reason = workorder.getReason();

                    // A missing Name falls back to "Not Available". The account Name, status
                    // Label, reason Name and Start_Date are used without null
                    // checks, so they must be present.
                    JBBField workorderNumberField = workorder.findJBBField("Name");
                    String workorderNumber = workorderNumberField == null ? "Not Available" : workorderNumberField.getValueAsString();
                    String accountName = account.findJBBField("Name").getValueAsString();
                    String statusLabel = status.findJBBField("Label").getValueAsString();
                    String reasonName = reason.findJBBField("Name").getValueAsString();

                    JBBField startDateField = workorder.findJBBField("Start_Date");
                    JBBField finishDateField = workorder.findJBBField("Finished_Date");

                    long startDate = startDateField.getValueAsLong();
                    // A missing finish date counts as 0, so it loses to the start date when the
                    // later date is picked below.
                    long finishedDate = finishDateField == null ? 0 : finishDateField.getValueAsLong();
                    String accountDescription;
                    if (descriptionVisibility) {
                        JBBField accountDescriptionField = account.findJBBField("Description");

                        // A blank or whitespace-only description leaves the container untouched,
                        // so no empty field is shown.
                        if (accountDescriptionField != null && !accountDescriptionField.getValueAsString().trim().isEmpty()) {
                            accountDescription = accountDescriptionField.getValueAsString();
                            infoView.getInfoAccountDescriptionView().setText(accountDescription);
                            infoView.getInfoAccountDescriptionContainerView().setVisibility(android.view.View.VISIBLE);
                        }
                    }

                    String accountPhone;
                    if (phoneVisibility) {
                        JBBField accountPhoneField = account.findJBBField("Phone");
                        if (accountPhoneField != null && !accountPhoneField.getValueAsString().trim().isEmpty()) {
                            accountPhone = accountPhoneField.getValueAsString();
                            infoView.getInfoAccountPhoneView().setText(accountPhone);
                            infoView.getInfoAccountPhoneContainerView().setVisibility(android.view.View.VISIBLE);
                        }
                    }


                    // The finish field shows the later of the two times. With start 1000 and
                    // finish 0, for instance, it shows the start time again.
                    long latestDate = (startDate > finishedDate) ? startDate : finishedDate;


                    String address = workorder.getAddress();
                    infoView.getInfoAddressView().setText(address);
                    infoView.getInfoWorkorderNumberView().setText(workorderNumber);
                    infoView.getInfoAccountView().setText(accountName);
                    infoView.getInfoStatusView().setText(statusLabel);
                    infoView.getInfoReasonView().setText(reasonName);

                    String startDateString = DateUtil.getHumanReadableDateTime(startDate);
                    String finishedDateString = DateUtil.getHumanReadableDateTime(latestDate);
                    infoView.getInfoStartDate().setText(startDateString);
                    infoView.getInfoFinishDate().setText(finishedDateString);

                    //contact
                    if (contact == null) {
                        // Without a contact, taps on the field do nothing.
                        infoView.getInfoContactView().setOnClickListener(null);
                    } else {
                        infoView.getInfoContactView().setOnClickListener(infoView);
                        String contactName = contact.findJBBField("Name").getValueAsString();
                        infoView.getInfoContactView().setText(contactName);
                    }

                    JBBField priorityField = workorder.findJBBField("Priority");
                    if (priorityField != null) {
                        String priority = priorityField.getValueAsString();
                        infoView.getInfoPriorityView().setText(priority);
                    }

                    JBBField fieldMessageField = workorder.findJBBField("Field_Message_Large");

                    // The large message wins unless it is missing or empty. For example, an empty
                    // Field_Message_Large with Field_Message set shows Field_Message.
                    if (fieldMessageField == null || fieldMessageField.getValueAsString().isEmpty()) {
                        fieldMessageField = workorder.findJBBField("Field_Message");
                    }

                    if (fieldMessageField != null) {
                        String fieldMessage = fieldMessageField.getValueAsString();
                        infoView.getInfoFieldMessage().setText(fieldMessage);
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the additional info list on every load. The canedit argument becomes managerView,
     * which the adapter receives along with this presenter.
     */
    private final TaskCompleteListener<RetrieveItemInstancesTask.Result> workItemInstanceListener = new TaskCompleteListener<RetrieveItemInstancesTask.Result>() {

        @Override
        public void onTaskComplete(RetrieveItemInstancesTask.Result value) {

            if (fragment.isAdded()) {
                FragmentActivity activity = fragment.getActivity();
                Bundle arguments = fragment.getArguments();
                boolean managerView = arguments.getBoolean("com.briratro.client.ui.workorder.canedit");

                AdditionalInfoAdapter adapter = new AdditionalInfoAdapter(activity, managerView, value.itemInstanceProperties, InfoPresenter.this);
                setAdapter(adapter);
            }
        }
    };

    public InfoPresenter(InfoFragment fragment) {
        super(fragment);
    }

    public void retrieve() {

        FragmentActivity activity = fragment.getActivity();
        Bundle arguments = fragment.getArguments();
        // The work order id must be in the fragment arguments under this key. It is bound to the
        // single ? in the filter and is also passed to the item instance task.
        String workorderId = arguments.getString("com.briratro.server.model.workorder.id");

        // Besides the work order columns, the query adds the earliest start and latest finish
        // among its time blocks whose activity is not tracked as travel.
        RetrieveWorkordersTask workTask = new RetrieveWorkordersTask(activity,
                "SELECT w.Id, w.Name, w.Field_Message, w.Field_Message_Large, w.Location__Latitude, w.Location__Longitude, w.Priority, w.Start_Date, w.Finished_Date, w.Account, w.Contact, w.Work_Order_Status, w.Work_Order_Reason, w.Street2, w.City2, w.State2, w.State3, w.Postal_Code2, w.Country2, (SELECT MIN(t.Start_Date) FROM Fieldworker_Time_Block t, Time_Block_Activity a WHERE t.Work_Order = w.Id AND t.Time_Block_Activity = a.Id AND a.Track_As_Travel = 0 GROUP BY t.Work_Order) AS Time_Block_Start_Date, (SELECT MAX(t.Finish_Date) FROM Fieldworker_Time_Block t, Time_Block_Activity a WHERE t.Work_Order = w.Id AND t.Time_Block_Activity = a.Id AND a.Track_As_Travel = 0 GROUP BY t.Work_Order) AS Time_Block_Finished_Date FROM Workorder w ",
                "w.Id = ? ", null, workorderListener);
        RetrieveWorkItemInstanceTask workInstanceTask = new RetrieveWorkItemInstanceTask(activity, workItemInstanceListener);

        // Each task reports to its own listener, so the info fields and the additional list are
        // filled separately.
        workTask.execute(workorderId);
        workInstanceTask.execute(workorderId);
    }

    @Override
    public void onSelectionSave(int requestCode, Intent data) {
        Bundle arguments = fragment.getArguments();

        // 10001 and 10002 match the request codes used by onAccountEdit and onContactEdit. Storing
        // the returned object in the arguments means later intents built from those arguments
        // carry it.
        if (requestCode == 10001) {

            //update account....
            Account account = data.getParcelableExtra(Account.class.getName());
            arguments.putParcelable(Account.class.getName(), account);
        } else if (requestCode == 10002) {

            //update contact....
            Contact contact = data.getParcelableExtra(Contact.class.getName());

            arguments.putParcelable(Contact.class.getName(), contact);
        } else {
            // Any other request code is left to ItemPresenter.
            super.onSelectionSave(requestCode, data);
        }
    }

    public void onAccountEdit() {
        FragmentActivity activity = fragment.getActivity();
        Bundle arguments = fragment.getArguments();
        Intent intent = new Intent(activity, AccountCreateEditActivity.class);
        // All fragment arguments, including the work order id, go along as extras. The request
        // code 10001 is the one onSelectionSave treats as an account result.
        intent.putExtras(arguments);
        fragment.startActivityForResult(intent, 10001);
    }

    public void onContactEdit() {

        FragmentActivity activity = fragment.getActivity();
        Bundle arguments = fragment.getArguments();

        Intent intent = new Intent(activity, ContactCreateEditActivity.class);
        // This flag is set only for the contact screen and is put before the copied arguments, so
        // an argument with the same key would override it.
        intent.putExtra("com.briratro.client.ui.workorders.add.workorder", true);
        intent.putExtras(arguments);

        fragment.startActivityForResult(intent, 10002);
    }

    public void onMapSelection() {

        FragmentActivity activity = fragment.getActivity();
        Bundle arguments = fragment.getArguments();

        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtras(arguments);

        // The map screen is started without a result, so nothing comes back from it; onResume
        // still reloads on return.
        fragment.startActivity(intent);
    }

    /**
     * The contract the fragment implements, so the presenter can fill its fields without knowing
     * its layout.
     */
    public interface View extends ItemPresenter.View {
        TextInputLayout getInfoAccountDescriptionContainerView();

        TextInputLayout getInfoAccountPhoneContainerView();

        TextInputEditText getInfoWorkorderNumberView();

        TextInputEditText getInfoAddressView();

        TextInputEditText getInfoAccountView();

        TextInputEditText getInfoAccountDescriptionView();

        TextInputEditText getInfoAccountPhoneView();

        TextInputEditText getInfoContactView();

        TextInputEditText getInfoStatusView();

        TextInputEditText getInfoReasonView();

        TextInputEditText getInfoPriorityView();

        TextInputEditText getInfoStartDate();

        TextInputEditText getInfoFinishDate();

        TextInputEditText getInfoFieldMessage();
    }
}
