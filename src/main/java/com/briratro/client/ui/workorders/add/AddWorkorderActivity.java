package com.briratro.client.ui.workorders.add;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.priberia.briratro.R;

/**
 * Displays the fields needed to create a new Workorder
 *
 * <p>Allows lookup Account, Contact, Opportunity, Work Order Reason. Also allows to set Start and Finish Date and the Field Message</p>
 */
public class AddWorkorderActivity extends BriraTroActionBarActivity implements
        BriraTroActionBarActivity.HasPresenter, ExpandableListView.OnChildClickListener {
    private AddWorkorderPresenter presenter;

    /**
     * Guards createWorkorder against a second tap while the create task runs. The presenter sets
     * it true when the task starts and false only on task error.
     */
    private boolean isSaving;
    private ExpandableListView listView;

    private static final String SAVING = "com.briratro.client.ui.workorders.add.saving";
    public static final String FROMADDWORKORDER = "com.briratro.client.ui.workorders.add.workorder";


    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        listView = new ExpandableListView(this);
        setContentView(listView);

        setTitle("Create Work Order");

        listView.setOnChildClickListener(this);
        isSaving = false;


        // Restores the guard after recreation. b is null on first launch, so the flag stays false
        // then.
        if (b != null) {
            isSaving = b.getBoolean(SAVING);
        }


        // Order matters: loadWorkorder installs the adapter, and setStartAndFinishTime ends in
        // updateWorkorder, which casts that adapter. This also overwrites any dates already in the
        // passed work order.
        presenter = new AddWorkorderPresenter(this);
        presenter.loadWorkorder(listView);
        presenter.setStartAndFinishTime();

        mFirebaseAnalytics.logEvent("add_workorder_page",null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied. A cancelled search leaves the work order unchanged,
        // and requestCode picks the field in presenter.onSave.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onSave(requestCode, data);
        }
    }

    // keep the saving flag across recreation so the work order is not created twice
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);

        b.putBoolean(SAVING, isSaving);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.add_workorder_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.create_workorder_menu: {
                    // The current flag is passed in, so a tap during a running save does nothing.
                    presenter.createWorkorder(isSaving);
                return super.onOptionsItemSelected(item);
            }

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        // present a confirmation dialog just to see if they are sure they want to exit without making a work order
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit?");
        builder.setMessage("All changes will be lost and work order will not be created.");
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The screen is left only on Ok. Cancel has a null listener and just dismisses the
                // dialog.
                AddWorkorderActivity.super.onBackPressed();
            }
        });
        builder.show();
    }

    /**
     * when a row is clicked it delegates to the Presenter's edit method to handle the editing of the row
     */
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        presenter.edit(parent, groupPosition, childPosition);

        // Returning true marks the click as handled.
        return true;
    }

    public AddWorkorderPresenter getPresenter(){
        return presenter;
    }

    public void setSaving(boolean save){
        isSaving = save;
    }

    public ExpandableListView getListView(){
        return listView;
    }
}
