/*
 * Asset-template picker screen: plugs AssetTemplateSelectionPresenter into the generic selection
 * activity and logs a page-view analytics event on creation.
 */
package com.briratro.client.widget.search.assettemplate;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;
import com.briratro.client.widget.search.ObjectSelectionPresenter;

public class AssetTemplateSelectionActivity extends ObjectSelectionActivity {
    public static final int REQUEST_CODE = 1010;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics.logEvent("asset_template_selection_page", null);
    }

    @Override
    protected ObjectSelectionPresenter getPresenter() {
        return new AssetTemplateSelectionPresenter(this);
    }

    /**
     * Opts this picker in to remote search; its presenter supplies a non-null getFetch filter for
     * it.
     */
    @Override
    public boolean doRemoteSearch() {
        return true;
    }
}
