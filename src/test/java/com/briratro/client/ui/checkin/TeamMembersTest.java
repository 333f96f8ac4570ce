/*
 * Tests the team tab of the main screen. Adding a support fieldworker from the picker screen must
 * make the logged-in leader their crew leader. Edit mode must reveal remove buttons for members
 * but not for the leader, removing a member must clear the crew leader, and tapping a member must
 * open that member's history. Each test logs in, waits for time blocks to sync, opens the team tab
 * and drives the picker activity that Robolectric recorded as started. Results are checked both in
 * the local Fieldworker table and in the team list's adapter, and leaving the picker is simulated
 * by pausing and resuming the main screen.
 */
package com.briratro.client.ui.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.briratro.client.ui.Steps;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add support fieldworkers to the crew, team edit mode, remove a member. */
@RunWith(RobolectricTestRunner.class)
public class TeamMembersTest {

    /**
     * Fieldworker Ids: ME is expected in Local_Crew_Leader after an add.
     */
    private static final String ME = "a0F000000000001EAA";
    /**
     * ANA is the Id of the Ana Welder row.
     */
    private static final String ANA = "a0F000000000003EAA";

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void addedSupportFieldworkerJoinsMyCrew() throws Exception {
        Activity main = teamTab();
        assertFalse(names(main).contains("Ana Welder"));
        AddFieldworkerActivity add = addFieldworkers(main);
        tapAdd(add, "Ana Welder");

        // With both Ids bound, COUNT(*) is 1 exactly when Ana's row names ME as crew leader.
        assertTrue("crew leader set", Host.waitUntil(() -> Steps.number(main,
                "SELECT COUNT(*) FROM Fieldworker WHERE Id = ? AND Local_Crew_Leader = ?", ANA, ME) == 1, 20000));
        // row() binds rows afresh from the adapter's current data, so null means the picker no
        // longer lists Ana.
        assertTrue("row leaves the picker", Host.waitUntil(() -> row(add, "Ana Welder") == null, 5000));
        // Return to the main screen is simulated before the team list is checked.
        backTo(main);
        assertTrue(Host.waitUntil(() -> names(main).contains("Ana Welder"), 20000));
    }

