/*
 * Runs a FetchLoginTask with the credentials and handles its outcome through one shared listener.
 * Success opens MainActivity, while a false result, a task error or an invalid session re-enables
 * the login button through the activity's reset().
 */
package com.briratro.client.ui.login;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.briratro.client.asynctask.login.FetchLoginTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.main.MainActivity;

import java.util.List;

public class LoginPresenter {

	
	private LoginActivity view;
	
	public LoginPresenter(LoginActivity view) {
		this.view = view;
	}

	private TaskCompleteListener<Boolean> listener = new TaskCompleteListener<Boolean>() {
						
		@Override
		public void onTaskComplete(Boolean result) {
			// A true result means login succeeded; false only re-enables the button, and no
			// message is shown here.
			if(result) {
				Intent i = new Intent(view, MainActivity.class);
				view.startActivity(i);
				
			}else {
				view.reset();
			}
		}
		
		@Override
		public void onTaskError(Context context, List<Exception> exceptions) {
			super.onTaskError(context, exceptions);
			view.reset();
		}
		
		@Override
		public void onSessionInvalid(Context context, String message) {
			super.onSessionInvalid(context, message);
			// The session message is shown as a short toast before the button is re-enabled.
			Toast.makeText(view, message, Toast.LENGTH_SHORT).show();
			view.reset();
		}
	};
	
	public void login(String username, String password) {
		FetchLoginTask fetchLoginTask = new FetchLoginTask(view, listener);
		Toast.makeText(view, "Logging In...." , Toast.LENGTH_SHORT).show();
		fetchLoginTask.execute(username, password);
	}

	
}
