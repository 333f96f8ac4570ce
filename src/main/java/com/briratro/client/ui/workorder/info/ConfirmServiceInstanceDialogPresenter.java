/*
 * Builds the confirmation dialog from a work order validation result and carries out its two
 * answers. Confirm stores the auto-populate flag on the activity intent, dismisses the dialog and
 * tells the check-in fragment's CheckInPresenter to continue. Cancel does one of two things: with
 * FINISHONCANCEL set it behaves like confirm with auto-populate forced off, otherwise it rolls
 * back the pending status change and dismisses. Both paths need the target fragment set in
 * createDialog to implement HasPresenter and hold a CheckInPresenter.
 */
package com.briratro.client.ui.workorder.info;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.briratro.client.asynctask.workorder.validate.ValidateCompletedWorkorderTask;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.checkin.CheckInPresenter;
import com.briratro.server.model.user.User;

public class ConfirmServiceInstanceDialogPresenter {

    private final ConfirmServiceInstanceDialog view;


    public static ConfirmServiceInstanceDialog createDialog(ValidateCompletedWorkorderTask.ValidateCompletedWorkorderResult result, Fragment checkInFragment) {

        ConfirmServiceInstanceDialog dialog = new ConfirmServiceInstanceDialog();
        Bundle args = new Bundle();
        args.putString(ConfirmServiceInstanceDialog.MESSAGE, result.dialogMessage);
        args.putBoolean(ConfirmServiceInstanceDialog.AUTOPOPULATE, result.showAutoPopulateDialog);
        args.putBoolean(ConfirmServiceInstanceDialog.FINISHONCANCEL, result.finishOnCancel);
        args.putBoolean(ConfirmServiceInstanceDialog.NAVIGATE, result.navigateServicePage);

        // The target fragment is how confirm and cancel later find the CheckInPresenter, and
        // setCancelable(false) leaves the Yes and No buttons as the only way to close the dialog.
        dialog.setTargetFragment(checkInFragment, -1);
        dialog.setArguments(args);
        dialog.setCancelable(false);

        return dialog;
    }

    public ConfirmServiceInstanceDialogPresenter(ConfirmServiceInstanceDialog view) {
        this.view = view;
    }

    public void confirm() {
        // Both casts throw ClassCastException if the target fragment or its presenter is of
        // another type.
        BriraTroActionBarActivity.HasPresenter checkInFragment = (BriraTroActionBarActivity.HasPresenter) view.getTargetFragment();
        CheckInPresenter checkInPresenter = (CheckInPresenter) checkInFragment.getPresenter();
        // The dialog is dismissed first, then the check-in flow continues with post-job forms or
        // completion.
        // The answer travels with the pending status in the activity intent to TeamCheckInListener.
        view.requireActivity().getIntent().putExtra(ConfirmServiceInstanceDialog.AUTOPOPULATE,
                view.getArguments().getBoolean(ConfirmServiceInstanceDialog.AUTOPOPULATE));
        view.dismiss();
        checkInPresenter.showPostJobWorkOrderFormsOrCompleteWorkOrder();
    }

    public void cancel() {

        Bundle arguments = view.getArguments();
        boolean finishOnCancel = arguments.getBoolean(ConfirmServiceInstanceDialog.FINISHONCANCEL);
        if (finishOnCancel) {
            // This writes into the same arguments bundle that confirm reads, so confirm puts false
            // into the intent extra. For example, AUTOPOPULATE true becomes false before it is
            // forwarded.
            arguments.putBoolean(ConfirmServiceInstanceDialog.AUTOPOPULATE, false);
            confirm();
        } else {

            //rollback changes
            BriraTroActionBarActivity.HasPresenter checkInFragment = (BriraTroActionBarActivity.HasPresenter) view.getTargetFragment();
            CheckInPresenter checkInPresenter = (CheckInPresenter) checkInFragment.getPresenter();
            // Reverts the pending status change on the check-in presenter; the dialog is dismissed
            // only after this and the optional settings call.
            checkInPresenter.resetStatusChange();

            boolean navigate = arguments.getBoolean(ConfirmServiceInstanceDialog.NAVIGATE);
            if (navigate) {
                User.getUserSettings(view.getActivity());
            }

            view.dismiss();
        }
    }

}
