/*
 * Loads an asset's detail properties in the background and turns the result into a two-group
 * adapter for the fragment. retrieve reads the asset and work-order ids from the fragment
 * arguments and starts the task. The listener field receives the result. While the fragment is
 * still attached, it builds an adapter with the item-instance properties as group 0 and the
 * detail-form properties as group 1, matching the adapter's headings.
 */
package com.briratro.client.ui.workorder.asset.details;

import android.os.Bundle;

import com.briratro.client.asynctask.iteminstance.asset.RetrieveAssetDetailTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.asset.edit.EditAssetUsedActivity;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;

public class EditAssetDetailsPresenter extends ItemPresenter{

    private TaskCompleteListener<RetrieveAssetDetailTask.Result> listener = new TaskCompleteListener<RetrieveAssetDetailTask.Result>() {
        @Override
        public void onTaskComplete(RetrieveAssetDetailTask.Result result) {
            // The task can finish after the fragment is detached; skipping then avoids reaching
            // for an activity or arguments that are gone.
            if(fragment.isAdded()) {
                EditAssetUsedActivity activity = (EditAssetUsedActivity) fragment.getActivity();
                // Edit permission is read from the fragment arguments under the same key the
                // hosting activity reads from its intent.
                boolean canEdit = fragment.getArguments().getBoolean("com.briratro.client.ui.workorder.canedit");
                EditAssetDetailsAdapter adapter = new EditAssetDetailsAdapter(activity, canEdit);
                adapter.getObjects().add(result.itemInstanceProperties);
                adapter.getObjects().add(result.assetDetailFormProperties);
                setAdapter(adapter);
            }
        }
    };

    public EditAssetDetailsPresenter(EditAssetDetailsFragment fragment) {
        super(fragment);
    }

    public void retrieve(){
        // The host must be an EditAssetUsedActivity, or this cast throws ClassCastException.
        EditAssetUsedActivity activity = (EditAssetUsedActivity) fragment.getActivity();
        //noinspection ConstantConditions
        Bundle bundle = fragment.getArguments();
        String assetId = bundle.getString("com.briratro.server.model.asset.dbid");
        String workorderId = bundle.getString("com.briratro.server.model.workorder.id");
        // The ids are passed in the order asset id, then work-order id.
        new RetrieveAssetDetailTask(activity, listener).execute(assetId, workorderId);
    }
}
