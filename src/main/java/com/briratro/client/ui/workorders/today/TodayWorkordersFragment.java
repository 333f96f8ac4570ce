/*
 * Workorders screen variant that, once created, installs a TodayWorkordersPresenter, which limits
 * the list to today.
 */
package com.briratro.client.ui.workorders.today;

import android.os.Bundle;

import com.briratro.client.ui.workorders.WorkordersFragment;

public class TodayWorkordersFragment extends WorkordersFragment {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new TodayWorkordersPresenter(this);
	}
}
