/*
 * Base class for workorder tab pages that refresh when the workorder changes. On each resume it
 * registers the subclass's receiver for WORKORDERUPDATEDBROADCAST with the local broadcast
 * manager, and on each pause it unregisters it, so only resumed pages receive updates. A subclass
 * that returns null does not listen.
 */
package com.briratro.client.ui.workorder;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.client.ui.main.MainFragment;

/**
 * Supports receiving the broadcast that a Workorder object was updated.
 */
public abstract class MainWorkorderFragment extends MainFragment {

	@Override
	public void onResume(){
		super.onResume();

		BroadcastReceiver workorderReceiver = getWorkorderUpdatedReceiver();
		if(workorderReceiver != null){
			IntentFilter workorderUpdated = new IntentFilter (WORKORDERUPDATEDBROADCAST);
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(requireActivity());
			manager.registerReceiver(workorderReceiver, workorderUpdated);
		}
	}

	@Override
	public void onPause(){
		super.onPause();

		// getWorkorderUpdatedReceiver must return the same instance here as in onResume; a new
		// instance would leave the registered one in place.
		BroadcastReceiver workorderReceiver = getWorkorderUpdatedReceiver();
		if(workorderReceiver != null){
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(requireActivity());
			manager.unregisterReceiver(workorderReceiver);
		}
	}

	public static final String WORKORDERUPDATEDBROADCAST = "com.briratro.client.ui.workorder.updated.broadcast";

	public abstract BroadcastReceiver getWorkorderUpdatedReceiver();
	/**
	 * The activity reads this value to set this page's tab icon.
	 */
	public abstract int getTabIconResource();

}
