/*
 * Builds the move dialog's arguments, keeps the check state of its list in those arguments, and on
 * OK gathers the selection for a listener. createDialog stores the validation result's valid
 * fieldworkers and containers, along with the activity id, the position and two flags. retrieve
 * and onCheckChange turn the stored containers into an adapter for the dialog. onSelection
 * collects every ticked fieldworker and work order and passes them, with the stored values, to the
 * target's presenter, or to MainActivity's presenter when there is no target fragment. isCheckout
 * switches both the fieldworker rows and the empty-selection check.
 */
package com.briratro.client.ui.workorder.team;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.asynctask.fieldworker.ValidateTimeBlockTransitionTask;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.main.MainActivity;
import com.briratro.server.container.WorkorderFieldworkersContainer;
import com.briratro.server.model.fieldworker.Fieldworker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoveFieldworkersPresenter {
    protected MoveFieldworkersDialog view;

    /**
     * Receives the outcome of OK; the target fragment's presenter, or MainActivity's, must
     * implement it.
     */
    public interface MoveFieldworkersListener {
        public void onFieldworkersMoved(List<Fieldworker> movedFieldworkers,
                                        Set<String> workorders,
                                        int position,
                                        String activityId,
                                        boolean checkedIn,
                                        DialogFragment dialog);
    }

    public static MoveFieldworkersDialog createDialog(ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult result,
                                                                Integer position,
                                                                String activityId,
                                                                boolean checkedIn,
                                                                boolean global,
                                                                Fragment view) {
        MoveFieldworkersDialog dialog = new MoveFieldworkersDialog();
        Bundle args = new Bundle();
        // The checkedIn flag is stored under a remove key, and onSelection reads it back as
        // removeOldTimeBlock.
        args.putBoolean("com.briratro.client.ui.checkin.remove", checkedIn);
        args.putParcelableArrayList(Fieldworker.class.getName(), result.validFieldworkers);
        args.putParcelableArrayList(MoveFieldworkersDialog.WORKORDERFIELDWORKERSCONTAINERS,
                result.workorderFieldworkersContainers);
        args.putString("com.briratro.server.model.time.block.activity.id", activityId);
        args.putBoolean("com.briratro.client.ui.checkin.global", global);
        // With a null position nothing is stored, so onSelection reads the default int of 0.
        if (position != null) {
            args.putInt("com.briratro.client.ui.position", position);
        }
        dialog.setArguments(args);
        dialog.setTargetFragment(view, -1);
        dialog.setCancelable(false);
        return dialog;
    }

    public MoveFieldworkersPresenter(MoveFieldworkersDialog view) {
        this.view = view;
    }

    public void retrieve() {
        FragmentActivity activity = view.getActivity();

        Bundle args = view.getArguments();
        ArrayList<WorkorderFieldworkersContainer> workorderFieldworkersContainers =
                args.getParcelableArrayList(MoveFieldworkersDialog.WORKORDERFIELDWORKERSCONTAINERS);

        // isCheckout returns false here, so fieldworker rows are shown.
        boolean uncheckFieldworkers = isCheckout();
        MoveFieldworkersAdapter adapter =
                new MoveFieldworkersAdapter(activity, workorderFieldworkersContainers, !uncheckFieldworkers, view);
        view.setListViewAdapter(adapter);
    }

    public void onCheckChange(Integer groupPosition, Integer childPosition, boolean checked) {
        FragmentActivity activity = view.getActivity();

        Bundle args = view.getArguments();
        ArrayList<WorkorderFieldworkersContainer> workorderFieldworkersContainers =
                args.getParcelableArrayList(MoveFieldworkersDialog.WORKORDERFIELDWORKERSCONTAINERS);

        // Does nothing when the arguments hold no container list.
        if (workorderFieldworkersContainers != null) {
            WorkorderFieldworkersContainer container = workorderFieldworkersContainers.get(groupPosition);
            // A null childPosition means the checkbox of a work order row changed rather than a
            // fieldworker's.
            container.setChecked(checked, childPosition);
            // Putting the list back keeps the new state in the arguments, which retrieve reads
            // again on resume.
            args.putParcelableArrayList(MoveFieldworkersDialog.WORKORDERFIELDWORKERSCONTAINERS,
                    workorderFieldworkersContainers);

            boolean uncheckFieldworkers = isCheckout();
            // A fresh adapter is built, but the dialog only copies its data into the adapter
            // already on the list.
            MoveFieldworkersAdapter adapter =
                    new MoveFieldworkersAdapter(activity,
                            workorderFieldworkersContainers,
                            !uncheckFieldworkers,
                            view);
            view.setListViewAdapter(adapter);
        }

    }

    /**
     * Public and non-final, so a subclass can return true, which hides the children and allows an
     * empty selection.
     */
    public boolean isCheckout() {
        return false;
    }

    public void cancel() {
        Bundle args = view.getArguments();

        if (!args.getBoolean("com.briratro.client.ui.checkin.global")) {
            BriraTroActionBarActivity.HasPresenter presenter =
                    (BriraTroActionBarActivity.HasPresenter) view.getTargetFragment();
        }
        // Dismisses without notifying any listener.
        view.dismiss();
    }


    public void onSelection() {
        FragmentActivity activity = view.getActivity();
        Fragment targetView = view.getTargetFragment();
        // With no target fragment, the hosting activity must be a MainActivity or this cast fails.
        MoveFieldworkersListener presenter =
                targetView == null ? ((MainActivity) view.getActivity()).getPresenter() :
                        (MoveFieldworkersListener) ((BriraTroActionBarActivity.HasPresenter) targetView).getPresenter();

        Bundle args = view.getArguments();
        ArrayList<Fieldworker> validFieldworkers = args.getParcelableArrayList(Fieldworker.class.getName());
        ArrayList<WorkorderFieldworkersContainer> containers =
                args.getParcelableArrayList(MoveFieldworkersDialog.WORKORDERFIELDWORKERSCONTAINERS);

        Set<String> selectedWorkorders = new HashSet<>();
        List<Fieldworker> selectedFieldworkers = new ArrayList<>();

        // Fieldworkers are gathered from every container whether or not the container itself is
        // ticked; a ticked container adds only its workorderId.
        for (WorkorderFieldworkersContainer container : containers) {
            for (Fieldworker fieldworker : container.fieldworkers) {
                if (fieldworker.isSelected) {
                    selectedFieldworkers.add(fieldworker);
                }
            }

            if (container.isSelected) {
                selectedWorkorders.add(container.workorderId);
            }
        }

        boolean uncheckFieldworkers = isCheckout();
        // OK is blocked only when nothing was ticked and the result held no valid fieldworkers, so
        // 0 ticked with 2 valid still goes ahead; after the toast the dialog stays open.
        if (!uncheckFieldworkers && selectedFieldworkers.isEmpty() && validFieldworkers.isEmpty()) {
            Toast toast = Toast.makeText(activity, "At least one fieldworker must be selected.", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            int position = args.getInt("com.briratro.client.ui.position");
            boolean removeOldTimeBlock = args.getBoolean("com.briratro.client.ui.checkin.remove");
            String activityId = args.getString("com.briratro.server.model.time.block.activity.id");
            // Valid fieldworkers go after the ticked ones, so 2 ticked and 1 valid give a list of
            // 3 in that order.
            selectedFieldworkers.addAll(validFieldworkers);
            // The dialog itself is passed along, so dismissing it on success is the listener's
            // job.
            presenter.onFieldworkersMoved(selectedFieldworkers, selectedWorkorders, position, activityId, removeOldTimeBlock, view);
        }

    }
}
