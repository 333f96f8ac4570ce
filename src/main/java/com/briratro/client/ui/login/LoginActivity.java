package com.briratro.client.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroActivity;
import com.priberia.briratro.R;

import java.util.Calendar;

/**
 * Presenter provided by LoginPresenter
 */
public class LoginActivity extends BriraTroActivity implements View.OnClickListener {

	private Button login;
	private EditText username;
	private EditText password;
	private LoginPresenter presenter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		
		String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		TextView copyright = (TextView)findViewById(R.id.copyright);
		copyright.setText(getResources().getString(R.string.copyright, currentYear));

		presenter = new LoginPresenter(this);
		mFirebaseAnalytics.logEvent("login_page", null);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.login) {
			// The button is disabled first so repeated taps cannot start a second login while one
			// is running; only reset() turns it back on.
			login.setEnabled(false);
			String username = this.username.getText().toString();
			String password = this.password.getText().toString();
			hideKeyboard();
			presenter.login(username, password);
		}
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(login.getWindowToken(),0);
	}
	
	public void reset() {
		login.setEnabled(true);
	}
}
