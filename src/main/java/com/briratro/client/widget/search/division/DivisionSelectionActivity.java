/*
 * Search screen for picking a division: the base activity drives the page, this subclass supplies
 * the division presenter, logs a page-view event on creation and reports that it searches
 * remotely.
 */
package com.briratro.client.widget.search.division;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;
import com.briratro.client.widget.search.ObjectSelectionPresenter;

public class DivisionSelectionActivity extends ObjectSelectionActivity {

    public static final int REQUEST_CODE = 1005;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics.logEvent("division_selection_page", null);
    }

    @Override
    protected ObjectSelectionPresenter getPresenter() {
        return new DivisionSelectionPresenter(this);
    }

    @Override
    public boolean doRemoteSearch() {
        return true;
    }
}
