/*
 * Lets the user tick fieldworkers and work orders in an expandable list inside an alert, and
 * passes OK and Cancel to a presenter. onCreate builds the presenter and logs analytics, and
 * onCreateDialog builds the alert and its list view. onResume then has the presenter load the
 * list, which relies on the list view from onCreateDialog already existing. Checkbox changes come
 * back through onCheckedChanged along with the row's tags, while the title, presenter and
 * analytics come from protected methods a subclass can override.
 */
package com.briratro.client.ui.workorder.team;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priberia.briratro.R;

public class MoveFieldworkersDialog extends DialogFragment implements  DialogInterface.OnShowListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Argument key of the container list, which the presenter reads and writes changes back to.
     */
    public static final String WORKORDERFIELDWORKERSCONTAINERS =
            "com.briratro.client.ui.workorder.team.move.fieldworkers.containers";

    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.team.move.fieldworkers";
    private ExpandableListView listView;
    protected MoveFieldworkersPresenter presenter;
    protected FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getPresenter();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        logAnalytics();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createDialogBuilder();
        Dialog alertDialog = builder.create();
        alertDialog.setOnShowListener(this);

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is rebuilt from the arguments, which hold the latest
        // check state.
        presenter.retrieve();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            Button positive = d.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negative = d.getButton(AlertDialog.BUTTON_NEGATIVE);
            // Replacing the listeners after show stops the alert from dismissing itself: Cancel
            // dismisses through the presenter, and OK leaves the dialog open unless the listener
            // closes it, as when the selection toast appears.
            positive.setOnClickListener(this);
            negative.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case android.R.id.button1:
                presenter.onSelection();
                break;
            case android.R.id.button2:
                presenter.cancel();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The tags sit on the row view that holds the checkbox; for a work order row,
        // childPosition comes back null.
        View parent = (View) compoundButton.getParent();

        Integer groupPosition = (Integer) parent.getTag(R.id.group_position);
        Integer childPosition = (Integer) parent.getTag(R.id.child_position);

        presenter.onCheckChange(groupPosition, childPosition, checked);
    }

    public void setListViewAdapter(MoveFieldworkersAdapter adapter) {
        // The first call installs the adapter, and later calls keep it and move the new data into
        // it so the list is not reset.
        MoveFieldworkersAdapter currentAdapter = (MoveFieldworkersAdapter) listView.getExpandableListAdapter();

        if (currentAdapter == null) {
            listView.setAdapter(adapter);
        } else {
            currentAdapter.refresh(adapter);
        }

        int groupCount = adapter.getGroupCount();
        // Every group is expanded on each call; with 3 work orders this runs expandGroup(0)
        // through expandGroup(2), so fieldworkers show without tapping.
        for (int i = 0; i < groupCount; ++i) {
            listView.expandGroup(i);
        }
    }

    protected String getTitle() {
        // The global flag switches between Change and Move wording, and the pause note is always
        // appended.
        String title = getArguments().getBoolean("com.briratro.client.ui.checkin.global") ?
                "Select Fieldworker(s) to Change." :
                "Select Fieldworker(s) to Move.";

        return title + "\n(Selected work order(s) will be Paused.)";
    }

    protected AlertDialog.Builder createDialogBuilder() {
        FragmentActivity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Kept in a field so setListViewAdapter can reach the list later.
        listView = new ExpandableListView(activity);
        // A null indicator removes the expand arrow, since all groups are expanded anyway.
        listView.setGroupIndicator(null);

        builder.setView(listView);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);

        final String title = getTitle();

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setPadding(25, 25, 25, 25);
        titleView.setTextSize(18);
        titleView.setTypeface(null, Typeface.BOLD);
        builder.setCustomTitle(titleView);

        return builder;
    }

    /**
     * Called from onCreate; a subclass may return its own presenter type.
     */
    protected MoveFieldworkersPresenter getPresenter() {
        return new MoveFieldworkersPresenter(this);
    }

    protected void logAnalytics() {
        String key = "move_fieldworkers_dialog";
        mFirebaseAnalytics.logEvent(key, null);
    }
}
