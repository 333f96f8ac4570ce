/*
 * Loads the list data for the services add-items page and turns a chosen row into a service
 * action. getData first checks, through a stored last-modified date, whether service templates
 * were ever fetched. If they were not, it shows the loading indicator, asks the application to
 * fetch them and continues in the callback. retrieve reads the intent extras: when the
 * existing-item flag is set it loads the workorder's service instances, and otherwise it loads all
 * service templates. Both cases end in getRetrieveListener, which installs a
 * ServiceTemplateAdapter. addItemUsed follows the same flag to either edit the picked instance or
 * open a create dialog for the picked template.
 */
package com.briratro.client.ui.mainWorkorder.addItems.services;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.item.service.RetrieveServiceTemplatesTask;
import com.briratro.client.asynctask.item.service.instance.EditServiceInstanceTask;
import com.briratro.client.asynctask.item.service.instance.RetrieveServiceInstanceTask;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsActivity;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsPresenter;
import com.briratro.client.ui.workorder.item.service.ServiceTemplateAdapter;
import com.briratro.client.ui.workorder.item.service.ServiceTemplateInfoDialog;
import com.briratro.client.ui.workorder.item.service.instance.dialog.CreateServiceInstanceDialog;
import com.briratro.client.ui.workorder.item.service.instance.dialog.CreateServiceInstanceDialogPresenter;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.service.template.ServiceTemplate;
import com.briratro.util.BriraTroUtils;

import java.util.List;

import kotlin.Unit;

public class ServicesTemplatePresenter extends AddItemsPresenter {
    public ServicesTemplatePresenter(ServicesTemplateFragment view) {
        super(view);
    }

    @Override
    public void getData(final String queryString, final Boolean isPartial) {
        AddItemsActivity activity = (AddItemsActivity) this.view.getActivity();

        // getActivity returns null when the fragment is not attached, and then nothing is loaded.
        if (activity == null) {
            return;
        }

        // Once the templates have been fetched, later calls skip the application fetch and
        // retrieve at once.
        if (hasBeenFetched()) {
            retrieve(queryString, isPartial, activity);
        } else {
            activity.showLoading(true);
            BriraTroApplication application = (BriraTroApplication) activity.getApplication();

            // The callback runs retrieve with the query and flag captured from this call.
            application.fetchServiceTemplates(new DefaultCompleteListener<>(() -> {
                retrieve(queryString, isPartial, activity);
                return Unit.INSTANCE;
            }));
        }
    }

    private void retrieve(final String queryString, final Boolean isPartial, AddItemsActivity activity) {
        Bundle data = activity.getIntent().getExtras();

        if (data == null) {
            return;
        }

        String workorderId = data.getString("com.briratro.server.model.workorder.id");
        // The existing-item flag defaults to false when the extra is absent, which selects the
        // template list.
        boolean doUpdate = data.getBoolean("com.briratro.client.ui.mainWorkorder.addItems.existingItem", false);

        if (doUpdate) {
            //populate the listview with ServiceInstance from the workorder
            RetrieveServiceInstanceTask retrieveServiceInstanceTask = new RetrieveServiceInstanceTask(activity, getRetrieveListener(activity));
            // The task gets, in order, the workorder id, a null, the flag as the string "true" and
            // the query.
            retrieveServiceInstanceTask.execute(new String[] {workorderId, null, doUpdate + "", queryString});
        } else {
            //populate the listview with all the service templates
            RetrieveServiceTemplatesTask retrieveServiceTemplatesTask = new RetrieveServiceTemplatesTask(activity, getRetrieveListener(activity));
            // The partial-match flag is passed as "true" or "false".
            retrieveServiceTemplatesTask.execute(new String[]{queryString, Boolean.toString(isPartial)});
        }
    }

