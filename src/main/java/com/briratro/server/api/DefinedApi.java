/*
 * Api base for operations tied to one table, holding a replaceable table descriptor that callers
 * reach through getTableDesc.
 */
package com.briratro.server.api;

import android.content.Context;

import com.briratro.server.JBBTableDescriptor;

public abstract class DefinedApi extends Api {

    protected JBBTableDescriptor tdesc;

    public DefinedApi (Context context, JBBTableDescriptor tdesc) {
        super(context);
        this.tdesc = tdesc;
    }

    public JBBTableDescriptor getTableDesc () {
        return tdesc;
    }

    public void setTdesc (JBBTableDescriptor tableDesc) {
        this.tdesc = tableDesc;
    }

}
