/*
 * Search screen for picking a service instance: this subclass creates the service instance
 * presenter and logs a page-view event; it does not override doRemoteSearch, so the base class's
 * answer applies.
 */
package com.briratro.client.widget.search.serviceinstance;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;
import com.briratro.client.widget.search.ObjectSelectionPresenter;

public class ServiceInstanceSelectionActivity extends ObjectSelectionActivity {

    public static final int REQUEST_CODE = 1003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics.logEvent("service_instance_selection_page", null);
    }

    @Override
    protected ObjectSelectionPresenter getPresenter() {
        return new ServiceInstanceSelectionPresenter(this);
    }
}
