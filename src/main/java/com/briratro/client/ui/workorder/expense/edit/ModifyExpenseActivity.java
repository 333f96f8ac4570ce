/*
 * Screen for viewing and editing one expense and its receipts, shown as a two-group expandable
 * list whose adapter the presenter supplies through setListViewAdapter. onCreate builds the list,
 * creates the presenter and starts loading payment methods and attachments, and every resume
 * reloads the receipts. The canedit extra decides whether the close icon and the save menu appear.
 * Leaving ends one of two ways: an expense opened as new goes back to the caller flagged for
 * deletion, with a confirmation when receipts exist, while an existing expense is synced through
 * the presenter first. Taking a receipt needs storage and camera permissions, requested with code
 * 11.
 */
package com.briratro.client.ui.workorder.expense.edit;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.briratro.client.asynctask.attachment.RetrieveMediasTask;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter;
import com.briratro.server.model.attachment.File;
import com.briratro.server.model.expense.Expense;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

public class ModifyExpenseActivity extends BriraTroActionBarActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, BriraTroActionBarActivity.HasPresenter, Toolbar.OnMenuItemClickListener, AttachmentsWorkAdapter.AttachmentsWorkAdapterHolder.onClickListener {

    /**
     * Built in code and used as the whole content view; there is no layout file behind it.
     */
    private ExpandableListView listView;
    private ModifyExpensePresenter presenter;
    /**
     * Result extra key; when true, the returned expense is one the caller should delete.
     */
    public static final String DELETEEXPENSE = "com.briratro.client.ui.workorder.expense.edit.delete";

    /*
     * *************** ACTIVITY LIFECYCLE ***************
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ExpandableListView(this);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        setContentView(listView);
        // listView is set up before the presenter exists, because setListViewAdapter writes to it.
        presenter = new ModifyExpensePresenter(this);
        presenter.initialize();
        presenter.retrievePaymentMethods();
        presenter.fetchAttachments();
        // Assumes the launching intent carries extras; without the flag, getBoolean yields false
        // and the screen stays read-only.
        boolean canEdit = getIntent().getExtras().getBoolean("com.briratro.client.ui.workorder.canedit");
        if (canEdit) {
            actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_close_white));
        }
        mFirebaseAnalytics.logEvent("edit_expense_page", null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean canEdit = getIntent().getExtras().getBoolean("com.briratro.client.ui.workorder.canedit");
        if (canEdit) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.save_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving syncs the expense, returns result code 1 with an empty intent and closes; every
        // other item, such as home, falls through to the superclass.
        if (item.getItemId() == R.id.save) {
            presenter.syncExpense();
            Intent result = new Intent();
            setResult(1, result);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume so the receipt list is current whenever the screen comes back to
        // the front, for example after a capture activity returns.
        presenter.retrieveReceipts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; the request code is passed on so the presenter
        // can tell which request returned.
        if (resultCode == RESULT_OK) {
            presenter.onSaveSelection(requestCode, data);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.upload_attachments_item) {
            // When the helper reports the permissions as available the receipt is created at once;
            // otherwise code 11 links the request to the check in onRequestPermissionsResult.
            if (BriraTroUtils.getPermission(this, null, true, 11, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                presenter.createReceipt();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks permissions and their results in parallel; a denied storage permission shows a
        // toast and returns, so a camera grant later in the same arrays is not acted on.
        int permissionsLength = permissions.length;
        for (int i = 0; i < permissionsLength; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "External Storage permission required to save receipt.", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 11) {
                        presenter.createReceipt();
                    }
                } else {
                    Toast.makeText(this, "Camera permission required to take image of receipt.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /*
     * *************** LIST VIEW ***************
     */

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View v, int groupPosition, long id) {
        // Returning true consumes group clicks, so groups cannot be collapsed; together with
        // expandGroup below both stay open.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View v, int groupPosition, int childPosition, long id) {
        // Clicks on the receipts group are consumed but ignored here; attachment taps arrive
        // through onAttachmentClick.
        if (groupPosition == 0) {//groupPosition == 0 - Expense Section
            presenter.edit(groupPosition, childPosition);
        }

        return true;
    }

    /*
     * *************** ACCESSORS ***************
     */

    @Override
    public ModifyExpensePresenter getPresenter() {
        return presenter;
    }

    public ExpandableListView getListView() {
        return listView;
    }

    public void setListViewAdapter(ModifyExpenseAdapter expenseAdapter, RetrieveMediasTask.FileContainer receipts) {
        // The first call installs the given adapter; later calls keep the installed one and only
        // replace its receipts, so the passed adapter then serves only for its group count.
        ModifyExpenseAdapter mExpenseAdapter = (ModifyExpenseAdapter) listView.getExpandableListAdapter();
        if (mExpenseAdapter == null) {
            listView.setAdapter(expenseAdapter);
        } else {
            mExpenseAdapter.refreshReceipts(receipts);
        }
        int groupCount = expenseAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onAttachmentClick(File attachment, int position, boolean isChecked) {
        presenter.viewReceipt(attachment, position);
    }

    @Override
    public void onBackPressed() {//Prompt the user on deletion
        // Receipts count only once the receipts row has been bound and its adapter holds at least
        // one file.
        ModifyExpenseAdapter adapter = (ModifyExpenseAdapter) listView.getExpandableListAdapter();
        boolean hasReceipts = false;
        if (adapter != null && adapter.getAttachmentsWorkAdapter() != null) {
            if (adapter.getAttachmentsWorkAdapter().getItemCount() > 0) {
                hasReceipts = true;
            }
        }
        boolean isNewExpense = getIntent().getBooleanExtra("IsNewExpense", false);
        // Backing out of a new expense discards it: result code 1 carries the delete flag and the
        // expense, and the caller removes it.
        if (isNewExpense) {
            final Intent result = new Intent();
            result.putExtra(DELETEEXPENSE, true);
            result.putExtra(Expense.class.getName(), presenter.getExpense());
            if (hasReceipts) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Exit");
                builder.setMessage("Are you sure you want to delete this expense?");
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(1, result);
                        finish();

                    }
                });
                builder.show();
            } else {
                setResult(1, result);
                finish();
            }
        } else {
            // For an existing expense, back saves the edits before the normal back handling closes
            // the screen.
            presenter.syncExpense();
            super.onBackPressed();
        }
    }

}
