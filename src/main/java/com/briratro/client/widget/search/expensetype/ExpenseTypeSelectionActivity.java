/*
 * Search screen for picking an expense type: the base activity runs the page, this subclass
 * creates the expense type presenter, logs a page-view event once the base onCreate has run, and
 * reports that it searches remotely.
 */
package com.briratro.client.widget.search.expensetype;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;
import com.briratro.client.widget.search.ObjectSelectionPresenter;

public class ExpenseTypeSelectionActivity extends ObjectSelectionActivity {
    public static final int REQUEST_CODE = 1007;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics.logEvent("expense_type_selection_page", null);
    }

    @Override
    protected ObjectSelectionPresenter getPresenter() {
        return new ExpenseTypeSelectionPresenter(this);
    }

    @Override
    public boolean doRemoteSearch() {
        return true;
    }
}
