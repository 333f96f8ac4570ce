package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The create child asset task is used to create a single hierarchy structure with the assetDbId as the parent and
 * the childDbId as the single child.
 */
public class CreateChildAssetTask extends CompleteTask<String, Void> {

  public CreateChildAssetTask(Context context, TaskCompleteListener<Void> alertViewTaskCompleteListener) {
    super(context, alertViewTaskCompleteListener);
  }

  /**
   * params are the child's db id, then the parent's db id. The parent row must exist, otherwise
   * get(0) throws IndexOutOfBoundsException.
   */
  @Override
  protected Void doInBackground(String... params) {
    String childDbId = params[0];
    String assetDbId = params[1];

    StringBuilder sb = new StringBuilder();
    List<String> selectionArgs = new ArrayList<>();
    // Only Id is read from this result.
    sb.append("SELECT ")
        .append("a._id, a.Id, a.Name, a.Mac_Address, a.Serial_Number, ")
        .append("a.UPC_Code, a.Asset_Template, a.Parent_Asset, a.Default_Division, ")
        .append("a.Fieldworker, a.Account ")
        .append("FROM Asset a ").append("WHERE a._id = ?");

    selectionArgs.add(assetDbId);

    DatabaseTask.Builder queryTaskBuilder = new DatabaseTask.Builder();

    AssetTableDescriptor assetTableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();
    String sql = sb.toString();
    BulkQuery<Asset> assetQuery = new BulkQuery<>(assetTableDescriptor, sql, selectionArgs);
    queryTaskBuilder.add(assetQuery);

    queryTaskBuilder.buildAndExecute(context);

    List<Asset> assetList = assetQuery.getResults();

    DatabaseTask.Builder writeTaskBuilder = new DatabaseTask.Builder();

    UpdatePersistableData updatePersistableData = new UpdatePersistableData(assetTableDescriptor, "_id = ?", new String[]{childDbId});
    // Parent_Asset is set to the parent's server Id, or its local _id when it has none yet. The child-asset
    // query in CopyAssetTask matches Parent_Asset against either column.
    String parentId = assetList.get(0).getId();
    updatePersistableData.values.put("Parent_Asset", parentId != null ? parentId : assetDbId);
    writeTaskBuilder.add(updatePersistableData);

    writeTaskBuilder.buildAndExecute(context);

    return null;
  }
}
