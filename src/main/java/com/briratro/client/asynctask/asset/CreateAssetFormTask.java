/*
 * Makes sure an asset has an asset form on a work order, then writes that form's detail rows from
 * the templates linked to the asset template. The params are the asset's local _id, the asset
 * template and the work order id. insertAssetForm finds or creates the form, and its id is then
 * passed to createAssetFormDetails. oldAssetDbId picks the mode. When it is null, details get
 * template defaults, and existing details on the form are revived instead of inserted. When it is
 * set, details take non-empty values from the old asset's form on the same work order, and
 * template defaults fill the rest. In each step, all reads run in one batch before the writes run
 * in another.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.form.AssetForm;
import com.briratro.server.model.asset.form.AssetFormDetailTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormDetailTemplate;
import com.briratro.server.model.asset.form.AssetFormDetailTemplateTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The CreateAssetFormTask is used to duplicate an assets {@link AssetForm} details into a specified work order.
 */
public class CreateAssetFormTask<T> extends CompleteTask<String, T> {

  /**
   * Null selects default-value mode; only the three-argument constructor sets it.
   */
  private String oldAssetDbId;

  public CreateAssetFormTask(Context context, TaskCompleteListener<T> taskCompleteListener) {
    this(context, null, taskCompleteListener);
  }

  public CreateAssetFormTask(Context context, String oldAssetDbId, TaskCompleteListener<T> taskCompleteListener) {
    super(context, taskCompleteListener);
    this.oldAssetDbId = oldAssetDbId;
  }

  @Override
  protected T doInBackground(String... params) {
    String assetDbId = params[0];
    String assetTemplate = params[1];
    String workOrderDbId = params[2];

    // The form must exist first, because every detail row stores its id.
    String assetFormDbId = insertAssetForm(assetDbId, workOrderDbId);
    createAssetFormDetails(assetFormDbId, assetTemplate, workOrderDbId);

    return null;
  }

