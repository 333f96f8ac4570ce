/*
 * Checks, under Robolectric, that the app's SQLite store matches its table descriptors and that a
 * record survives a round trip through DatabaseTask. The first test opens the database through the
 * BriraTroDataHelper singleton and looks up each registered descriptor's table in sqlite_master.
 * The second inserts an Account, reads it back with readAccount, changes its Name through an
 * UpdatePersistableData keyed on Id, and reads it again. Every step builds its own
 * DatabaseTask.Builder and runs it with execute(context) before the next assertion.
 */
package com.briratro.server.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.account.AccountTableDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local data store: schema from the descriptors, insert, query and update through the task classes. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallCreatesEveryRegisteredTable() {
        SQLiteDatabase db = BriraTroDataHelper.getBriraTroDataHelper(context).getReadableDatabase();
        for (JBBTableDescriptor desc : JBBTableDescriptorFactory.getAllJBBTableDescriptor()) {
            // sqlite_master holds one row per table, so moveToFirst is false only when the
            // descriptor's table is absent, and the failure message names that table.
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[] {desc.getName()})) {
                assertTrue("table " + desc.getName(), c.moveToFirst());
            }
        }
    }

    @Test
    public void insertedRecordReadsBackAndUpdateChangesIt() {
        AccountTableDescriptor desc = JBBTableDescriptorFactory.getAccountTableDescriptor();
        Account account = (Account) desc.createObject();
        // This fixed Id is the same one readAccount queries for, so both reads find this row.
        account.setId("001000000000000AAA");
        account.setFieldValue("Name", "Harbour Works");
        DatabaseTask.Builder insert = new DatabaseTask.Builder();
        insert.addInsert(account);
        insert.build().execute(context);

        assertEquals("Harbour Works", readAccount(desc).findJBBField("Name").getValueAsString());

        account.setFieldValue("Name", "Harbour Works Ltd");
        DatabaseTask.Builder update = new DatabaseTask.Builder();
        // The where clause binds account.getId() to Id = ?, and the update names Name as the field
        // to write, taken from the account's new value.
        update.add(new UpdatePersistableData(desc, "Id = ?", account.getId()), account, "Name");
        update.build().execute(context);

        Account updated = readAccount(desc);
        assertEquals("Harbour Works Ltd", updated.findJBBField("Name").getValueAsString());
        // a local edit of a modifiable table is marked for the next push
        assertEquals(Boolean.TRUE, updated.findJBBField("IsModified").getValue());
    }

    private Account readAccount(AccountTableDescriptor desc) {
        // The assertion on the row count fails if the insert stored nothing or if the update added
        // a second row instead of changing the first.
        BulkQuery<Account> query = new BulkQuery<>(desc, "SELECT * FROM Account WHERE Id = ?", "001000000000000AAA");
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(query);
        builder.build().execute(context);
        List<Account> rows = query.getResults();
        assertEquals(1, rows.size());
        return rows.get(0);
    }
}
