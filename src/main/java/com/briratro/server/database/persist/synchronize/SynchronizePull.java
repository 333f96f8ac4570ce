package com.briratro.server.database.persist.synchronize;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.HasDatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.delete.DeleteDatabase;
import com.briratro.server.database.persist.Persistable;
import com.briratro.server.database.persist.PersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;

/**
 * Task to control persistable process.
 * 
 * @see com.briratro.server.model.fieldworker.Fieldworker
 * 
 * <p>
 * Ready for CUD operation in local database.
 * 
 */
public class SynchronizePull extends Persistable implements HasDatabaseTask<Void> {

    /**
     * Deletions are collected while iterating and run only after all updates and inserts.
     */
    protected DeleteDatabase deleteDb = new DeleteDatabase();

    /**
     * Commits the changes in Persistable object.
     * 
     * {@inheritDoc}
     */
    @Override
    public void execute(Context context, SQLiteDatabase db) {

        for (PersistableData persistableData : persistableDatas) {

            final UpdatePersistableData updatePersistableData = (UpdatePersistableData) persistableData;
            
            final JBBTableDescriptor tableDescriptor = updatePersistableData.tdesc;

            // Deleted records are queued and skipped; they are neither updated nor inserted.
            final boolean shouldDelete = doDelete(context, db, updatePersistableData);

            if (shouldDelete) {

                final String id = updatePersistableData.values.getAsString("Id");
                final DeleteData deleteData = new DeleteData(tableDescriptor, "Id = ?", id);
                deleteDb.deletables.add(deleteData);

                continue;
            }

            // Modifiable tables take the careful path so rows edited locally keep their edits.
            if (persistableData.tdesc.isModifiable()) {

                doModifiable(context, db, updatePersistableData);

            } else {

                doPersist(context, db, updatePersistableData);
            }
        }

        deleteDb.execute(context, db);
    }

    /**
     * Checks the notStoredValueMap whether to delete or not.
     * 
     * @param context Context to commit the transaction.
     * @param db SQLiteDatabase to commit the transaction.
     * @param data UpdatePersistableData to check.
     * 
     * @return If a deleted data, true.
     */
    protected boolean doDelete(final Context context, final SQLiteDatabase db,
            final UpdatePersistableData data) {

        // A missing IsDeleted means the record is kept.
        final Boolean isDeleted = (Boolean) data.notStoredValueMap.get("IsDeleted");

        return isDeleted != null && isDeleted;
    }

    /**
     * Commits the persistable data directly to local database.
     * 
     * @param context Context to commit the transaction.
     * @param db SQLiteDatabase to commit the transaction.
     * @param data UpdatePersistableData data to persist.
     */
    protected void doPersist(final Context context, final SQLiteDatabase db,
            final UpdatePersistableData data) {

        final String tableName = data.tdesc.getName();

        // Runs first so the same renamed key is used by both the update and the fallback insert.
        formatColumnNamesWithKeywords(data);

        final int affectedRow = db.update(tableName, data.values, data.where, data.args);

        // No row matched data.where, so the record is new and is inserted.
        if (affectedRow == 0) {

            db.insert(tableName, null, data.values);

        }
    }

    /**
     * Adds surrounding square bracket to column names with SQLite keywords.
     * 
     * @param data The data to format.
     */
    private void formatColumnNamesWithKeywords(final UpdatePersistableData data) {

        if (data.values.containsKey("Create")) {

            // Create is a keyword for SQLite.
            final boolean create = data.values.getAsBoolean("Create");
            data.values.remove("Create");

            data.values.put("[Create]", create);
        }
    }

    /**
     * Do a careful update (not update IsModified records.)
     * 
     * <p>
     * Note that you must not modify the UpdatePersistableData.values after this method call.
     * 
     * @param context Context to commit the transaction.
     * @param db SQLiteDatabase to commit the transaction.
     * @param data UpdatePersistableData data to persist.
     */
    protected void doModifiable(final Context context, final SQLiteDatabase db,
            final UpdatePersistableData data) {

        final JBBTableDescriptor tdesc = data.tdesc;
        final String tableName = tdesc.getName();

        // Example: "Id = ?" becomes "Id = ? AND IsModified = 0"; an empty where becomes just
        // "IsModified = 0".
        final String where = (data.where != null && !data.where.isEmpty()) ? data.where
                + " AND IsModified = 0"
                : "IsModified = 0";

        final int affectedRow = db.update(tableName, data.values, where, data.args);

        if (affectedRow == 0) {

            // perform id check on local database.
            final String sql = "SELECT Id FROM " + tableName
                    + ((data.where != null && !data.where.isEmpty()) ? " WHERE " + data.where : "");

            final BulkQuery bulkQuery = new BulkQuery<>(tdesc, sql, data.args);

            bulkQuery.execute(context, db);

            if (bulkQuery.getResults().isEmpty()) {
                // not stored record in local database, so insert it.

                db.insert(tableName, null, data.values);

            } else {
                // update specified values except modifiable.

                final ContentValues values = data.values;

                // Mutates data.values in place, which is why values must not be reused after this
                // call. The modifiable columns keep their local values while the rest are updated.
                for (String field : tdesc.getModifiableFields()) {

                    values.remove(field);
                }

                db.update(tableName, values, data.where, data.args);
            }
        }
    }

    /**
     * @return null (Nothing are returned).
     */
    @Override
    public Void getResults() {

        // Nothing are returned.
        return null;
    }
}
