/*
 * Drives the screen that edits one service instance of a work order: it loads the instance's
 * detail properties, associated materials and attachments, and saves field edits. Detail
 * properties come from mobile cards when a stored user preference enables them, otherwise from the
 * service detail. A null mobile card result falls back to the service detail. The fragment's
 * arguments bundle is the shared state: it holds the current ServiceInstance, which each edit
 * copies, changes in one field, saves through an edit task and writes back. initialSyncAndFetch
 * syncs the work order first and then starts all retrievals.
 */
package com.briratro.client.ui.workorder.item.service.instance.edit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.JBBPushTask;
import com.briratro.client.asynctask.attachment.RetrieveDetailAttachmentTask;
import com.briratro.client.asynctask.attachment.RetrieveMediaTask;
import com.briratro.client.asynctask.attachment.RetrieveMediasTask;
import com.briratro.client.asynctask.attachment.RetrieveServiceAttachmentTask;
import com.briratro.client.asynctask.item.material.used.RetrieveMaterialsUsedTask;
import com.briratro.client.asynctask.item.service.instance.DeleteServiceInstanceTask;
import com.briratro.client.asynctask.item.service.instance.EditServiceInstanceTask;
import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask;
import com.briratro.client.asynctask.iteminstance.service.RetrieveServiceDetailTask;
import com.briratro.client.asynctask.mobilecards.RetrieveMobileCardsTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.sync.JBBSync;
import com.briratro.client.sync.attachment.ContentDocumentSync;
import com.briratro.client.sync.attachment.DocumentSync;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsActivity;
import com.briratro.client.ui.mainWorkorder.addItems.materials.used.MaterialsUsedAdapter;
import com.briratro.client.ui.workorder.item.EditItemUsedFragment;
import com.briratro.client.ui.workorder.item.EditItemUsedPresenter;
import com.briratro.client.ui.workorder.item.material.used.edit.EditMaterialUsedActivity;
import com.briratro.client.ui.workorder.item.service.instance.dialog.EditActualTimeServiceInstanceDialogPresenter;
import com.briratro.client.ui.workorder.item.service.instance.edit.presenter_helpers.EditServiceInstancePerformanceTracking;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.ui.workorder.iteminstance.dialog.ItemInstanceDialogPresenter;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.client.widget.search.asset.AssetSelectionActivity;
import com.briratro.client.widget.search.warranty.WarrantySelectionActivity;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.api.Request;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.attachment.File;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.warranty.Warranty;
import com.briratro.util.ProfileLineItemChecker;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditServiceInstancePresenter extends EditItemUsedPresenter
        implements EditActualTimeServiceInstanceDialogPresenter.EditActualTimeListener {

    /**
     * Parent types returned by getAttachmentParentType and compared in onUploadMediaComplete to
     * pick how an upload is refreshed.
     */
    private final static String DETAIL_INSTANCE = "Detail_Instance";
    private final static String SERVICE = "Service_Instance";
    private final static String SERVICE_DETAIL = "Service_Detail";
    /**
     * Object names passed as the detail type when detail attachments are fetched and retrieved.
     */
    private final static String SF_DETAIL_INSTANCE_NAME = "jbbfc__Detail_Instance__c";
    private final static String SF_SERVICE_DETAIL_NAME = "jbbfc__Service_Detail__c";

    /**
     * Set by retrieveMobileCard and cleared by retrieveServiceDetail before their tasks run, so
     * the shared listener knows which source produced its results.
     */
    private boolean isMobileCard = false;
    /**
     * Id of the detail whose upload button was tapped last; while non-null, uploads are parented
     * to that detail instead of the service instance.
     */
    private String serviceDetailId;
    private String helpText;
    private EditServiceInstanceAdapter serviceInstanceAdapter;
    private EditServiceInstanceSyncAndFetch editServiceInstanceSyncAndFetch;
    /**
     * Number of detail attachment retrievals finished in the current batch; loading ends when it
     * equals the batch size passed to retrieveServiceDetailAttachments.
     */
    private int completedRetrieveServiceDetailImagesTasks = 0;
    /**
     * Shared completion listener for both the mobile card task and the service detail task; it
     * rebuilds the detail list, starts image retrieval and sets the title.
     */
    private final TaskCompleteListener<RetrieveItemInstancesTask.Result> ServiceDetailTaskListener
            = new TaskCompleteListener<RetrieveItemInstancesTask.Result>() {
        @Override
        public void onTaskComplete(RetrieveItemInstancesTask.Result results) {

            // Results that arrive after the fragment is detached are dropped.
            if (!fragment.isAdded()) {
                return;
            }

            //No mobile card records were found, so fall back to the service detail record
            if (results == null && isMobileCard) {
                // retrieveServiceDetail sets isMobileCard to false, so this fallback happens at
                // most once for a load.
                retrieveServiceDetail();
                return;
            }

            FragmentActivity activity = fragment.getActivity();
            ServiceInstance serviceInstance = getServiceInstance();
            Bundle args = fragment.getArguments();
            // Shows or hides the associated materials section according to the user's read
            // permission.
            changeAssociatedMaterialView(fragment.getContext());

            // A missing can-edit argument means editing is allowed.
            boolean canEdit = args.getBoolean("com.briratro.client.ui.workorder.canedit", true);

            // The adapter is built once and reused; its child click listener wraps the clicked
            // list in a throwaway ItemPresenter and forwards to onEdit.
            if (serviceInstanceAdapter == null) {
                serviceInstanceAdapter = new EditServiceInstanceAdapter(activity,
                        serviceInstance, canEdit, (parent, v, groupPosition, childPosition, id) -> {

                    new ItemPresenter(fragment, new ItemPresenter.View() {
                        @Override
                        public ExpandableListView getListView() {
                            return parent;
                        }

                        @Override
                        public RecyclerView getRecyclerView() {
                            // This view only exposes the expandable list; no recycler view is
                            // involved.
                            return null;
                        }
                    }) {
                    }.onEdit(parent, groupPosition, childPosition);

                    // Returning true marks the click as handled.
                    return true;
                }
                );
            } else {
                // On a reload the old groups are dropped before the new ones are added.
                serviceInstanceAdapter.getObjects().clear();
            }

            // Attachments are looked up under the service detail object unless the results came
            // from mobile cards.
            String detailType = SF_SERVICE_DETAIL_NAME;
            List<String> imageUrls = new ArrayList<>();
            List<String> helpTextList = new ArrayList<>();
            List<AdditionalInfoAdapter.ItemInstanceProperty> children = new ArrayList<>();
            HashMap<String, List<AdditionalInfoAdapter.ItemInstanceProperty>> headers = new HashMap<>();
            // An empty id means no header has been seen yet.
            String currentHeaderId = "";

            if (isMobileCard) {
                detailType = SF_DETAIL_INSTANCE_NAME;
            }

            // Properties before the first header, and every header itself, go to the top-level
            // list; each later property goes under the latest header. Example: A, H1, B, C, H2, D
            // gives top level [A, H1, H2] and headers {H1: [B, C], H2: [D]}. A repeated header id
            // resets that header's list and appears twice at top level.
            for (AdditionalInfoAdapter.ItemInstanceProperty p : results.itemInstanceProperties) {

                // The id of an image property is used as the detail id whose attachments are
                // loaded below.
                if (p.dataType.equals("Image")) {
                    imageUrls.add(p.id);
                }

                if (p.helpText != null) {
                    helpTextList.add(p.helpText);
                }

                if (p.dataType.equals("Header")) {
                    currentHeaderId = p.id;
                    children.add(p);
                    headers.put(currentHeaderId, new ArrayList<>());
                } else if (!currentHeaderId.equals("")) {
                    headers.get(currentHeaderId).add(p);
                } else {
                    children.add(p);
                }
            }

            // Index 0 holds null as the slot for group 0, which onEdit and onSave treat as the
            // service instance's own fields; the property list becomes index 1.
            serviceInstanceAdapter.getObjects().add(0, null);
            serviceInstanceAdapter.getObjects().add(children);

            serviceInstanceAdapter.addHeaderDetail(headers);
            setAdapter(serviceInstanceAdapter);

            // The counter is reset before the batch, and one retrieval starts per image id. With
            // three image ids, loading finishes when the third retrieval completes.
            if (imageUrls.size() != 0) {
                completedRetrieveServiceDetailImagesTasks = 0;
                for (int j = 0; j < imageUrls.size(); j++) {
                    retrieveServiceDetailAttachments(imageUrls.get(j), imageUrls.size(), detailType);
                }

                // If a detail was selected for upload, local documents are pushed and that
                // detail's attachments refetched, whether the push succeeds or fails.
                if (serviceDetailId != null) {
                    String finalDetailType = detailType;
                    TaskCompleteListener<Void> taskCompleteListener = new TaskCompleteListener<Void>() {
                        @Override
                        public void onTaskComplete(Void nothing) {
                            fetchContentDocuments(Collections.singletonList(serviceDetailId), finalDetailType);
                        }

                        @Override
                        public void onTaskError(Context context, List<Exception> errors) {
                            super.onTaskError(context, errors);
                            fetchContentDocuments(Collections.singletonList(serviceDetailId), finalDetailType);
                        }
                    };

                    pushContentDocuments(taskCompleteListener);
                }
            }

            if (helpTextList.size() != 0) {
                showHelpText(helpTextList);
            }

            // The screen title is the Name field of the service instance's template.
            String name = serviceInstance.getTemplate().findJBBField("Name").getValueAsString();

            ((EditServiceInstanceFragment) fragment).setTitle(name);
            // Reports the details part of the initial load as finished, alongside materials and
            // attachments.
            performanceTracking.finishedInitialLoading(EditServiceInstancePerformanceTracking.InitialLoadingTask.DETAILS);
            ((EditServiceInstanceFragment) fragment).finishLoading();
        }
    };
    private final EditServiceInstancePerformanceTracking performanceTracking;

    /**
     * requireContext throws if the fragment is not attached, so the presenter must be built while
     * it is.
     */
    public EditServiceInstancePresenter(EditServiceInstanceFragment fragment) {
        super(fragment);
        performanceTracking = new EditServiceInstancePerformanceTracking(fragment.requireContext());
    }

    /**
     * Loads mobile cards for this instance against its template; the flag is set before the task
     * runs so the shared listener reads it correctly.
     */
    public void retrieveMobileCard() {
        FragmentActivity activity = fragment.getActivity();
        Bundle args = fragment.getArguments();
        String templateId = args.getString("com.briratro.server.model.service.template.id");
        String masterObjectName = "Service_Template";
        String instanceId = args.getString("com.briratro.server.model.service.instance.id");
        String childObjectName = "Service_Instance";

        isMobileCard = true;
        RetrieveMobileCardsTask task = new RetrieveMobileCardsTask(activity, ServiceDetailTaskListener);
        task.execute(templateId, masterObjectName, instanceId, childObjectName);
    }

    /**
     * Uses the instance's database id, unlike retrieveMobileCard, which uses the plain instance
     * id.
     */
    public void retrieveServiceDetail() {
        FragmentActivity activity = fragment.getActivity();
        Bundle b = fragment.getArguments();
        String instanceId = b.getString("com.briratro.server.model.service.instance.dbid");

        isMobileCard = false;
        RetrieveServiceDetailTask task = new RetrieveServiceDetailTask(activity, ServiceDetailTaskListener);
        task.execute(instanceId);
    }

    /**
     * Loads materials used for this work order, account, service instance and asset, in that
     * parameter order.
     */
    public void retrieveAssociatedMaterials() {
        FragmentActivity activity = fragment.getActivity();
        Bundle bundle = fragment.getArguments();
        String workorderId = bundle.getString("com.briratro.server.model.workorder.id");
        String accountDbId = bundle.getString("com.briratro.server.model.account.dbid");
        String serviceInstanceDbId = bundle.getString("com.briratro.server.model.service.instance.dbid");
        String assetId = bundle.getString("com.briratro.server.model.asset.dbid");
        TaskCompleteListener<List<JBBObject>> taskCompleteListener = new TaskCompleteListener<List<JBBObject>>() {
            @Override
            public void onTaskComplete(List<JBBObject> materials) {
                if (fragment.isAdded()) {
                    RecyclerView materialsRecyclerView = ((EditServiceInstanceFragment) fragment).getAssociatedMaterialsRecyclerview();
                    MaterialsUsedAdapter adapter = (MaterialsUsedAdapter) materialsRecyclerView.getAdapter();
                    // The first result creates the list adapter; later results refresh it in
                    // place.
                    if (adapter == null) {
                        adapter = new MaterialsUsedAdapter(activity, materials, (EditServiceInstanceFragment) fragment, false);
                        materialsRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.refreshAll(materials);
                    }
                }

                // Reported even when the fragment is detached, so the initial load tracking still
                // completes.
                performanceTracking.finishedInitialLoading(EditServiceInstancePerformanceTracking.InitialLoadingTask.ASSOCIATED_MATERIALS);
            }
        };

        RetrieveMaterialsUsedTask task = new RetrieveMaterialsUsedTask(activity, taskCompleteListener);
        String[] params = new String[]{workorderId, accountDbId, serviceInstanceDbId, assetId};
        task.execute(params);
    }

    /**
     * Shows the loading state, then the empty state for a null or empty result, or the attachment
     * list otherwise.
     */
    public void retrieveAttachments() {
        ((EditItemUsedFragment) fragment).setAttachmentsState(EditItemUsedFragment.AttachmentState.LOADING);
        FragmentActivity activity = fragment.getActivity();
        ServiceInstance serviceInstance = getServiceInstance();

        RetrieveServiceAttachmentTask task = new RetrieveServiceAttachmentTask(activity, new TaskCompleteListener<RetrieveMediasTask.FileContainer>() {
            @Override
            public void onTaskComplete(RetrieveMediasTask.FileContainer data) {

                if (data == null || data.files.size() == 0) {
                    ((EditItemUsedFragment) fragment).setAttachmentsState(EditItemUsedFragment.AttachmentState.EMPTY);
                } else {
                    ((EditServiceInstanceFragment) fragment).setAttachmentAdapter(data);
                    ((EditItemUsedFragment) fragment).setAttachmentsState(EditItemUsedFragment.AttachmentState.HAS_ATTACHMENTS);
                }
                performanceTracking.finishedInitialLoading(EditServiceInstancePerformanceTracking.InitialLoadingTask.ATTACHMENTS);
            }
        });
        task.execute(serviceInstance.getDbId());
    }

    /**
     * First step of the chain push, fetch, retrieve; each step continues to the next on success
     * and on error.
     */
    public void pushAttachments() {
        TaskCompleteListener<Void> taskCompleteListener = new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void t) {
                fetchAttachments();
            }

            @Override
            public void onTaskError(Context context, List<Exception> errors) {
                super.onTaskError(context, errors);
                fetchAttachments();
            }
        };

        pushContentDocuments(taskCompleteListener);
    }

    /**
     * Fetches the service instance's attachments by its id and then reloads them from local data
     * through retrieveAttachments, which queries by database id.
     */
    public void fetchAttachments() {
        ServiceInstance serviceInstance = getServiceInstance();
        String id = serviceInstance.getId();
        BriraTroApplication app = (BriraTroApplication) fragment.requireActivity().getApplication();
        TaskCompleteListener<Void> taskCompleteListener = new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void t) {
                retrieveAttachments();
            }

            @Override
            public void onTaskError(Context context, List<Exception> errors) {
                super.onTaskError(context, errors);
                retrieveAttachments();
            }
        };

        app.fetchAttachments(id, "jbbfc__Service_Instance__c", taskCompleteListener);
    }

    /**
     * Each listener captures its own detail id, resets the counter and retrieves with a total
     * equal to the list size. Every caller passes one id, so that single retrieval ends loading.
     */
    private void fetchContentDocuments(List<String> serviceDetailIds, final String detailType) {
        if (!fragment.isAdded()) {
            return;
        }

        for (int i = 0; i < serviceDetailIds.size(); i++) {
            String serviceDetailId = serviceDetailIds.get(i);
            BriraTroApplication app = (BriraTroApplication) fragment.requireActivity().getApplication();
            TaskCompleteListener<Void> taskCompleteListener = new TaskCompleteListener<Void>() {
                @Override
                public void onTaskComplete(Void t) {
                    completedRetrieveServiceDetailImagesTasks = 0;
                    retrieveServiceDetailAttachments(serviceDetailId, serviceDetailIds.size(), detailType);
                }

                @Override
                public void onTaskError(Context context, List<Exception> errors) {
                    super.onTaskError(context, errors);
                    completedRetrieveServiceDetailImagesTasks = 0;
                    retrieveServiceDetailAttachments(serviceDetailId, serviceDetailIds.size(), detailType);
                }
            };

            app.fetchDetailAttachments(serviceDetailId, detailType, taskCompleteListener);
        }
    }

    /**
     * Pushes local documents and then content documents; when the fragment has no context nothing
     * runs and the listener is never called, so any chained refresh stops here.
     */
    public void pushContentDocuments(TaskCompleteListener<Void> taskCompleteListener) {
        Context context = fragment.getContext();
        if (context != null) {
            JBBPushTask pushTask = new JBBPushTask(context, taskCompleteListener);
            JBBSync contentDocumentSync = new ContentDocumentSync(context);
            JBBSync documentSync = new DocumentSync(context);

            pushTask.execute(documentSync, contentDocumentSync);
        }
    }

    /**
     * Registers one click listener per help text; a click records the text and opens its dialog.
     */
    private void showHelpText(List<String> helpTextList) {
        for (int k = 0; k < helpTextList.size(); k++) {
            String currentText = helpTextList.get(k);

            serviceInstanceAdapter.setHelpTextListeners(currentText, v -> {
                helpText = currentText;
                showHelpTextDialog(currentText);
            });
        }
    }

    /**
     * After this, uploads are parented to the service instance again.
     */
    public void setDetailIdToNull() {
        serviceDetailId = null;
    }

    /**
     * The second parameter is the batch size used to detect the last completed retrieval, not a
     * list.
     */
    private void retrieveServiceDetailAttachments(final String serviceDetailId, final int listOfServiceDetailIds, final String detailType) {
        if (!fragment.isAdded()) {
            return;
        }

        FragmentActivity activity = fragment.requireActivity();
        RetrieveDetailAttachmentTask task = new RetrieveDetailAttachmentTask(activity, new TaskCompleteListener<RetrieveMediasTask.FileContainer>() {
            @Override
            public void onTaskComplete(RetrieveMediasTask.FileContainer container) {

                // Stores the detail's images in the adapter, then wires its upload, refresh, open
                // and comment-edit actions.
                serviceInstanceAdapter.addDetailImages(serviceDetailId, container.files);
                serviceInstanceAdapter.setDetailListeners(serviceDetailId, v -> {
                    // The tapped detail becomes the upload parent that getAttachmentParentId and
                    // getAttachmentParentType return.
                    EditServiceInstancePresenter.this.serviceDetailId = serviceDetailId;
                    showUploadAttachmentDialog();
                }, view -> {

                    ((EditServiceInstanceFragment) fragment).startLoading();

                    // The refresh action pushes local documents and then refetches this detail's
                    // attachments, whether the push fails or not.
                    TaskCompleteListener<Void> taskCompleteListener = new TaskCompleteListener<Void>() {
                        @Override
                        public void onTaskComplete(Void t) {
                            fetchContentDocuments(Collections.singletonList(serviceDetailId), detailType);
                        }

                        @Override
                        public void onTaskError(Context context, List<Exception> errors) {
                            super.onTaskError(context, errors);
                            fetchContentDocuments(Collections.singletonList(serviceDetailId), detailType);
                        }
                    };
                    pushContentDocuments(taskCompleteListener);
                }, (file, pos, canEdit) -> {
                    openAttachment(file, pos, canEdit);

                }, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only the text after an edit is needed; the comment is stored in the
                        // adapter under this detail id until saveImageComments runs.
                        serviceInstanceAdapter.updateImageComments(serviceDetailId, s.toString());
                    }
                });

                // The counter is compared with ==, so it has to be reset before a new batch is
                // counted. fetchContentDocuments resets it to 0 on success and on error before its
                // single retrieval, which lets a total of 1 be reached again.
                completedRetrieveServiceDetailImagesTasks += 1;
                if (completedRetrieveServiceDetailImagesTasks == listOfServiceDetailIds) {
                    ((EditServiceInstanceFragment) fragment).finishLoading();
                    serviceInstanceAdapter.finishedAddingServiceDetailsImages();
                }
            }
        });
        task.execute(serviceDetailId, detailType);
    }


    /**
     * Saves each pending comment by detail id; isMobileCard tells the parent which detail object
     * the id belongs to.
     */
    public void saveImageComments() {
        if (serviceInstanceAdapter != null) {
            HashMap<String, String> imagesAndComments = serviceInstanceAdapter.getImageComments();

            if (imagesAndComments.size() != 0) {
                for (Map.Entry<String, String> m : imagesAndComments.entrySet()) {
                    super.onSaveImageComment(m.getKey(), m.getValue(), isMobileCard);
                }
            }
        }
    }

    /**
     * Retrieves the file's media first and opens it only once the media is available.
     */
    public void openAttachment(File file, int pos, boolean canEdit) {
        FragmentActivity activity = fragment.requireActivity();
        TaskCompleteListener<File> taskCompleteListener = new TaskCompleteListener<File>() {
            @Override
            public void onTaskComplete(File file) {

                // The fragment may already be detached when the task finishes.
                if (!fragment.isAdded()) {
                    return;
                }

                if (file == null) {

                    // A null result means the media is gone, so the detail list is reloaded from
                    // the service detail to drop it.
                    retrieveServiceDetail();
                    Toast.makeText(activity, "The media no longer exists.", Toast.LENGTH_LONG).show();

                } else {
                    try {
                        Bundle args = fragment.getArguments();
                        // The file builds its own open intent from the fragment arguments; a
                        // missing viewer app is reported instead of crashing.
                        Intent openFileIntent = file.createOpenFileIntent(activity, args);
                        activity.startActivity(openFileIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "No available software to display media.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        RetrieveMediaTask task = new RetrieveMediaTask(activity, taskCompleteListener);
        task.execute(file);
    }

    /**
     * Group 0 holds the service instance's fields, chosen by child position: 4 asset picker, 5
     * warranty picker, 1 done toggle, 2 actual time, any other a generic field dialog. Other
     * groups go to the parent class.
     */
    @Override
    public void onEdit(final ExpandableListView parent, final int groupPosition, final int childPosition) {
        FragmentActivity activity = fragment.getActivity();

        if (groupPosition == 0) {
            ServiceInstance serviceInstance = getServiceInstance();
            FragmentManager manager = fragment.getFragmentManager();
            Bundle bundle = fragment.getArguments();
            String workorderId = bundle.getString("com.briratro.server.model.workorder.id");

            if (childPosition == 4) {
                Intent intent = new Intent(activity, AssetSelectionActivity.class);
                intent.putExtra("com.briratro.server.model.workorder.id", workorderId);
                ProfileLineItemChecker checker = new ProfileLineItemChecker();

                // The asset picker opens only with edit permission on the asset field; the
                // warranty picker at position 5 has no such check.
                boolean hasPermission = checker.checkFieldProfilePermissions(fragment.getContext(), "jbbfc__Service_Instance__c", "SEASS__Asset__c", "Edit");
                if (hasPermission) {
                    JBBField field = serviceInstance.findJBBField("Asset");
                    if (field != null) {
                        intent.putExtra("com.briratro.client.ui.widget.search.current.selected", field.getValueAsString());
                    }
                    // Request codes 1004 and 1008 are matched again in onSelectionSave.
                    fragment.startActivityForResult(intent, 1004);
                }
            } else if (childPosition == 5) {
                Intent intent = new Intent(activity, WarrantySelectionActivity.class);
                JBBField field = serviceInstance.findJBBField("Warranty");
                if (field != null) {
                    intent.putExtra("com.briratro.client.ui.widget.search.current.selected", field.getValueAsString());
                }
                fragment.startActivityForResult(intent, 1008);
            } else if (childPosition == 1) {
                // The new done value is the inverse of the stored one, because this row toggles
                // it.
                boolean isDone = !serviceInstance.findJBBField("Is_Done").getValueAsBoolean();
                boolean timeRequired = serviceInstance.findJBBField("Time_Required").getValueAsBoolean();
                JBBField actualTimeJBBField = serviceInstance.findJBBField("Actual_Time");
                // Example: marking a time-required service done with Actual_Time missing or 0
                // opens the time dialog; with Actual_Time 1.5 it saves at once.
                boolean showActualTimeDialog = (isDone && timeRequired);
                if (showActualTimeDialog) {
                    showActualTimeDialog = actualTimeJBBField == null ? true : actualTimeJBBField.getValueAsDouble() <= 0.0;
                }

                if (showActualTimeDialog) {
                    String workorderStatusName = bundle.getString("com.briratro.server.model.workorderstatus.name");
                    boolean isFrontEndRequired = bundle.getBoolean("com.briratro.client.ui.workorder.service.instance.single");
                    EditActualTimeServiceInstanceDialogPresenter
                            .createDialog(serviceInstance, fragment, workorderId, isDone, workorderStatusName, isFrontEndRequired)
                            .show(manager, "com.briratro.client.ui.workorder.item.service.instance.edit.actual.time.dialog");
                } else { //No need to show additional dialog
                    // The done value travels as "true" or "false" and is parsed back in
                    // updateServiceInstance.
                    onSave(Boolean.toString(isDone), null, groupPosition, childPosition, true, null);
                }
            } else if (childPosition == 2) {
                boolean isDone = !serviceInstance.findJBBField("Is_Done").getValueAsBoolean();
                String workorderStatusName = bundle.getString("com.briratro.server.model.workorderstatus.name");
                boolean isFrontEndMaintenance = bundle.getBoolean("com.briratro.client.ui.workorder.service.instance.single");
                ProfileLineItemChecker checker = new ProfileLineItemChecker();
                boolean hasPermission = checker.checkFieldProfilePermissions(fragment.getContext(), "jbbfc__Service_Instance__c", "jbbfc__Actual_Time__c", "Edit");
                if (hasPermission) {
                    EditActualTimeServiceInstanceDialogPresenter
                            .createDialog(serviceInstance, fragment, workorderId, isDone, workorderStatusName, isFrontEndMaintenance)
                            .show(manager, "com.briratro.client.ui.workorder.item.service.instance.edit.actual.time.dialog");
                }
            } else {
                ItemInstanceDialogPresenter.createDialog(serviceInstance, fragment, groupPosition, childPosition)
                        .show(manager, "com.briratro.client.ui.workorder.item.instance.dialog");
            }
        } else {
            super.onEdit(parent, groupPosition, childPosition);
        }
    }

    @Override
    public void onSave(String value, String value2, int groupPosition, int childPosition, boolean saveChanges, DialogFragment dialog) {
        // first check if the headerPresenter is a Presenter
        // if it is, then we are trying to edit a header property
        if (currentHeaderPresenter != null) {
            // The header presenter handles just this one save and is then cleared, so the next
            // save takes the normal path.
            currentHeaderPresenter.onSave(value, value2, groupPosition, childPosition, saveChanges, dialog);
            currentHeaderPresenter = null;
            return;
        }

        if (groupPosition == 0) {
            updateServiceInstance(value, childPosition, dialog, null);
        } else {
            super.onSave(value, value2, groupPosition, childPosition, saveChanges, dialog);
        }
    }

    @Override
    public void onSelectionSave(int requestCode, Intent data) {
        // The parent class handles the result first.
        super.onSelectionSave(requestCode, data);

        if (requestCode == 1004) {
            // A null result means the selection was cleared, and an empty id is saved; positions 4
            // and 5 make updateServiceInstance write Asset or Warranty and attach the picked
            // object.
            Asset asset = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            String assetId = asset != null ? asset.getDbId() : "";
            updateServiceInstance(assetId, 4, null, asset);
        } else if (requestCode == 1008) {
            Warranty warranty = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            String warrantyId = warranty != null ? warranty.getId() : "";
            updateServiceInstance(warrantyId, 5, null, warranty);
        }
    }

    @Override
    public void onUpdateActualTime(String hour, String minute, boolean isDone, DialogFragment dialog) {
        // Applies the dialog's values to a copy, so the stored instance stays unchanged until the
        // save succeeds.
        ServiceInstance oldServiceInstance = getServiceInstance();
        ServiceInstance newServiceInstance = oldServiceInstance.copy();
        newServiceInstance.replaceFieldValue("Is_Done", isDone);
        //Update actualTime
        int[] hourMin = newServiceInstance.findJBBField("Actual_Time").getValueAsHourAndMinute();
        // The array read from the field is overwritten with the dialog values. Integer.parseInt
        // throws on non-numeric text.
        hourMin[0] = Integer.parseInt(hour);
        hourMin[1] = Integer.parseInt(minute);
        // Actual time is hours times 60 plus minutes; hour "1" and minute "30" give 90.0.
        double actualTime = hourMin[0] * 60.0 + hourMin[1];

        //If there is an invalid time, then do not update service instance
        boolean isValidActualTime = isValidActualTime(newServiceInstance, actualTime);
        // On an invalid time nothing is saved and the dialog stays open for correction.
        if (isValidActualTime) {
            newServiceInstance.replaceFieldValue("Actual_Time", actualTime);
            // Position 0 is passed so no asset or warranty object gets attached to the result.
            executeSaveServiceInstanceTask(oldServiceInstance, newServiceInstance, 0, dialog, null);
        }
    }

    /**
     * Maps a group 0 child position to the field it edits: 0 Description, 1 Is_Done, 3 Base_Price,
     * 4 Asset, 5 Warranty.
     */
    private void updateServiceInstance(String value, int childPosition, DialogFragment dialog, JBBObject object) {
        FragmentActivity activity = fragment.getActivity();
        ServiceInstance oldServiceInstance = getServiceInstance();
        ServiceInstance updatedServiceInstance = oldServiceInstance.copy();
        boolean shouldSave = false;

        String key = null;
        JBBField field;
        Object obj = value;

        if (childPosition == 3) {
            key = "Base_Price";
            shouldSave = true;
        } else if (childPosition == 0) {
            key = "Description";
            shouldSave = true;
        } else if (childPosition == 4) {
            key = "Asset";
            shouldSave = true;
        } else if (childPosition == 5) {
            key = "Warranty";
            shouldSave = true;
        } else if (childPosition == 1) {
            boolean isDone = Boolean.parseBoolean(value);
            obj = isDone;
            field = oldServiceInstance.findJBBField("Required");
            boolean isRequired = field.getValueAsBoolean();
            Bundle bundle = fragment.getArguments();
            String statusName = bundle.getString("com.briratro.server.model.workorderstatus.name");
            // Example: in a work order whose status is "Completed", unchecking a required service
            // only shows a toast and saves nothing.
            if (isRequired && !isDone && statusName != null && statusName.equals("Completed")) {
                Toast.makeText(activity, "Cannot undo a required service in a completed work order.", Toast.LENGTH_SHORT).show();
            } else {
                key = "Is_Done";
                shouldSave = true;
            }
        } else {
            shouldSave = true;
        }

        if (shouldSave) {
            updatedServiceInstance.replaceFieldValue(key, obj);
            executeSaveServiceInstanceTask(oldServiceInstance, updatedServiceInstance, childPosition, dialog, object);
        }
    }

    /**
     * Actual time must be above 0 only when the instance is both time-required and done; any other
     * combination passes.
     */
    private boolean isValidActualTime(ServiceInstance updatedServiceInstance, double actualtime) {
        FragmentActivity activity = fragment.getActivity();
        JBBField timeRequiredField = updatedServiceInstance.findJBBField("Time_Required");
        boolean isTimeRequired = timeRequiredField.getValueAsBoolean();
        JBBField isDoneField = updatedServiceInstance.findJBBField("Is_Done");
        boolean isDone = isDoneField.getValueAsBoolean();
        boolean isValid = true;

        //If Time isDone and Time_Required is true, actual time is required
        if (isTimeRequired && isDone) {
            isValid = actualtime > 0;
            if (!isValid) {
                Toast.makeText(activity, "Actual time required.", Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    /**
     * Runs the edit task with the old and new instances; on completion the result replaces the
     * stored instance and the adapter's copy.
     */
    private void executeSaveServiceInstanceTask(ServiceInstance oldServiceInstance, ServiceInstance updatedServiceInstance, final int childPosition, final DialogFragment dialog, final JBBObject object) {
        FragmentActivity activity = fragment.getActivity();

        TaskCompleteListener<ServiceInstance> taskCompleteListener = new TaskCompleteListener<ServiceInstance>() {
            @Override
            public void onTaskComplete(ServiceInstance serviceInstance) {
                if (fragment.isAdded()) {
                    // Marks the instance as changed so syncServiceInstance later pushes the work
                    // order.
                    isItemInstanceModified = true;

                    if (childPosition == 4) {
                        // The object the user picked is attached to the saved result.
                        serviceInstance.setAsset((Asset) object);
                    } else if (childPosition == 5) {
                        serviceInstance.setWarranty((Warranty) object);
                    }

                    ExpandableListView expandableListView = ((ItemPresenter.View) fragment).getListView();
                    EditServiceInstanceAdapter adapter = (EditServiceInstanceAdapter) expandableListView.getExpandableListAdapter();
                    if (adapter != null) {
                        adapter.updateServiceInstance(serviceInstance);
                        // Writing the result back to the arguments makes the next edit start from
                        // the saved values instead of the original instance.
                        updateServiceInstance(serviceInstance);
                    }

                    // The dialog is dismissed only after the save succeeds while the fragment is
                    // still attached.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        };

        EditServiceInstanceTask task = new EditServiceInstanceTask(activity, taskCompleteListener);
        task.execute(oldServiceInstance, updatedServiceInstance);
    }

    /**
     * The fragment arguments, keyed by the class name, hold the current instance.
     */
    private ServiceInstance getServiceInstance() {
        Bundle bundle = fragment.getArguments();
        ServiceInstance result = bundle.getParcelable(ServiceInstance.class.getName());
        return result;
    }

    private void updateServiceInstance(ServiceInstance instance) {
        Bundle bundle = fragment.getArguments();
        bundle.putParcelable(ServiceInstance.class.getName(), instance);
    }

    /**
     * The material is stored in the fragment arguments, which are then copied whole into the edit
     * screen's intent.
     */
    public void editMaterialUsed(MaterialUsed materialUsed, int position) {
        Bundle bundle = fragment.getArguments();
        bundle.putParcelable(MaterialUsed.class.getName(), materialUsed);
        FragmentActivity activity = fragment.getActivity();

        Intent intent = new Intent(activity, EditMaterialUsedActivity.class);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * These flags stay in the fragment arguments after the add screen is launched.
     */
    public void addMaterials(boolean isUpdateMode) {
        Bundle bundle = fragment.getArguments();
        bundle.putBoolean("com.briratro.client.ui.mainWorkorder.addItems.addMaterialsOnly", true);
        bundle.putBoolean("com.briratro.client.ui.mainWorkorder.addItems.existingItem", isUpdateMode);
        Intent intent = new Intent(fragment.getActivity(), AddItemsActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }

    /**
     * Asks for confirmation; only the Delete button runs removeService.
     */
    public void onServiceRemoveDialog() {
        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
        String deleteMessage = fragment.getResources().getString(R.string.delete_message, "Service");
        deleteDialogBuilder.setTitle("Exit");
        deleteDialogBuilder.setMessage(deleteMessage);
        deleteDialogBuilder.setNegativeButton("Cancel", null);
        deleteDialogBuilder.setPositiveButton("Delete", (dialog, which) -> {
            removeService();
        });
        deleteDialogBuilder.show();
    }

    /**
     * Deletes by database id and closes the activity once done, if the fragment is still attached.
     */
    public void removeService() {
        FragmentActivity activity = fragment.getActivity();
        TaskCompleteListener<Void> taskCompleteListener = new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void v) {
                if (fragment.isAdded()) {
                    activity.finish();
                }
            }
        };

        DeleteServiceInstanceTask task = new DeleteServiceInstanceTask(activity, taskCompleteListener);
        task.execute(getServiceInstance().getDbId());
    }

    public void showAddMaterialDialog() {
        FragmentManager manager = fragment.getFragmentManager();
        String title = "Select";
        String[] contents = fragment.getResources().getStringArray(R.array.add_materials_to_service);
        BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(contents, title, null, false, 10, (EditServiceInstanceFragment) fragment);
        // The bottom sheet is shown only when a fragment manager is available.
        if (manager != null) {
            dialog.show(manager, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        }
    }

    /**
     * Pushes the whole work order only if an edit was saved or the adapter reports a changed
     * description; without a network nothing is pushed.
     */
    public void syncServiceInstance() {
        ExpandableListView expandableListView = ((ItemPresenter.View) fragment).getListView();
        EditServiceInstanceAdapter adapter = (EditServiceInstanceAdapter) expandableListView.getExpandableListAdapter();
        if (adapter != null) {
            isItemInstanceModified = isItemInstanceModified || adapter.descriptionChanged();
        }

        if (isItemInstanceModified == false) {
            return;
        }

        Bundle args = fragment.getArguments();
        String workorderId = args.getString("com.briratro.server.model.workorder.id");
        FragmentActivity activity = fragment.requireActivity();
        BriraTroApplication app = (BriraTroApplication) activity.getApplication();
        try {
            app.pushAllInWorkorder(workorderId);
        } catch (NetworkDownException e) {
            // no network: nothing is pushed
        }
    }
    /**
     * Uses the selected detail's id if one is set, otherwise the service instance's id when cloud
     * upload is allowed, or its local database id when it is not.
     */
    @Override
    public String getAttachmentParentId() {
        FragmentActivity activity = fragment.getActivity();
        if (serviceDetailId != null) {
            return serviceDetailId;
        } else {
            ServiceInstance serviceInstance = getServiceInstance();

            ProfileLineItemChecker checker = new ProfileLineItemChecker();
            if (checker.canUploadToCloud(activity)) {
                String serviceInstanceId = serviceInstance.getId();
                return serviceInstanceId;
            } else {
                String serviceInstanceDbId = serviceInstance.getDbId();
                return serviceInstanceDbId;
            }
        }
    }

    /**
     * Detail Instance needs all three: mobile cards enabled, the last load from mobile cards, and
     * a detail selected. A selected detail alone gives Service Detail; otherwise the parent is the
     * service instance.
     */
    @Override
    public String getAttachmentParentType() {
        if (checkIfMobileCardObjectExists() && isMobileCard && serviceDetailId != null) {
            return DETAIL_INSTANCE;
        } else if (serviceDetailId != null) {
            return SERVICE_DETAIL;
        }
        return SERVICE;
    }

    /**
     * Starts the initial load tracking, chooses the detail source, and launches materials and
     * attachments without waiting for it.
     */
    void retrieveAll() {
        performanceTracking.startedInitialLoading();
        if (checkIfMobileCardObjectExists()) {
            retrieveMobileCard();
        } else {
            retrieveServiceDetail();
        }

        retrieveAssociatedMaterials();
        retrieveAttachments();
    }

    /**
     * The mobile cards flag comes from the user's general preferences and defaults to false.
     */
    private boolean checkIfMobileCardObjectExists() {

        SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.briratro.server.model.user.mobilecards", false);
    }

    @Override
    public void onUploadMediaComplete(String type) {
        // Uploads to the service instance itself need no detail refresh. For any other type the
        // documents are pushed and the selected detail's attachments refetched under the detail's
        // object name.
        if (type.equals(SERVICE)) {
            return;
        }

        TaskCompleteListener<Void> listener = new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void v) {
                // serviceDetailId is read when the push completes, so it is the detail selected at
                // that time.
                fetchContentDocuments(Collections.singletonList(serviceDetailId),
                        type.equals(DETAIL_INSTANCE) ? SF_DETAIL_INSTANCE_NAME : SF_SERVICE_DETAIL_NAME);
            }
        };
        pushContentDocuments(listener);
    }

    /**
     * The associated materials section is visible only with read permission on that field.
     */
    public void changeAssociatedMaterialView(Context context) {
        ProfileLineItemChecker checker = new ProfileLineItemChecker();
        boolean canViewAssociatedMaterials = checker.checkFieldProfilePermissions(context, "jbbfc__Service_Instance__c", "Associated_Materials", "Read");
        ((EditServiceInstanceFragment) fragment).setAssociatedMaterialsVisibility(canViewAssociatedMaterials);
    }

    /**
     * Nothing runs once the fragment is detached.
     */
    public void initialSyncAndFetch() {
        Context context = fragment.getContext();
        Bundle args = fragment.getArguments();
        if (context == null || args == null) { //Fragment is detached
            return;
        }

        ((EditServiceInstanceFragment) fragment).startLoading();
        String workorderId = args.getString("com.briratro.server.model.workorder.id");
        // Without a work order id or a network, loading stops and nothing is retrieved.
        if (workorderId == null || !Request.isNetworkAvaliable(context)) {
            ((EditServiceInstanceFragment) fragment).finishLoading();
            return;
        }

        // The sync helper is created once and reused on later calls.
        if (editServiceInstanceSyncAndFetch == null) {
            editServiceInstanceSyncAndFetch = new EditServiceInstanceSyncAndFetch();
        }

        // Retrieval starts after the work order sync whether it succeeds or fails, so the screen
        // still loads from local data.
        editServiceInstanceSyncAndFetch.syncAndFetch(workorderId, context, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void v) {
                retrieveAll();
            }

            @Override
            public void onTaskError(Context context, List<Exception> errors) {
                super.onTaskError(context, errors);
                retrieveAll();
            }
        });
    }
}
