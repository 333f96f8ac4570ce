/*
 * Limits a work-order-form fetch to a single work order by adding an escaped equality condition on
 * the root, then runs the inherited build.
 */
package com.briratro.server.api.query.fetch.workorder

import android.content.Context

import com.google.gson.JsonObject
import com.briratro.server.JBBTableDescriptor
import com.briratro.server.api.query.fetch.JBBFetch

class WorkOrderFormFetch(context: Context?, rootDesc: JBBTableDescriptor?, private val workorderId: String) : JBBFetch(context, rootDesc) {

    override fun build(rootJson: JsonObject, useLastModified: Boolean) {
        // Escape backslashes and quotes so the id stays inside the string literal
        root.addDirectWhere(null, "jbbfc__Work_Order__c = '${workorderId.replace("\\", "\\\\").replace("'", "\\'")}'")
        // Passes false whatever the caller asked, so this fetch never uses the last-modified
        // setting.
        super.build(rootJson, false)
    }
}
