/*
 * Loads a work order's attachments group by group and fills the fragment's five grids. The loads
 * run one after another. retrieveAllAttachments starts the work order task, and each task's
 * callback fills its grid and then starts the next, in the order work order, service, materials,
 * asset form, expense. The expense callback ends the chain by stopping the refresh spinner. IDs
 * come from the fragment's arguments, and every grid uses an AttachmentsWorkAdapter with the
 * fragment as the click listener. openAttachment fetches a single file and opens it in another
 * app, or reloads the lists if the file is gone.
 */
package com.briratro.client.ui.mainWorkorder.attachments.allAttachments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.asynctask.attachment.RetrieveAssetFormAttachmentTask;
import com.briratro.client.asynctask.attachment.RetrieveMaterialUsedAttachmentTask;
import com.briratro.client.asynctask.attachment.RetrieveMediaTask;
import com.briratro.client.asynctask.attachment.RetrieveMediasTask;
import com.briratro.client.asynctask.attachment.RetrieveServiceAttachmentTask;
import com.briratro.client.asynctask.expense.RetrieveReceiptsTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter;
import com.briratro.server.model.attachment.File;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.List;

public class AllAttachmentsPresenter {

    /**
     * The owning screen: its arguments supply the IDs and its binding holds the grids.
     */
    private AllAttachmentsFragment view;
    public AllAttachmentsPresenter(AllAttachmentsFragment view) {
        this.view = view;
    }

    /**
     * Only the first task starts here. The other four groups are loaded from the callbacks, one
     * after another.
     */
    public void retrieveAllAttachments() {
        this.retrieveWorkorderAttachments();
    }


    public void retrieveWorkorderAttachments() {

        FragmentActivity activity = this.view.getActivity();
        Bundle arguments = this.view.getArguments();

        // Both keys are read from the fragment's arguments and passed to the task in this order,
        // account then work order.
        String accountId = arguments.getString("com.briratro.server.model.account.dbid");
        String workorderDbId = arguments.getString("com.briratro.server.model.workorder.id");

        // The result goes to retrieveMediasListener, which fills the work order grid and continues
        // the chain.
        new RetrieveMediasTask(activity, this.retrieveMediasListener).execute(accountId, workorderDbId);
    }

    public void retrieveExpenseAttachments() {

        FragmentActivity activity = this.view.getActivity();

        new RetrieveReceiptsTask(activity, new TaskCompleteListener<RetrieveMediasTask.FileContainer>() {
            @Override
            public void onTaskComplete(RetrieveMediasTask.FileContainer result) {
                // Like the other steps, a null result hides the section.
                if(result == null) {
                    view.getBinding().expenseAttachments.attachmentContainer.setVisibility(View.GONE);
                    view.getBinding().swipeLayout.setRefreshing(false);
                    return;
                }

                // An empty result hides the group but, unlike null, still goes on to update the
                // adapter below.
                if(result.files.size() == 0) {
                    view.getBinding().expenseAttachments.attachmentContainer.setVisibility(View.GONE);
                } else {
                    String attachmentsHeaderText = activity.getResources().getString(R.string.expense_attachments);
                    view.getBinding().expenseAttachments.attachmentGroupHeader.setText(attachmentsHeaderText);
                    view.getBinding().expenseAttachments.attachmentContainer.setVisibility(View.VISIBLE);
                }

                // The adapter is created on the first load and refreshed in place afterwards. An
                // empty list still reaches it, clearing the items left from the previous load.
                AttachmentsWorkAdapter adapter = (AttachmentsWorkAdapter) view.getBinding().expenseAttachments.attachmentItemRecyclerview.getAdapter();
                if(adapter == null) {
                    AttachmentsWorkAdapter newAdapter = new AttachmentsWorkAdapter(view.getActivity(), result.files, view);
                    view.getBinding().expenseAttachments.attachmentItemRecyclerview.scheduleLayoutAnimation();
                    view.getBinding().expenseAttachments.attachmentItemRecyclerview.setAdapter(newAdapter);
                } else {
                    view.getBinding().expenseAttachments.attachmentItemRecyclerview.scheduleLayoutAnimation();
                    adapter.refreshAll(result.files);
                }

                // Only this step turns the spinner off. If an earlier step never calls
                // back, it keeps spinning.
                view.getBinding().swipeLayout.setRefreshing(false);
            }
        }).execute(null, this.view.getArguments().getString("com.briratro.server.model.workorder.id"));
    }

