/*
 * Screen for picking a time block activity: on creation it logs an analytics page event, supplies
 * the presenter that builds its queries, and turns on remote search.
 */
package com.briratro.client.widget.search.timeblockactivity;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;
import com.briratro.client.widget.search.ObjectSelectionPresenter;

public class TimeBlockActivitySelectionActivity extends ObjectSelectionActivity {

	/**
	 * Request code for this picker, distinct from the other selection screens' codes.
	 */
	public static final int REQUEST_CODE = 1009;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFirebaseAnalytics.logEvent("activity_selection_page", null);
	}

	@Override
	protected ObjectSelectionPresenter getPresenter() {
		return new TimeBlockActivitySelectionPresenter(this);
	}

	@Override
	public boolean doRemoteSearch() {
		return true;
	}

}