    private TaskCompleteListener<List<JBBObject>> getRetrieveListener(AddItemsActivity activity) {
        // The first lambda hides the loading indicator, and the second builds the list adapter
        // from the retrieved objects.
        return new DefaultCompleteListener<>(
                () -> {
                    activity.showLoading(false);
                    return Unit.INSTANCE;
                },
                (List<JBBObject> serviceTemplatesObj) -> {
                    Bundle data = activity.getIntent().getExtras();
                    // The flag is read again from the intent so the adapter knows whether it holds
                    // instances or templates.
                    boolean doUpdate = data.getBoolean("com.briratro.client.ui.mainWorkorder.addItems.existingItem", false);
                    ServiceTemplateAdapter adapter = new ServiceTemplateAdapter(activity, serviceTemplatesObj, doUpdate);
                    view.setListViewAdapter(adapter);
                    return Unit.INSTANCE;
                }
        );
    }

    private boolean hasBeenFetched() {
        // Only the presence of a stored date matters: any non-null value means the template table
        // has been fetched at least once.
        String lastModifiedKey = JBBTableDescriptorFactory.getServiceTemplateTableDescriptor().getLastModifiedKey();
        Context context = this.view.getContext();
        String lastModifiedString = BriraTroUtils.getLastModifiedDate(lastModifiedKey, context);
        return lastModifiedString != null;
    }

    @Override
    public void addItemUsed(ListView listView, int position) {
        try {
            FragmentManager fragmentManager;
            FragmentActivity activity = this.view.getActivity();
            Bundle data = activity.getIntent().getExtras();
            String workorderId = data.getString("com.briratro.server.model.workorder.id");
            String warrantyId = data.getString("com.briratro.server.model.warranty.id");
            String assetDbIdString = data.getString("com.briratro.server.model.asset.dbid");
            boolean doUpdate = data.getBoolean("com.briratro.client.ui.mainWorkorder.addItems.existingItem", false);

            if (doUpdate) {
                // Update existing service
                ServiceInstance existingServiceClone = (ServiceInstance) listView.getItemAtPosition(position);
                ServiceInstance newServiceClone = existingServiceClone.copy();
                if (assetDbIdString != null) {
                    newServiceClone.replaceFieldValue("Asset", assetDbIdString);
                }
                EditServiceInstanceTask editServiceInstanceTask = new EditServiceInstanceTask(this.view.getActivity(), new TaskCompleteListener<ServiceInstance>() {
                    @Override
                    public void onTaskComplete(ServiceInstance result) {
                        // The add-items activity closes once the edit task reports completion.
                        activity.finish();
                    }
                });
                editServiceInstanceTask.execute(new ServiceInstance[] {existingServiceClone, newServiceClone});
            } else {
                // Create service from service template
                fragmentManager = this.view.getFragmentManager();
                ServiceTemplate serviceTemplate = (ServiceTemplate) listView.getItemAtPosition(position);
                CreateServiceInstanceDialog createServiceInstanceDialog
                        = CreateServiceInstanceDialogPresenter.createDialog(serviceTemplate, workorderId, warrantyId, assetDbIdString);
                // The create dialog is shown only when a fragment manager is available; otherwise
                // the tap has no visible effect.
                if (fragmentManager != null) {
                    createServiceInstanceDialog.show(fragmentManager, "com.briratro.client.ui.workorder.item.service.instance.dialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ServiceTemplateInfoDialog createInfoDialog(ListView listView, int position) {
        ServiceTemplateInfoDialog dialog = new ServiceTemplateInfoDialog();
        // A missing Description field leaves the description empty, but the Name field must be
        // present.
        JBBObject serviceTemplateObj = (JBBObject) listView.getItemAtPosition(position);
        JBBField descriptionField = serviceTemplateObj.findJBBField("Description");
        String description = "";
        if (descriptionField != null) {
            description = descriptionField.getValueAsString();
        }
        String name = serviceTemplateObj.findJBBField("Name").getValueAsString();
        Bundle bundle = new Bundle();
        bundle.putString("com.briratro.server.model.service.template.name", name);
        bundle.putString("com.briratro.server.model.service.template.description", description);
        // The dialog gets the name and description through its arguments bundle, under the two
        // template keys above.
        dialog.setArguments(bundle);
        return dialog;
    }

}
