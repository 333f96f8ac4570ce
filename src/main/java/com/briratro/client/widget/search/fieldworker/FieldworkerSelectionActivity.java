/*
 * Search screen for picking a fieldworker: this subclass builds the fieldworker presenter and logs
 * a page-view event, and it leaves doRemoteSearch to the base class, unlike the division, expense
 * type and opportunity screens.
 */
package com.briratro.client.widget.search.fieldworker;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;
import com.briratro.client.widget.search.ObjectSelectionPresenter;

public class FieldworkerSelectionActivity extends ObjectSelectionActivity {

    public static final int REQUEST_CODE = 1006;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics.logEvent("fieldworker_selection_page", null);
    }

    @Override
    protected ObjectSelectionPresenter getPresenter() {
        return new FieldworkerSelectionPresenter(this);
    }
}
