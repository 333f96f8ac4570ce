/*
 * Workorders screen variant that, once created, installs an AllWorkordersPresenter, which supplies
 * the query for work orders in any status.
 */
package com.briratro.client.ui.workorders.all;

import android.os.Bundle;

import com.briratro.client.ui.workorders.WorkordersFragment;

public class AllWorkordersFragment extends WorkordersFragment {
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorders.deferred";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new AllWorkordersPresenter(this);
	}
}
