package com.briratro.server.api.query.fetch.detail.link

import android.content.Context

import com.google.gson.JsonObject
import com.briratro.server.JBBTableDescriptor
import com.briratro.server.api.query.fetch.JBBFetch

/**
 * The LinkFetch class.
 */
class LinkFetch(context: Context?, rootDesc: JBBTableDescriptor?) : JBBFetch(context, rootDesc) {


    /**
     * Build.
     *
     * @param rootJson the root json
     * @param useLastModified the use last modified
     *
     * Creates a query for all records that are not deleted, without filtering on last modified.
     */
    public override fun build(rootJson: JsonObject, useLastModified: Boolean) {
        root.addDirectWhere(null, "IsDeleted = false")
        // The caller's useLastModified is ignored and false is passed, so every link with
        // IsDeleted false is fetched each time.
        super.build(rootJson, false)
    }

}
