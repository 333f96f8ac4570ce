/*
 * Removes an ended asset schedule row and, when a row was actually removed, reassigns the asset to
 * the current fieldworker if it has no other open event. Schedule rows with no server Id are
 * deleted and synced ones are flagged IsLocalDeleted, and both require End_Date to be set. Returns
 * true when either operation touched a row.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.asset.schedule.AssetScheduleTableDescriptor;

public class RemoveAssetScheduleTask extends CompleteTask<String, Boolean> {

	public RemoveAssetScheduleTask(Context context, TaskCompleteListener<Boolean> taskCompleteListener) {
		super(context, taskCompleteListener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// primaryKeyId is the local _id of the schedule row; assetDbId is the local _id of the
		// asset.
		String primaryKeyId = params[0];
		String assetDbId = params[1];

		AssetTableDescriptor assetTableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();
		AssetScheduleTableDescriptor assetScheduleTableDescriptor = JBBTableDescriptorFactory.getAssetScheduleTableDescriptor();

		DatabaseTask.Builder firstTaskBuilder = new DatabaseTask.Builder();
		DatabaseTask.Builder secondTaskBuilder = new DatabaseTask.Builder();

		// Schedules without an End_Date match neither statement, so nothing is removed and false
		// is returned.
		String whereClause = "Id IS null AND _id = ? AND End_Date IS NOT null";
		DeleteData deleteData = new DeleteData(assetScheduleTableDescriptor, whereClause, primaryKeyId);
		
		whereClause = "Id IS NOT null AND _id = ? AND End_Date IS NOT null"; 		
		UpdatePersistableData updateAssetSchedulePersistableData = new UpdatePersistableData(assetScheduleTableDescriptor, whereClause, new String[]{primaryKeyId});

		// Without another open event the asset goes back to the current fieldworker
		whereClause = "_id = ? AND NOT EXISTS (SELECT ae.Id FROM Asset_Event ae WHERE (ae.Asset = Asset._id OR ae.Asset = Asset.Id) AND ae.End_Date IS null AND ae.IsLocalDeleted = 0 AND ae._id != ?)";
		UpdatePersistableData updateAssetPersistableData = new UpdatePersistableData(assetTableDescriptor, whereClause, new String[]{assetDbId, primaryKeyId});
		
		SharedPreferences sharedPreference = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
		String userId = sharedPreference.getString("com.briratro.server.model.fieldworker.id", null);
		// If the preference is missing, userId is null and Fieldworker is written as null; Account
		// and Division are cleared to empty strings.
		updateAssetPersistableData.values.put("Fieldworker", userId);
		updateAssetPersistableData.values.put("Account", "");
		updateAssetPersistableData.values.put("Division", "");
		
		firstTaskBuilder.add(updateAssetPersistableData);

		updateAssetSchedulePersistableData.values.put("IsLocalDeleted", true);
		
		secondTaskBuilder.add(deleteData);
		secondTaskBuilder.add(updateAssetSchedulePersistableData);

		// The schedule batch runs first because its row counts decide whether the asset update
		// runs at all.
		secondTaskBuilder.buildAndExecute(context);
		// Example: an unsynced ended schedule is deleted, giving rows 1, so removed is true and
		// the asset update runs.
		boolean removed = deleteData.rows >= 1 || updateAssetSchedulePersistableData.rows >= 1;
		if (removed) {
			// The asset update can still match zero rows when another open event exists; true is
			// returned anyway.
			firstTaskBuilder.buildAndExecute(context);
		}

		return removed;
	}
}
