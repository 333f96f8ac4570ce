/*
 * Drives the time-block history screens under Robolectric against a stub server, and checks three
 * things: a new completed block is saved and listed under Closed, a finish date before the start
 * is refused, and a block for one of two same-named members goes to the member picked. Each test
 * logs in and reaches a history, either from the team tab or from a work order's time tab. It then
 * opens the add screen from the history toolbar and fills it through helpers that open each bottom
 * sheet, date picker or activity picker and tap the wanted entry. Results are read from toasts,
 * from whether the add activity finishes, from SQL counts on the local database and from the bound
 * texts of the history cards.
 */
package com.briratro.client.ui.checkin.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.checkin.history.add.AddEditTimeBlockActivity;
import com.briratro.client.ui.checkin.history.add.AddEditTimeBlockFragment;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.stub.Host;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/** The time-block history of the Team tab, adding a time block. */
@RunWith(RobolectricTestRunner.class)
public class TimeBlockHistoryTest {

    /**
     * Fieldworker id bound into the first test's count query; that test expects its saved block to
     * carry this id.
     */
    private static final String ME = "a0F000000000001EAA";

    /**
     * Runs before every test, so each one starts the stub server from the shared seed file; the
     * third test restarts it from an edited copy.
     */
    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void addedCompletedBlockIsSavedPushedAndShownUnderClosed() throws Exception {
        // The team tab's history has Open and Closed tabs, unlike a work order's history, which
        // has Today and All.
        Activity main = teamTab();
        TabLayout tabs = history(main);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Open", tabs.getTabAt(0).getText().toString());
        assertEquals("Closed", tabs.getTabAt(1).getText().toString());
        FragmentActivity add = addTimeBlock(main);
        saveCompletedBreak(add, "Lee Leader");

        // The add screen finishing is the sign that the save was accepted; a refused save leaves
        // it open, as the second test checks.
        assertTrue(Host.waitUntil(add::isFinishing, 10000));
        assertEquals("TimeBlock Saved", ShadowToast.getTextOfLatestToast());
        // Joins each block to its status row by Id and counts only Completed blocks of this
        // fieldworker with this activity; the non-null Id condition is what the message calls
        // pushed.
        assertTrue("saved with its status and pushed", Host.waitUntil(() -> Steps.number(main,
                "SELECT COUNT(*) FROM Fieldworker_Time_Block t, Work_Order_Status s WHERE t.Fieldworker = ? AND t.Status = s.Id"
                + " AND s.Name = 'Completed' AND t.Time_Block_Activity = 'a0T000000000003EAA' AND t.Id IS NOT NULL", ME) == 1, 20000));

        // The add activity was built on its own by Robolectric, so the main activity sees no
        // return by itself; backTo replays the pause and resume it would get.
        backTo(main);
        // A Completed block belongs under Closed, the tab at index 1.
        tabs.getTabAt(1).select();
        // Polls for up to 20 s because the list may refill after the resume.
        assertTrue(Host.waitUntil(() -> shown(main).contains("Break"), 20000));
    }