    @Test
    public void editModeShowsRemoveAndRemovedMemberLeavesTheCrew() throws Exception {
        Activity main = teamTab();
        tapAdd(addFieldworkers(main), "Ana Welder");
        assertTrue(Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Fieldworker WHERE Id = ? AND Local_Crew_Leader = ?", ANA, ME) == 1, 20000));
        backTo(main);
        assertTrue(Host.waitUntil(() -> names(main).contains("Ana Welder"), 20000));
        // Before edit mode is switched on, Ana's remove button is GONE.
        assertEquals(View.GONE, removeButton(main, "Ana Welder").getVisibility());

        // The toolbar's edit item switches the team list into edit mode; the rows are rechecked
        // until the button shows.
        menu(main, R.id.team_edit_fieldworkers_menu);
        assertTrue(Host.waitUntil(() -> removeButton(main, "Ana Welder").getVisibility() == View.VISIBLE, 20000));
        // The leader's own row keeps its remove button hidden even in edit mode.
        assertEquals(View.GONE, removeButton(main, "Lee Leader").getVisibility());

        removeButton(main, "Ana Welder").performClick();
        // Removal shows in the database as a NULL Local_Crew_Leader on Ana's row, not as a deleted
        // row.
        assertTrue("crew leader cleared", Host.waitUntil(() -> Steps.number(main,
                "SELECT COUNT(*) FROM Fieldworker WHERE Id = ? AND Local_Crew_Leader IS NULL", ANA) == 1, 20000));
        assertTrue(Host.waitUntil(() -> !names(main).contains("Ana Welder"), 5000));
    }

    @Test
    public void tappingAMemberOpensThatMembersHistory() throws Exception {
        Activity main = teamTab();
        tapAdd(addFieldworkers(main), "Ana Welder");
        assertTrue(Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Fieldworker WHERE Id = ? AND Local_Crew_Leader = ?", ANA, ME) == 1, 20000));
        backTo(main);
        assertTrue(Host.waitUntil(() -> names(main).contains("Ana Welder"), 20000));

        ((View) removeButton(main, "Ana Welder").getParent()).findViewById(R.id.fieldworker_box).performClick();
        Host.idle();
        // The history toolbar is looked up once in the main screen after the tap on the member's
        // fieldworker_box, so the wait only covers its title being set.
        Toolbar history = main.findViewById(R.id.timeblock_history_toolbar);
        assertTrue(Host.waitUntil(() -> history != null && history.getTitle() != null, 10000));
        // The title must be the tapped member's name.
        assertEquals("Ana Welder", history.getTitle().toString());
    }

    // ---- helpers

    /** The remove button of the named member's row on the team list. */
    private static View removeButton(Activity main, String name) {
        // Only rows currently attached to the RecyclerView are searched, so a member scrolled out
        // of view throws AssertionError just like one not listed.
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) team(main);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.fieldworker_name)).getText().toString())) {
                return row.findViewById(R.id.delete_team_member);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /**
     * Waits for synced Fieldworker_Time_Block rows before opening the tab, then for at least one
     * item in the team list.
     */
    private Activity teamTab() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Fieldworker_Time_Block") > 0, 60000));
        Steps.tab(main, R.id.nav_team);
        assertTrue(Host.waitUntil(() -> Steps.recyclerItems(team(main)) > 0, 20000));
        return main;
    }

    private static View team(Activity main) {
        return teamFragment(main).getView().findViewById(R.id.check_in_recyclerview);
    }

    /**
     * Only a visible CheckInFragment counts; with none visible the test fails.
     */
    private static CheckInFragment teamFragment(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckInFragment && f.isVisible()) {
                return (CheckInFragment) f;
            }
        }
        throw new AssertionError("no team page");
    }

    /**
     * performIdentifierAction returns false when the item is not handled, failing the assertion;
     * Host.idle then lets the action run.
     */
    private static void menu(Activity main, int item) {
        Toolbar toolbar = teamFragment(main).getView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
        Host.idle();
    }

    /** The team toolbar's "Add fieldworkers"; returns the picker screen once it lists people. */
    private static AddFieldworkerActivity addFieldworkers(Activity main) {
        menu(main, R.id.add_fieldworkers_menu);
        // Robolectric records the started activity instead of launching it, so the picker is built
        // from that intent and set up through resume.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddFieldworkerActivity.class.getName(), next.getComponent().getClassName());
        AddFieldworkerActivity add = Robolectric.buildActivity(AddFieldworkerActivity.class, next).setup().get();
        ExpandableListView list = add.findViewById(R.id.list_fieldworkers_check_in);
        // Rows are searched only once the expandable list has at least one group.
        assertTrue(Host.waitUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > 0, 20000));
        return add;
    }

    /** The picker row of the named person, bound as the list binds it; null when not listed. */
    private static View row(AddFieldworkerActivity add, String name) {
        ExpandableListView list = add.findViewById(R.id.list_fieldworkers_check_in);
        AddFieldworkerAdapter adapter = (AddFieldworkerAdapter) list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // A null convertView makes the adapter bind a new row on each call, so the text
                // reflects current data even for rows never laid out.
                View row = adapter.getChildView(g, c, false, null, list);
                if (name.equals(((TextView) row.findViewById(R.id.name_add_fieldworker)).getText().toString())) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void tapAdd(AddFieldworkerActivity add, String name) {
        View row = row(add, name);
        assertTrue(name + " listed", row != null);
        row.findViewById(R.id.add_fieldworker_image).performClick();
        Host.idle();
    }

    /** Back from a screen started on top: the main screen is paused and resumed as the system does. */
    private static void backTo(Activity main) throws Exception {
        // Pause then resume stands for the picker closing over the main screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // FragmentActivity.onPostResume is protected, so it is invoked through reflection; that is
        // where FragmentActivity resumes its fragments.
        java.lang.reflect.Method postResume = FragmentActivity.class.getDeclaredMethod("onPostResume");
        postResume.setAccessible(true);
        postResume.invoke(main);
        Host.idle();
    }

    /** The names the team list holds, in its order. */
    private static String names(Activity main) {
        // Names come from the TeamAdapter's objects, not laid-out rows, so off-screen members
        // count too. The result is one name per line, or empty when no adapter is set.
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) team(main);
        StringBuilder sb = new StringBuilder();
        if (rv.getAdapter() != null) {
            for (com.briratro.server.model.fieldworker.Fieldworker f
                    : ((com.briratro.client.ui.workorder.team.TeamAdapter) rv.getAdapter()).getObjects()) {
                sb.append(f.findJBBField("Name").getValueAsString()).append('\n');
            }
        }
        return sb.toString();
    }

}
