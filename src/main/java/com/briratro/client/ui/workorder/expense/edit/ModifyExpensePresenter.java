/*
 * Runs the add, edit and view expense screen: it reads the Expense and the edit flag from the
 * hosting activity's intent extras, loads payment methods and receipt files in background tasks,
 * and sends each row tap to a text dialog, a date-time picker or a selection activity. Every saved
 * value goes through saveChanges, which updates the local expense row by its database id and, on
 * success, writes the changed Expense back into the intent extras so later getExpense calls see
 * it. syncExpense pushes the workorder only once a save has completed. Receipts are opened through
 * RetrieveMediaTask, or created as an attachment record before the camera is launched.
 */
package com.briratro.client.ui.workorder.expense.edit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.CustomLocalTableQueryTask;
import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.asynctask.attachment.CreateAttachmentTask;
import com.briratro.client.asynctask.attachment.RetrieveMediaTask;
import com.briratro.client.asynctask.attachment.RetrieveMediasTask;
import com.briratro.client.asynctask.expense.RetrieveReceiptsTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter;
import com.briratro.client.ui.workorder.iteminstance.dialog.ItemInstanceDialogPresenter;
import com.briratro.client.widget.DateTimePickerDialog;
import com.briratro.client.widget.DateTimePickerDialogPresenter;
import com.briratro.client.widget.search.expensetype.ExpenseTypeSelectionActivity;
import com.briratro.client.widget.search.fieldworker.FieldworkerSelectionActivity;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.attachment.File;
import com.briratro.server.model.expense.Expense;
import com.briratro.server.model.expense.ExpenseTableDescriptor;
import com.briratro.server.model.expense.type.ExpenseType;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.util.DateUtil;
import com.briratro.util.BriraTroUtils;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives saves from both the text dialog and the date-time picker, so both routes end in
 * saveChanges.
 */
