/*
 * Drives the screen for creating a work order. The Workorder lives as a Parcelable in the
 * activity's Intent extras, keyed by its class name, and each change reads it from there, alters
 * it, and passes it to updateWorkorder, which writes it back and refreshes the list adapter.
 * loadWorkorder must run first, because it installs the AddWorkorderAdapter that updateWorkorder
 * and the field-message save cast and use. Row taps go to edit, which opens a selection activity
 * with a request code, a text dialog or a date-time picker, and the results come back through the
 * three onSave overloads. createWorkorder passes the object to a background task and closes the
 * activity on success.
 */
package com.briratro.client.ui.workorders.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.asynctask.workorder.CreateWorkorderTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.mainWorkorder.WorkorderDetailsSyncAndFetch;
import com.briratro.client.ui.workorder.iteminstance.dialog.ItemInstanceDialogPresenter;
import com.briratro.client.widget.DateTimePickerDialog;
import com.briratro.client.widget.DateTimePickerDialogPresenter;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.client.widget.search.contact.ContactSelectionActivity;
import com.briratro.client.widget.search.opportunity.OpportunitySelectionActivity;
import com.briratro.client.widget.search.workorderreason.WorkOrderReasonSelectionActivity;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.Contact;
import com.briratro.server.model.opportunity.Opportunity;
import com.briratro.server.model.user.User;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorderreason.WorkOrderReason;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;

import java.util.Calendar;
import java.util.List;

