/*
 * Workorders screen for open work orders, wired to barcode scans and to local broadcasts that
 * carry a work order. onCreate builds the presenter and a BarcodeReceiver bound to it. onResume
 * registers both receivers and onPause unregisters them, so they listen only while the fragment is
 * resumed.
 */
package com.briratro.client.ui.workorders.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.client.ui.workorders.WorkordersFragment;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.util.BarcodeReceiver;

public class OpenWorkordersFragment extends WorkordersFragment {
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorders.open";
	/**
	 * Built in onCreate, so it exists before onResume registers it.
	 */
	private BarcodeReceiver barCodeReceiver;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new OpenWorkordersPresenter(this);
		// The cast requires the presenter to implement HasBarcodeReceiver, which
		// OpenWorkordersPresenter does.
		barCodeReceiver = new BarcodeReceiver((BarcodeReceiver.HasBarcodeReceiver)presenter);
	}

	@Override
	public void onResume() {
		super.onResume();

		FragmentActivity activity = getActivity();
		// Only broadcasts with this action reach materialUsedReceiver.
		IntentFilter localFilterMaterialUsed = new IntentFilter();
		localFilterMaterialUsed.addAction("com.briratro.util.barcode.broadcast");

		barCodeReceiver.register(activity, true);
		LocalBroadcastManager.getInstance(activity)
				.registerReceiver(materialUsedReceiver, localFilterMaterialUsed);
	}

	@Override
	public void onPause() {
		super.onPause();

		FragmentActivity activity = getActivity();
		// Each unregister matches a register in onResume, keeping registration balanced across
		// resume and pause cycles.
		barCodeReceiver.unRegister(activity);
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(materialUsedReceiver);
	}

	private BroadcastReceiver materialUsedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The work order is read from the extra keyed by the Workorder class name and passed
			// to the presenter with false.
			Workorder workorder = intent.getParcelableExtra(Workorder.class.getName());
			presenter.show(workorder, false);

		}
	};
}
