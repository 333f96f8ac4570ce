/*
 * Builds the logout confirmation dialog from a time-block validation result and backs it with the
 * inherited move-fieldworkers logic, answering true to isCheckout. Force logout skips that logic
 * and reports the confirmation straight to the presenter of the hosting MainActivity.
 */
package com.briratro.client.ui.logout;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.briratro.client.asynctask.fieldworker.ValidateTimeBlockTransitionTask;
import com.briratro.client.ui.main.MainActivity;
import com.briratro.client.ui.workorder.team.MoveFieldworkersPresenter;
import com.briratro.server.model.fieldworker.Fieldworker;

public class ConfirmLogoutPresenter extends MoveFieldworkersPresenter {



    public static ConfirmLogoutDialog createDialog(ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult result) {
        ConfirmLogoutDialog dialog = new ConfirmLogoutDialog();
        Bundle args = new Bundle();
        args.putBoolean("com.briratro.client.ui.checkin.global",true);
        args.putParcelableArrayList(Fieldworker.class.getName(), result.validFieldworkers);
        args.putParcelableArrayList("com.briratro.client.ui.workorder.team.move.fieldworkers.containers", result.workorderFieldworkersContainers);
        dialog.setArguments(args);
        // The dialog is not cancelable, so back presses and outside touches cannot dismiss it
        // without a choice.
        dialog.setCancelable(false);
        return dialog;
    }

    public interface ConfirmLogoutListener {
        void onConfirmLogout(DialogFragment dialog);
    }

    public ConfirmLogoutPresenter(ConfirmLogoutDialog view) {
        super(view);
    }

    /**
     * The dialog must be shown from a MainActivity; any other host fails this cast.
     */
    public void forceLogout() {
        ((MainActivity) view.getActivity()).getPresenter().onConfirmLogout(view);
    }

    @Override
    public boolean isCheckout() {
        return true;
    }
}
