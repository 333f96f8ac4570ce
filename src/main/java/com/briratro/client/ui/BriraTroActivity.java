package com.briratro.client.ui;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * This class is where you would put common functionality that would be
 * used by more than one different activity/fragment pair. For example,
 * showing a progress bar or error messages for operations that multiple
 * fragments perform.
 */
public abstract class BriraTroActivity extends FragmentActivity {
	public static final String POSITION = "com.briratro.client.ui.position";
	public static final String GROUPPOSITION = "com.briratro.client.ui.group.position";
	public static final String CHILDPOSITION = "com.briratro.client.ui.child.position";

	protected FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before content is added, so subclasses have to call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}
	

}
