/*
 * Widens the base delete check so that a fieldworker is removed locally not only when it is
 * flagged IsDeleted, but also when its unstored Bucket flag is true or its Status is anything
 * other than Active.
 */
package com.briratro.server.database.persist.synchronize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.database.persist.update.UpdatePersistableData;

/**
 * SynchronizePull subclass for {@link com.briratro.server.model.fieldworker.Fieldworker}
 * data.
 * 
 * <p>
 * deletable is not only IsDeleted but Bucket and "not Active".
 * 
 */
public class FieldworkerPull extends SynchronizePull {

    @Override
    protected boolean doDelete(final Context context, final SQLiteDatabase db,
            final UpdatePersistableData data) {

        final boolean isDeleted = super.doDelete(context, db, data);

        final String status = data.values.getAsString("Status");
        final Boolean isBucket = (Boolean)data.notStoredValueMap.get("Bucket");

        // A missing Status or Bucket never forces deletion on its own; a Status of "Inactive", for
        // example, does.
        return isDeleted
                || isBucket != null && isBucket
                || status != null && !status.equals("Active");
    }
}
