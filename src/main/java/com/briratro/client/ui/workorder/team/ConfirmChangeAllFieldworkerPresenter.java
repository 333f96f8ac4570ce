/*
 * Creates the confirmation dialog with its arguments and turns the user's choice into a call on
 * the target fragment's presenter. createDialog packs the message, activity id, list position and
 * checked-in flag into the arguments and sets the calling fragment as target. onSelection reads
 * these values back and forwards them together with the choice.
 */
package com.briratro.client.ui.workorder.team;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.briratro.client.ui.BriraTroActionBarActivity;

public class ConfirmChangeAllFieldworkerPresenter {
    /**
     * Implemented by the presenter of the target fragment; onSelection casts to it without
     * checking.
     */
    public interface ConfirmChangeAllFieldworkerListener {
        public void onConfirmChangeAllFieldworker(int position, String activityId, boolean changeAll, boolean checkedIn,
                                                  DialogFragment dialog);
    }

    private ConfirmChangeAllFieldworkerDialog view;

    public ConfirmChangeAllFieldworkerPresenter(ConfirmChangeAllFieldworkerDialog view) {
        this.view = view;
    }

    public static ConfirmChangeAllFieldworkerDialog createDialog(int position, String activityId, String message,
        boolean checkedIn, Fragment view) {
        ConfirmChangeAllFieldworkerDialog dialog = new ConfirmChangeAllFieldworkerDialog();
        Bundle args = new Bundle();
        args.putString(ConfirmChangeAllFieldworkerDialog.MESSAGE, message);
        args.putString("com.briratro.server.model.time.block.activity.id", activityId);
        args.putInt("com.briratro.client.ui.position", position);
        args.putBoolean("com.briratro.client.ui.workorder.team.change.checked.in", checkedIn);
        dialog.setArguments(args);
        // The target fragment must implement HasPresenter, and its presenter must implement the
        // listener, because onSelection casts both unchecked.
        dialog.setTargetFragment(view, -1);
        // Not cancelable, so a back press or an outside tap cannot close the dialog; only the
        // buttons do.
        dialog.setCancelable(false);
        return dialog;
    }

    public void onSelection(boolean change) {
        BriraTroActionBarActivity.HasPresenter targetView =
                (BriraTroActionBarActivity.HasPresenter) view.getTargetFragment();

        ConfirmChangeAllFieldworkerListener presenter =
                (ConfirmChangeAllFieldworkerListener) targetView.getPresenter();

        Bundle args = view.getArguments();
        String activityId = args.getString("com.briratro.server.model.time.block.activity.id");
        boolean checkedIn = args.getBoolean("com.briratro.client.ui.workorder.team.change.checked.in");

        // Yes sends -1 in place of the stored position: with position 3 stored, Yes passes -1 and
        // No passes 3.
        presenter.onConfirmChangeAllFieldworker(change ? -1 : args.getInt("com.briratro.client.ui.position"),
            activityId, change, checkedIn, view);
    }
}
