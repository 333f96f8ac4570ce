/*
 * Activity for choosing an account. It supplies an AccountSelectionPresenter, turns on remote
 * search and the recycler view, and logs an analytics event named "account_selection_page" when
 * created.
 */
package com.briratro.client.widget.search.account;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;

public class AccountSelectionActivity extends ObjectSelectionActivity {

    public final static int REQUEST_CODE = 1000;

    @Override
    protected AccountSelectionPresenter getPresenter() {
        return new AccountSelectionPresenter(this);
    }

    @Override
    public boolean doRemoteSearch() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics.logEvent("account_selection_page", null);
    }

    @Override
    protected boolean useRecyclerView() {
        return true;
    }
}
