/*
 * Drives the Team tab of the signed-in leader through Robolectric against a stub server started
 * fresh before each test. Each test logs in, waits for the first sync, checks the shown team and
 * timer state, and reads the local database to see whether time blocks were opened, closed and
 * pushed. Picking an activity needs a manual hand-off: the started picker is built by hand, a row
 * is tapped and its result is delivered back to the caller. Host.waitUntil polls because syncing
 * and pushing run in the background.
 */
package com.briratro.client.ui.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.Steps;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Team tab and the time-block history. */
@RunWith(RobolectricTestRunner.class)
public class TeamTabTest {

    /**
     * The fieldworker id the queries expect on the signed-in user's own time blocks.
     */
    private static final String ME = "a0F000000000001EAA";

    /**
     * Each test starts from the same seeded server state, so tests do not depend on one another.
     */
    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void teamShowsMeAndNoRunningActivity() {
        // The default label and the Completed tag show that no block is running for the user yet.
        Activity main = teamTab();
        assertTrue(Steps.texts(main.findViewById(R.id.check_in_recyclerview)).contains("Lee Leader"));
        assertEquals("Activity", ((Button) main.findViewById(R.id.activity_display)).getText().toString());
        assertEquals("Completed", main.findViewById(R.id.start_finish_timer_button).getTag());
    }

