/*
 * Hosts the material-used edit fragment with no exit confirmation, saves the description and syncs
 * when Back is pressed, and titles the screen from the canedit extra.
 */
package com.briratro.client.ui.workorder.item.material.used.edit;

import android.os.Bundle;

import com.briratro.client.ui.CreateEditActivity;

public class EditMaterialUsedActivity extends CreateEditActivity {

	@Override
	protected EditMaterialUsedFragment createFragment() {
		return new EditMaterialUsedFragment();
	}
	
	@Override
	protected boolean showExitDialog() {
		return false;
	}

	@Override
	public void onBackPressed() {
		((EditMaterialUsedFragment) this.createEditFragment).saveDescription();
		((EditMaterialUsedFragment) this.createEditFragment).syncMaterialUsed();
		// Save and sync run before super, while the fragment is still in place.
		super.onBackPressed();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Bundle bundle = getIntent().getExtras();
		// The activity needs to be launched with extras; a missing flag counts as false and gives
		// the view-only title.
		if (bundle.getBoolean("com.briratro.client.ui.workorder.canedit", false))
		{
			this.setTitle("Edit Used Material");
		}
		else
		{
			this.setTitle("View Used Material");
		}
	}
}
