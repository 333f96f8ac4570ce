package com.briratro.server.api.query.fetch.account;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;

/**
 * AccountFetch is a subclass of JBBFetch that queries for Accounts based on their id
 */

public class AccountFetch extends JBBFetch {
    private String accountId = null;

    public AccountFetch(Context context, JBBTableDescriptor rootDesc, String accountId) {
        super(context, rootDesc);
        this.accountId = accountId;
    }

    @Override
    public void build(JsonObject json, boolean isBatch) {
        //isbatch should always be false for account fetches
        root.addDirectWhere(null, "Id = \'" + accountId + "\'");
        // The argument is ignored, so no last-modified filter is ever applied and the account is
        // fetched in full every time.
        super.build(json, false);
    }
}
