/*
 * Decides whether logout must first push local data, then runs a LogoutTask whose listener stops
 * location updates, clears the date range and opens the login screen. When the push flag is set
 * and an upload is needed, it starts a sync and leaves the final logout to the activity's
 * broadcast receiver.
 */
package com.briratro.client.ui.logout;

import android.content.Intent;

import androidx.work.Data;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.logout.LogoutTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.login.LoginActivity;
import com.briratro.client.ui.setting.SyncAll;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.UploadChecker;
import com.briratro.util.SharedPrefs;

import kotlin.Unit;

public class LogoutPresenter {

	private final LogoutActivity view;

	public LogoutPresenter(LogoutActivity view) {
		this.view = view;
	}

	public void doLogoutPush() {

		final Intent startIntent = view.getIntent();
		final boolean isLogoutPush = startIntent.getBooleanExtra("com.briratro.client.sync.logout.push", false);

		// Without the push flag, or when no upload is needed or the network is down, logout runs
		// at once.
		if(isLogoutPush) {
			UploadChecker.isUploadRequired(view, isNeeded -> {
				if(isNeeded) {
					try {
						Data data = new Data.Builder().putBoolean("com.briratro.client.sync.logout.push", true).build();
						SyncAll.sync(view, data);
					} catch (NetworkDownException e) {
						logout();
					}
				} else {
					logout();
				}
				// The callback is a Kotlin function returning Unit, so Java code must return
				// Unit.INSTANCE.
				return Unit.INSTANCE;
			});
		} else {
			logout();
		}
	}

	private final TaskCompleteListener<Void> logoutListener = new TaskCompleteListener<Void>() {
		@Override
		public void onTaskComplete(Void result) {
			((BriraTroApplication) view.getApplication()).stopLocationUpdates();

			// Clear the stored date range on logout.
			SharedPrefs.clearDateRangePrefs(view);

			Intent intent = new Intent(view, LoginActivity.class);
			view.startActivity(intent);
		}
	};

	public void logout() {
		new LogoutTask(view, logoutListener).execute();
    }
}
