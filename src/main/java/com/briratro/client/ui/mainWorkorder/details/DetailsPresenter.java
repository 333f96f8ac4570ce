/*
 * Loads a work order's item instances for DetailsFragment and pushes local changes back through
 * the application. retrieve starts RetrieveWorkItemInstanceTask with the work order id from the
 * arguments; its listener builds an AdditionalInfoAdapter over the result's properties and hands
 * it to the base presenter. syncWorkItemDetails pushes only when the inherited
 * isItemInstanceModified flag is set.
 */
package com.briratro.client.ui.mainWorkorder.details;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.asynctask.iteminstance.workorder.RetrieveWorkItemInstanceTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.exception.NetworkDownException;

public class DetailsPresenter extends ItemPresenter {

    private DetailsFragment view;

    public DetailsPresenter(DetailsFragment view) {
        super(view);
        this.view = view;
    }

    /**
     * A single listener field serves every retrieve call, so each completed task replaces the
     * adapter with a fresh one.
     */
    private final TaskCompleteListener<RetrieveItemInstancesTask.Result> workItemInstanceListener =
            new TaskCompleteListener<RetrieveItemInstancesTask.Result>() {
        @Override
        public void onTaskComplete(RetrieveItemInstancesTask.Result result) {
            // The task can finish after the fragment is detached, when its activity and arguments
            // are no longer usable, so the result is then dropped.
            if (view.isAdded()) {
                FragmentActivity activity = view.getActivity();
                // An absent canedit reads as false, and the adapter is built with that flag.
                boolean canEdit = view.getArguments().getBoolean("com.briratro.client.ui.workorder.canedit");
                AdditionalInfoAdapter adapter = new AdditionalInfoAdapter(
                        activity, canEdit, result.itemInstanceProperties, DetailsPresenter.this);
                DetailsPresenter.this.setAdapter(adapter);
            }
        }
    };

    public void retrieve() {
        FragmentActivity activity = view.getActivity();
        Bundle args = view.getArguments();
        String searchKey = args.getString("com.briratro.server.model.workorder.id");

        RetrieveWorkItemInstanceTask task = new RetrieveWorkItemInstanceTask(activity,
                DetailsPresenter.this.workItemInstanceListener);
        task.execute(searchKey);
    }

    /** Push local workorder changes to server */
    public void syncWorkItemDetails() {
        // When nothing was modified locally there is nothing to push.
        if (!isItemInstanceModified) {
            return;
        }
        Bundle args = view.getArguments();
        String workorderId = args.getString("com.briratro.server.model.workorder.id");
        try {
            // requireActivity throws if the fragment has no activity. A NetworkDownException from
            // the push is caught and discarded, so onStop carries on.
            BriraTroApplication app = (BriraTroApplication) view.requireActivity().getApplication();
            app.pushAllInWorkorder(workorderId);
        } catch (NetworkDownException e) { /* ignore */ }
    }
}
