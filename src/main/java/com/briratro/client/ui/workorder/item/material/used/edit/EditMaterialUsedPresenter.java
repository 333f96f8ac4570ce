/*
 * Presents and edits one used-material record that is read from, and written back to, the hosting
 * activity's intent extra under the MaterialUsed class name; that extra is the state every method
 * here shares. retrieveAll starts the performance tracker and then starts the detail load and the
 * attachment load, and each reports its own finish to the tracker. onEditDialog maps a group 0
 * child position either to an edit dialog, to a selection activity launched with request code
 * 1003, 1004, 1005 or 1008, or to a direct Show_On_Invoice toggle. onSelectionSave and onSave turn
 * the results into a field name and value for saveMaterialUsed. After a successful save,
 * isItemInstanceModified is set, so a later syncMaterialUsed pushes the work order.
 */
package com.briratro.client.ui.workorder.item.material.used.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.attachment.RetrieveMaterialUsedAttachmentTask;
import com.briratro.client.asynctask.attachment.RetrieveMediasTask;
import com.briratro.client.asynctask.detail.timeblock.RetrieveTimeBlockDetailInstanceTask;
import com.briratro.client.asynctask.item.material.DeleteMaterialUsedTask;
import com.briratro.client.asynctask.item.material.inventory.UpdateInventoryQuantityTask;
import com.briratro.client.asynctask.item.material.used.EditMaterialUsedTask;
import com.briratro.client.asynctask.item.material.used.RetrieveWarrantyReasonTask;
import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter;
import com.briratro.client.ui.workorder.item.EditItemUsedFragment;
import com.briratro.client.ui.workorder.item.EditItemUsedPresenter;
import com.briratro.client.ui.workorder.item.material.used.edit.presenter_helpers.EditMaterialUsedPerformanceTracker;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.ui.workorder.iteminstance.dialog.ItemInstanceDialogPresenter;
import com.briratro.client.ui.workorder.iteminstance.dialog.ItemInstanceEditDialog;
import com.briratro.client.widget.search.asset.AssetSelectionActivity;
import com.briratro.client.widget.search.division.DivisionSelectionActivity;
import com.briratro.client.widget.search.serviceinstance.ServiceInstanceSelectionActivity;
import com.briratro.client.widget.search.warranty.WarrantySelectionActivity;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.user.User;
import com.briratro.server.model.warranty.Warranty;
import com.briratro.util.ProfileLineItemChecker;
import com.priberia.briratro.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * MVP Presenter for edit a User Material.
 */
