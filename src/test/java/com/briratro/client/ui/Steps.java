package com.briratro.client.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.start.StartActivity;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.stub.Host;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priberia.briratro.R;

import org.robolectric.RuntimeEnvironment;

/** What a user does on the screens, shared by the screen tests. */
public final class Steps {

    private Steps() {
    }

    /** Starts the app, types the credentials on the login screen and taps Log in; returns the screen reached. */
    public static Activity login(String username, String password) {
        Activity login = Host.launch(StartActivity.class, 2000);
        for (int i = 0; i < 10 && login.findViewById(R.id.username) == null; i++) {
            login = Host.follow(login, 2000); // a loaded machine: the start screen's logout push still runs
        }
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return Host.follow(login, 3000);
    }

    /** Selects a bottom tab of the main screen. */
    public static void tab(Activity main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        Host.idle();
    }

    /** Settings, then Logout; returns the screen reached. */
    public static Activity logout(Activity main) {
        tab(main, R.id.nav_settings);
        main.findViewById(R.id.settings_logout_tab).performClick();
        return Host.follow(main, 3000);
    }

    public static String sessionId() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE)
                .getString("com.briratro.server.model.user.session.id", null);
    }

    /** Rows of a local table. */
    public static int count(Context context, String table) {
        try (android.database.Cursor c = BriraTroDataHelper.getBriraTroDataHelper(context).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Counts the items of every RecyclerView showing under the view. */
    public static int recyclerItems(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += recyclerItems(group.getChildAt(i));
            }
        }
        return count;
    }
}