public class ModifyExpensePresenter implements ItemInstanceDialogPresenter.ItemInstanceDialogListener,
        DateTimePickerDialogPresenter.DateTimePickerDialogListener {

    private final ModifyExpenseActivity view;
    /**
     * Set true when a local update completes and never reset; syncExpense does nothing while it is
     * false.
     */
    private boolean expenseIsModified;
    /**
     * Stays null until retrievePaymentMethods finishes. For example, a result of ["Cash", "Card"]
     * is stored as "Cash;Card" and passed to the payment method dialog.
     */
    private String paymentMethods; //semi-colon separated

    public ModifyExpensePresenter(ModifyExpenseActivity view) {
        this.view = view;
        this.expenseIsModified = false;
    }

    /**
     * A new expense takes precedence over the edit flag, so a new expense is titled "Add Expense"
     * even when canedit is false. The intent must carry extras, or getExtras() returns null here.
     */
    public void initialize() {
        Intent intent = view.getIntent();
        boolean canEdit = intent.getExtras().getBoolean("com.briratro.client.ui.workorder.canedit");
        boolean isNewExpense = intent.getBooleanExtra("IsNewExpense", false);
        if (isNewExpense) {
            view.setTitle("Add Expense");
        } else if (canEdit){
            view.setTitle("Edit Expense");
        } else {
            view.setTitle("View Expense");
        }
    }

    public void retrieveReceipts() {
        Intent intent = view.getIntent();
        Bundle extras = intent.getExtras();
        final boolean canEdit = extras.getBoolean("com.briratro.client.ui.workorder.canedit");
        final Expense expense = extras.getParcelable(Expense.class.getName());
        // Each completion builds a fresh adapter from the current expense and files and replaces
        // the list's adapter.
        RetrieveReceiptsTask task = new RetrieveReceiptsTask(view, new TaskCompleteListener<RetrieveMediasTask.FileContainer>() {
            @Override
            public void onTaskComplete(RetrieveMediasTask.FileContainer files) {
                ModifyExpenseAdapter adapter = new ModifyExpenseAdapter(view, expense, files, view, canEdit);

                view.setListViewAdapter(adapter, files);
            }
        });
        // The receipt query uses the local database id, while fetchAttachments keys on the server
        // id from getId().
        String parentId = expense.getDbId();
        task.execute(parentId);
    }

    public void retrievePaymentMethods() {
        String tableName = "PaymentMethod";
        TaskCompleteListener<List<String>> listener = new TaskCompleteListener<List<String>>() {
            @Override
            public void onTaskComplete(List<String> taskResult) {
                paymentMethods = StringUtils.join(taskResult, ";");
            }
        };
        // Queries the local "PaymentMethod" table; the join into paymentMethods happens on
        // completion.
        CustomLocalTableQueryTask task = new CustomLocalTableQueryTask(view, null, null, listener);
        task.execute(tableName);
    }

    /**
     * childPostion picks the editor: 0, 3 and 4 open the text dialog, 1 and 2 open selection
     * activities, and 5 opens the date-time picker. Any other value does nothing. groupPostion is
     * only forwarded to the text dialog.
     */
    public void edit(int groupPostion, int childPostion) {

        Expense expense = getExpense();
        FragmentManager fragManager = view.getSupportFragmentManager();
        if (childPostion == 0 || childPostion == 3 || childPostion == 4) { //0 is Purpose, 3 is Amount, 4 is Payment Method
            DialogFragment dialogFragment = ItemInstanceDialogPresenter.createDialog(expense, this.paymentMethods, groupPostion, childPostion);
            dialogFragment.show(fragManager, "com.briratro.client.ui.workorder.item.instance.dialog");
        } else if (childPostion == 1) { //1 is Expense Type
            Intent intent = new Intent(view, ExpenseTypeSelectionActivity.class);
            // The current value is passed under the current-selected key only when the expense has
            // the field.
            JBBField field = expense.findJBBField("ExpenseType");
            if (field != null) {
                String extrasKey = "com.briratro.client.ui.widget.search.current.selected";
                intent.putExtra(extrasKey, field.getValueAsString());
            }
            // Request code 1007 must match the expense type branch in onSaveSelection.
            view.startActivityForResult(intent, 1007);
        } else if (childPostion == 2) { //2 is Purchaser Fieldworker
            Intent intent = new Intent(view, FieldworkerSelectionActivity.class);
            JBBField field = expense.findJBBField("PurchaserFieldWorker");
            if (field != null) {
                String extrasKey = "com.briratro.client.ui.widget.search.current.selected";
                intent.putExtra(extrasKey, field.getValueAsString());
            }
            // Request code 1006 must match the fieldworker branch in onSaveSelection.
            view.startActivityForResult(intent, 1006);
        } else if (childPostion == 5) { //5 is Transaction Date
            long now = DateUtil.getDateTimeNowLocal();
            JBBField field = expense.findJBBField("TransactionDate");
            // Falls back to the current local time when the expense has no transaction date yet.
            long assumedValue = (field != null) ? field.getValueAsLong() : now;
            String fieldName = "Transaction Date";
            DialogFragment dialogFragment = DateTimePickerDialogPresenter.createDialog(fieldName, assumedValue);
            String tag = "com.briratro.client.ui.widget.datetimepicker.dialog";
            dialogFragment.show(fragManager, tag);
        }

    }

    /**
     * Fetches attachments for the expense, then refreshes the receipt list through
     * retrieveReceipts.
     */
    public void fetchAttachments() {
        Expense expense = getExpense();
        String parentId = expense.getId();
        String parentObjectApiName = "SEEXP__Expense__c";
        // retrieveReceipts runs on success and on error alike, so local receipts are still listed
        // when the fetch fails. The error path keeps the default error handling from super first.
        TaskCompleteListener<Void> listener = new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void result) {
                retrieveReceipts();
            }

            @Override
            public void onTaskError(Context context, List<Exception> errors) {
                super.onTaskError(context, errors);
                retrieveReceipts();
            }
        };
        BriraTroApplication application = (BriraTroApplication) view.getApplication();
        application.fetchAttachments(parentId, parentObjectApiName, listener);
    }

    @Override
    public void onSave(String fieldText, String fieldInstance, final int groupPosition, final int childPosition, boolean stayInDialog, final DialogFragment dialog) {
        String field = "";
        if (childPosition == 0) {
            field = "ExpensePurpose";
        } else if (childPosition == 3) {
            field = "Amount";
        } else if (childPosition == 4) {
            field = "PaymentMethod";
        }
        JBBObject selectedObject = null;
        saveChanges(field, fieldText, groupPosition, childPosition, dialog, selectedObject);
    }

    @Override
    public void onSave(Calendar calendar, final int groupPosition, final int childPosition, DateTimePickerDialog dialog) {
        String field = "TransactionDate";
        // The chosen date is stored as epoch milliseconds in string form.
        String fieldText = Long.toString(calendar.getTimeInMillis());
        JBBObject selectedObject = null;
        saveChanges(field, fieldText, groupPosition, childPosition, dialog, selectedObject);
    }

    /**
     * fetch is the request code from startActivityForResult in edit(). Codes other than 1007 and
     * 1006 are ignored. If the result carries no object, the stored id becomes "".
     */
    public void onSaveSelection(int fetch, Intent data) {
        JBBObject selectedObject;
        String fieldInstance;
        String field;
        String fieldText;
        int groupPosition;
        int childPosition;
        if (fetch == 1007) {
            ExpenseType expenseType = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");//TODO: Use dynamic value
            fieldInstance = expenseType != null ? expenseType.getId() : "";
            field = "ExpenseType";
            fieldText = fieldInstance;
            // Group 0 with child 1 or 2 is what saveChanges checks before it casts selectedObject,
            // so these positions must stay in step with that listener.
            groupPosition = 0;
            childPosition = 1;
            selectedObject = expenseType;
            // No dialog to dismiss, because the value came from an activity result.
            DialogFragment dialog = null;
            saveChanges(field, fieldText, groupPosition, childPosition, dialog, selectedObject);
        } else if (fetch == 1006) {
            Fieldworker fieldworker = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");//TODO: Use dynamic value
            fieldInstance = fieldworker != null ? fieldworker.getId() : "";
            field = "PurchaserFieldWorker";
            fieldText = fieldInstance;
            groupPosition = 0;
            childPosition = 2;
            selectedObject = fieldworker;
            DialogFragment dialog = null;
            saveChanges(field, fieldText, groupPosition, childPosition, dialog, selectedObject);
        }
    }

    /**
     * Writes one column of the expense row, matched on _ID = dbId, in a background task. The
     * listener only overrides onTaskComplete, so after a failed update the in-memory expense and
     * the adapter are left unchanged.
     */
    private void saveChanges(final String field, final String fieldText, final int groupPosition, final int childPosition, final DialogFragment dialog, final JBBObject selectedObject) {
        final Expense expense = getExpense();
        String dbId = expense.getDbId();

        ExpenseTableDescriptor tableDescriptor = JBBTableDescriptorFactory.getExpenseTableDescriptor();
        String whereClause = BaseColumns._ID+" = ?";
        String[] whereArgs = new String[] { dbId };
        final UpdatePersistableData persistableData = new UpdatePersistableData(tableDescriptor,whereClause,whereArgs);
        // Every value is stored as text, including the date milliseconds and selected ids.
        persistableData.values.put(field, fieldText);

        TaskCompleteListener<Void> listener = new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void result) {
                expenseIsModified = true;
                ExpandableListView listView = view.getListView();
                ModifyExpenseAdapter adapter = (ModifyExpenseAdapter) listView.getExpandableListAdapter();

                // Only the two selection-activity rows carry a related object. The casts depend on
                // onSaveSelection passing an ExpenseType for child 1 and a Fieldworker for child
                // 2.
                if (groupPosition == 0) {
                    if (childPosition == 1) {
                        ExpenseType expenseType = (ExpenseType) selectedObject;
                        expense.setType(expenseType);
                    } else if (childPosition == 2) {
                        Fieldworker fieldworker = (Fieldworker) selectedObject;
                        expense.setPurchaserFieldworker(fieldworker);
                    }
                }
                // Order matters: the related object is set first, then the raw field value, then
                // the expense is stored in the intent, and last the adapter is refreshed from that
                // same object.
                expense.setFieldValue(field, fieldText);
                // getExpense rereads the intent extras on every call, so without this write-back
                // the next edit would start from the old expense.
                updateExpense(expense);
                adapter.updateExpense(expense);

                // dialog is null for selection results; for dialog saves it closes only after the
                // row is written.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };

        UpdatePersistAsyncTask task = new UpdatePersistAsyncTask(view,listener);
        task.execute(persistableData);
    }

    /**
     * Does nothing unless a save has completed. Otherwise it pushes the whole workorder whose id
     * is in the extras. A NetworkDownException is caught and the method returns normally. The flag
     * is not cleared, so a later call pushes again.
     */
    public void syncExpense() {
        if (!expenseIsModified) {
            return;
        }

        Intent intent = view.getIntent();
        Bundle extras = intent.getExtras();
        String workorderId = extras.getString("com.briratro.server.model.workorder.id");
        try {
            BriraTroApplication application = (BriraTroApplication) view.getApplication();
            application.pushAllInWorkorder(workorderId);
        } catch (NetworkDownException e) {
            //Do nothing
        }
    }

    /**
     * Reads the Expense parcel from the intent extras at each call, so it reflects the latest
     * updateExpense.
     */
    public Expense getExpense() {
        Intent intent = view.getIntent();
        Bundle extras = intent.getExtras();
        Expense expense = extras.getParcelable(Expense.class.getName());
        return expense;
    }

    /**
     * Intent.getExtras() returns a copy of the extras bundle, so putExtras is needed to merge the
     * change back into the intent.
     */
    private void updateExpense(Expense expense) {
        Intent intent = view.getIntent();
        Bundle extras = intent.getExtras();
        extras.putParcelable(Expense.class.getName(),expense);
        intent.putExtras(extras);
    }

    /**
     * position is the row index in the attachments adapter, used to drop the row when the file is
     * gone.
     */
    public void viewReceipt(File file, final int position) {
        ModifyExpenseAdapter adapter = (ModifyExpenseAdapter) this.view.getListView().getExpandableListAdapter();
        final AttachmentsWorkAdapter attInstAdapter = adapter.getAttachmentsWorkAdapter();
        TaskCompleteListener<File> listener = new TaskCompleteListener<File>() {
            @Override
            public void onTaskComplete(File file) {
                // A null result means the receipt could not be retrieved. The row is removed and a
                // long toast is shown instead of opening anything.
                if (file == null) {
                    attInstAdapter.removeItem(position);
                    CharSequence message = "The receipt no longer exists.";
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(view, message, duration);
                    toast.show();
                    return;
                }

                Intent intent;
                try {
                    Intent savedIntent = view.getIntent();
                    Bundle extras = savedIntent.getExtras();
                    // Builds the open intent from the file together with the screen's extras. A
                    // short toast is shown if no installed app can handle it.
                    intent = file.createOpenFileIntent(view, extras);
                    view.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CharSequence message = "No avaliable software to display receipt.";
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(view, message, duration);
                    toast.show();
                }
            }
        };
        RetrieveMediaTask task = new RetrieveMediaTask(view, listener);
        task.execute(file);
    }

    /**
     * Creates the attachment record first, then hands its local body path to the camera so the
     * photo is written straight into that file. If the task yields no file, the camera is not
     * launched.
     */
    public void createReceipt() {
        Expense expense = getExpense();
        String parentId = expense.getDbId();
        String parentObjectApiName = "Expense";

        TaskCompleteListener<File> listener = new TaskCompleteListener<File>() {
            @Override
            public void onTaskComplete(File file) {
                if (file != null) {
                    final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    String localPath = file.getBodyField().getValueAsString();
                    java.io.File localFile = new java.io.File(localPath);

                    Uri uri;
                    if (Build.VERSION.SDK_INT < 24) {
                        uri = Uri.fromFile(localFile);
                    } else {
                        String authority = BriraTroUtils.getPathProviderAuthority(view);
                        uri = FileProvider.getUriForFile(view, authority, localFile);
                    }

                    // With EXTRA_OUTPUT, the camera app saves the full image to the given URI
                    // instead of returning a thumbnail.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                    // Started without a result request, so nothing in this presenter runs when the
                    // camera returns.
                    view.startActivity(cameraIntent);

                }
            }
        };
        CreateAttachmentTask task = new CreateAttachmentTask(view,parentId,parentObjectApiName,101,listener);
        task.execute();
    }

}
