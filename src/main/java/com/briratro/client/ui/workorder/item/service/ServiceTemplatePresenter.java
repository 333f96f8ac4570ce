/*
 * Drives the service template screen. retrieve runs RetrieveServiceTemplatesTask with the search
 * text and the favourite flag as strings, and retrieveListener wraps the result in a
 * ServiceTemplateAdapter and hands it to the activity. A row tap opens the create-service-instance
 * dialog with the work order, warranty and asset ids taken from the activity's launching intent. A
 * long press builds an info dialog from the row's Name and Description fields. view is the
 * inherited reference to the ServiceTemplateActivity given to the constructor.
 */
package com.briratro.client.ui.workorder.item.service;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.briratro.client.asynctask.item.service.RetrieveServiceTemplatesTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.item.ItemPresenter;
import com.briratro.client.ui.workorder.item.service.instance.dialog.CreateServiceInstanceDialogPresenter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.service.template.ServiceTemplate;

import java.util.List;

public class ServiceTemplatePresenter extends ItemPresenter {
    /**
     * Created once per presenter; each completed retrieve builds a new adapter that replaces the
     * previous one.
     */
    private final TaskCompleteListener<List<JBBObject>> retrieveListener = new TaskCompleteListener<List<JBBObject>>() {
        @Override
        public void onTaskComplete(List<JBBObject> serviceTemplates) {
            // The two-argument constructor treats every item as a ServiceTemplate.
            ServiceTemplateAdapter adapter = new ServiceTemplateAdapter(view, serviceTemplates);
            view.setListViewAdapter(adapter);
        }
    };

    public ServiceTemplatePresenter(ServiceTemplateActivity view) {
        super(view);
    }

    @Override
    public void retrieve(String searchText, Boolean isFavourite) {
        // isFavourite is unboxed for Boolean.toString, so it must not be null; true is sent as
        // "true".
        new RetrieveServiceTemplatesTask(view, retrieveListener)
                .execute(searchText, Boolean.toString(isFavourite));
    }

    @Override
    public void addItemUsed(ListView listView, int position) {
        Intent intent = view.getIntent();
        // These extras come from the intent that started the activity; ServiceInstanceFragment
        // copies its own arguments into that intent. Any key that is absent gives null.
        String workorderId = intent.getStringExtra("com.briratro.server.model.workorder.id");
        String warrantyId = intent.getStringExtra("com.briratro.server.model.warranty.id");
        String assetDbId = intent.getStringExtra("com.briratro.server.model.asset.dbid");

        // The cast matches the adapter set by retrieveListener, whose items are templates.
        ServiceTemplate template = (ServiceTemplate) listView.getItemAtPosition(position);
        CreateServiceInstanceDialogPresenter.createDialog(template, workorderId, warrantyId, assetDbId)
                .show(view.getSupportFragmentManager(),
                        "com.briratro.client.ui.workorder.item.service.instance.dialog");
    }

    public ServiceTemplateInfoDialog createInfoDialog(ListView listView, int position) {
        ServiceTemplateInfoDialog dialog = new ServiceTemplateInfoDialog();

        JBBObject item = (JBBObject) listView.getItemAtPosition(position);

        JBBField field = item.findJBBField("Description");
        // Falls back to an empty string when the item has no Description field.
        String description = "";

        if (field != null) {
            description = field.getValueAsString();
        }

        field = item.findJBBField("Name");
        // Name is expected on every item; getValueAsString is called on it directly.
        String name = field.getValueAsString();

        Bundle itemBundle = new Bundle();
        itemBundle.putString("com.briratro.server.model.service.template.name", name);
        itemBundle.putString("com.briratro.server.model.service.template.description", description);
        dialog.setArguments(itemBundle);

        return dialog;
    }
}
