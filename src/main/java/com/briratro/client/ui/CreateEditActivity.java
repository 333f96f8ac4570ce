/*
 * Base activity that puts the fragment from createFragment into a placeholder layout and hands it
 * the launching intent's extras. When showExitDialog returns true, pressing back asks for
 * confirmation before leaving.
 */
package com.briratro.client.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priberia.briratro.R;

public abstract class CreateEditActivity extends BriraTroActionBarActivity {

	protected Fragment createEditFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_placeholder);
		
		// On recreation the fragment manager restores the fragment it already holds, so adding it
		// only on first creation avoids a duplicate; createEditFragment stays null in that case.
		if(savedInstanceState == null){
			createEditFragment = createFragment();
			
			Bundle b = getIntent().getExtras();

			if(b != null){
				createEditFragment.setArguments(b);
			}
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction t = fm.beginTransaction();
			
			t.add(R.id.fragment_placeholder,createEditFragment);
			t.commit();
		}
	}
	
	@Override
	public void onBackPressed(){
		if(showExitDialog()){
			//show dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Exit?");
			builder.setMessage("All changes will be lost.");
			// A null listener makes Cancel simply dismiss the dialog.
			builder.setNegativeButton("Cancel", null);
			builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Calls the superclass back handling directly; calling this.onBackPressed
					// would open the dialog again.
					CreateEditActivity.super.onBackPressed();
				}
			});
			builder.show();
		}
		else{
			super.onBackPressed();
		}
	}
	
	protected abstract Fragment createFragment();
	
	protected abstract boolean showExitDialog();

}
