/*
 * DatabaseTask runs a list of HasDatabaseTask units against the writable SQLite database inside
 * one transaction, so they all commit or all roll back. Builder gathers inserts, updates and
 * deletes into one InsertDatabase, UpdateDatabase and DeleteDatabase group each, and accepts other
 * tasks too. build places the groups ahead of the other tasks in the order insert, update, delete.
 * executeSingleInsertPersistableData is a shortcut that builds and runs a task with one insert.
 */
package com.briratro.server.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.delete.DeleteDatabase;
import com.briratro.server.database.persist.insert.InsertDatabase;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdateDatabase;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DatabaseTask {
    private final List<HasDatabaseTask<?>> tasks;

    private DatabaseTask(Builder builder) {
        // The list is taken over from the builder without copying.
        tasks = builder.tasks;
    }

    public void execute(Context context) {
        BriraTroDataHelper dh = BriraTroDataHelper.getBriraTroDataHelper(context);
        SQLiteDatabase db = dh.getWritableDatabase();

        // Any exception skips setTransactionSuccessful, so the whole transaction rolls back. The
        // exception is reported and rethrown, so the caller is told.
        db.beginTransaction();
        try {
            for (HasDatabaseTask<?> task : tasks) {
                // Tasks run in list order on the same db handle, so a later task sees what an
                // earlier one wrote.
                task.execute(context, db);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // Collection is switched on just long enough to record this exception, then put back
            // to what it was.
            boolean wasCollectionEnabled = crashlytics.isCrashlyticsCollectionEnabled();
            crashlytics.setCrashlyticsCollectionEnabled(true);
            crashlytics.recordException(e);
            e.printStackTrace();
            crashlytics.setCrashlyticsCollectionEnabled(wasCollectionEnabled);
            // Exceptions from the tasks are unchecked, so the caught exception can be rethrown
            // without declaring it.
            throw e;
        }
        finally {
            db.endTransaction();
        }
    }

    public static InsertPersistableData executeSingleInsertPersistableData(Context context, JBBObject jbbObject) {
        JBBTableDescriptor tableDesc = jbbObject.getTabledesc();

        InsertPersistableData persistableData = new InsertPersistableData(tableDesc);
        persistableData.putAllValue(jbbObject);

        Builder builder = new Builder();
        builder.add(persistableData);

        DatabaseTask databaseTask = builder.build();
        databaseTask.execute(context);

        // Returned after the transaction has committed.
        return persistableData;
    }

    public static class Builder {
        private List<HasDatabaseTask<?>> tasks;
        /**
         * Each group is created the first time an item of its kind is added, so an unused kind
         * adds no task.
         */
        private InsertDatabase insert;
        private UpdateDatabase update;
        private DeleteDatabase delete;

        public Builder() {
            tasks = new ArrayList<>();
        }

        public void add(HasDatabaseTask task) {
            tasks.add(task);
        }

        public void addAll(List<? extends HasDatabaseTask<?>> taskList) {
            tasks.addAll(taskList);
        }

        public void addAll(Collection<? extends HasDatabaseTask<?>> taskList) {
            tasks.addAll(taskList);
        }

        public void add(InsertPersistableData persistableData) {
            if (insert == null) {
                insert = new InsertDatabase();
            }
            insert.persistableDatas.add(persistableData);
        }

        /**
         * With no field names every value of the object is stored; otherwise only the named fields
         * are stored.
         */
        public InsertPersistableData addInsert(JBBObject jbbObject, String... fieldnames) {
            JBBTableDescriptor tableDesc = jbbObject.getTabledesc();
            InsertPersistableData persistableData = new InsertPersistableData(tableDesc);

            if (fieldnames.length == 0) {
                persistableData.putAllValue(jbbObject);
            }
            else {
                persistableData.putValue(jbbObject, fieldnames);
            }

            add(persistableData);
            return persistableData;
        }

        public void add(UpdatePersistableData persistableData) {
            if (update == null) {
                update = new UpdateDatabase();
            }
            update.persistableDatas.add(persistableData);
        }

        /**
         * Fills the given update data from the object, all values or just the named fields, then
         * queues it like add(UpdatePersistableData).
         */
        public void add(UpdatePersistableData persistableData, JBBObject jbbObject, String... fieldnames) {
            if (fieldnames.length == 0) {
                persistableData.putAllValue(jbbObject);
            }
            else {
                persistableData.putValue(jbbObject, fieldnames);
            }

            add(persistableData);
        }

        public void add(DeleteData deletable) {
            if (delete == null) {
                delete = new DeleteDatabase();
            }
            delete.deletables.add(deletable);
        }

        public DeleteData addDelete(JBBTableDescriptor tableDesc, String whereColumnName, String... whereColumnValues) {
            DeleteData delete = new DeleteData(tableDesc, whereColumnName, whereColumnValues);
            add(delete);
            return delete;
        }

        public DatabaseTask build() {
            // Each group goes to index 0, so delete is put in first and insert last; with custom
            // tasks [A] the list becomes insert, update, delete, A.
            if (delete != null) {
                tasks.add(0, delete);
            }
            if (update != null) {
                tasks.add(0, update);
            }
            if (insert != null) {
                tasks.add(0, insert);
            }
            return new DatabaseTask(this);
        }

        public void buildAndExecute(Context context) {
            DatabaseTask databaseTask = build();
            databaseTask.execute(context);
        }
    }
}
