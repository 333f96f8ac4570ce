/*
 * Screen for picking a warranty: logs an analytics page event on creation, hands query building to
 * its presenter and turns on remote search.
 */
package com.briratro.client.widget.search.warranty;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;
import com.briratro.client.widget.search.ObjectSelectionPresenter;

public class WarrantySelectionActivity extends ObjectSelectionActivity {

	/**
	 * Request code for this picker, distinct from the other selection screens' codes.
	 */
	public static final int REQUEST_CODE = 1008;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFirebaseAnalytics.logEvent("warranty_selection_page", null);
	}

	@Override
	protected ObjectSelectionPresenter getPresenter() {
		return new WarrantySelectionPresenter(this);
	}

	@Override
	public boolean doRemoteSearch() {
		return true;
	}
}
