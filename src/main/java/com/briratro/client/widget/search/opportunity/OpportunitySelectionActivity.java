/*
 * Search screen for picking an opportunity: this subclass creates the opportunity presenter,
 * declaring the narrower return type, logs a page-view event after base setup, and reports that it
 * searches remotely.
 */
package com.briratro.client.widget.search.opportunity;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;

public class OpportunitySelectionActivity extends ObjectSelectionActivity {
    public static final int REQUEST_CODE = 1099;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics.logEvent("opportunity_selection_page", null);
    }

    @Override
    protected OpportunitySelectionPresenter getPresenter() {
        return new OpportunitySelectionPresenter(this);
    }

    @Override
    public boolean doRemoteSearch() {
        return true;
    }
}
