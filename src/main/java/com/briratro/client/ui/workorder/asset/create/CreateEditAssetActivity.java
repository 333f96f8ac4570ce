package com.briratro.client.ui.workorder.asset.create;

import com.briratro.client.ui.CreateEditActivity;

/**
 * Hosts CreateEditAssetFragment. The extras become the fragment's arguments, and the presenter
 * sets the RESULT_OK data (the saved Asset) before finishing.
 */
public class CreateEditAssetActivity extends CreateEditActivity {

    @Override
    protected CreateEditAssetFragment createFragment() {
        return new CreateEditAssetFragment();
    }

    /**
     * Ask before leaving, since the asset is kept only on save.
     */
    @Override
    protected boolean showExitDialog() {
        return true;
    }
}