    @Test
    public void startingWithoutCheckingInIsRefused() {
        Activity main = teamTab();
        // The timer is pressed before anyone on the team is checked in, so the pick must be
        // refused.
        main.findViewById(R.id.start_finish_timer_button).performClick();
        pickActivity(main, "Labour");
        assertEquals("Please check-in yourself", ShadowToast.getTextOfLatestToast());
        // A refused start must leave no unsent open block for the picked activity.
        assertEquals(0, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Finish_Date IS NULL AND Time_Block_Activity = 'a0T000000000002EAA' AND IsModified = 1"));
    }

    @Test
    public void startMyActivityThenStopIt() {
        Activity main = teamTab();
        RecyclerView team = main.findViewById(R.id.check_in_recyclerview);
        // Checks in the first row of the team list before the timer is used; the start below
        // depends on it.
        team.getChildAt(0).findViewById(R.id.fieldworker_checkin).performClick();
        Host.idle();
        main.findViewById(R.id.start_finish_timer_button).performClick();
        pickActivity(main, "Labour");
        // Id IS NOT NULL together with IsModified = 0 means the new block came back from the
        // server and no local change is left to push.
        assertTrue("block pushed", Host.waitUntil(() -> Steps.number(main,
                "SELECT COUNT(*) FROM Fieldworker_Time_Block t, Work_Order_Status s WHERE t.Fieldworker = ? AND t.Status = s.Id"
                + " AND s.Name = 'In-Progress' AND t.Finish_Date IS NULL AND t.Id IS NOT NULL AND t.IsModified = 0"
                + " AND t.Time_Block_Activity = 'a0T000000000002EAA'", ME) == 1, 40000));
        Host.waitUntil(() -> "Labour".equals(((Button) main.findViewById(R.id.activity_display)).getText().toString()), 5000);
        assertEquals("In-Progress", main.findViewById(R.id.start_finish_timer_button).getTag());

        // stop: the bottom sheet's first option, "stop my activity"
        main.findViewById(R.id.start_finish_timer_button).performClick();
        Host.idle();
        // Calls the fragment's sheet callback with index 0 and the global timer request code
        // directly, instead of tapping a row of the bottom sheet.
        teamFragment(main).onOptionSelect(null, 0, null, CheckInFragment.GLOBALTIMERREQUEST);
        // The count only has to reach one, so other finished blocks that match the query do not
        // fail the check.
        assertTrue("block closed and pushed", Host.waitUntil(() -> Steps.number(main,
                "SELECT COUNT(*) FROM Fieldworker_Time_Block t WHERE t.Fieldworker = ? AND t.Time_Block_Activity = 'a0T000000000002EAA'"
                + " AND t.Finish_Date IS NOT NULL AND t.IsModified = 0 AND t.Id IS NOT NULL", ME) >= 1, 40000));
        Host.waitUntil(() -> "Completed".equals(main.findViewById(R.id.start_finish_timer_button).getTag()), 5000);
        assertEquals("Activity", ((Button) main.findViewById(R.id.activity_display)).getText().toString());
    }

    @Test
    public void startMyActivityWhileAMemberWorksOnAWorkOrder() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        // Sam's block on WO-00001 is running
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase().execSQL("UPDATE Fieldworker_Time_Block SET"
                + " Status = 'a0S000000000002EAA', Start_Date = ? WHERE Id = 'a0B000000000003EAA'", new Object[]{System.currentTimeMillis() - 60000});
        Steps.tab(main, R.id.nav_team);
        RecyclerView team = main.findViewById(R.id.check_in_recyclerview);
        // Waits until the rows are bound with that member's name and activity label before
        // anything is tapped.
        assertTrue(Host.waitUntil(() -> Steps.texts(team).contains("Sam Fitter") && Steps.texts(team).contains("Labour"), 10000));
        team.getChildAt(0).findViewById(R.id.fieldworker_checkin).performClick();
        Host.idle();
        main.findViewById(R.id.start_finish_timer_button).performClick();
        // Uses the shared picker helper instead of this class's own pickActivity.
        Steps.pickActivity(main, "Break");

        assertTrue("my block opened and pushed", Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block"
                + " WHERE Fieldworker = ? AND Finish_Date IS NULL AND Time_Block_Activity = 'a0T000000000003EAA' AND Id IS NOT NULL"
                + " AND IsModified = 0", ME) == 1, 60000));
        assertTrue(Host.waitUntil(() -> "Break".equals(((Button) main.findViewById(R.id.activity_display)).getText().toString()), 10000));
    }

    // ---- helpers

    private Activity teamTab() {
        // Logs in and then waits for synced time blocks, because the team list is built from them.
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Fieldworker_Time_Block") > 0, 60000));
        Steps.tab(main, R.id.nav_team);
        // Returns only once the list holds rows, so callers can use getChildAt(0) right away.
        assertTrue(Host.waitUntil(() -> Steps.recyclerItems(main.findViewById(R.id.check_in_recyclerview)) > 0, 10000));
        return main;
    }

    /**
     * Finds the visible team fragment among the activity's fragments and fails the test if none is
     * shown.
     */
    private static CheckInFragment teamFragment(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckInFragment && f.isVisible()) {
                return (CheckInFragment) f;
            }
        }
        throw new AssertionError("no team page");
    }

    /** Follows the activity picker the screen opened, taps the named activity and hands the result back. */
    private static void pickActivity(Activity caller, String name) {
        // Runs pending work first so the start request is recorded before it is read.
        Host.idle();
        // Robolectric records started activities without launching them, so the picker intent is
        // taken from the caller's shadow.
        Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds and sets up the picker activity by hand from the recorded intent.
        Activity picker = Robolectric.buildActivity(pick.getComponent() == null ? null : classOf(pick), pick).setup().get();
        assertTrue(Host.waitUntil(() -> findText(picker.getWindow().getDecorView(), name) != null, 10000));
        View row = findText(picker.getWindow().getDecorView(), name);
        // The matched text view is often not clickable itself, so the search moves up through its
        // parents until one of them, or a child below it, can be tapped.
        while (!tap(row)) {
            row = (View) row.getParent();
        }
        Host.idle();
        // Delivers the picker's result code and data to the caller as if the picker had finished
        // on its own.
        shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
    }

    /** Taps the row's own add action (toolbar item or button) if the view holds one. */
    private static boolean tap(View view) {
        // A toolbar is tapped through its add menu item, and the return value reports whether the
        // item was handled.
        if (view instanceof Toolbar) {
            return ((Toolbar) view).getMenu().performIdentifierAction(R.id.add_object_selection_item_menu, 0);
        }
        // Clicks only visible views that have a listener; hidden or passive views fall through to
        // their children.
        if (view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE) {
            return view.performClick();
        }
        // Searches the children depth first and stops at the first one that accepts the tap.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves the intent's component class so the activity can be built; a missing class is
     * rethrown unchecked.
     */
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first search for the first TextView whose full text equals the given text; returns
     * null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
