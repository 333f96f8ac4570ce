/*
 * Shows a non-cancelable yes/no prompt whose message comes from its arguments. Each answer goes to
 * a ConfirmServiceInstanceDialogPresenter created in onCreate. The buttons are built without
 * listeners, and real click handlers are attached in onShow. As a result neither button closes the
 * dialog by itself, and the presenter decides when to dismiss.
 */
package com.briratro.client.ui.workorder.info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ConfirmServiceInstanceDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {


    /**
     * Argument keys share this prefix. The presenter's createDialog writes all four, and
     * AUTOPOPULATE is also reused as an activity intent extra key.
     */
    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.info.confirm.service.instance.dialog";
    public static final String MESSAGE = FRAGMENTKEY + ".message";
    public static final String AUTOPOPULATE = FRAGMENTKEY + ".autopopulate";
    public static final String FINISHONCANCEL = FRAGMENTKEY + ".finisoncancel";
    public static final String NAVIGATE = FRAGMENTKEY + ".navigate";

    private ConfirmServiceInstanceDialogPresenter presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter keeps this fragment so it can read its arguments, reach its target
        // fragment and dismiss it.
        this.presenter = new ConfirmServiceInstanceDialogPresenter(this);

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.logEvent("service_instance_confirm_dialog", null);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Arguments must already be set, as createDialog does; without them getArguments returns
        // null and getString throws.
        Bundle arguments = getArguments();
        String message = arguments.getString(MESSAGE);
        builder.setMessage(message);
        builder.setPositiveButton("Yes", null);
        builder.setNegativeButton("No", null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // getDialog can return null, hence the guard, and the buttons only exist once the dialog
        // has been shown.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            // Replacing each button's own click listener bypasses AlertDialog's automatic dismiss,
            // so the dialog stays up until the presenter calls dismiss.
            positiveButton.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // android.R.id.button1 and button2 are the ids AlertDialog gives its positive and negative
        // buttons.
        if (viewId == android.R.id.button1) {
            presenter.confirm();
        } else if (viewId == android.R.id.button2) {
            presenter.cancel();
        }
    }
}
