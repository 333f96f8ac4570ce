/*
 * Describes one update: a where clause, its bind arguments, the row count an update writes back,
 * and an isSync flag that, when true, stops the IsModified marker from being set.
 */
package com.briratro.server.database.persist.update;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.persist.PersistableData;

import java.util.List;

public class UpdatePersistableData extends PersistableData {

    public String where;
    public String[] args;
    public Integer rows;
    public boolean isSync;

    public UpdatePersistableData(JBBTableDescriptor tdesc, String where, String... args) {
        super(tdesc);
        this.where = where;
        this.args = args;
        this.rows = 0;
        this.isSync = false;
    }

    public UpdatePersistableData(JBBTableDescriptor tdesc, StringBuilder sb,
            List<String> intagList) {
        // This resolves to the varargs constructor with a null where and an empty argument array,
        // and both are replaced on the next lines.
        this(tdesc, null);
        where = sb.toString();
        args = intagList.toArray(new String[intagList.size()]);
    }

    public UpdatePersistableData(JBBTableDescriptor tdesc, boolean isSync, String where,
            String... args) {
        this(tdesc, where, args);
        // Set after chaining because the chained constructor resets isSync to false.
        this.isSync = isSync;
    }

}