public class AddWorkorderPresenter implements DateTimePickerDialogPresenter.DateTimePickerDialogListener,
        ItemInstanceDialogPresenter.ItemInstanceDialogListener {

    /**
     * The hosting activity supplies the Intent, the list view, the fragment manager and the saving
     * flag.
     */
    private final AddWorkorderActivity view;


    public AddWorkorderPresenter(AddWorkorderActivity view) {
        this.view = view;
    }

    // Automatically set the start and finish time
    // starts at the current time
    // ends one hour from the current time
    public void setStartAndFinishTime() {
        Workorder w = getWorkorder();

        long currentTimeInMillis = DateUtil.getDateTimeNowLocal();

        // The start comes from DateUtil's local now, but the finish comes from the default
        // Calendar's now plus one hour; for example, a start at 09:15 gives a finish of about
        // 10:15.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, 1);

        w.setFieldValue("Start_Date", currentTimeInMillis);
        w.setFieldValue("Finished_Date", c.getTimeInMillis());
    }


    // Received when the dialog Element is selected and saved
    public void onSave(Calendar c, int groupPosition, int childPosition,
                       DateTimePickerDialog dialog) {
        // Only the Date group opens this picker, so groupPosition is not checked and childPosition
        // alone decides which date is set.
        long millis = c.getTimeInMillis();
        Workorder w = getWorkorder();

        if (childPosition == 0) {
            w.setFieldValue("Start_Date", millis);

            // automatically sets the Finished date to be One hour past what is set
            // when the finished time has not been set yet
            if (w.findJBBField("Finished_Date") == null) {
                // The hour is added to the picked Calendar itself; for example, a start picked at
                // 14:00 gives a finish of 15:00.
                c.add(Calendar.HOUR, 1);
                w.setFieldValue("Finished_Date", c.getTimeInMillis());
            }
        } else if (childPosition == 1) {
            w.setFieldValue("Finished_Date", millis);
        }

        // Writes the change back and refreshes the list before the picker closes.
        updateWorkorder(w);

        dialog.dismiss();
    }

    // Received when an Item is selected from the dialog Elements
    public void onSave(String value, String displayValue, int groupPosition, int childPosition,
                       boolean notifyDataSetChanged, DialogFragment dialog) {
        Workorder w = getWorkorder();

        // The adapter's current count decides which position holds the field message, so it
        // matches the layout the tapped row came from.
        AddWorkorderAdapter a =
                (AddWorkorderAdapter) view.getListView().getExpandableListAdapter();

        int childrenCount = a.getChildrenCount(groupPosition);


        // Only the field-message row opens this text dialog, so at any other position nothing is
        // written, though the list is still refreshed. The text goes to whichever message field
        // the user can see.
        if (childrenCount == 5) {

            // field message
            if (childPosition == 4) {
                if(User.isFieldVisible(view, "Workorder.Field_Message_Large")) {
                    w.setFieldValue("Field_Message_Large", value);
                }else {
                    w.setFieldValue("Field_Message", value);
                }
            }
        } else if (childrenCount == 4) {

            // field message
            if (childPosition == 3) {
                if(User.isFieldVisible(view, "Workorder.Field_Message_Large")) {
                    w.setFieldValue("Field_Message_Large", value);
                }else {
                    w.setFieldValue("Field_Message", value);
                }
            }
        }

        updateWorkorder(w);
        dialog.dismiss();
    }

    // Received when an Element is selected from the typed ahead search activities
    public void onSave(int requestCode, Intent data) {
        // The activity calls this only on RESULT_OK; requestCode is the code that edit passed to
        // startActivityForResult.
        Workorder w = getWorkorder();
        String value;

        if (requestCode == 1000) { // Account

            Account a = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");

            // A null result clears the stored id and also sets the linked object to null.
            value = (a != null) ? a.getDbId() : null;

            w.setFieldValue("Account", value);

            w.setAccount(a);
            // Changing the account drops the chosen contact, because edit searches contacts only
            // within the current account.
            w.setContact(null);
            w.clearField("Contact");
        } else if (requestCode == 1099) { // Opportunity

            Opportunity o = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");

            value = (o != null) ? o.getId() : null;

            // Stored under Opportunity2, the same key that edit reads back to preselect the
            // current choice.
            w.setFieldValue("Opportunity2", value);

            w.setOpportunity(o);
        } else if (requestCode == 999) { // Contact

            Contact c = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");

            value = (c != null) ? c.getDbId() : null;
            w.setFieldValue("Contact", value);

            w.setContact(c);
        } else if (requestCode == 1002) { // work order reason

            WorkOrderReason r = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");

            value = (r != null) ? r.getId() : null;

            w.setFieldValue("Work_Order_Reason", value);
            w.setReason(r);
        }

        // An unrecognised request code leaves the object unchanged, but the list is still
        // refreshed.
        updateWorkorder(w);
    }

    // fetches the passed in Workorder, and uses any fields currently available in it
    // it uses it to set the list adapters values
    public void loadWorkorder(ExpandableListView listView) {
        Workorder w = getWorkorder();

        if (w == null) {
            // When the Intent holds no work order, a blank one is built from the table descriptor.
            w = (Workorder) JBBTableDescriptorFactory.getWorkorderTableDescriptor().createObject();
        }

        AddWorkorderAdapter adapter = new AddWorkorderAdapter(view, w);

        listView.setAdapter(adapter);

        // Both groups are expanded so every row is visible without tapping the headers.
        listView.expandGroup(0);
        listView.expandGroup(1);

        // Stores the new or existing work order in the Intent, so later getWorkorder calls find
        // it.
        updateWorkorder(w);
    }


    public void createWorkorder(boolean isSaving) {
        // The flag, which the activity keeps across recreation, stops another tap from starting a
        // second create task while one is running. It is cleared only on error, because success
        // finishes the activity.
        if (isSaving == false) {
            view.setSaving(true);

            Workorder w = getWorkorder();
            Toast.makeText(view, "Creating Work Order.", Toast.LENGTH_SHORT).show();

            new CreateWorkorderTask(view, new TaskCompleteListener<Void>() {

                public void onTaskComplete(Void result) {
                    Toast toast = Toast.makeText(view, "New Work Order Created.", Toast.LENGTH_LONG);

                    toast.show();

                    // Work order data is fetched before RESULT_OK is returned to the caller and
                    // the activity closes.
                    WorkorderDetailsSyncAndFetch wData = new WorkorderDetailsSyncAndFetch();
                    wData.workOrderFetch(view, null, null);
                    view.setResult(Activity.RESULT_OK);
                    view.finish();
                }

                @Override
                public void onTaskError(Context c, List<Exception> errors) {
                    super.onTaskError(c, errors);

                    // Clearing the flag lets the user tap create again after a failure.
                    view.setSaving(false);
                }
            }).execute(w);
        }
    }

    // edit the current Workorder depending on what group and child row was selected
    public void edit(ExpandableListView listView, int group, int child) {
        FragmentManager fm = view
                .getSupportFragmentManager();

        Workorder w = getWorkorder();

        if (group == 0) { // General group
            // Positions after Contact depend on this count, in the same way as in the adapter.
            int children = listView.getExpandableListAdapter().getChildrenCount(group);

            if (child == 0) { // Account field
                Intent i = new Intent(view, AccountSelectionActivity.class);
                i.putExtra("com.briratro.client.ui.workorder.canedit", true);

                // The current id is passed along so the search screen can mark it as already
                // selected.
                JBBField f = w.findJBBField("Account");

                if (f != null) {
                    String value = f.getValueAsString();
                    i.putExtra("com.briratro.client.ui.widget.search.current.selected", value);
                }

                view.startActivityForResult(i, 1000);
                // contact
            } else if (child == 1) {
                Intent i = new Intent(view, ContactSelectionActivity.class);

                String accountId = null;
                String accountDbId = null;
                String accountName = null;
                Account a = w.getAccount();

                // Contacts are searched within an account, so without one only a hint is shown and
                // no activity starts.
                if (a == null) {
                    Toast.makeText(view, "Please select an account first.", Toast.LENGTH_SHORT).show();
                } else {

                    accountId = a.getId();
                    accountDbId = a.getDbId();
                    // The search screen is given the account's id, database id and name, plus a
                    // flag marking that the call comes from this screen.
                    accountName = a.findJBBField("Name").getValueAsString();

                    i.putExtra("com.briratro.server.model.account.id", accountId);
                    i.putExtra("com.briratro.server.model.account.dbid", accountDbId);
                    i.putExtra("com.briratro.server.model.account.name", accountName);

                    i.putExtra(AddWorkorderActivity.FROMADDWORKORDER, true);
                    i.putExtra("com.briratro.client.ui.workorder.canedit", true);

                    JBBField f = w.findJBBField("Contact");

                    if (f != null) {
                        String value = f.getValueAsString();
                        i.putExtra("com.briratro.client.ui.widget.search.current.selected", value);
                    }

                    view.startActivityForResult(i, 999);
                }

                // opportunity - only shown when the field is available for adds
            } else if (children == 5 && child == 2) {
                Intent i = new Intent(view, OpportunitySelectionActivity.class);

                JBBField f = w.findJBBField("Opportunity2");

                if (f != null) {
                    String value = f.getValueAsString();
                    i.putExtra("com.briratro.client.ui.widget.search.current.selected", value);
                }

                view.startActivityForResult(i, 1099);
                // work order reason, it starts a new activity and set this activity to wait for a result
            } else if ((children == 5 && child == 3) || (children == 4 && child == 2)) {
                Intent i = new Intent(view, WorkOrderReasonSelectionActivity.class);

                JBBField f = w.findJBBField("Work_Order_Reason");

                if (f != null) {
                    String value = f.getValueAsString();
                    i.putExtra("com.briratro.client.ui.widget.search.current.selected", value);
                }

                view.startActivityForResult(i, 1002);
                // field message, saved by onSave(String, String, int, int, boolean, DialogFragment)
            } else if ((children == 5 && child == 4) || (children == 4 && child == 3)) {
                boolean large = User.isFieldVisible(view, "Workorder.Field_Message_Large");
                JBBField f = w.findJBBField(large ? "Field_Message_Large" : "Field_Message");
                // The large field's limit comes from an integer resource; the plain field is
                // capped at 255 characters.
                int length = large ? view.getResources().getInteger(R.integer.max_length) : 255;

                // The dialog is seeded with the existing text, or with an empty string when the
                // field is absent.
                ItemInstanceDialogPresenter.createDialog("Field Message", f != null ? f.getValueAsString() : "",
                        length, "String", true, child, null)
                        .show(fm, "com.briratro.client.ui.workorder.item.instance.dialog");
            }
        } else if (group == 1) { // Date group

            // Defaults to now when the field is missing; for example, a work order with no
            // Start_Date opens the picker at the current time.
            long date = DateUtil.getDateTimeNowLocal();

            JBBField f = null;
            String title = "";

            if (child == 0) {
                f = w.findJBBField("Start_Date");

                title = "Start Date";
            } else if (child == 1) {
                f = w.findJBBField("Finished_Date");

                title = "Finish Date";
            }

            if (f != null) {
                date = f.getValueAsLong();
            }

            DateTimePickerDialog dialog =
                    DateTimePickerDialogPresenter.createDialog(title, date, group, child, null);

            dialog.show(fm, "com.briratro.client.ui.widget.datetimepicker.dialog");
        }
    }

    /**
     * Reads the Parcelable stored under the Workorder class name; if nothing was stored, this
     * returns null.
     */
    private Workorder getWorkorder() {
        Intent i = view.getIntent();
        Bundle b = i.getExtras();

        String key = Workorder.class.getName();

        return b.getParcelable(key);
    }

    private void updateWorkorder(Workorder w) {
        Intent i = view.getIntent();
        Bundle b = i.getExtras();
        // Intent.getExtras returns a copy, so the changed bundle has to be put back into the
        // Intent for the change to last.
        b.putParcelable(Workorder.class.getName(), w);
        i.putExtras(b);

        // The cast relies on loadWorkorder having already set an AddWorkorderAdapter on the list.
        AddWorkorderAdapter a =
                (AddWorkorderAdapter) view.getListView().getExpandableListAdapter();

        a.refreshWorkorder(w);
    }
}
