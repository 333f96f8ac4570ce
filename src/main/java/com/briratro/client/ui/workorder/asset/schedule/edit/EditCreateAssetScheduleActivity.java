/*
 * Hosts the asset schedule edit fragment with the exit dialog turned off, so Back alone leaves the
 * screen. Back only closes it once the fragment's saving flag is set; otherwise it shows a toast
 * asking for valid dates.
 */
package com.briratro.client.ui.workorder.asset.schedule.edit;

import android.widget.Toast;

import com.briratro.client.ui.CreateEditActivity;

public class EditCreateAssetScheduleActivity extends CreateEditActivity {

    @Override
    protected EditCreateAssetScheduleFragment createFragment() {
        return new EditCreateAssetScheduleFragment();
    }

    @Override
    public void onBackPressed() {
        boolean isSaving = ((EditCreateAssetScheduleFragment)createEditFragment).isSaving();
        if (isSaving) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "Please enter valid Start/End Date", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected boolean showExitDialog() {
        return false;
    }
}
