package com.briratro.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.briratro.client.ui.main.MainActivity;
import com.briratro.client.ui.workorder.MainWorkorderActivity;
import com.briratro.client.ui.start.StartActivity;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.user.User;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.client.widget.search.timeblockactivity.TimeBlockActivitySelectionActivity;
import com.briratro.stub.Host;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priberia.briratro.R;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the screens, shared by the screen tests. */
public final class Steps {

    private Steps() {
    }

    /** Starts the app, types the credentials on the login screen and taps Log in; returns the screen reached. */
    public static Activity login(String username, String password) {
        Activity login = Host.launch(StartActivity.class, 2000);
        for (int i = 0; i < 30 && login.findViewById(R.id.username) == null; i++) {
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
        Activity reached = Host.follow(main, 3000);
        for (int i = 0; i < 10 && reached.findViewById(R.id.username) == null; i++) {
            reached = Host.follow(reached, 2000); // a loaded machine: the logout push still runs
        }
        return reached;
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

    /** login for the seed user, with time for a loaded machine to reach the login and main screens. */
    public static Activity loginLeader() {
        Activity login = Host.launch(StartActivity.class, 2000);
        for (int i = 0; i < 30 && login.findViewById(R.id.username) == null; i++) {
            if (login instanceof MainActivity) {
                return login;
            }
            login = Host.follow(login, 2000);
        }
        ((EditText) login.findViewById(R.id.username)).setText("leader@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("fieldwork1");
        login.findViewById(R.id.login).performClick();
        Activity reached = Host.follow(login, 3000);
        for (int i = 0; i < 5 && !(reached instanceof MainActivity); i++) {
            reached = Host.follow(reached, 3000);
        }
        return reached;
    }

    /** The sync started at login has finished (its pull would overwrite local edits made meanwhile). */
    public static boolean loginSyncDone(Context c) {
        try {
            List<WorkInfo> works = WorkManager.getInstance(c).getWorkInfosForUniqueWork("Non-periodic Sync All").get(2, TimeUnit.SECONDS);
            for (WorkInfo work : works) {
                if (!work.getState().isFinished()) {
                    return false;
                }
            }
            return !works.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /** The first column of the first row of a local query. */
    public static String value(Context c, String sql, String... args) {
        try (Cursor cursor = BriraTroDataHelper.getBriraTroDataHelper(c).getReadableDatabase().rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The first record of a local query, read as the app reads it. */
    public static <T> T load(Context c, JBBTableDescriptor table, String sql, String... args) {
        BulkQuery<T> query = new BulkQuery<>(table, sql, args);
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(query);
        builder.buildAndExecute(c);
        return query.getResults().get(0);
    }

    /** The arguments the work-order page hands to the screens it opens. */
    public static Bundle workorderPage(Context c, String workorderName) {
        Bundle b = new Bundle();
        Account account = load(c, JBBTableDescriptorFactory.getAccountTableDescriptor(),
                "SELECT * FROM Account WHERE Id = (SELECT Account FROM Workorder WHERE Name = ?)", workorderName);
        b.putString("com.briratro.server.model.workorder.id", value(c, "SELECT Id FROM Workorder WHERE Name = ?", workorderName));
        b.putString("com.briratro.server.model.workorder.name", workorderName);
        b.putString("com.briratro.server.model.account.dbid", account.getDbId());
        b.putString("com.briratro.server.model.account.name", account.findJBBField("Name").getValueAsString());
        b.putParcelable(Account.class.getName(), account);
        b.putBoolean("com.briratro.client.ui.workorder.canedit", true);
        return b;
    }

    /** The next started screen of the class; screens started before it are passed over. */
    public static Intent nextStarted(Class<? extends Activity> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    public static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this step are not the ones under test
        }
    }

    /** Whether the screen shows a visible text containing the given one. */
    public static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /** The first visible view under the given one with the id (an Integer) or showing the text (a String). */
    public static View find(View view, Object key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key instanceof Integer ? view.getId() == (Integer) key
                : view instanceof TextView && ((TextView) view).getText().toString().contains((String) key)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The laid-out row of the list that shows the text. */
    public static View rowShowing(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsExactly(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Whether a text under the view is exactly the given one. */
    public static boolean showsExactly(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsExactly(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The dialog a dialog fragment under the manager shows. */
    public static Dialog dialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return ((DialogFragment) f).getDialog();
            Dialog d = f.isAdded() ? dialog(f.getChildFragmentManager()) : null;
            if (d != null) return d;
        }
        return null;
    }

    /** The first column of the first row of a local query, as a number. */
    public static int number(Context c, String sql, String... args) {
        try (Cursor cursor = BriraTroDataHelper.getBriraTroDataHelper(c).getReadableDatabase().rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** Every text under the view, one per line, in layout order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The next screen the activity started for a result with the action (earlier ones, e.g. permission requests, skipped). */
    public static ShadowActivity.IntentForResult nextForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        Host.waitUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            while (next != null && !action.equals(next.intent.getAction())) {
                next = shadowOf(activity).getNextStartedActivityForResult();
            }
            found[0] = next;
            return next != null;
        }, 30000);
        assertNotNull(action, found[0]);
        return found[0];
    }

    /** Picks the activity in the activity picker the screen opened and hands the result back. */
    public static void pickActivity(Activity main, String activityName) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        assertTrue("activity picker started", Host.waitUntil(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) { // permission requests and screens opened before
                if (next.intent.getComponent() != null
                        && TimeBlockActivitySelectionActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 20000));
        pick(main, found[0], activityName);
    }

    /** Picks the named row in the selection screen the opener started and hands the result back. */
    public static void pick(Activity opener, ShadowActivity.IntentForResult started, String name) {
        Activity picker;
        try {
            picker = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                    started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ListView list = picker.findViewById(R.id.list_object_selection);
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((JBBObject) list.getAdapter().getItem(i)).findJBBField("Name").getValueAsString())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.add_object_selection).performClick();
            }
        }
        shadowOf(opener).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
    }

    /**
     * The tabbed work-order screen the program opens for a work order after a scan, its tabs in the
     * order given (keys as the settings name them).
     */
    public static Activity openByScan(Activity main, String name, String... tabOrder) {
        SharedPreferences.Editor order = User.getUserSettings(main).edit();
        for (int i = 0; i < tabOrder.length; i++) {
            order.putInt("com.briratro.client.ui.workorder." + tabOrder[i] + ".tab", i);
        }
        order.commit();
        assertTrue(Host.waitUntil(() -> listed(main.getWindow().getDecorView(), name) != null, 60000));
        Intent scanned = new Intent("com.briratro.util.barcode.broadcast");
        scanned.putExtra(Workorder.class.getName(), listed(main.getWindow().getDecorView(), name));
        LocalBroadcastManager.getInstance(main).sendBroadcast(scanned);
        Host.idle();
        leave(main);
        Activity screen = Host.follow(main, 3000);
        assertTrue(screen instanceof MainWorkorderActivity);
        return screen;
    }

    /**
     * Waits until the tasks started so far have reported back on the main thread. The app's tasks
     * run one at a time, so a task queued behind them reports last; a screen that saved a row marks
     * itself changed only in its task's report.
     */
    public static void settle() {
        AtomicBoolean reported = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                reported.set(true);
            }
        }.execute();
        assertTrue(Host.waitUntil(reported::get, 30000));
    }

    /** The system stops a screen when another one covers it. */
    public static void leave(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
    }

    /** Back on the screen: its resumed tabs go through pause and resume, as when the covering screen closes. */
    public static void returnTo(Activity screen) {
        FragmentManager manager = ((FragmentActivity) screen).getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isResumed()) {
                manager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
                manager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
            }
        }
        Host.idle();
    }

    /** The work order of that name in a list under the view. */
    private static Workorder listed(View view, String name) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof JBBRecyclerViewAdapter) {
            for (Object o : ((JBBRecyclerViewAdapter<?, ?, ?>) ((RecyclerView) view).getAdapter()).getObjects()) {
                if (o instanceof Workorder && name.equals(((Workorder) o).findJBBField("Name").getValueAsString())) {
                    return (Workorder) o;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Workorder w = listed(((ViewGroup) view).getChildAt(i), name);
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