    @Test
    public void finishBeforeStartIsRefused() {
        Activity main = teamTab();
        history(main);
        FragmentActivity add = addTimeBlock(main);
        choose(add, R.id.time_block_fieldworker_container, "Lee Leader");
        add.findViewById(R.id.time_block_activity_container).performClick();
        pickActivity(add, "Break");
        // The dates are reversed from saveCompletedBreak: start is today (0) and finish is
        // yesterday (-1), so the end falls before the start.
        pickDate(add, R.id.time_block_start_date_container, 0);
        pickDate(add, R.id.time_block_finish_date_container, -1);
        shadowOf(add).clickMenuItem(R.id.save);
        Host.idle();

        assertEquals("Invalid end date", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        // No stored block anywhere has its finish before its start, so the refused save wrote
        // nothing.
        assertEquals(0, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Finish_Date < Start_Date"));
    }

    @Test
    public void blockAddedForOneOfTwoSameNamedMembersGoesToThePickedOne() throws Exception {
        // Ana carries Sam's name; both support WO-00001
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Host.SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        // Renames every seeded fieldworker record with that name, in the parsed JSON only; the
        // seed file is left unchanged.
        for (JsonElement worker : seed.getAsJsonObject("records").getAsJsonArray("jbbfc__Fieldworker__c")) {
            if ("Ana Welder".equals(worker.getAsJsonObject().get("Name").getAsString())) {
                worker.getAsJsonObject().addProperty("Name", "Sam Fitter");
            }
        }
        // Replaces the server that @Before started with one serving the edited seed, before login.
        WorkOrderPages.startServer(seed);
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        WorkOrderPages.open(main, "WO-00001").getView().findViewById(R.id.time_tab).performClick();
        Host.idle();
        // The add action is only run once the first history page's presenter reports a non-null
        // fieldworker list, waiting up to 20 s.
        assertTrue("team loaded", Host.waitUntil(() -> {
            ViewPager pager = main.findViewById(R.id.history_viewpager);
            return pager != null && pager.getAdapter() != null
                    && ((TimeBlockHistoryPagerAdapter) pager.getAdapter()).getItem(0).getPresenter().getAllWorkorderFieldWorkers() != null;
        }, 20000));
        FragmentActivity add = addTimeBlock(main);
        // The add screen receives names and ids as two lists in its intent; the test treats them
        // as parallel, with index i of one matching index i of the other.
        ArrayList<String> names = add.getIntent().getStringArrayListExtra(AddEditTimeBlockFragment.FIELDWORKERNAMELIST);
        ArrayList<String> ids = add.getIntent().getStringArrayListExtra(AddEditTimeBlockFragment.FIELDWORKERIDLIST);
        // The duplicate must reach the add screen as two entries, not be merged into one.
        assertEquals(2, Collections.frequency(names, "Sam Fitter"));
        // indexOf gives the first occurrence, and choose also taps the first matching option, so
        // this is the id the save should use.
        String picked = ids.get(names.indexOf("Sam Fitter"));

        saveCompletedBreak(add, "Sam Fitter"); // the first of the two

        assertTrue(Host.waitUntil(add::isFinishing, 10000));
        assertEquals(1, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Time_Block_Activity = 'a0T000000000003EAA'"));
        // Of the single block with that activity, the one expected is under the picked id, not the
        // other member's.
        assertEquals(1, Steps.number(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Time_Block_Activity = 'a0T000000000003EAA'"
                + " AND Fieldworker = ?", picked));
    }

    // ---- helpers

    /** Fills the new block as the named member's Completed Break from yesterday to today, and saves it. */
    private static void saveCompletedBreak(FragmentActivity add, String fieldworker) {
        choose(add, R.id.time_block_fieldworker_container, fieldworker);
        choose(add, R.id.time_block_status_container, "Completed");
        // The activity row starts a separate activity for a result rather than a bottom sheet, so
        // pickActivity follows the started intent.
        add.findViewById(R.id.time_block_activity_container).performClick();
        pickActivity(add, "Break");
        // -1 and 0 give a start of yesterday and a finish of today, so the finish comes after the
        // start.
        pickDate(add, R.id.time_block_start_date_container, -1);
        pickDate(add, R.id.time_block_finish_date_container, 0);
        shadowOf(add).clickMenuItem(R.id.save);
    }

    /**
     * Logs in and waits up to 60 s for the local time-block table to fill, then switches to the
     * team tab and waits until the check-in list has rows.
     */
    private Activity teamTab() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Fieldworker_Time_Block") > 0, 60000));
        Steps.tab(main, R.id.nav_team);
        assertTrue(Host.waitUntil(() -> Steps.recyclerItems(main.findViewById(R.id.check_in_recyclerview)) > 0, 10000));
        return main;
    }

    /** Taps the timer display of the team page: the history opens in the tab. */
    private static TabLayout history(Activity main) {
        main.findViewById(R.id.timer_display).performClick();
        Host.idle();
        // The condition never holds, so this call only lets up to 1500 ms pass for the history to
        // appear before it is looked up.
        Host.waitUntil(() -> false, 1500);
        return main.findViewById(R.id.tab_layout_time_block_history);
    }

    /** The history toolbar's "Add time block"; returns the add screen. */
    private static FragmentActivity addTimeBlock(Activity main) {
        Toolbar toolbar = main.findViewById(R.id.timeblock_history_toolbar);
        // Runs the toolbar's menu action directly, without a view click; the assertion fails if
        // the menu did not handle the id.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.add_time_block, 0));
        // Robolectric records started intents instead of launching them, so the add screen is
        // built from the recorded intent with setup, which creates, starts and resumes it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddEditTimeBlockActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity add = Robolectric.buildActivity(AddEditTimeBlockActivity.class, next).setup().get();
        Host.idle();
        return add;
    }

    /** Opens the bottom sheet behind the row and taps the option. */
    private static void choose(FragmentActivity screen, int row, String option) {
        screen.findViewById(row).performClick();
        Host.idle();
        // The sheet is found by its fragment tag; a missing sheet fails here with a
        // NullPointerException.
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        ListView list = sheet.getDialog().findViewById(R.id.option_list);
        // Options are scanned in adapter order and only the first equal one is tapped, so with
        // duplicates the earliest entry wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(list.getAdapter().getItem(i))) {
                // Passes the position as both position and id, with a freshly inflated row view.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Host.idle();
                return;
            }
        }
        // Fails the test when no option matches, instead of carrying on with the row unset.
        throw new AssertionError("no option " + option);
    }

