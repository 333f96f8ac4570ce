/*
 * Hosts an EditAssetUsedFragment and titles the screen for edit or view mode from the intent's
 * canedit extra. Leaving with back triggers a sync of the asset form. Activity results are
 * forwarded to the fragment.
 */
package com.briratro.client.ui.workorder.asset.edit;

import android.content.Intent;
import android.os.Bundle;

import com.briratro.client.ui.CreateEditActivity;
import com.priberia.briratro.R;

public class EditAssetUsedActivity extends CreateEditActivity{

    @Override
    protected EditAssetUsedFragment createFragment(){
        return new EditAssetUsedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras must be non-null here; a missing canedit flag defaults to view mode.
        if (getIntent().getExtras().getBoolean("com.briratro.client.ui.workorder.canedit", false)){
            setTitle(getString(R.string.edit_asset_form_title));
        }else{
            setTitle(getString(R.string.view_asset_form_title));
        }
        mFirebaseAnalytics.logEvent("edit_asset_schedule_page", null);
    }

    @Override
    protected boolean showExitDialog() {
        return false;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // The sync runs after the base back handling, and only if a fragment was created.
        if(createEditFragment != null){
            ((EditAssetUsedFragment)createEditFragment).syncAssetForm();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(createEditFragment != null){
            // Forwarded explicitly so the fragment receives results of activities started through
            // this activity.
            createEditFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
