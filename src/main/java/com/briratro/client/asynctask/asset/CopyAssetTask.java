/*
 * Copies everything tied to an existing asset on one work order onto a new asset, and then repeats
 * this for each of its child assets. The work order id comes in as params[0]. Other tasks are run
 * by calling their doInBackground directly, so every step runs in order on the calling thread. The
 * asset form is copied first. Three read queries then run in one batch. New service instances are
 * created and recorded by their old ids, so that the copied materials can point to the new copies.
 * Last, each child asset is created under the new asset, and a nested CopyAssetTask copies it.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.asynctask.item.material.used.CreateMaterialUsedTask;
import com.briratro.client.asynctask.item.service.instance.CreateServiceInstanceTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.materialused.MaterialUsedTableDescriptor;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.service.instance.ServiceInstanceTableDescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The copy asset task is responsible for copying everything relevant to a given {@link Asset} and its
 * descendants into the scope of a specified work order.
 */
public class CopyAssetTask extends CompleteTask<String, Void> {

  /**
   * The source asset; its local _id drives every query below.
   */
  private Asset oldAsset;
  /**
   * The target asset; its local _id becomes the Asset link, or the parent link, of every copied
   * row.
   */
  private Asset asset;

  public CopyAssetTask(Context context, Asset oldAsset, Asset asset, TaskCompleteListener<Void> alertViewTaskCompleteListener) {
    super(context, alertViewTaskCompleteListener);
    this.oldAsset = oldAsset;
    this.asset = asset;
  }

