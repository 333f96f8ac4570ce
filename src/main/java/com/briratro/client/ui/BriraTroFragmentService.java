package com.briratro.client.ui;

/**
 * Implemented by fragments shown as tabs, which take their tab title and identity from these
 * methods.
 */
public interface BriraTroFragmentService {

	/**
	 * Title of the fragment, this is generally what will be used
	 * for Tab names and Titles for the fragment.
	 */
	public String getTitle();
	
	/**
	 * Get fragment unique id; this id is used to help identify 
	 * the tab name of the fragment.
	 * @return String - fragment id
	 */
	public String getFragmentId();
	
}
