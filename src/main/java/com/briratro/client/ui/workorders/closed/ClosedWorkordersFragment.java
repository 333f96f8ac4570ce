/*
 * Workorders screen variant that, once created, installs a ClosedWorkordersPresenter, which
 * supplies the closed-status query.
 */
package com.briratro.client.ui.workorders.closed;

import android.os.Bundle;

import com.briratro.client.ui.workorders.WorkordersFragment;

public class ClosedWorkordersFragment extends WorkordersFragment {
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorders.closed";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new ClosedWorkordersPresenter(this);
	}
}
