/*
 * Base activity that shows an up arrow in the action bar, treats it as back, and keeps a
 * FirebaseAnalytics instance. It listens for the local logout broadcast only between onResume and
 * onPause. When the broadcast arrives, it finishes itself, shows the optional message as a long
 * toast, and starts LogoutActivity carrying the broadcast's extras.
 */
package com.briratro.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briratro.client.ui.logout.LogoutActivity;

public abstract class BriraTroActionBarActivity extends AppCompatActivity{
	/**
	 * Action string matched by the IntentFilter the logout receiver is registered with.
	 */
	public static final String LOGOUTBROADCAST = "com.briratro.client.ui.logout.broadcast";
	/**
	 * Extra key holding the optional message shown as a toast on logout.
	 */
	public static final String LOGOUTMESSAGE = "com.briratro.client.ui.logout.message";
	
	public interface HasPresenter{
		public Object getPresenter();
	}
	
	protected ActionBar actionBar;
	protected FirebaseAnalytics mFirebaseAnalytics;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		// getSupportActionBar returns null when the theme has no action bar, so the up arrow is
		// only enabled when one exists.
		if(actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps the pair balanced, so only a resumed
		// activity reacts to logout.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				logoutReceiver, new IntentFilter(LOGOUTBROADCAST));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				logoutReceiver);
	}
	
	private final BroadcastReceiver logoutReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent i) {
			finish();
			
			//QUESTION: a toast may not need to be made here... but probably better here than anywhere else
			String msg = i.getStringExtra(LOGOUTMESSAGE);
			if(msg != null){
				Toast.makeText(BriraTroActionBarActivity.this, msg, Toast.LENGTH_LONG).show();
			}
			
			Intent logoutIntent = new Intent(BriraTroActionBarActivity.this,LogoutActivity.class);
			// putExtras copies every extra of the broadcast, LOGOUTMESSAGE included, onto the
			// LogoutActivity intent.
			logoutIntent.putExtras(i);
			startActivity(logoutIntent);
		}
	};
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		// The up arrow arrives as android.R.id.home and is routed to back handling; returning true
		// marks the item as consumed.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public FirebaseAnalytics getAnalytics(){
		return mFirebaseAnalytics;
	}
	
}
