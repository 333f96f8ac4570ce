package com.briratro.server.api.query.fetch.asset

import android.content.Context

import com.google.gson.JsonObject
import com.briratro.server.JBBTableDescriptor
import com.briratro.server.api.query.fetch.JBBFetch
import com.briratro.util.BriraTroUtils

class AssetFormFetch: JBBFetch {
    private var workorderId: String? = null

    constructor(context: Context?, rootDesc: JBBTableDescriptor?, workorderId: String?) : super(context, rootDesc) {
        this.workorderId = workorderId
    }

    constructor(context: Context?, rootDesc: JBBTableDescriptor?) : super(context, rootDesc)

    override fun build(rootJson: JsonObject, useLastModified: Boolean) {
        // The workorder constructor restricts the fetch to one work order; the two-argument
        // constructor leaves it null, so assets follow the parent work order selection.
        if (workorderId != null) {
            //If the workorderId is available, select only the assets associated with it
            root.addDirectWhere(null, "SEASS__Work_Order__c = '$workorderId'")
        } else {
            //Otherwise select the assets whose work order is in the parent selection
            val workorderWhere = BriraTroUtils.createParentSelect(context, "SEASS__Work_Order__r")
            root.addDirectWhere(null, workorderWhere)

        }


        // Called only after the where clause is added to root.
        super.build(rootJson, useLastModified)
    }
}
