/*
 * Saves an edit to a service instance as one database task, where objects[0] is the instance as
 * stored and objects[1] the edited copy. Material-used rows tied to the original instance and its
 * work order are updated first. They take the new Asset and Warranty only where these differ from
 * the original. Then the service instance row, found by its local _id, gets the listed fields from
 * the edited copy, which is returned as the result.
 */
package com.briratro.client.asynctask.item.service.instance;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.materialused.MaterialUsedTableDescriptor;
import com.briratro.server.model.service.instance.ServiceInstance;

public class EditServiceInstanceTask extends CompleteTask<ServiceInstance, ServiceInstance> {
    public EditServiceInstanceTask(Context context, TaskCompleteListener<ServiceInstance> listener) {
        super(context, listener);
    }

    @Override
    public ServiceInstance doInBackground(ServiceInstance... objects) {
        DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();

        // Callers must pass both instances. The original supplies the row key and the work order,
        // so it must carry a Work_Order field.
        ServiceInstance originalServiceInstance = objects[0];
        ServiceInstance newServiceInstance = objects[1];

        JBBTableDescriptor serviceInstanceTableDesc = originalServiceInstance.getTabledesc();
        String originalDbId = originalServiceInstance.getDbId();
        String workOrderId = originalServiceInstance.findJBBField("Work_Order")
                .getValueAsString();

        MaterialUsedTableDescriptor materialUsedTableDescriptor = JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();
        // A material-used row may point at its service instance by either the local _id or the Id
        // column, so the subquery accepts both. The two placeholders are filled from whereArgs in
        // order: the _id first, then the work order.
        String whereSql = "EXISTS (SELECT Id FROM Service_Instance WHERE _id = ? AND (MaterialU.Service_Instance = _id OR MaterialU.Service_Instance = Id)) " +
                "AND Workorder = ?";
        String[] whereArgs = { originalDbId, workOrderId };
        UpdatePersistableData materialUsePersistableData = new UpdatePersistableData(
                materialUsedTableDescriptor, whereSql, whereArgs);
        taskBuilder.add(materialUsePersistableData);

        JBBField originalAssetField = originalServiceInstance.findJBBField("Asset");
        // A missing Asset field counts as an empty string, so adding or removing an asset still
        // shows up as a change. For example, an absent original and a new "X" compare as ""
        // against "X", and "X" is written.
        String originalAssetId = (originalAssetField != null) ?
                originalAssetField.getValueAsString() : "";
        JBBField newAssetField = newServiceInstance.findJBBField("Asset");
        String newAssetId = (newAssetField != null) ?
                newAssetField.getValueAsString() : "";
        if (!originalAssetId.equals(newAssetId)) {
            materialUsePersistableData.values.put("Asset", newAssetId);
        }

        JBBField originalWarrantyField = originalServiceInstance.findJBBField("Warranty");
        String originalWarrantyId = (originalWarrantyField != null) ?
                originalWarrantyField.getValueAsString() : "";
        JBBField newWarrantyField = newServiceInstance.findJBBField("Warranty");
        String newWarrantyId = (newWarrantyField != null) ?
                newWarrantyField.getValueAsString() : "";
        if (!originalWarrantyId.equals(newWarrantyId)) {
            materialUsePersistableData.values.put("Warranty", newWarrantyId);
        }

        // The row is matched by the original's _id, and only the listed columns are copied from
        // the new instance.
        taskBuilder.add(
                new UpdatePersistableData(serviceInstanceTableDesc, "_id = ?",
                        new String[] { originalDbId }),
                newServiceInstance,
                "Actual_Time", "Base_Price", "Is_Done", "Description", "Asset", "Warranty");

        DatabaseTask task = taskBuilder.build();
        task.execute(context);

        return newServiceInstance;
    }
}
