/*
 * Reuses the move-fieldworkers dialog to ask about in-progress work orders at logout, and adds a
 * Logout and a Force Logout button. In onShow, Force Logout is wired to this dialog's own click
 * handler, which passes it to the presenter; other clicks go to the inherited handling.
 */
package com.briratro.client.ui.logout;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.briratro.client.ui.workorder.team.MoveFieldworkersDialog;

public class ConfirmLogoutDialog extends MoveFieldworkersDialog {

    public static final String FRAGMENTKEY = "com.briratro.client.ui.logout.confirm";

    @Override
    @NonNull
    protected AlertDialog.Builder createDialogBuilder() {
        AlertDialog.Builder builder = super.createDialogBuilder();
        // Both buttons get null listeners here; the neutral one gets its real handler in onShow,
        // once the button exists.
        builder.setPositiveButton("Logout", null);
        builder.setNeutralButton("Force Logout", null);
        return builder;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if(alertDialog!=null) {
            Button forceLogout = alertDialog.getButton(Dialog.BUTTON_NEUTRAL);
            forceLogout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // button3 is the id AlertDialog gives its neutral button, so this matches Force Logout.
        if(v.getId()==android.R.id.button3) {
            ((ConfirmLogoutPresenter) presenter).forceLogout();
        } else {
            super.onClick(v);
        }
    }

    @NonNull
    @Override
    protected ConfirmLogoutPresenter getPresenter() {
        return new ConfirmLogoutPresenter(this);
    }

    @Override
    protected void logAnalytics() {
        mFirebaseAnalytics.logEvent("confirm_logout_dialog", null);
    }

    @Override
    protected String getTitle() {
        return "Found In-Progress Work Order(s).\nSelect Work Order(s) to Pause.";
    }
}
