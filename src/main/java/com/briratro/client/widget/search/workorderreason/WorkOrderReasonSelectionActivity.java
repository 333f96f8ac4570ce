/*
 * Screen for picking a work order reason: logs an analytics page event on creation, creates its
 * presenter and turns on remote search.
 */
package com.briratro.client.widget.search.workorderreason;

import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionActivity;
import com.briratro.client.widget.search.ObjectSelectionPresenter;

public class WorkOrderReasonSelectionActivity extends ObjectSelectionActivity {

	/**
	 * Request code for this picker, distinct from the other selection screens' codes.
	 */
	public static final int REQUEST_CODE = 1002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFirebaseAnalytics.logEvent("workorder_reason_selection_page", null);
	}

	@Override
	protected ObjectSelectionPresenter getPresenter() {
		return new WorkOrderReasonSelectionPresenter(this);
	}

	@Override
	public boolean doRemoteSearch() {
		return true;
	}
}
