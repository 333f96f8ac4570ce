/*
 * Carries out the material-used tab's actions for its fragment, each through an async task. Every
 * task callback first checks that the fragment is still added. retrieve loads entries by ids from
 * the fragment arguments and installs a new adapter. remove deletes an entry locally, then updates
 * inventory with its material and quantity and drops it from the shown list. doBarcodeSuccess
 * looks up a material by UPC and opens a creation dialog. editMaterialUsed opens the edit screen
 * for the chosen entry.
 */
package com.briratro.client.ui.workorder.item.material.used;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.asynctask.DeleteLocalAsyncTask;
import com.briratro.client.asynctask.item.material.RetrieveMaterialFromUPCTask;
import com.briratro.client.asynctask.item.material.inventory.UpdateInventoryQuantityTask;
import com.briratro.client.asynctask.item.material.used.RetrieveMaterialsUsedTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.item.material.used.dialog.CreateMaterialUsedDialog;
import com.briratro.client.ui.workorder.item.material.used.dialog.CreateMaterialUsedDialogPresenter;
import com.briratro.client.ui.workorder.item.material.used.edit.EditMaterialUsedActivity;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;

import java.util.List;

public class MaterialUsedPresenter {

    /**
     * The fragment is held for the presenter's whole life, which is why every callback checks
     * isAdded before touching it.
     */
    private MaterialUsedFragment view;

    public MaterialUsedPresenter(MaterialUsedFragment view) {
        this.view = view;
    }

    public void remove(final ListView listView, final int position) {
        final FragmentActivity activity = view.getActivity();
        // The entry is read before the async delete starts, so the callback works on that same
        // object even if the list changes meanwhile.
        final MaterialUsed mu = (MaterialUsed) listView.getItemAtPosition(position);

        TaskCompleteListener<Void> listener = new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                // If the fragment was detached by the time the delete finishes, the inventory
                // update and the list update are both skipped.
                if (view.isAdded()) {
                    // The inventory task runs only after the local delete completes. It gets the
                    // entry's Material and Quantity fields.
                    UpdateInventoryQuantityTask.AddInventoryQuantityChanger changer = new UpdateInventoryQuantityTask.AddInventoryQuantityChanger();

                    UpdateInventoryQuantityTask task = new UpdateInventoryQuantityTask(activity, changer, null);
                    JBBField mf = mu.findJBBField("Material");
                    JBBField qf = mu.findJBBField("Quantity");
                    task.execute(mf, qf, null);

                    // The same object is removed from the adapter's backing list instead of
                    // reloading, and notifyDataSetChanged redraws the rows.
                    MaterialUsedAdapter adapter = (MaterialUsedAdapter) listView.getAdapter();
                    if (adapter != null) {
                        List<JBBObject> objects = adapter.getObjects();
                        objects.remove(mu);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };

        DeleteLocalAsyncTask deleteTask = new DeleteLocalAsyncTask(activity, listener);
        deleteTask.execute(mu);
    }

    /**
     * The optional dialog is dismissed only after the new adapter is set. The fragment itself
     * passes null.
     */
    public void retrieve(final DialogFragment dialog) {
        final FragmentActivity activity = view.getActivity();

        Bundle args = view.getArguments();
        // Four ids from the arguments go to the task in the order workorder, account, service
        // instance, asset.
        String workorderId = args.getString("com.briratro.server.model.workorder.id");
        String accountId = args.getString("com.briratro.server.model.account.dbid");
        String serviceInstanceId = args.getString("com.briratro.server.model.service.instance.dbid");
        String assetId = args.getString("com.briratro.server.model.asset.dbid");

        TaskCompleteListener<List<JBBObject>> listener = new TaskCompleteListener<List<JBBObject>>() {
            @Override
            public void onTaskComplete(List<JBBObject> materialsUsed) {
                if (view.isAdded()) {
                    boolean canEdit = view.getArguments().getBoolean("com.briratro.client.ui.workorder.canedit");
                    ListView listView = view.getListView();
                    // A new adapter is built on every load with the fragment as the remove-icon
                    // listener. Rereading canedit each time picks up a changed flag.
                    listView.setAdapter(new MaterialUsedAdapter(activity, materialsUsed, view, canEdit));

                    // If the fragment was detached, the dialog is left open.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        };

        RetrieveMaterialsUsedTask task = new RetrieveMaterialsUsedTask(activity, listener);

        task.execute(workorderId, accountId, serviceInstanceId, assetId);
    }

    public void doBarcodeSuccess(String barcode) {
        // A null barcode, as from a scan with no content, does nothing.
        if (barcode != null) {
            final FragmentActivity activity = view.getActivity();

            TaskCompleteListener<Material> listener = new TaskCompleteListener<Material>() {
                @Override
                public void onTaskComplete(Material material) {
                    if (view.isAdded()) {
                        Bundle args = view.getArguments();
                        String workorderId = args.getString("com.briratro.server.model.workorder.id");
                        String warrantyId = args.getString("com.briratro.server.model.warranty.id");

                        ServiceInstance serviceInstance = args.getParcelable(ServiceInstance.class.getName());
                        Asset asset = args.getParcelable(Asset.class.getName());

                        FragmentManager fm = view.getFragmentManager();
                        // The dialog gets the scanned material plus the service instance and asset
                        // stored in the arguments under their class names.
                        CreateMaterialUsedDialog createD = CreateMaterialUsedDialogPresenter.createDialog(material, serviceInstance, asset, workorderId, warrantyId);
                        // The dialog is targeted at the fragment with RESULT_OK as the request
                        // code, so it can report back to the material-used fragment.
                        createD.setTargetFragment(view, Activity.RESULT_OK);
                        createD.show(fm, "com.briratro.client.ui.workorder.item.material.used.dialog");
                    }
                }
            };

            RetrieveMaterialFromUPCTask task = new RetrieveMaterialFromUPCTask(activity, listener);

            // The account id is sent together with the barcode to the lookup task.
            String accountId = view.getArguments().getString("com.briratro.server.model.account.dbid");
            task.execute(barcode, accountId);
        }
    }

    public void editMaterialUsed(final ListView listView, int position) {
        Bundle args = view.getArguments();
        MaterialUsed item = (MaterialUsed) listView.getItemAtPosition(position);
        // The entry is stored in the fragment's own arguments bundle, which is then copied into
        // the intent. It stays in that bundle after this call.
        args.putParcelable(MaterialUsed.class.getName(), item);

        FragmentActivity activity = view.getActivity();
        Intent intent = new Intent(activity, EditMaterialUsedActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }
}