  /**
   * Adds any asset form detail records for the asset template and updates any locally deleted asset form details records.
   */
  private void createAssetFormDetails(String assetFormDbId, String assetTemplate, String workOrderDbId) {
    DatabaseTask.Builder selectTaskBuilder = new DatabaseTask.Builder();

    StringBuilder sqlBuilder = new StringBuilder();
    List<String> params = new ArrayList<>();

    BulkQuery<AssetFormDetailTemplate> oldAssetFormDetailValuesQuery = null;
    AssetFormDetailTemplateTableDescriptor assetFormDetailTemplateTableDescriptor = JBBTableDescriptorFactory.getAssetFormDetailTemplateTableDescriptor();
    // Default mode lists every template linked to the asset template. It left-joins any existing
    // detail on this form, matched by _id or Id, and exposes that detail as Asset_Form_Detail_ID.
    if (this.oldAssetDbId == null) {
      sqlBuilder.append("SELECT ");
      sqlBuilder.append("afdt.Id, afdt.Default_Value AS Value, afd._id AS Asset_Form_Detail_ID ");
      sqlBuilder.append("FROM Asset_Form_Detail_Template afdt ");
      sqlBuilder.append("LEFT OUTER JOIN Asset_Form_Detail afd ON afd.Asset_Form_Detail_Template = afdt.Id AND EXISTS ");
      sqlBuilder.append("(SELECT af._id FROM Asset_Form af WHERE (af._id = ? OR af.Id = ?) AND (afd.Asset_Form = af._id OR afd.Asset_Form = af.Id)) ");
      sqlBuilder.append("WHERE EXISTS (SELECT r.Id FROM AssetFormTemplateRelation r WHERE afdt.Id = r.Asset_Form_Detail_Template ");
      sqlBuilder.append("AND r.Asset_Template = ?)");

      // The form id is bound twice because it is compared with both _id and Id.
      Collections.addAll(params, assetFormDbId, assetFormDbId, assetTemplate);
    } else {
      // Copy mode lists only templates that have no non-empty, live detail on the old asset's form
      // for this work order; these get the template default.
      sqlBuilder.append("SELECT ");
      sqlBuilder.append("afdt.Id, afdt.Default_Value AS Value ");
      sqlBuilder.append("FROM Asset_Form_Detail_Template afdt ");
      sqlBuilder.append("WHERE EXISTS (SELECT r.Id FROM AssetFormTemplateRelation r WHERE afdt.Id = r.Asset_Form_Detail_Template ");
      sqlBuilder.append("AND r.Asset_Template = ?) ");
      sqlBuilder.append("AND NOT EXISTS (SELECT afd._id FROM Asset_Form_Detail afd WHERE afd.IsLocalDeleted = 0 ");
      sqlBuilder.append("AND afd.Asset_Form_Detail_Template = afdt.Id AND afd.Value IS NOT null AND afd.Value != '' ");
      sqlBuilder.append("AND EXISTS (SELECT af._id FROM Asset_Form af WHERE af.IsLocalDeleted = 0 AND af.Work_Order = ? ");
      sqlBuilder.append("AND (afd.Asset_Form = af._id OR afd.Asset_Form = af.Id) AND EXISTS (SELECT a._id FROM Asset a ");
      sqlBuilder.append("WHERE a._id = ? AND (af.Asset = a._id OR af.Asset = a.Id))))");

      Collections.addAll(params, assetTemplate, workOrderDbId, this.oldAssetDbId);

      // This query is the complement of the one above: it returns each non-empty, live value from
      // the old form. It does not check AssetFormTemplateRelation, so every such detail is carried
      // over. A template returned here is excluded above, so it gets its old value rather than its
      // default.
      StringBuilder oldAssetFormValuesBuilder = new StringBuilder();
      oldAssetFormValuesBuilder.append("SELECT ");
      oldAssetFormValuesBuilder.append("afdt.Id, afd.Value AS Value ");
      oldAssetFormValuesBuilder.append("FROM Asset_Form_Detail_Template afdt ");
      oldAssetFormValuesBuilder.append("INNER JOIN Asset_Form_Detail afd ON afd.IsLocalDeleted = 0 AND afd.Asset_Form_Detail_Template = afdt.Id ");
      oldAssetFormValuesBuilder.append("AND afd.Value IS NOT null AND afd.Value != '' ");
      oldAssetFormValuesBuilder.append("AND EXISTS (SELECT af._id FROM Asset_Form af WHERE af.IsLocalDeleted = 0 AND af.Work_Order = ?" +
          " AND (afd.Asset_Form = af._id OR afd.Asset_Form = af.Id) ");
      oldAssetFormValuesBuilder.append("AND EXISTS (SELECT a._id FROM Asset a WHERE a._id = ? AND (af.Asset = a._id OR af.Asset = a.Id)))");

      oldAssetFormDetailValuesQuery = new BulkQuery<>(assetFormDetailTemplateTableDescriptor, oldAssetFormValuesBuilder, workOrderDbId, this.oldAssetDbId);
      selectTaskBuilder.add(oldAssetFormDetailValuesQuery);
    }

    // Parameters bind in the order they were appended in the chosen branch.
    BulkQuery<AssetFormDetailTemplate> assetFormDetailTemplateQuery = new BulkQuery<>(assetFormDetailTemplateTableDescriptor, sqlBuilder, params);

    selectTaskBuilder.add(assetFormDetailTemplateQuery);

    selectTaskBuilder.buildAndExecute(context);

    List<AssetFormDetailTemplate> assetFormDetailTemplateList = assetFormDetailTemplateQuery.getResults();

    if (oldAssetFormDetailValuesQuery != null) {
      // In copy mode, both result sets are merged into one list before any write.
      assetFormDetailTemplateList.addAll(oldAssetFormDetailValuesQuery.getResults());
    }

    DatabaseTask.Builder insertTaskBuilder = new DatabaseTask.Builder();

    AssetFormDetailTableDescriptor assetFormDetailTableDescriptor = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor();
    for (AssetFormDetailTemplate assetFormDetailTemplate : assetFormDetailTemplateList) {
      String assetFormDetailTemplateDbId = assetFormDetailTemplate.getId();
      String assetFormDetailDbId = assetFormDetailTemplate.findAliasedValue("Asset_Form_Detail_ID");

      InsertPersistableData insertAssetFormDetailOperation = new InsertPersistableData(assetFormDetailTableDescriptor);

      insertAssetFormDetailOperation.values.put("Asset_Form", assetFormDbId);

      insertAssetFormDetailOperation.values.put("Asset_Form_Detail_Template", assetFormDetailTemplateDbId);

      // Copy mode always inserts. Default mode inserts only when the form has no detail for the
      // template. Otherwise it clears IsLocalDeleted on the existing row and keeps its stored
      // value. For example, a template with existing detail _id 7 yields an update of row 7, not a
      // second detail.
      if (this.oldAssetDbId != null || assetFormDetailDbId == null) {
        String value = assetFormDetailTemplate.findAliasedValue("Value");
        // A null value is left unset instead of being written.
        if (value != null) {
          insertAssetFormDetailOperation.values.put("Value", value);
        }
        insertTaskBuilder.add(insertAssetFormDetailOperation);
      } else {
        UpdatePersistableData updateAssetFormDetailTask = new UpdatePersistableData(assetFormDetailTableDescriptor,
            true, "_id = ?", new String[]{assetFormDetailDbId});
        updateAssetFormDetailTask.values.put("IsLocalDeleted", false);

        insertTaskBuilder.add(updateAssetFormDetailTask);
      }
    }

    // All inserts and updates are written in one batch.
    insertTaskBuilder.buildAndExecute(context);
  }

