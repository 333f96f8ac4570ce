/*
 * Pulls field-permission records from a sync batch into the local Field_Permission table and keeps
 * the FieldPermissionSupport service in step with them. execute first looks up the current
 * fieldworker's Division. It then deletes each record that is flagged for deletion or whose Group
 * names another division, and only afterwards upserts the rest through doPersist. Before each
 * change, queryFieldPermissions loads the rows that share a name with the record, so the atoms for
 * the old and new names can be rebuilt with findRoot and committed to or removed from the service.
 * The service calls run before the table write, so the query still sees the rows as they were
 * before the change.
 */
package com.briratro.server.database.persist.synchronize;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.PersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.fieldpermission.FieldPermission;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SynchronizePull subclass for {@link com.briratro.server.model.fieldpermission.FieldPermission}
 * data.
 * 
 */
public class FieldPermissionPull extends SynchronizePull {

    @Override
    public void execute(final Context context, final SQLiteDatabase db) {

        final SharedPreferences pref = context.getSharedPreferences(
                "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);

        String fieldworkerId = pref.getString("com.briratro.server.model.fieldworker.id", null);

        /*
         * collect Division of the current Fieldworker.
         */
        final FieldworkerTableDescriptor fieldworkerTableDescriptor = JBBTableDescriptorFactory
                .getFieldworkerTableDescriptor();

        final BulkQuery<Fieldworker> fieldworkerBulkQuery = new BulkQuery<Fieldworker>(
                fieldworkerTableDescriptor, "SELECT Division FROM Fieldworker WHERE Id = ?",
                fieldworkerId);

        fieldworkerBulkQuery.execute(context, db);

        // This assumes the query returned at least one row; if no fieldworker matches, next()
        // throws NoSuchElementException and execute fails before any record is touched.
        String division = fieldworkerBulkQuery.getResults().iterator().next()
                .findJBBField("Division").getValueAsString();

        // An explicit Iterator lets rejected records be dropped from persistableDatas during the
        // walk, so the second loop sees only the records that were kept.
        for (final Iterator<PersistableData> iter = persistableDatas.iterator(); iter.hasNext();) {

            final UpdatePersistableData updatePersistableData = (UpdatePersistableData) iter.next();

            final boolean shouldDelete = doDelete(context, db, updatePersistableData);

            final ContentValues contentValues = updatePersistableData.values;

            final String fieldPermissionGroup = contentValues.getAsString("Group");

            // Example: with division "North", a record whose Group is "South" is deleted locally,
            // while a record with a null Group is kept.
            if (shouldDelete ||

            fieldPermissionGroup != null && !fieldPermissionGroup.equals(division)

            ) {
                // This runs before the delete so that queryFieldPermissions can still resolve this
                // Id's stored name through its subquery.
                removeFieldPermission(context, db, updatePersistableData);

                final String id = contentValues.getAsString("Id");
                // The row is deleted at once here, rather than queued on deleteDb as the base
                // execute does.
                db.delete(updatePersistableData.tdesc.getName(),
                        "Id = ?", new String[] {
                            id,
                        });

                iter.remove();
            }
        }

        for (final PersistableData persistableData : persistableDatas) {

            final UpdatePersistableData updatePersistableData = (UpdatePersistableData) persistableData;

            // Every kept record takes the plain update-or-insert path; the base doModifiable
            // branch is not used here.
            doPersist(context, db, updatePersistableData);
        }
    }

    @Override
    protected void doPersist(Context context, SQLiteDatabase db, UpdatePersistableData data) {

        final FieldPermissionSupport fieldPermissionSupport = FieldPermissionSupport
                .getFieldPermissionSupportService();

        final String id = data.values.getAsString("Id");
        final String name = data.values.getAsString("Name");
        final String group = data.values.getAsString("Group");
        // Visibility must be present, because a null value fails when it is unboxed to int.
        final int visibility = data.values.getAsInteger("Visibility");

        // GROUP is an SQLite keyword, so the value is moved under the bracketed column name before
        // the base update or insert runs.
        data.values.remove("Group");

        if (group == null) {
            data.values.putNull("[Group]");
        } else {
            data.values.put("[Group]", group);
        }

        FieldPermissionAtom fieldPermissionAtom = new FieldPermissionAtom(name, group, visibility);

        FieldPermissionAtom settledFieldPermissionAtom = null;

        String removedRootFieldPermissionAtomName = null;

        // This runs before super.doPersist, so the table still holds this Id's old name; the
        // result covers the rows under that old name plus the rows under the incoming name.
        List<FieldPermission> fieldPermissions = queryFieldPermissions(context, db,
                data.tdesc, id, name);

        for (FieldPermission fieldPermission : fieldPermissions) {

            final String fieldPermissionId = fieldPermission.getId();

            final String fieldPermissionName = fieldPermission.findJBBField("Name")
                    .getValueAsString();

            final FieldPermissionAtom fieldPermissionAtomInDb = fieldPermission
                    .createFieldPermissionAtom();

            // Each row falls into one case: it carries the incoming name, or it is this record
            // under its old name, or it is another row still under the old name.
            final boolean isRootFieldPermissionAtom = fieldPermissionName.equals(name);

            if (isRootFieldPermissionAtom) {

                // This record's own stored row is skipped, so its previous values do not feed into
                // the new atom.
                if (!fieldPermissionId.equals(id)) {

                    // Other rows that already carry the incoming name are folded into the new atom
                    // through findRoot.
                    fieldPermissionAtom = fieldPermissionAtom.findRoot(fieldPermissionAtomInDb);
                }

            } else if (fieldPermissionId.equals(id)) {

                // The record is being renamed, so the name it is leaving is kept for possible
                // removal.
                removedRootFieldPermissionAtomName = fieldPermissionName;

            } else if (settledFieldPermissionAtom == null) {

                // The first other row left under the old name seeds the atom for that name; later
                // rows are folded into it below.
                settledFieldPermissionAtom = fieldPermissionAtomInDb;

            } else {

                settledFieldPermissionAtom = settledFieldPermissionAtom
                        .findRoot(fieldPermissionAtomInDb);
            }
        }

        // The atom for the incoming name is committed for every record, whether or not the name
        // changed.
        fieldPermissionSupport.commitFieldPermission(context, fieldPermissionAtom);

        // Example: row Id 1 named A is renamed to B while row Id 2 is also named A. Id 2 becomes
        // the settled atom and is committed for A; had there been no Id 2, name A would be removed
        // from the service.
        if (settledFieldPermissionAtom == null) {

            if (removedRootFieldPermissionAtomName != null) {

                fieldPermissionSupport.removeFieldPermission(context,
                        removedRootFieldPermissionAtomName);
            }

        } else {

            fieldPermissionSupport.commitFieldPermission(context, settledFieldPermissionAtom);
        }

        // The base update-or-insert then writes the row with the rewritten values.
        super.doPersist(context, db, data);
    }

    /**
     * This follows the same old-name bookkeeping as doPersist, but for a record about to be
     * deleted, so no atom for a new name is committed.
     */
    private void removeFieldPermission(Context context, SQLiteDatabase db,
            UpdatePersistableData data) {

        final FieldPermissionSupport fieldPermissionSupport = FieldPermissionSupport
                .getFieldPermissionSupportService();

        final String id = data.values.getAsString("Id");

        FieldPermissionAtom settledFieldPermissionAtom = null;

        String removedRootFieldPermissionAtomName = null;

        // A null name limits the query to the rows that share this Id's stored name.
        List<FieldPermission> fieldPermissions = queryFieldPermissions(context, db,
                data.tdesc, id, null);

        for (final FieldPermission fieldPermission : fieldPermissions) {

            final String fieldPermissionId = fieldPermission.getId();

            final String fieldPermissionName = fieldPermission.findJBBField("Name")
                    .getValueAsString();

            final FieldPermissionAtom fieldPermissionAtomInDb = fieldPermission
                    .createFieldPermissionAtom();

            if (fieldPermissionId.equals(id)) {

                removedRootFieldPermissionAtomName = fieldPermissionName;

            } else if (settledFieldPermissionAtom == null) {

                settledFieldPermissionAtom = fieldPermissionAtomInDb;

            } else {

                settledFieldPermissionAtom = settledFieldPermissionAtom
                        .findRoot(fieldPermissionAtomInDb);
            }
        }

        if (settledFieldPermissionAtom == null) {

            if (removedRootFieldPermissionAtomName != null) {

                fieldPermissionSupport.removeFieldPermission(context,
                        removedRootFieldPermissionAtomName);
            }

        } else {

            fieldPermissionSupport.commitFieldPermission(context, settledFieldPermissionAtom);
        }
    }

    /**
     * Loads every Field_Permission row that shares the name stored for id and, when a name is
     * given, every row with that name; the table is fixed in the SQL, and tableDescriptor only
     * shapes the results.
     */
    private List<FieldPermission> queryFieldPermissions(Context context, SQLiteDatabase db,
            final JBBTableDescriptor tableDescriptor, final String id, final String name) {

        final List<String> args = new ArrayList<String>();

        args.add(id);

        final StringBuilder sqlb = new StringBuilder();

        sqlb.append("SELECT ");
        sqlb.append("Id, [Group], Visibility, Name ");
        sqlb.append("FROM ");
        sqlb.append("Field_Permission ");
        sqlb.append("WHERE ");
        // If no row has this Id yet, the subquery is empty and only the OR branch can match.
        sqlb.append("Name IN (SELECT Name FROM Field_Permission WHERE Id = ?) ");

        if (name != null) {

            // This relies on the trailing space appended above, and args matches the order of the
            // two placeholders.
            sqlb.append("OR Name = ?");

            args.add(name);
        }

        final String sql = sqlb.toString();

        final BulkQuery<FieldPermission> bulkQuery = new BulkQuery<FieldPermission>(
                tableDescriptor, sql, args);

        bulkQuery.execute(context, db);

        return bulkQuery.getResults();
    }
}
