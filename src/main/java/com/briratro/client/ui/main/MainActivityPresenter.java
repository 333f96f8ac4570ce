package com.briratro.client.ui.main;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.client.asynctask.fieldworker.CheckInFieldworkerTask;
import com.briratro.client.asynctask.fieldworker.RetrieveCheckedInFieldworkersTask;
import com.briratro.client.asynctask.fieldworker.ValidateTimeBlockTransitionTask;
import com.briratro.client.asynctask.workorder.ChangePausedWorkordersTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.logout.ConfirmLogoutPresenter;
import com.briratro.client.ui.workorder.team.MoveFieldworkersPresenter;
import com.briratro.server.model.fieldworker.Fieldworker;

import java.util.List;
import java.util.Set;

/**
 * MainActivityPresenter handles logout (with a push sync) and starts the
 * initial loading of the application through {@link InitialLoading}.
 */
public class MainActivityPresenter implements
        ConfirmLogoutPresenter.ConfirmLogoutListener,
        MoveFieldworkersPresenter.MoveFieldworkersListener {

    /**
     * The activity used for tasks, broadcasts and showing dialogs.
     */
    private final FragmentActivity view;

    public MainActivityPresenter(FragmentActivity view) {
        this.view = view;
    }

    /**
     * Looks up checked-in fieldworkers. If the time block transition is valid, logout is broadcast
     * at once; otherwise a confirmation dialog is shown, whose listener callbacks finish the
     * logout.
     */
    public void logout() {
        RetrieveCheckedInFieldworkersTask retrieve = new RetrieveCheckedInFieldworkersTask(view,
                new TaskCompleteListener<ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult>() {
                    @Override
                    public void onTaskComplete(ValidateTimeBlockTransitionTask.ValidateTimeBlockTransitionResult output) {
                        if(output.isValid) {
                            onConfirmLogout(null);
                        } else {
                            try{
                                FragmentManager fm = MainActivityPresenter.this.view.getSupportFragmentManager();
                                ConfirmLogoutPresenter.createDialog(output)
                                        .show(fm, "com.briratro.client.ui.logout.confirm");
                            } catch(IllegalStateException ex) {

                            }
                        }
                    }
                });

        // Passes no fieldworkers as task input.
        retrieve.execute(new Fieldworker[0]);
    }

    /**
     * Broadcasts a logout request with a push sync and dismisses the dialog
     *
     * @param dialog The dialog to dismiss, may be null
     */
    @Override
    public void onConfirmLogout(final DialogFragment dialog) {
        // The push extra asks the logout receiver to push a sync before logging out.
        Intent i = new Intent("com.briratro.client.ui.logout.broadcast");
        i.putExtra("com.briratro.client.sync.logout.push", true);
        LocalBroadcastManager.getInstance(this.view)
                .sendBroadcast(i);

        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Pauses the given work orders, checks in the moved fieldworkers
     * and then logs out with a push sync
     *
     * @param movedFieldworkers A {@link List} containing the moved {@link Fieldworker}
     * @param workordersToPause A {@link Set} of {@link String} instances denoting the WorkOrderId instances
     * @param dialog The dialog to dismiss on logout
     */
    @Override
    public void onFieldworkersMoved(final List<Fieldworker> movedFieldworkers,
                                    final Set<String> workordersToPause, final int date,
                                    final String remarks, final boolean returnToTeam, final DialogFragment dialog) {
        // The steps run strictly in order, each started from the previous completion callback:
        // pause the work orders, check in the moved fieldworkers, then broadcast logout and
        // dismiss the dialog.
        new ChangePausedWorkordersTask(view, "Pausing on Logout.",
                new TaskCompleteListener<String>() {
                    @Override
                    public void onTaskComplete(String output) {
                        CheckInFieldworkerTask task = new CheckInFieldworkerTask(view, null, false, new TaskCompleteListener<List<Fieldworker>>() {
                            @Override
                            public void onTaskComplete(List<Fieldworker> output) {
                                onConfirmLogout(dialog);
                            }
                        });

                        task.execute(movedFieldworkers.toArray(new Fieldworker[movedFieldworkers.size()]));
                    }
                }).execute(workordersToPause.toArray(new String[workordersToPause.size()]));
    }

    void initializeApplicationSyncs() {
        InitialLoading inl = new InitialLoading(view);
        inl.initializeApplication();
    }
}