    public void retrieveServiceInstanceAttachments() {

        FragmentActivity activity = this.view.getActivity();

        // The service instance IDs as put into the arguments by whoever created the fragment. The
        // task receives the whole list.
        ArrayList<String> serviceInstances = view.getArguments().getStringArrayList("com.briratro.server.model.service.instance.dbid");

        new RetrieveServiceAttachmentTask(activity, serviceInstances, new TaskCompleteListener<RetrieveMediasTask.FileContainer>() {
            @Override
            public void onTaskComplete(RetrieveMediasTask.FileContainer result) {

                // A null result hides this group and still moves on to the materials step, so one
                // failed load does not stop the chain.
                if(result == null) {
                    view.getBinding().serviceAttachments.attachmentContainer.setVisibility(View.GONE);
                    retrieveMaterialUsedAttachments();
                    return;
                }

                if(result.files.size() == 0) {
                    view.getBinding().serviceAttachments.attachmentContainer.setVisibility(View.GONE);
                } else {
                    String attachmentsHeaderText = activity.getResources().getString(R.string.service_attachments);
                    view.getBinding().serviceAttachments.attachmentGroupHeader.setText(attachmentsHeaderText);
                    view.getBinding().serviceAttachments.attachmentContainer.setVisibility(View.VISIBLE);
                }

                AttachmentsWorkAdapter adapter = (AttachmentsWorkAdapter) view.getBinding().serviceAttachments.attachmentItemRecyclerview.getAdapter();
                if(adapter == null) {
                    AttachmentsWorkAdapter newAdapter = new AttachmentsWorkAdapter(activity, result.files, view);
                    view.getBinding().serviceAttachments.attachmentItemRecyclerview.scheduleLayoutAnimation();
                    view.getBinding().serviceAttachments.attachmentItemRecyclerview.setAdapter(newAdapter);
                } else {
                    view.getBinding().serviceAttachments.attachmentItemRecyclerview.scheduleLayoutAnimation();
                    adapter.refreshAll(result.files);
                }

                // Starts the next step only after this grid is updated, keeping the loads
                // sequential.
                retrieveMaterialUsedAttachments();

            }
        }).execute();

    }

    public void retrieveMaterialUsedAttachments() {

        FragmentActivity activity = this.view.getActivity();

        // The material-used IDs from the arguments, passed whole to the task.
        ArrayList<String> materialsUsed = view.getArguments().getStringArrayList("com.briratro.server.model.material.used.dbid");

        new RetrieveMaterialUsedAttachmentTask(activity, materialsUsed, new TaskCompleteListener<RetrieveMediasTask.FileContainer>() {
            @Override
            public void onTaskComplete(RetrieveMediasTask.FileContainer result) {

                // As in the service step, null hides the group and the chain continues, here with
                // the asset form step.
                if(result == null) {
                    view.getBinding().materialsAttachments.attachmentContainer.setVisibility(View.GONE);
                    retrieveAssetFormAttachments();
                    return;
                }

                if(result.files.size() == 0) {
                    view.getBinding().materialsAttachments.attachmentContainer.setVisibility(View.GONE);
                } else {
                    String attachmentsHeaderText = activity.getResources().getString(R.string.materials_attachments);
                    view.getBinding().materialsAttachments.attachmentGroupHeader.setText(attachmentsHeaderText);
                    view.getBinding().materialsAttachments.attachmentContainer.setVisibility(View.VISIBLE);
                }

                AttachmentsWorkAdapter adapter = (AttachmentsWorkAdapter) view.getBinding().materialsAttachments.attachmentItemRecyclerview.getAdapter();
                if(adapter == null) {
                    AttachmentsWorkAdapter newAdapter = new AttachmentsWorkAdapter(activity, result.files, view);
                    view.getBinding().materialsAttachments.attachmentItemRecyclerview.scheduleLayoutAnimation();
                    view.getBinding().materialsAttachments.attachmentItemRecyclerview.setAdapter(newAdapter);
                } else {
                    view.getBinding().materialsAttachments.attachmentItemRecyclerview.scheduleLayoutAnimation();
                    adapter.refreshAll(result.files);
                }

                // Hands off to the asset form step.
                retrieveAssetFormAttachments();

            }
        }).execute();

    }