  /**
   * Adds the {@link AssetForm} to the assetDbId and workOrderDbId or clears the locally deleted flag
   * of an existing {@link AssetForm}.
   *
   * @return the new asset form's local database id, or the existing asset form's Id (its local database id if it has none)
   */
  private String insertAssetForm(String assetDbId, String workOrderDbId) {
    DatabaseTask.Builder queryTaskBuilder = new DatabaseTask.Builder();

    AssetFormTableDescriptor assetFormTableDescriptor =
        JBBTableDescriptorFactory.getAssetFormTableDescriptor();
    // The form is matched by the asset's local _id and the work order. IsLocalDeleted is not
    // filtered, so a deleted form is found and revived instead of duplicated.
    BulkQuery<AssetForm> assetFormQuery = new BulkQuery<>(assetFormTableDescriptor,
        "SELECT af._id, af.Id FROM Asset_Form af WHERE EXISTS (SELECT a._id FROM Asset a WHERE (af.Asset = a._id OR af.Asset = a.Id)" +
            " AND a._id = ?) AND af.Work_Order = ?", assetDbId, workOrderDbId);

    queryTaskBuilder.add(assetFormQuery);

    queryTaskBuilder.build().execute(context);

    DatabaseTask.Builder writeTaskBuilder = new DatabaseTask.Builder();

    List<AssetForm> assetFormList = assetFormQuery.getResults();
    // No form exists yet, so a new one is inserted.
    if (assetFormList.isEmpty()) {
      InsertPersistableData insertAssetFormOperation = new InsertPersistableData(assetFormTableDescriptor);
      insertAssetFormOperation.values.put("Asset", assetDbId);
      insertAssetFormOperation.values.put("Work_Order", workOrderDbId);

      writeTaskBuilder.add(insertAssetFormOperation);

      writeTaskBuilder.build().execute(context);

      // dbId is read after execute, once the insert has been performed.
      long dbId = insertAssetFormOperation.dbId;
      return Long.toString(dbId);
    } else { // update locally deleted rows
      // When several forms match, only the first is used.
      AssetForm assetForm = assetFormList.get(0);
      String assetFormId = assetForm.getId();
      String assetFormDbId = assetForm.getDbId();

      UpdatePersistableData updateFormTask = new UpdatePersistableData(assetFormTableDescriptor, true, "_id = ?", new String[]{assetFormDbId});
      updateFormTask.values.put("IsLocalDeleted", false);

      writeTaskBuilder.add(updateFormTask);

      // The server Id is preferred, with the local _id as the fallback. The detail queries compare
      // Asset_Form with both columns, so either value matches.
      assetFormId = (assetFormId == null) ?
          assetFormDbId :
          assetFormId;

      writeTaskBuilder.build().execute(context);

      return assetFormId;
    }
  }
}
