/*
 * Shows the logout screen and, on every resume, asks its LogoutPresenter to start the logout push.
 * A local broadcast receiver, registered only between onResume and onPause, finishes the logout
 * when the push-complete action arrives.
 */
package com.briratro.client.ui.logout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.client.ui.BriraTroActivity;
import com.priberia.briratro.R;

public class LogoutActivity extends BriraTroActivity {

	public static final String LOGOUTPUSHCOMPLETE = "com.briratro.client.ui.logout.push";
	private LogoutPresenter presenter;
	/**
	 * The receiver uses presenter, which onCreate sets before any onResume can register this
	 * receiver.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			presenter.logout();
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout);
		presenter = new LogoutPresenter(this);
		mFirebaseAnalytics.logEvent("logout_page", null);
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.doLogoutPush();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(LOGOUTPUSHCOMPLETE));
	}

	@Override
	public void onPause() {
		super.onPause();
		// The receiver is unregistered here, so a completion broadcast is ignored while the screen
		// is paused.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
}
