/*
 * Shows a Yes/No/Cancel confirmation with a message supplied by the caller, and passes the user's
 * answer to its presenter. onCreate builds the presenter and logs an analytics event.
 * onCreateDialog builds the alert. onShow then takes over click handling for Yes and No, so those
 * two taps reach onClick and then the presenter instead of the alert's own handling.
 */
package com.briratro.client.ui.workorder.team;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ConfirmChangeAllFieldworkerDialog extends DialogFragment
        implements
        DialogInterface.OnShowListener,
        View.OnClickListener {
    /**
     * Argument key for the message text, which the presenter's createDialog stores and
     * onCreateDialog reads back.
     */
    public static final String MESSAGE =
            "com.briratro.client.ui.workorder.team.confirm.change.all.fieldworker.message";
    public static final String FRAGMENTKEY =
            "com.briratro.client.ui.workorder.team.confirm.change.all.fieldworker";

    private ConfirmChangeAllFieldworkerPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ConfirmChangeAllFieldworkerPresenter(this);
        FirebaseAnalytics.getInstance(getActivity()).logEvent("confirm_all_fieldworker_dialog", null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();
        Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton("Yes", null);
        builder.setNegativeButton("No", null);
        // Cancel never gets a later listener, so it keeps the alert's default behaviour and just
        // dismisses the dialog without calling the presenter.
        builder.setNeutralButton("Cancel", null);
        builder.setTitle("Team Update");
        // The arguments must be set before this runs, because a null bundle would throw here.
        builder.setMessage(args.getString(MESSAGE));

        Dialog alertDialog = builder.create();
        alertDialog.setOnShowListener(this);
        return alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            Button positive = d.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negative = d.getButton(AlertDialog.BUTTON_NEGATIVE);
            // Replacing the listeners after the dialog is shown stops the alert from dismissing
            // itself on Yes or No; closing is left to the listener that receives this dialog.
            positive.setOnClickListener(this);
            negative.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // button1 and button2 are the platform ids of the positive and negative alert buttons.
        switch (view.getId()) {
            case android.R.id.button1:
                presenter.onSelection(true);
                break;
            case android.R.id.button2:
                presenter.onSelection(false);
                break;
        }
    }
}
