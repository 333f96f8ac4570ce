/*
 * Asset picker screen: runs the generic selection activity with an AssetSelectionPresenter that
 * supplies the asset query, and logs a page-view analytics event each time it is created.
 */
package com.briratro.client.widget.search.asset;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;

public class AssetSelectionActivity extends ObjectSelectionActivity {
    public static final int REQUEST_CODE = 1004;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics.logEvent("asset_selection_page", null);
    }

    @Override
    protected AssetSelectionPresenter getPresenter() {
        return new AssetSelectionPresenter(this);
    }
}
