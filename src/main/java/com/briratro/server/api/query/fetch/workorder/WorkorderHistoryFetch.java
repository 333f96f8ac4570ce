/*
 * Fetches an account's most recent work orders, newest start date first and capped at the given
 * limit. It excludes deleted rows and those whose start date is not before the NEXT_N_DAYS:1
 * boundary.
 */
package com.briratro.server.api.query.fetch.workorder;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;

public class WorkorderHistoryFetch extends JBBFetch {
    private String limit = "5";
    private String accountId = null;

    public WorkorderHistoryFetch(Context context, JBBTableDescriptor descriptor, String limit, String accountId) {
        super(context, descriptor);
        this.limit = limit;
        this.accountId = accountId;
    }

    @Override
    public void build(JsonObject object, boolean status) {
        root.addOrder("Start_Date", "DESC");
        root.setLimit(limit);
        root.addDirectWhere(null, "jbbfc__Account__c = '" + escapeSoqlLiteral(accountId) + "' AND jbbfc__Start_Date__c < NEXT_N_DAYS:1 AND IsDeleted = false");
        // The status argument is ignored here; false is always passed to the shared build.
        super.build(object, false);
    }

    private static String escapeSoqlLiteral(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
