package com.briratro.client.asynctask;

import android.content.Context;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;

/**
 * Deletes the given rows locally: a row the server never had (no stored Id) is removed, a synced row
 * is marked IsLocalDeleted so the next push deletes it on the server. Each row is read back by its
 * local _id, because the caller's object may predate the push that gave the row its Id. T is left
 * unbounded so raw callers passing single objects work; every element must be a JBBObject.
 */
public class DeleteLocalAsyncTask<T> extends CompleteTask<T, Void> {

    public DeleteLocalAsyncTask(Context context, TaskCompleteListener<Void> listener) {
        super(context, listener);
    }

    @Override
    protected Void doInBackground(T... objects) {
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        for (T object : objects) {
            JBBObject given = (JBBObject) object;
            BulkQuery<JBBObject> query = new BulkQuery<JBBObject>(given.getTabledesc(),
                    "SELECT _id, Id FROM " + given.getTabledesc().getName() + " WHERE _id = ?", given.getDbId());
            DatabaseTask.Builder queryBuilder = new DatabaseTask.Builder();
            queryBuilder.add(query);
            queryBuilder.buildAndExecute(context);
            if (query.getResults().isEmpty()) {
                continue;
            }
            JBBObject row = query.getResults().get(0);
            if (row.getId() == null) {
                builder.add(new DeleteData(row.getTabledesc(), "_id = ?", row.getDbId()));
            } else {
                UpdatePersistableData update = new UpdatePersistableData(row.getTabledesc(), "Id = ?", row.getId());
                update.values.put("IsLocalDeleted", true);
                builder.add(update);
            }
        }
        builder.buildAndExecute(context);
        return null;
    }
}
