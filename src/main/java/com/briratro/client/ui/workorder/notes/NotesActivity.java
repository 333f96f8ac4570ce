package com.briratro.client.ui.workorder.notes;

import com.briratro.client.ui.CreateEditActivity;

/** NotesActivity
 * 
 * This class is the activity around the fragment of the same name.
 * 
 */
public class NotesActivity extends CreateEditActivity {

	/** createFragment
	 * 
	 * Refers to its parent,
	 * {@link com.briratro.client.ui.CreateEditActivity#createFragment()}
	 * 
	 */
	@Override
	protected NotesFragment createFragment() {
		return new NotesFragment();
	}
	

	@Override
	protected boolean showExitDialog() {
		// Leaving the notes screen never asks for confirmation.
		return false;
	}

}
