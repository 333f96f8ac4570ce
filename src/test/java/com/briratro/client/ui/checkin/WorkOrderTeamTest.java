/*
 * Covers the Team tab once a work order has been opened, driving each case through the UI and
 * checking both the local database and the stub server. The tests start a work order from its
 * team, then complete or pause it on its own page, move a fieldworker who is busy on another
 * started work order, add and remove support members, switch a running member out, and are refused
 * when they try to remove the only active member. The helpers find fragments in the support
 * fragment manager, bind adapter rows directly to read what the lists hold, and poll with
 * Host.waitUntil because status changes and pushes finish in the background. A work order's status
 * is read by joining the Workorder table to Work_Order_Status by name.
 */
package com.briratro.client.ui.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewFragment;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.client.ui.workorder.team.MoveFieldworkersDialog;
import com.briratro.client.ui.workorders.WorkordersFragment;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Team tab of an opened work order starts it; busy fieldworkers are moved. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTeamTest {

    /**
     * The fieldworker id the queries expect on the signed-in user's own time blocks.
     */
    private static final String ME = "a0F000000000001EAA";
    /**
     * The fieldworker id of the member that the support tests add to the work order and check in.
     */
    private static final String ANA = "a0F000000000003EAA";
    /**
     * The id that the add-fieldworker intent must carry after WO-00002 is opened, used to scope
     * time-block and note queries.
     */
    private static final String WO2 = "a0W000000000002EAA";

    /**
     * Each test gets a fresh seeded server, so work orders start in their seeded statuses.
     */
    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void teamPageStartsTheWorkOrderAndItsPageCompletesIt() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        openOnTeamTab(main, "WO-00002");
        // The timer view is taken once and read again in later waits, and its tag holds the timer
        // state as a status name.
        View timer = teamFragment(main).getView().findViewById(R.id.start_finish_timer_button);
        timer.performClick();
        Steps.pickActivity(main, "Labour");

        // The local work order status changes first, and the timer tag follows.
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(status(main, "WO-00002")), 20000));
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(timer.getTag()), 5000));
        assertEquals(1, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = ? AND Fieldworker = ?"
                + " AND Finish_Date IS NULL AND Time_Block_Activity = 'a0T000000000002EAA'", WO2, ME));
        // No work order row flagged as modified means the local change was pushed, so the server
        // field can be compared next.
        assertTrue("pushed", Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Workorder WHERE IsModified = 1") == 0, 20000));
        assertEquals("a0S000000000002EAA", WorkOrderPages.serverField("jbbfc__Workorder__c", WO2, "jbbfc__Work_Order_Status__c"));

        // back on the work order's own page: stop, Complete
        Steps.tab(main, R.id.nav_work_orders);
        MainWorkorderViewFragment page = WorkOrderPages.page(main);
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(page.getBinding().workorderTimerButton.getTag()), 20000));
        page.getBinding().workorderTimerButton.performClick();
        chooseOption(main, "Complete");
        assertTrue(Host.waitUntil(() -> "Completed".equals(status(main, "WO-00002")), 20000));
        // Completing must close every open block on the work order, not only the user's own.
        assertEquals(0, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = ? AND Finish_Date IS NULL", WO2));
        assertTrue("pushed", Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Workorder WHERE IsModified = 1") == 0, 20000));
        assertEquals("a0S000000000004EAA", WorkOrderPages.serverField("jbbfc__Workorder__c", WO2, "jbbfc__Work_Order_Status__c"));
    }

    @Test
    public void fieldworkerBusyOnAnotherStartedWorkOrderIsMovedAndThatOnePaused() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // Starting WO-00002 puts the user on a running block there, which sets up the conflict
        // when the second work order is started.
        MainWorkorderViewFragment first = open(main, "WO-00002");
        first.getBinding().workorderTimerButton.performClick();
        Steps.pickActivity(main, "Labour");
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(status(main, "WO-00002")), 20000));

        main.onBackPressed();
        Host.idle();
        // Starting the second work order while the user is busy on the first should bring up the
        // move dialog instead of starting at once.
        MainWorkorderViewFragment page = open(main, "WO-00005");
        page.getBinding().workorderTimerButton.performClick();
        Steps.pickActivity(main, "Labour");
        assertTrue("move dialog shown", Host.waitUntil(() -> moveDialog(main) != null, 20000));
        MoveFieldworkersDialog dialog = moveDialog(main);
        ExpandableListView list = findList(dialog.getDialog().getWindow().getDecorView());
        // Group 0 is the busy work order and child 0 is the user, as the adapter lists them.
        assertTrue(list.getExpandableListAdapter().getGroup(0).toString().startsWith("WO-00002"));
        assertEquals("Lee Leader", ((com.briratro.server.model.fieldworker.Fieldworker) list.getExpandableListAdapter().getChild(0, 0))
                .findJBBField("Name").getValueAsString());
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertTrue(Host.waitUntil(() -> "In-Progress".equals(status(main, "WO-00005")), 20000));
        // Moving everyone off WO-00002 pauses it, closes its open blocks, opens one block for the
        // user on the new work order and adds a note to the old one.
        assertEquals("Paused", status(main, "WO-00002"));
        assertEquals(0, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = ? AND Finish_Date IS NULL", WO2));
        assertEquals(1, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = 'a0W000000000005EAA'"
                + " AND Fieldworker = ? AND Finish_Date IS NULL", ME));
        assertEquals(1, Steps.number(main, "SELECT COUNT(*) FROM Note WHERE ParentId = ? AND Body = ?", WO2,
                "All fieldworker(s) moved to work order: WO-00005"));
        assertTrue("pushed", Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Workorder WHERE IsModified = 1") == 0, 20000));
        assertEquals("a0S000000000003EAA", WorkOrderPages.serverField("jbbfc__Workorder__c", WO2, "jbbfc__Work_Order_Status__c"));
    }

    @Test
    public void supportFieldworkerAddedOnTheTeamTabJoinsTheWorkOrderAndRemovedLeavesIt() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        openOnTeamTab(main, "WO-00002");
        menu(main, R.id.add_fieldworkers_menu);
        // The add screen is only recorded as started, so its intent is read here to check the work
        // order id extra and to build the screen by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WO2, next.getStringExtra("com.briratro.server.model.workorder.id"));
        AddFieldworkerActivity add = Robolectric.buildActivity(AddFieldworkerActivity.class, next).setup().get();
        assertTrue(Host.waitUntil(() -> row(add, "Ana Welder") != null, 20000));
        // A person already on the work order must not be offered again.
        assertTrue("already on the work order", row(add, "Lee Leader") == null);
        row(add, "Ana Welder").findViewById(R.id.add_fieldworker_image).performClick();

        // Local_Fieldworkers is checked with LIKE for the added member's id inside the stored
        // text.
        assertTrue(Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Workorder WHERE Id = ? AND Local_Fieldworkers LIKE ?",
                WO2, "%a0F000000000003EAA%") == 1, 20000));
        assertTrue("row leaves the picker", Host.waitUntil(() -> row(add, "Ana Welder") == null, 5000));
        // Brings the main screen through pause and resume so the team list reloads with the new
        // member.
        backTo(main);
        assertTrue(Host.waitUntil(() -> names(main).contains("Ana Welder"), 20000));
        // Adding a support member must not set a crew leader on any fieldworker.
        assertEquals(0, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker WHERE Local_Crew_Leader IS NOT NULL"));

        // on a work order: edit mode, remove
        menu(main, R.id.team_edit_fieldworkers_menu);
        assertTrue(Host.waitUntil(() -> member(main, "Ana Welder").findViewById(R.id.delete_team_member).getVisibility() == View.VISIBLE, 20000));
        member(main, "Ana Welder").findViewById(R.id.delete_team_member).performClick();
        assertTrue(Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Workorder WHERE Id = ? AND Local_Fieldworkers LIKE ?",
                WO2, "%a0F000000000003EAA%") == 0, 20000));
        assertTrue(Host.waitUntil(() -> !names(main).contains("Ana Welder"), 5000));
    }

    @Test
    public void memberSwitchedOutOfARunningTeamHasItsBlockFinished() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        startWithAna(main);
        assertTrue(Host.waitUntil(() -> "Labour".equals(((android.widget.TextView) member(main, "Ana Welder")
                .findViewById(R.id.fieldworker_activity)).getText().toString()), 10000));

        // Tapping check-in on a running member toggles them out, which must finish and push only
        // that member's block.
        member(main, "Ana Welder").findViewById(R.id.fieldworker_checkin).performClick(); // switch Ana out
        assertTrue("Ana's block finished and pushed", Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block"
                + " WHERE Work_Order = ? AND Fieldworker = ? AND Finish_Date IS NOT NULL AND IsModified = 0", WO2, ANA) == 1, 20000));
        // The user's own block on the same work order stays open.
        assertEquals(1, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = ? AND Fieldworker = ? AND Finish_Date IS NULL", WO2, ME));
    }

    @Test
    public void moveDialogRefusesAnEmptySelectionAndCancelLeavesBothWorkOrders() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        open(main, "WO-00002").getBinding().workorderTimerButton.performClick();
        Steps.pickActivity(main, "Labour");
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(status(main, "WO-00002")), 20000));
        main.onBackPressed();
        Host.idle();
        open(main, "WO-00005").getBinding().workorderTimerButton.performClick();
        Steps.pickActivity(main, "Labour");
        assertTrue("move dialog shown", Host.waitUntil(() -> moveDialog(main) != null, 20000));
        MoveFieldworkersDialog dialog = moveDialog(main);
        ExpandableListView list = findList(dialog.getDialog().getWindow().getDecorView());
        ((android.widget.CheckBox) list.getExpandableListAdapter().getChildView(0, 0, true, null, list)
                .findViewById(R.id.checkbox_move_fieldworker)).setChecked(false);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // An empty selection is refused with a toast, and the dialog stays added.
        assertEquals("At least one fieldworker must be selected.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        // Cancel dismisses the dialog, so the lookup returns null.
        assertTrue(moveDialog(main) == null);
        // The condition never holds, so this waits the full two seconds, giving any late status
        // change or block time to appear before the checks below.
        Host.waitUntil(() -> false, 2000);
        assertEquals("In-Progress", status(main, "WO-00002"));
        // Cancelling leaves the second work order unstarted, with no block created for it.
        assertEquals("Scheduled", status(main, "WO-00005"));
        assertEquals(0, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = 'a0W000000000005EAA'"));
        assertEquals(1, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = ? AND Finish_Date IS NULL", WO2));
    }

    @Test
    public void onlyActiveMemberOfAStartedWorkOrderCannotBeRemoved() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        openOnTeamTab(main, "WO-00001"); // In-Progress, Sam and Ana support it
        assertTrue(Host.waitUntil(() -> names(main).contains("Sam Fitter"), 10000));
        // Checks the member in so the start below runs for two people.
        member(main, "Sam Fitter").findViewById(R.id.fieldworker_checkin).performClick();
        Host.idle();
        teamFragment(main).getView().findViewById(R.id.start_finish_timer_button).performClick();
        Steps.pickActivity(main, "Labour");
        String running = "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = 'a0W000000000001EAA'"
                + " AND Status = 'a0S000000000002EAA' AND Finish_Date IS NULL";
        // Two running blocks on the work order: the user's and the member's.
        assertTrue("Lee and Sam started", Host.waitUntil(() -> Steps.number(main, running) == 2, 20000));
        // stop my activity: Sam is left the only one working
        teamFragment(main).getView().findViewById(R.id.start_finish_timer_button).performClick();
        Host.idle();
        ListView options = sheet(main).getBinding().optionList;
        // Row 0 of the timer sheet stops only the user's activity, which leaves the member as the
        // only one working.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        Host.idle();
        assertTrue(Host.waitUntil(() -> Steps.number(main, running + " AND Fieldworker = ?", ME) == 0, 20000));

        menu(main, R.id.team_edit_fieldworkers_menu);
        assertTrue(Host.waitUntil(() -> member(main, "Sam Fitter").findViewById(R.id.delete_team_member).getVisibility() == View.VISIBLE, 20000));
        // Removing the last running member must be refused with the toast below; the list and the
        // running block stay as they were.
        member(main, "Sam Fitter").findViewById(R.id.delete_team_member).performClick();
        Host.idle();
        assertEquals("Cannot remove the only active team member in the work order. Either complete the work order"
                + " or start another team member before removing.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(names(main).contains("Sam Fitter"));
        assertEquals(1, Steps.number(main, running));
    }

    @Test
    public void workOrderStartedOnTheTeamTabKeepsItsOnlyActiveMember() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        startWithAna(main);
        // startWithAna leaves both people running, and the work order must have turned
        // In-Progress.
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(status(main, "WO-00002")), 20000));
        View timer = teamFragment(main).getView().findViewById(R.id.start_finish_timer_button);
        String running = "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = ? AND Finish_Date IS NULL";
        // stop my activity: Ana is left the only one working, and stays on the started work order's team
        timer.performClick();
        Host.idle();
        ListView options = sheet(main).getBinding().optionList;
        // Stops only the user through row 0 of the sheet, so the added member is the only one
        // working.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        assertTrue(Host.waitUntil(() -> Steps.number(main, running + " AND Fieldworker = ?", WO2, ME) == 0, 20000));
        menu(main, R.id.team_edit_fieldworkers_menu);
        assertTrue(Host.waitUntil(() -> member(main, "Ana Welder").findViewById(R.id.delete_team_member).getVisibility() == View.VISIBLE, 20000));
        // The same refusal applies to a member added through the Team tab.
        member(main, "Ana Welder").findViewById(R.id.delete_team_member).performClick();
        Host.idle();
        assertEquals("Cannot remove the only active team member in the work order. Either complete the work order"
                + " or start another team member before removing.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void workOrderStartedOnTheTeamTabPausesOnItsPage() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        openOnTeamTab(main, "WO-00002");
        teamFragment(main).getView().findViewById(R.id.start_finish_timer_button).performClick();
        Steps.pickActivity(main, "Labour");
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(status(main, "WO-00002")), 20000));

        Steps.tab(main, R.id.nav_work_orders);
        MainWorkorderViewFragment page = WorkOrderPages.page(main);
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(page.getBinding().workorderTimerButton.getTag()), 20000));
        page.getBinding().workorderTimerButton.performClick();
        // Pause from the work order's own page must close the open blocks that were started on the
        // Team tab.
        chooseOption(main, "Pause");
        assertTrue(Host.waitUntil(() -> "Paused".equals(status(main, "WO-00002")), 30000));
        assertEquals(0, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = ? AND Finish_Date IS NULL", WO2));
    }

    // ---- helpers

    /** The named member's row on the team list, scrolled into view. */
    private static View member(Activity main, String name) {
        // Rows are found through the adapter's list rather than the bound views, because a
        // RecyclerView binds only rows in view.
        RecyclerView rv = teamFragment(main).getView().findViewById(R.id.check_in_recyclerview);
        List<com.briratro.server.model.fieldworker.Fieldworker> rows =
                ((com.briratro.client.ui.workorder.team.TeamAdapter) rv.getAdapter()).getObjects();
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).findJBBField("Name").getValueAsString())) {
                // Scrolls to the row and idles so layout binds a holder for it; if no holder is
                // bound, the search continues and finally fails.
                rv.scrollToPosition(i);
                Host.idle();
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    return holder.itemView;
                }
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private static void menu(Activity main, int item) {
        androidx.appcompat.widget.Toolbar toolbar = teamFragment(main).getView().findViewById(R.id.toolbar);
        // Fails the test when the toolbar does not handle the item, then lets the opened screen or
        // mode settle.
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
        Host.idle();
    }

    /** The picker row of the named person, bound as the list binds it; null when not listed. */
    private static View row(AddFieldworkerActivity add, String name) {
        // The adapter may not be set yet while the picker loads, in which case the row is reported
        // missing so callers keep polling.
        ExpandableListView list = add.findViewById(R.id.list_fieldworkers_check_in);
        AddFieldworkerAdapter adapter = (AddFieldworkerAdapter) list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Binds each child into a new view, with no view to reuse, and matches the name
                // text shown in it.
                View row = adapter.getChildView(g, c, false, null, list);
                if (name.equals(((android.widget.TextView) row.findViewById(R.id.name_add_fieldworker)).getText().toString())) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The names the team list holds, in its order. */
    private static String names(Activity main) {
        // Joins the adapter's names with newlines, so callers test membership with contains.
        RecyclerView rv = teamFragment(main).getView().findViewById(R.id.check_in_recyclerview);
        StringBuilder sb = new StringBuilder();
        for (com.briratro.server.model.fieldworker.Fieldworker f
                : ((com.briratro.client.ui.workorder.team.TeamAdapter) rv.getAdapter()).getObjects()) {
            sb.append(f.findJBBField("Name").getValueAsString()).append('\n');
        }
        return sb.toString();
    }

    /** Back from a screen started on top: the main screen is paused and resumed as the system does. */
    private static void backTo(Activity main) throws Exception {
        // Pause then resume mimics returning from the add screen, so the team list reloads.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // onPostResume is protected on FragmentActivity, so it is reached by reflection to finish
        // the resume step the system would run.
        java.lang.reflect.Method postResume = FragmentActivity.class.getDeclaredMethod("onPostResume");
        postResume.setAccessible(true);
        postResume.invoke(main);
        Host.idle();
    }

    private static MoveFieldworkersDialog moveDialog(Activity main) {
        // Looks the dialog up by its tag, and treats a fragment that has no dialog yet as not
        // shown.
        Fragment f = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.workorder.team.move.fieldworkers");
        return f != null && ((MoveFieldworkersDialog) f).getDialog() != null ? (MoveFieldworkersDialog) f : null;
    }

    /**
     * Depth-first search for the first ExpandableListView in the dialog's view tree; returns null
     * when none is found.
     */
    private static ExpandableListView findList(View view) {
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ExpandableListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the work order's page from the list and lets it load. */
    private static MainWorkorderViewFragment open(Activity main, String name) {
        // The list may still be syncing, so the lookup is polled before the work order is clicked.
        assertTrue("work orders listed", Host.waitUntil(() -> WorkOrderPages.find(main, name) != null, 30000));
        // The lookup returns the list fragment and the matching work order, and the click goes
        // through the fragment's own callback.
        Object[] hit = WorkOrderPages.find(main, name);
        ((WorkordersFragment) hit[0]).onWorkorderClick((Workorder) hit[1], 0);
        Host.idle();
        // Page_Loaded_Date being set marks that the page fetched its details.
        assertTrue(Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Workorder WHERE Name = ? AND Page_Loaded_Date IS NOT NULL", name) == 1, 30000));
        Host.waitUntil(() -> false, 2000); // the page reloads after its first fetch
        MainWorkorderViewFragment page = WorkOrderPages.page(main);
        // A timer tag means the page has bound its current state, which callers compare against.
        assertTrue(Host.waitUntil(() -> page.getBinding().workorderTimerButton.getTag() != null, 20000));
        return page;
    }

    /** Opens WO-00002 on the Team tab, adds Ana to its team, checks her in and starts the team on Labour; waits until both work. */
    private static void startWithAna(Activity main) throws Exception {
        openOnTeamTab(main, "WO-00002");
        menu(main, R.id.add_fieldworkers_menu);
        // Builds the add screen from the intent the menu recorded.
        AddFieldworkerActivity add = Robolectric.buildActivity(AddFieldworkerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Host.waitUntil(() -> row(add, "Ana Welder") != null, 20000));
        row(add, "Ana Welder").findViewById(R.id.add_fieldworker_image).performClick();
        assertTrue(Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Workorder WHERE Id = ? AND Local_Fieldworkers LIKE ?",
                WO2, "%a0F000000000003EAA%") == 1, 20000));
        backTo(main);
        assertTrue(Host.waitUntil(() -> names(main).contains("Ana Welder"), 20000));
        // Both the user and the added member must be checked in before the team is started.
        member(main, "Ana Welder").findViewById(R.id.fieldworker_checkin).performClick(); // check Ana in
        Host.idle();
        teamFragment(main).getView().findViewById(R.id.start_finish_timer_button).performClick();
        Steps.pickActivity(main, "Labour");
        // Two open blocks on the work order confirm that both people started.
        assertTrue("both started", Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block"
                + " WHERE Work_Order = ? AND Finish_Date IS NULL AND Time_Block_Activity = 'a0T000000000002EAA'", WO2) == 2, 20000));
    }

    /** Opens the work order's page from the list, lets it load, then shows the Team tab (now the work order's team). */
    private static void openOnTeamTab(Activity main, String name) {
        open(main, name);
        // The Team tab now shows the opened work order's team, and the wait below requires it to
        // have rows.
        Steps.tab(main, R.id.nav_team);
        assertTrue(Host.waitUntil(() -> Steps.recyclerItems(teamFragment(main).getView().findViewById(R.id.check_in_recyclerview)) > 0, 20000));
    }

    /**
     * Returns the visible team fragment and fails the test when none is shown.
     */
    private static CheckInFragment teamFragment(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckInFragment && f.isVisible()) {
                return (CheckInFragment) f;
            }
        }
        throw new AssertionError("no team page");
    }

    private static BottomSheetOptionDialog sheet(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Returns the first added option sheet, or null so callers can poll for it.
            if (f instanceof BottomSheetOptionDialog && f.isAdded()) {
                return (BottomSheetOptionDialog) f;
            }
        }
        return null;
    }

    /** Taps the named row of the bottom sheet shown (and Save when it has one). */
    private static void chooseOption(Activity main, String option) {
        assertTrue("sheet shown", Host.waitUntil(() -> sheet(main) != null, 5000));
        BottomSheetOptionDialog sheet = sheet(main);
        ListView list = sheet.getBinding().optionList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are compared with the option text, so the name must match exactly.
            if (option.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // If the sheet is still added after the row tap, the option needs confirming, so
                // Save is pressed.
                if (sheet.isAdded()) {
                    sheet.getBinding().positiveButton.performClick();
                }
                Host.idle();
                return;
            }
        }
        // Fails the test when the shown sheet has no option with that name.
        throw new AssertionError("no option " + option);
    }

    private static String status(Activity activity, String name) {
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(activity).getReadableDatabase()
                .rawQuery("SELECT s.Name FROM Workorder w JOIN Work_Order_Status s ON s.Id = w.Work_Order_Status WHERE w.Name = ?", new String[]{name})) {
            // Null when no work order has that name; otherwise the name of its joined status.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

}