public class EditMaterialUsedPresenter extends EditItemUsedPresenter
        implements ItemInstanceDialogPresenter.ItemInstanceDialogListener,
        AttachmentsWorkAdapter.AttachmentsWorkAdapterHolder.onClickListener {

    /**
     * Object name passed with the record's getId to the application's fetchAttachments.
     */
    private static final String SF_MATERIALU_NAME = "jbbfc__MaterialU__c";
    /**
     * Parent type returned by getAttachmentParentType.
     */
    private static final String MATERIALU = "MaterialU";

    /**
     * Needs the fragment attached when it is built, because it reads the activity intent's extras
     * and requireContext throws otherwise.
     */
    public EditMaterialUsedPresenter(EditMaterialUsedFragment fragment) {
        super(fragment);
        this.arguments = fragment.getActivity().getIntent().getExtras();
        performanceTracker = new EditMaterialUsedPerformanceTracker(fragment.requireContext());
    }

    /**
     * Semicolon-joined warranty reasons from initialize, for example ["A","B"] becomes "A;B". It
     * stays null until that task completes and is handed to every dialog that createDialog builds.
     */
    private String warrantyReasonSelection;
    /**
     * Intent extras of the hosting activity, not the fragment arguments that syncMaterialUsed
     * reads.
     */
    private Bundle arguments;

    /**
     * Started in retrieveAll and told when DETAILS and ATTACHMENTS have each finished.
     */
    private EditMaterialUsedPerformanceTracker performanceTracker;

    /**
     * Fetches attachments by the record's getId, then reloads the attachment list after success or
     * error, so the list is refreshed either way.
     */
    public void fetchAttachments() {
        final MaterialUsed materialUsed = getMaterialUsed();
        String servicePartId = materialUsed.getId();
        ((BriraTroApplication)fragment.requireActivity().getApplication()).fetchAttachments(servicePartId, SF_MATERIALU_NAME, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aBoolean) {
                retrieveAttachments();
            }

            @Override
            public void onTaskError(Context context, List<Exception> exceptions) {
                // Keeps the default error handling before the reload.
                super.onTaskError(context, exceptions);
                retrieveAttachments();
            }
        });
    }

    /**
     * Retrieve Used Material record
     */
    public void retrieveDetailInstance() {
        final MaterialUsed materialUsed = getMaterialUsed();
        // Read before the null check, and false when the extra is absent, so the adapter is
        // read-only unless the caller granted edit rights.
        final boolean canEdit = arguments.getBoolean("com.briratro.client.ui.workorder.canedit", false);
        if(materialUsed == null) {
            return;
        }
        // Starts the warranty reason task and sets the title before the detail task runs.
        initialize();
        String id = materialUsed.getId();
        // Falls back to getDbId when getId is null.
        if (id == null) {
            id = materialUsed.getDbId();
        }
        final FragmentActivity activity = fragment.getActivity();
        RetrieveTimeBlockDetailInstanceTask task = new RetrieveTimeBlockDetailInstanceTask(activity,
                new TaskCompleteListener<RetrieveItemInstancesTask.Result>() {
                    @Override
                    public void onTaskComplete(RetrieveItemInstancesTask.Result result) {
                        // When instance properties exist, a null entry and then the whole property
                        // list are appended to the adapter's objects. Nothing is appended for an
                        // empty list.
                        EditMaterialUsedAdapter adapter = new EditMaterialUsedAdapter(activity, materialUsed, canEdit);
                        if (result.itemInstanceProperties.size() > 0){
                            adapter.getObjects().add(null);
                            adapter.getObjects().add(result.itemInstanceProperties);
                        }
                        setAdapter(adapter);
                        // DETAILS is reported only from the success callback.
                        EditMaterialUsedPresenter.this.performanceTracker
                                .finishedInitialLoading(EditMaterialUsedPerformanceTracker.InitialLoadingTask.DETAILS);
                    }
                });
        // The task's first argument is null, and the second is the id chosen above.
        task.execute(null, id);
    }

    public void initialize() {
        final FragmentActivity context = fragment.getActivity();
        // Runs on every initialize, including the one inside retrieveDetailInstance. Its result
        // lands in warrantyReasonSelection whenever the task completes.
        RetrieveWarrantyReasonTask warrantyReasonTask = new RetrieveWarrantyReasonTask(context, new  TaskCompleteListener<List<String>>() {
            @Override
            public void onTaskComplete(List<String> result) {
                warrantyReasonSelection = StringUtils.join(result, ';');
            }
        });
        warrantyReasonTask.execute();

        final MaterialUsed materialUsed = getMaterialUsed();
        if(materialUsed == null) {
            return;
        }

        // Takes the title from the Name field of the record's material, so it expects both the
        // material and that field to be present.
        String usedMatTItle = materialUsed.getMaterial()
                .findJBBField("Name")
                .getValueAsString();
        ((EditMaterialUsedFragment)fragment).getBinding().usedMaterialTitle.setText(usedMatTItle);
    }

    /**
     * Retrieve the media list for Used Material Attachments
     */
    public void retrieveAttachments() {
        final FragmentActivity activity = fragment.getActivity();
        RetrieveMaterialUsedAttachmentTask task = new RetrieveMaterialUsedAttachmentTask(activity,
                new TaskCompleteListener<RetrieveMediasTask.FileContainer>() {
                    @Override
                    public void onTaskComplete(RetrieveMediasTask.FileContainer result) {
                        // A null result and an empty file list both give the EMPTY state.
                        if(result == null || result.files.size() == 0) {
                            ((EditItemUsedFragment)fragment).setAttachmentsState(EditItemUsedFragment.AttachmentState.EMPTY);
                        } else {
                            ((EditItemUsedFragment)fragment).setAttachmentAdapter(result);
                            ((EditItemUsedFragment)fragment).setAttachmentsState(EditItemUsedFragment.AttachmentState.HAS_ATTACHMENTS);
                        }
                        // Only the success path reports ATTACHMENTS; the error path shows EMPTY
                        // and leaves the tracker waiting.
                        EditMaterialUsedPresenter.this.performanceTracker
                                .finishedInitialLoading(EditMaterialUsedPerformanceTracker.InitialLoadingTask.ATTACHMENTS);
                    }

                    @Override
                    public void onTaskError(Context context, List<Exception> exceptions) {
                        super.onTaskError(context, exceptions);
                        ((EditItemUsedFragment)fragment).setAttachmentsState(EditItemUsedFragment.AttachmentState.EMPTY);
                    }
                });

        // The listener is built first, but with no record the task is never executed, so
        // ATTACHMENTS is not reported.
        MaterialUsed materialUsed = getMaterialUsed();
        if(materialUsed == null) {
            return;
        }
        // Loads by getDbId, while fetchAttachments uses getId.
        task.execute(materialUsed.getDbId());
    }

    /**
     * For group 0, children 0, 1, 2, 8 and 9 open an edit dialog, and so does child 6 unless the
     * warranty field is visible. Children 3, 4 and 5 open the service instance, asset and division
     * pickers. Child 7 toggles Show_On_Invoice. Every other case, including group 1, reaches
     * onSave with group -1, and onSave does nothing for that group.
     */
    public void onEditDialog(int group, int child) {
        final FragmentActivity activity = fragment.getActivity();
        MaterialUsed materialUsed = getMaterialUsed();
        if(materialUsed == null) {
            return;
        }
        boolean isChecked = false;
        String currentWorkorderId = arguments.getString("com.briratro.server.model.workorder.id");
        ItemInstanceEditDialog added = null;
        if (group == 0) {
            if (child == 1 || child == 2 || child == 6 || child == 0 || child == 8 || child == 9) {

                // Visibility matters only for child 6: if the warranty is visible, the warranty
                // picker opens; otherwise the dialog opens, and onSave maps child 6 to
                // Warranty_Reason.
                boolean visible_warranty = User.isFieldVisible(activity,
                        "MaterialU.Warranty");

                if (child == 6&& visible_warranty){
                    Intent select_warranty = new Intent(
                            activity,
                            WarrantySelectionActivity.class);

                    // The current value goes under current.selected so the picker receives the
                    // present choice.
                    JBBField warranty_var = materialUsed.findJBBField("Warranty");
                    if (warranty_var != null) {
                        select_warranty
                                .putExtra(
                                        "com.briratro.client.ui.widget.search.current.selected",
                                        warranty_var.getValueAsString());
                    }
                    // 1008 is handled by the Warranty branch of onSelectionSave.
                    fragment.startActivityForResult(select_warranty, 1008);
                    return;
                }
                added = ItemInstanceDialogPresenter.createDialog(materialUsed,
                        fragment, warrantyReasonSelection, group, child);
            } else if (child == 3) {

                // Receives the work order id, the current service instance and the current asset
                // id.
                Intent select_service_instance = new Intent(
                        activity,
                        ServiceInstanceSelectionActivity.class);
                select_service_instance
                        .putExtra(
                                "com.briratro.server.model.workorder.id",
                                currentWorkorderId);
                JBBField serviceInstanceVar = materialUsed
                        .findJBBField("Service_Instance");
                if (serviceInstanceVar != null) {
                    select_service_instance
                            .putExtra(
                                    "com.briratro.client.ui.widget.search.current.selected",
                                    serviceInstanceVar.getValueAsString());
                }
                JBBField assetVar = materialUsed.findJBBField("Asset");
                if (assetVar != null) {
                    select_service_instance
                            .putExtra(
                                    "com.briratro.server.model.asset.id",
                                    assetVar.getValueAsString());
                }

                // 1003 is saved back as Service_Instance at position 3.
                fragment.startActivityForResult(select_service_instance,
                        1003);
                return;
            } else if (child == 4) {

                // Receives the work order id, the current service instance id and the current
                // asset under current.selected.
                Intent select_asset = new Intent(activity,
                        AssetSelectionActivity.class);
                select_asset.putExtra("com.briratro.server.model.workorder.id",
                        currentWorkorderId);

                JBBField serviceInstanceVar = materialUsed
                        .findJBBField("Service_Instance");
                if (serviceInstanceVar != null) {
                    select_asset.putExtra(
                            "com.briratro.server.model.service.instance.id",
                            serviceInstanceVar.getValueAsString());
                }
                JBBField assetVar = materialUsed.findJBBField("Asset");
                if (assetVar != null) {
                    select_asset.putExtra("com.briratro.client.ui.widget.search.current.selected",
                            assetVar.getValueAsString());
                }
                // 1004 is saved back as Asset at position 4.
                fragment.startActivityForResult(select_asset,
                        1004);
                return;
            } else if (child == 5) {

                // Receives only the current division under current.selected.
                Intent select_division = new Intent(activity,
                        DivisionSelectionActivity.class);

                JBBField divisionVar = materialUsed.findJBBField("Division");
                if (divisionVar != null) {
                    select_division.putExtra(
                            "com.briratro.client.ui.widget.search.current.selected",
                            divisionVar.getValueAsString());
                }
                // 1005 is saved back as Division at position 5.
                fragment.startActivityForResult(select_division,
                        1005);
                return;
            } else if (child == 7) {
                // A missing field leaves isChecked false, so the toggle then writes "true".
                JBBField showOnInvoiceVar = materialUsed
                        .findJBBField("Show_On_Invoice");
                if (showOnInvoiceVar != null) {
                    isChecked = showOnInvoiceVar.getValueAsBoolean();
                }
            }
        }
        
        // Writes the negated flag, for example a stored true becomes "false". The group argument
        // is 0 only for child 7; -1 makes onSave ignore every other call that ends here without a
        // dialog.
        if (added == null) { // If the reason of the dialog is change the value of Show On Invoice i.e true or false
            this.onSave(Boolean.toString(!isChecked), null, (group == 0 && child == 7) ? 0 : -1, child, true, null);
        } else {
            added.show(this.fragment.getFragmentManager(),
                    "com.briratro.client.ui.workorder.item.instance.dialog");
        }
    }

    /**
     * Asks for confirmation first, and the Delete button re-reads the record at click time, so a
     * record that has disappeared is not deleted.
     */
    public void onUsedMaterialRemoveDialog() {
        final FragmentActivity activity = fragment.getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String formattedString = fragment.getResources().getString(R.string.delete_message,
                fragment.getString(R.string.materials));
        builder.setTitle("Exit");
        builder.setMessage(formattedString);
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Delete", (dialogInterface, i) -> {
            MaterialUsed materialUsed = getMaterialUsed();
            if(materialUsed == null) {
                return;
            }
            removeUsedMaterial(materialUsed);
        });
        builder.show();
    }

    /**
     * Deletes using (getDbId, getId). Only on success does it return the used quantity to
     * inventory, show a toast and close the activity.
     */
    public void removeUsedMaterial(MaterialUsed materialUsed) {
        final FragmentActivity activity = fragment.getActivity();
        String objectId = materialUsed.getDbId();
        String parentId = materialUsed.getId();

        DeleteMaterialUsedTask task = new DeleteMaterialUsedTask(activity,
                new TaskCompleteListener<Void> () {
                    @Override
                    public void onTaskComplete(Void result) {
                        // add quantity back in stock which was used before removing material used
                        UpdateInventoryQuantityTask updateInventoryqty = new UpdateInventoryQuantityTask(
                                activity, new UpdateInventoryQuantityTask.AddInventoryQuantityChanger(), null);
                        // Passes the record's Material and Quantity fields plus a null third entry
                        // to the add-quantity changer; per the comment, a quantity of 3 goes back
                        // to stock as 3.
                        updateInventoryqty.execute(new JBBField[]{materialUsed.findJBBField("Material"),
                                materialUsed.findJBBField("Quantity"), null});

                        Toast.makeText(activity, "Material Deleted",
                                Toast.LENGTH_SHORT).show();
                        // Finishes right after starting the inventory task, without waiting for
                        // it.
                        activity.finish();
                    }
                });
        task.execute(objectId, parentId);
    }

    /**
     * @see EditItemUsedPresenter#onSelectionSave(int, Intent)
     */
    @Override
    public void onSelectionSave(int request, Intent data) {
        // Stays "" when a picker returns no object, so the field is then saved as the empty string
        // with a null object.
        String currentId =  "";
        ServiceInstance service_instance = null;
        Asset asset = null;
        Division division = null;
        Warranty warranty = null;
        // Service instance prefers getId and falls back to getDbId; asset uses only getDbId;
        // division and warranty use only getId.
        if (request == 1003) {
            service_instance = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");

            if (service_instance != null) {
                currentId = service_instance.getId();
                if (currentId == null) {
                    currentId = service_instance.getDbId();
                }
            }

            // The position argument tells saveMaterialUsed's callback which setter receives the
            // picked object.
            this.saveMaterialUsed("Service_Instance",
                    currentId, 3, null,
                    service_instance);
        } else if (request == 1004) {
            asset = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            if(asset != null) {
                currentId = asset.getDbId();
            }
            this.saveMaterialUsed("Asset", currentId,
                    4, null, asset);
        } else if (request == 1005) {
            division = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            if(division != null) {
                currentId = division.getId();
            }
            this.saveMaterialUsed("Division", currentId,
                    5, null, division);
        } else if (request == 1008) {
            warranty = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            if(warranty != null)
            {
                currentId = warranty.getId();
            }
            this.saveMaterialUsed("Warranty", currentId,
                    6, null, warranty);
        }else {
            // Request codes other than 1003, 1004, 1005 and 1008 go to the parent presenter.
            super.onSelectionSave(request, data);
        }
    }

    /**
     * Group 0 positions map to field names here, group 1 goes to the parent, and any other group,
     * such as -1, is ignored.
     */
    @Override
    public void onSave(String newValue, String secondValue, int groupPosition,
                       int childPosition, boolean checked, DialogFragment dialogFrag) {
        final FragmentActivity activity = this.fragment.getActivity();
        String fieldName = null;
        if (groupPosition == 0) {
            if (childPosition == 1) {
                fieldName = "Quantity";
            } else if (childPosition == 2) {
                fieldName = "Price";
            } else if (childPosition == 6) {
                fieldName = "Warranty_Reason";
            } else if (childPosition == 7) {
                fieldName = "Show_On_Invoice";
            } else if (childPosition == 0) {
                fieldName = "Description";
            }else if (childPosition == 8) { 
                // Rejects values above 999.99 and returns without saving, so the dialog stays
                // open. For example, "1000" is refused and "999.99" is accepted.
                if(Double.parseDouble(newValue) > 999.99) {
                    Toast.makeText(activity, "Value too big.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                fieldName = "Discount";
            }else if (childPosition == 9) {
                fieldName = "UOM";
            }

            // Group 0 positions not mapped above reach saveMaterialUsed with a null field name.
            this.saveMaterialUsed(fieldName, newValue,
                    childPosition, dialogFrag, null);
        } else if (groupPosition == 1) {
            super.onSave(newValue, secondValue, groupPosition, childPosition,
                    checked, dialogFrag);
        }
    }

    /**
     * Saves a changed field of the current material used and refreshes the list.
     * @param fieldName name of the field to change
     * @param newValue new value of the field
     * @param dialogFrag dialog to dismiss once saved, may be null
     */
    private void saveMaterialUsed(String fieldName, String newValue,
                                  final int childPosition, final DialogFragment dialogFrag,
                                  final JBBObject jbbObject) {
        // Builds the callback, then copies the current record and replaces one field on the copy,
        // and sends the original and the copy to the task. The intent is changed only in the
        // success callback.
        final FragmentActivity activity = fragment.getActivity();
        EditMaterialUsedTask task = new EditMaterialUsedTask(activity,
                new TaskCompleteListener<MaterialUsed>() {
                    @Override
                    public void onTaskComplete(MaterialUsed result) {
                        // Set on every successful save, so syncMaterialUsed will push even if the
                        // adapter is missing.
                        isItemInstanceModified = true;
                        // For positions 3 to 6 the saved value is only an id, so the whole picked
                        // object is set on the result. From the warranty reason dialog, position 6
                        // arrives with a null object, so setWarranty(null) is called.
                        if(childPosition == 3 ){
                            result.setServiceInstance((ServiceInstance) jbbObject);
                        }else if(childPosition == 4){
                            result.setAsset((Asset) jbbObject);
                        }else if(childPosition == 5) {
                            result.setSource((Division) jbbObject);
                        }else if(childPosition == 6){
                            result.setWarranty((Warranty) jbbObject);
                        }
                        // With no adapter, neither the intent nor the list is refreshed, although
                        // the dialog is still dismissed.
                        EditMaterialUsedAdapter adapter = (EditMaterialUsedAdapter) ((EditMaterialUsedFragment) fragment).getListView().getExpandableListAdapter();
                        if(adapter != null) {
                            // Writing back to the intent first means later getMaterialUsed calls
                            // see the saved values.
                            updateMaterialUsed(result);
                            adapter.updateMaterialUsed(result);
                        }
                        // The dialog is dismissed only after success, so it stays open when the
                        // task does not complete.
                        if(dialogFrag != null) {
                            dialogFrag.dismiss();
                        }
                    }
                });
        MaterialUsed origMaterialUsed = getMaterialUsed();
        if(origMaterialUsed == null) {
            return;
        }
        // The copy keeps the original unchanged, so the task receives the record both before and
        // after the edit.
        MaterialUsed newMaterialUsed = origMaterialUsed.copy();
        newMaterialUsed.replaceFieldValue(fieldName, newValue);
        task.execute(origMaterialUsed, newMaterialUsed);
    }

    /**
     * Re-reads the intent extra on each call and returns null once the fragment is detached, so
     * each caller checks for null.
     */
    private MaterialUsed getMaterialUsed(){
        MaterialUsed materialUsed = null;
        if(fragment.getActivity() != null) {
            materialUsed = fragment.getActivity().getIntent().getParcelableExtra(MaterialUsed.class.getName());
        }
        return materialUsed;
    }

    /**
     * Replaces the intent extra, which is the only stored copy this presenter reads back; nothing
     * is written while detached.
     */
    private void updateMaterialUsed(MaterialUsed materialUsed) {
        if(fragment.getActivity() != null) {
            fragment.getActivity().getIntent().putExtra(MaterialUsed.class.getName(), materialUsed);
        }
    }

    /**
     * Pushes only after a save or when the adapter reports a changed description, using the work
     * order id from the fragment arguments.
     */
    public void syncMaterialUsed() {
        final ItemPresenter.View view =(ItemPresenter.View)fragment;
        EditMaterialUsedAdapter adapter = (EditMaterialUsedAdapter)view.getListView().getExpandableListAdapter();
        if(adapter != null) {
            isItemInstanceModified = isItemInstanceModified || adapter.descriptionChanged();
        }
        if (!isItemInstanceModified) {
            return;
        }
        String currentWorkorderId = fragment.getArguments().getString("com.briratro.server.model.workorder.id");
        // push the workorder's changes; nothing is done when the network is down
        try {
           ((BriraTroApplication) fragment.requireActivity().getApplication())
                    .pushAllInWorkorder(currentWorkorderId);
        } catch (NetworkDownException e) {
        }
    }

    @Override
    public String getAttachmentParentId() {
        // With cloud upload allowed, the record's getId is used as the parent; otherwise its
        // getDbId. Either is null when there is no record.
        FragmentActivity activity = fragment.getActivity();
        MaterialUsed materialUsed = getMaterialUsed();
        ProfileLineItemChecker checker =
                new ProfileLineItemChecker();
        boolean canUploadToCloud = checker.canUploadToCloud(activity);
        if(canUploadToCloud) {
            return materialUsed != null ? materialUsed.getId() : null;
        }
        return materialUsed != null ? materialUsed.getDbId() : null;
    }

    @Override
    public String getAttachmentParentType() {
        return MATERIALU;
    }

    /**
     * retrieve all data for Edit Material used
     */
    public void retrieveAll() {
        // The tracker starts before both loads are launched, and neither load waits for the other;
        // retrieveDetailInstance also runs initialize.
        performanceTracker.startedInitialLoading();
        retrieveDetailInstance();
        retrieveAttachments();
    }
}
