/*
 * Chooses the first screen after launch. isUserLoggedIn runs a login lookup task in the
 * background. When the task reports true, its listener opens the main screen. Otherwise the
 * listener runs a logout task and opens the login screen only after that task completes.
 */
package com.briratro.client.ui.start;

import android.content.Intent;

import com.briratro.client.asynctask.login.RetrieveLoginTask;
import com.briratro.client.asynctask.logout.LogoutTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.login.LoginActivity;
import com.briratro.client.ui.main.MainActivity;

/**
 * Launches the Login or Main Activity based on if the user is currently logged in.
 */
public class StartPresenter {

	private StartActivity view;

	public StartPresenter(StartActivity view){
		this.view = view;
	}

	public void isUserLoggedIn(){
		new RetrieveLoginTask(view, listener).execute();
	}

	private TaskCompleteListener<Boolean> listener = new TaskCompleteListener<Boolean>() {

		@Override
		public void onTaskComplete(Boolean loggedIn) {
			// The task must deliver a non-null Boolean, because the value is unboxed here.
			if(loggedIn){
				Intent mainIntent = new Intent(view, MainActivity.class);
				view.startActivity(mainIntent);
			} else {
				// The login screen is started from the logout task's callback, so it opens only
				// once logout has finished.
				new LogoutTask(view, new TaskCompleteListener<Void>() {
					@Override
					public void onTaskComplete(Void output) {
						Intent loginIntent = new Intent(view, LoginActivity.class);
						view.startActivity(loginIntent);
					}
				}).execute();
			}
		}
	};

}