    /** Opens the date picker behind the row, moves it by the given days from now and taps OK. */
    private static void pickDate(FragmentActivity screen, int row, int days) {
        screen.findViewById(row).performClick();
        Host.idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.widget.datetimepicker.dialog");
        Dialog dialog = picker.getDialog();
        // Today moved by the given days; Calendar.add rolls the larger fields, so -1 on the 1st
        // gives the last day of the month before.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) dialog.findViewById(R.id.date_picker_dialog))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Follows the activity picker the screen opened, taps the named activity and hands the result back. */
    private static void pickActivity(Activity caller, String name) {
        Host.idle();
        // The picker was started for a result from the calling activity; its intent is kept to
        // build the picker and to address the result.
        Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Also removes the next intent from the application's started list, so a later
        // getNextStartedActivity call does not return it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity picker;
        try {
            // Builds the activity class the intent names and runs it through setup with that
            // intent.
            picker = Robolectric.buildActivity(Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class), pick)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The picker may fill its list later, so this waits up to 10 s for a view showing exactly
        // the name.
        assertTrue(Host.waitUntil(() -> findText(picker.getWindow().getDecorView(), name) != null, 10000));
        View row = findText(picker.getWindow().getDecorView(), name);
        // The matched text view may have no click listener itself, so the search climbs one parent
        // at a time until tap finds something that takes the tap.
        while (!tap(row)) {
            row = (View) row.getParent();
        }
        Host.idle();
        // Hands the result code and intent the picker set back to the caller, as the system would
        // when the picker finishes.
        shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
    }

    /**
     * Depth-first: a Toolbar gets its menu action with that id, a visible view with click
     * listeners gets a click, and otherwise each child is tried until one succeeds; false means
     * nothing took the tap.
     */
    private static boolean tap(View view) {
        if (view instanceof Toolbar) {
            return ((Toolbar) view).getMenu().performIdentifierAction(R.id.add_object_selection_item_menu, 0);
        }
        if (view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE) {
            return view.performClick();
        }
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
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null when none does.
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

    /** The add screen finished: the history screen is paused and resumed as the system does on return. */
    private static void backTo(Activity main) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // onPostResume is protected in FragmentActivity, so it is reached by reflection to finish
        // the resume steps that the instrumentation's resume call does not run.
        java.lang.reflect.Method postResume = FragmentActivity.class.getDeclaredMethod("onPostResume");
        postResume.setAccessible(true);
        postResume.invoke(main);
        Host.idle();
    }

    /** The texts of every card the history pages hold, each bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String shown(Activity main) {
        StringBuilder sb = new StringBuilder();
        collectCards(main.findViewById(R.id.history_viewpager), sb);
        return sb.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void collectCards(View view, StringBuilder sb) {
        // Binds a fresh holder for each position instead of reading the laid-out children, so
        // items not laid out on screen are included; a null adapter ends the loop at once.
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                sb.append(Steps.texts(holder.itemView));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCards(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

}
