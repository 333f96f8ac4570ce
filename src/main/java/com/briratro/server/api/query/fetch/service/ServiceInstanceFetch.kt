/*
 * Narrows a service-instance fetch by adding one condition to the root before the inherited build
 * runs. With a work order id, the condition is an escaped equality match on that id; without one,
 * it is the parent-select string the utility builds for the work order relation. The condition
 * must be added before super.build so the base build sees it.
 */
package com.briratro.server.api.query.fetch.service

import android.content.Context

import com.google.gson.JsonObject
import com.briratro.server.JBBTableDescriptor
import com.briratro.server.api.query.fetch.JBBFetch
import com.briratro.util.BriraTroUtils

class ServiceInstanceFetch : JBBFetch {
    private var workorderId: String? = null

    /**
     * Leaves workorderId null, so build takes the parent-select branch.
     */
    constructor(context: Context?, rootDesc: JBBTableDescriptor?) : super(context, rootDesc)

    constructor(context: Context?, rootDesc: JBBTableDescriptor?, workorderId: String?) : super(context, rootDesc) {
        this.workorderId = workorderId
    }

    override fun build(rootJson: JsonObject, useLastModified: Boolean) {
        if (workorderId != null) {
            // Escape backslashes and quotes so the id stays inside the string literal
            root.addDirectWhere(null, "jbbfc__Work_Order__c = '${workorderId!!.replace("\\", "\\\\").replace("'", "\\'")}'")
        } else {
            val s = BriraTroUtils.createParentSelect(context, "jbbfc__Work_Order__r")
            root.addDirectWhere(null, s)
        }
        super.build(rootJson, useLastModified)
    }
}