  @Override
  protected Void doInBackground(String... params) {
    String workOrderDbId = params[0];
    String oldAssetDbId = this.oldAsset.getDbId();
    String newAssetDbId = this.asset.getDbId();
    // The field lookup is not null-checked, so the new asset must carry an Asset_Template field.
    String assetTemplate = asset.findJBBField("Asset_Template").getValueAsString();

    // Passing the old asset's id puts CreateAssetFormTask into copy mode, so non-empty form values
    // from the old asset's form are carried over instead of template defaults.
    CreateAssetFormTask createAssetFormTask = new CreateAssetFormTask(context, oldAssetDbId, null);
    createAssetFormTask.doInBackground(newAssetDbId, assetTemplate, workOrderDbId);

    // One instance is reused for every material, since each call takes all of its data as
    // arguments.
    CreateMaterialUsedTask createMaterialUsedTask = new CreateMaterialUsedTask(context, null);

    DatabaseTask.Builder selectTaskBuilder = new DatabaseTask.Builder();

    JBBTableDescriptor assetTableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();

    // Parent_Asset may hold either a parent's local _id or its server Id, so a child matches when
    // either column equals the old asset.
    BulkQuery<Asset> childAssetQuery = new BulkQuery<>(assetTableDescriptor, "SELECT a._id, a.Id, a.Name," +
        " a.Asset_Template, a.Default_Division, a.Fieldworker, a.Account" +
        " FROM Asset a" +
        " WHERE a.IsLocalDeleted = 0" +
        " AND EXISTS (SELECT a2._id FROM Asset a2" +
        " WHERE a2._id = ?" +
        " AND (a.Parent_Asset = a2._id OR a.Parent_Asset = a2.Id))", oldAssetDbId);

    MaterialUsedTableDescriptor materialUsedTableDescriptor = JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();

    // The left join replaces Service_Instance with the linked instance's local _id, or null when
    // it has none or it is locally deleted. This makes the value match the keys of
    // serviceInstanceMap.
    BulkQuery<MaterialUsed> childMaterialUsedQuery = new BulkQuery<>(materialUsedTableDescriptor, "SELECT mu.Material," +
        " mu.Quantity, mu.Warranty, si._id AS Service_Instance, mu.Asset, mu.Description, mu.Price, mu.Discount, " +
        "mu.UOM FROM MaterialU mu" +
        " LEFT OUTER JOIN Service_Instance si ON si.IsLocalDeleted = 0" +
        " AND (mu.Service_Instance = si._id OR mu.Service_Instance = si.Id)" +
        " WHERE mu.IsLocalDeleted = 0" +
        " AND mu.Workorder = ?" +
        " AND EXISTS (SELECT a._id FROM Asset a WHERE a._id = ?" +
        " AND (mu.Asset = a._id OR mu.Asset = a.Id))", workOrderDbId, oldAssetDbId);

    ServiceInstanceTableDescriptor serviceInstanceTableDescriptor = JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();

    // Name is not a column of Service_Instance; the subquery takes it from the linked
    // Service_Template.
    BulkQuery<ServiceInstance> childServiceInstanceQuery = new BulkQuery<>(serviceInstanceTableDescriptor, "SELECT si._id," +
        " si.Warranty, si.Asset, si.Service_Template, si.Description, " +
        "si.Estimated_Time, si.Base_Price, si.Display_Name," +
        " (SELECT st.Name FROM Service_Template st WHERE si.Service_Template = st.Id) AS Name FROM Service_Instance si" +
        " WHERE si.IsLocalDeleted = 0" +
        " AND si.Work_Order = ?" +
        " AND EXISTS (SELECT a._id FROM Asset a WHERE a._id = ?" +
        " AND (si.Asset = a._id OR si.Asset = a.Id))", workOrderDbId, oldAssetDbId);

    selectTaskBuilder.add(childMaterialUsedQuery);
    selectTaskBuilder.add(childServiceInstanceQuery);
    selectTaskBuilder.add(childAssetQuery);

    // All three reads run in one batch, and their results are read only after this call returns.
    selectTaskBuilder.buildAndExecute(context);

    List<MaterialUsed> childMaterialUseds = childMaterialUsedQuery.getResults();
    List<ServiceInstance> serviceInstances = childServiceInstanceQuery.getResults();

    // Maps each old service instance's local _id to its new copy, and it must be filled before the
    // material loop uses it.
    Map<String, ServiceInstance> serviceInstanceMap = new HashMap<>();

    for (ServiceInstance serviceInstance : serviceInstances) {
      String oldServiceInstanceDbId = serviceInstance.getDbId();

      // Name and Service_Template are dereferenced directly, while the optional fields below are
      // null-checked. Missing numbers default to 0.
      String name = serviceInstance.findJBBField("Name").getValueAsString();
      String serviceTemplate = serviceInstance.findJBBField("Service_Template").getValueAsString();
      JBBField displayNameField = serviceInstance.findJBBField("Display_Name");
      JBBField warrantyField = serviceInstance.findJBBField("Warranty");
      JBBField descriptionField = serviceInstance.findJBBField("Description");
      JBBField estimatedTimeField = serviceInstance.findJBBField("Estimated_Time");
      JBBField basePriceField = serviceInstance.findJBBField("Base_Price");

      String warranty = warrantyField != null ? warrantyField.getValueAsString() : null;
      String description = descriptionField != null ? descriptionField.getValueAsString() : null;
      double estimatedTime = estimatedTimeField != null ? estimatedTimeField.getValueAsDouble() : 0d;
      double basePrice = basePriceField != null ? basePriceField.getValueAsDouble() : 0d;
      String displayName = displayNameField != null ? displayNameField.getValueAsString() : null;

      CreateServiceInstanceTask createServiceInstanceTask = new CreateServiceInstanceTask(context, oldServiceInstanceDbId, null);
      ServiceInstance newServiceInstance = createServiceInstanceTask.doInBackground(name, displayName, workOrderDbId, warranty, newAssetDbId, serviceTemplate,
              0d, false, description, estimatedTime, basePrice);

      // The key is the old local _id, which is the same form the material query yields as
      // Service_Instance.
      serviceInstanceMap.put(oldServiceInstanceDbId, newServiceInstance);
    }

    for (MaterialUsed oldMaterialUsed : childMaterialUseds) {
      // duplicate parent materialused
      String material = oldMaterialUsed.findJBBField("Material").getValueAsString();
      JBBField warrantyField = oldMaterialUsed.findJBBField("Warranty");
      JBBField quantityField = oldMaterialUsed.findJBBField("Quantity");
      JBBField serviceInstanceField = oldMaterialUsed.findJBBField("Service_Instance");
      JBBField descriptionField = oldMaterialUsed.findJBBField("Description");
      JBBField priceField = oldMaterialUsed.findJBBField("Price");
      JBBField discountField = oldMaterialUsed.findJBBField("Discount");
      JBBField uomField = oldMaterialUsed.findJBBField("UOM");

      String warranty = warrantyField != null ? warrantyField.getValueAsString() : null;
      // Quantity defaults to 1 when absent, whereas price and discount default to 0.
      double quantity = 1d;
      if (quantityField != null) {
        quantity = quantityField.getValueAsDouble();
      }
      double discount = discountField != null ? discountField.getValueAsDouble() : 0d;
      String uom = uomField != null ? uomField.getValueAsString() : null;

      ServiceInstance serviceInstance;
      String serviceInstanceDbId = null;
      // The material is relinked to the copied instance. For example, with a Service_Instance of
      // "12" and a map entry "12" pointing to a copy whose dbId is "40", the new material gets
      // "40". With no match, it is created without a service instance.
      if (serviceInstanceField != null && (serviceInstance = serviceInstanceMap.get(serviceInstanceField.getValueAsString())) != null) {
        serviceInstanceDbId = serviceInstance.getDbId();
      }

      String description = descriptionField != null ? descriptionField.getValueAsString() : null;
      double price = priceField != null ? priceField.getValueAsDouble() : 0d;

      createMaterialUsedTask.doInBackground(material, workOrderDbId, quantity, warranty, serviceInstanceDbId, newAssetDbId, description, price, discount, true, uom);
    }

    // Each row here is an existing child of the old asset, even though the loop variable is named
    // newChildAsset.
    List<Asset> childAssets = childAssetQuery.getResults();
    for (Asset newChildAsset : childAssets) {
      String name = newChildAsset.findJBBField("Name").getValueAsString();
      String assetTemplate2 = newChildAsset.findJBBField("Asset_Template").getValueAsString();
      JBBField defaultDivisionField = newChildAsset.findJBBField("Default_Division");
      // A missing division becomes an empty string. Account wins over Fieldworker: a fieldworker
      // is passed only when the Account field is absent.
      String defaultDivision = defaultDivisionField != null ? defaultDivisionField.getValueAsString() : "";
      String account = null;
      String fieldworker = null;
      JBBField accountField = newChildAsset.findJBBField("Account");
      JBBField fieldworkerField = newChildAsset.findJBBField("Fieldworker");
      if (accountField != null) {
        account = accountField.getValueAsString();
      } else if (fieldworkerField != null) {
        fieldworker = fieldworkerField.getValueAsString();
      }

      // A blank object that CreateUpdateAssetTask fills, so that its dbId can serve as the parent
      // in the nested copy.
      Asset childAsset = (Asset) assetTableDescriptor.createObject();

      CreateUpdateAssetTask createUpdateAssetTask = new CreateUpdateAssetTask(context, newChildAsset, childAsset, null);

      // The new asset's local _id is passed as the parent, which places the copied child under the
      // copy.
      createUpdateAssetTask.doInBackground(null, name, assetTemplate2, defaultDivision, newAssetDbId, "", "", "", account, fieldworker);

      CopyAssetTask copyAssetTask = new CopyAssetTask(context, newChildAsset, childAsset, null);
      // The nested copy reads the old child and writes under the new child. The recursion stops at
      // assets that have no children.
      copyAssetTask.doInBackground(workOrderDbId);
    }

    return null;
  }
}