    public void retrieveAssetFormAttachments() {

        FragmentActivity activity = this.view.getActivity();

        // The asset form IDs from the arguments, passed whole to the task.
        ArrayList<String> assetForms = view.getArguments().getStringArrayList("com.briratro.server.model.asset.dbid");

        new RetrieveAssetFormAttachmentTask(activity, assetForms, new TaskCompleteListener<RetrieveMediasTask.FileContainer>() {
            @Override
            public void onTaskComplete(RetrieveMediasTask.FileContainer result) {

                // Null hides the group and still reaches the expense step, which is the one that
                // stops the spinner.
                if(result == null) {
                    view.getBinding().assetAttachments.attachmentContainer.setVisibility(View.GONE);
                    retrieveExpenseAttachments();
                    return;
                }

                if(result.files.size() == 0) {
                    view.getBinding().assetAttachments.attachmentContainer.setVisibility(View.GONE);
                } else {
                    String attachmentsHeaderText = activity.getResources().getString(R.string.asset_attachments);
                    view.getBinding().assetAttachments.attachmentGroupHeader.setText(attachmentsHeaderText);
                    view.getBinding().assetAttachments.attachmentContainer.setVisibility(View.VISIBLE);
                }

                AttachmentsWorkAdapter adapter = (AttachmentsWorkAdapter) view.getBinding().assetAttachments.attachmentItemRecyclerview.getAdapter();
                if(adapter == null) {
                    AttachmentsWorkAdapter newAdapter = new AttachmentsWorkAdapter(activity, result.files, view);
                    view.getBinding().assetAttachments.attachmentItemRecyclerview.scheduleLayoutAnimation();
                    view.getBinding().assetAttachments.attachmentItemRecyclerview.setAdapter(newAdapter);
                } else {
                    view.getBinding().assetAttachments.attachmentItemRecyclerview.scheduleLayoutAnimation();
                    adapter.refreshAll(result.files);
                }

                // The last hand-off: the expense step finishes the chain and stops the spinner.
                retrieveExpenseAttachments();

            }
        }).execute();

    }

    /**
     * Fetches the tapped file again with RetrieveMediaTask before opening it, so an entry whose
     * file has gone gets a message instead.
     */
    public void openAttachment(File file, int position, boolean isimage) {

        // requireActivity throws if the fragment is detached at tap time, whereas getActivity
        // would return null.
        FragmentActivity activity = view.requireActivity();

        new RetrieveMediaTask(activity, new TaskCompleteListener<File>() {
            @Override
            public void onTaskComplete(File result) {
                // The callback can arrive after the user has left the screen. Without this check,
                // the reload and the toasts would run against a detached fragment.
                if(view.isAdded()) {
                    if (result == null) {
                        // Reloads every group so that the missing file drops out of its grid.
                        retrieveAllAttachments();
                        Toast.makeText(activity, "The media no longer exists.", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Bundle arguments = view.getArguments();
                            // The intent is built from the file and the screen's arguments. If no
                            // installed app can handle it, startActivity throws
                            // ActivityNotFoundException, which is caught below.
                            Intent intent = result.createOpenFileIntent(activity, arguments);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "No available software to display media.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }).execute(file);
    }


    /**
     * Flattens the returned containers into one list for the work order grid. For example,
     * containers holding 2 and 3 files give a list of 5.
     */
    private TaskCompleteListener<List<RetrieveMediasTask.FileContainer>> retrieveMediasListener = new TaskCompleteListener<List<RetrieveMediasTask.FileContainer>>() {
        @Override
        public void onTaskComplete(List<RetrieveMediasTask.FileContainer> result) {

            // If the fragment was detached before the task ended, the chain stops here and the
            // later groups are not loaded.
            if(!AllAttachmentsPresenter.this.view.isAdded()) {
                return;
            }

            List<File> medias = new ArrayList<File>();
            for(int i=0; i < result.size(); i++) {
                medias.addAll(result.get(i).files);
            }

            // Given only to this grid's new adapter, so each card here shows the work order name
            // as its subtitle.
            String workorderName = view.getArguments().getString("com.briratro.server.model.workorder.name");
            AttachmentsWorkAdapter adapter = (AttachmentsWorkAdapter) view.getBinding().workorderAttachments.attachmentItemRecyclerview.getAdapter();
            if(adapter == null) {
                AttachmentsWorkAdapter newAdapter = new AttachmentsWorkAdapter(AllAttachmentsPresenter.this.view.getActivity(), medias, view, workorderName);
                view.getBinding().workorderAttachments.attachmentItemRecyclerview.scheduleLayoutAnimation();
                view.getBinding().workorderAttachments.attachmentItemRecyclerview.setAdapter(newAdapter);
            } else {
                view.getBinding().workorderAttachments.attachmentItemRecyclerview.scheduleLayoutAnimation();
                adapter.refreshAll(medias);
            }

            // Starts the service step, the second in the chain.
            retrieveServiceInstanceAttachments();

        }
    };

}
