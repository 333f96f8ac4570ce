/*
 * Restricts asset form detail records to those whose asset form's work order matches the parent
 * selection that BriraTroUtils.createParentSelect builds for that relationship path, then runs the
 * base build.
 */
package com.briratro.server.api.query.fetch.asset;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.util.BriraTroUtils;

public class AssetFormDetailFetch extends JBBFetch {

    public AssetFormDetailFetch(Context context, JBBTableDescriptor rootDesc) {
        super(context, rootDesc);
    }

    @Override
    public void build(JsonObject json, boolean isBatch) {
        String where = BriraTroUtils.createParentSelect(context,
                "SEASS__Asset_Form__r.SEASS__Work_Order__r");

        root.addDirectWhere(null, where);

        super.build(json, isBatch);
    }
}
