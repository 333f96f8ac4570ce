/*
 * Abstract descriptor base that reports its table as modifiable and appends two fields to whatever
 * its parent describes; subclasses that call super.describeFields() inherit both.
 */
package com.briratro.server.model.general;

import android.os.Parcel;

import com.briratro.server.JBBTableDescriptor;

public abstract class ModifiableTableDescriptor extends JBBTableDescriptor {
    public ModifiableTableDescriptor(String tableName, boolean offlineApp) {
        super(tableName, offlineApp);
    }

    public ModifiableTableDescriptor(String tableName, String tableAlias, boolean offlineApp) {
        super(tableName, tableAlias, offlineApp);
    }

    protected ModifiableTableDescriptor(Parcel in) {
        super(in);
    }

    @Override
    public boolean isModifiable() {
        return true;
    }

    @Override
    public void describeFields() {
        super.describeFields();
        // Runs after super.describeFields(), so these two fields follow the parent's fields and
        // come before any that a subclass adds after its own super call.
        describeLocalOnlyField("IsModified", 2, true);
        describeField("RequestId__sc", false, 3, false, true, true, false, false);
    }
}
