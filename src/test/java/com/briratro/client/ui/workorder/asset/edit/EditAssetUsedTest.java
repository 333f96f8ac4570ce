/*
 * Robolectric tests of the screen for an asset used on a work order, reached from the work order
 * page. They cover editing a detail value, renaming, copying, deleting the form, removing a child
 * asset, moving the asset, linking existing services and materials, and asset events. Most tests
 * follow the same path: login, then openAsset waits for the login sync, opens the page, touches
 * the asset row and follows the started screen. Each outcome is checked in the local database with
 * Steps.value SQL, on the server with WorkOrderPages.serverField, or by toast. Helpers lay out
 * recycler views, search views by id, send real touch events and set date pickers.
 */
package com.briratro.client.ui.workorder.asset.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsFragment;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsPagerAdapter;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewFragment;
import com.briratro.client.ui.workorder.asset.create.CreateEditAssetActivity;
import com.briratro.client.ui.workorder.asset.schedule.edit.EditCreateAssetScheduleActivity;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit an asset used on the work order from the work-order page; copy it; its events. */
@RunWith(RobolectricTestRunner.class)
public class EditAssetUsedTest {

    @Before
    public void startServer() throws Exception {
        // Each test runs against a freshly seeded server, so the fixed record ids below all
        // resolve.
        Host.startServer(Host.SEED);
    }

    @Test
    public void assetDetailEditedIsSavedAndPushedOnBack() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        assertEquals("Booster pump #7", ((TextView) screen.findViewById(R.id.asset_title)).getText().toString());
        ExpandableListView details = screen.findViewById(R.id.asset_details);
        // Details load after the screen opens; child returns -1 until a row showing the label
        // exists.
        assertTrue(Host.waitUntil(() -> child(details, "Rated flow (l/min)") >= 0, 20000));
        // ExpandableListView takes a flat position, which child works out with every group
        // expanded.
        details.performItemClick(null, child(details, "Rated flow (l/min)"), 0);
        Dialog dialog = waitForDialog(screen);
        ((EditText) dialog.findViewById(R.id.input)).setText("150");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The new value is stored locally right after the dialog's OK, before the screen is left.
        assertTrue(Host.waitUntil(() -> "150".equals(Steps.value(main, "SELECT Value FROM Asset_Detail WHERE Id = 'a1E000000000001EAA'")), 10000));
        Steps.settle();

        // Leaving the screen is what sends the edit; the server check polls for up to a minute.
        screen.onBackPressed();
        assertTrue(Host.waitUntil(() -> "150".equals(WorkOrderPages.serverField("SEASS__Asset_Detail__c", "a1E000000000001EAA", "SEASS__Value__c")), 60000));
    }

    @Test
    public void assetRenamedFromItsMenuIsSavedAndPushed() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        shadowOf(screen).clickMenuItem(R.id.edit_asset_used_item_menu);
        // The edit action starts CreateEditAssetActivity for a result; it is built from that
        // intent because Robolectric only records the start.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(CreateEditAssetActivity.class, started.intent).setup().get();
        EditText name = edit.findViewById(R.id.create_asset_name);
        // The form fills from the stored asset after it opens, so the name is awaited before it is
        // changed.
        assertTrue(Host.waitUntil(() -> "Booster pump #7".equals(name.getText().toString()), 10000));
        name.setText("Booster pump #7A");
        shadowOf(edit).clickMenuItem(R.id.save);
        assertTrue(Host.waitUntil(edit::isFinishing, 10000));
        // The local rename is in place by the time the edit screen finishes; the server copy
        // follows later.
        assertEquals("Booster pump #7A", Steps.value(main, "SELECT Name FROM Asset WHERE Id = 'a1A000000000001EAA'"));
        assertTrue(Host.waitUntil(() -> "Booster pump #7A".equals(WorkOrderPages.serverField("SEASS__Asset__c", "a1A000000000001EAA", "Name")), 60000));
    }

    @Test
    public void duplicatePutsACopyOfTheAssetOnTheWorkOrder() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        shadowOf(screen).clickMenuItem(R.id.duplicate_asset_used_item_menu);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity copy = Robolectric.buildActivity(CreateEditAssetActivity.class, started.intent).setup().get();
        // The copy screen announces itself by its title, which carries the source asset's name.
        assertEquals("Copying Booster pump #7", copy.getTitle().toString());
        ((EditText) copy.findViewById(R.id.create_asset_name)).setText("Booster pump #9");
        ((EditText) copy.findViewById(R.id.create_asset_serial)).setText("BP200-0009");
        ((EditText) copy.findViewById(R.id.create_asset_upc)).setText("");
        shadowOf(copy).clickMenuItem(R.id.save);
        assertTrue(Host.waitUntil(copy::isFinishing, 10000));
        assertTrue(ShadowToast.showedToast("Asset Copied."));

        // Handing the result back to the asset screen is what links the copy to the work order.
        shadowOf(screen).receiveResult(started.intent, shadowOf(copy).getResultCode(), shadowOf(copy).getResultIntent());
        // the copy is put on the work order
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, "SELECT COUNT(*) FROM Asset_Form f JOIN Asset a ON f.Asset = a._id OR f.Asset = a.Id"
                + " WHERE a.Name = 'Booster pump #9' AND a.Serial_Number = 'BP200-0009' AND f.Work_Order = 'a0W000000000001EAA'")), 10000));
        // The source asset keeps its own serial, so the copy did not overwrite it.
        assertEquals("BP200-0007", Steps.value(main, "SELECT Serial_Number FROM Asset WHERE Id = 'a1A000000000001EAA'"));
    }

    @Test
    public void deletingTheFormTakesTheAssetOffTheWorkOrder() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        shadowOf(screen).clickMenuItem(R.id.delete_asset_used_item_menu);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(screen::isFinishing, 10000));
        // Deleting marks the form with IsLocalDeleted = 1 instead of removing the row.
        assertEquals("1", Steps.value(main, "SELECT IsLocalDeleted FROM Asset_Form WHERE Id = 'a1F000000000001EAA'"));
    }

    @Test
    public void childAssetRemovedIsNoLongerTheAssetsChildHereOrOnTheServer() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        // The children list sits inside the child asset section's own associated item view.
        RecyclerView children = screen.findViewById(R.id.child_asset).findViewById(R.id.associated_item_recyclerview);
        // laidOut is called on every check so newly bound rows are attached before they are
        // searched.
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(laidOut(children), "Pressure tank #3") != null, 20000));
        touch(Steps.rowShowing(children, "Pressure tank #3").findViewById(R.id.asset_item_container));
        // Touching a child row shows a dialog titled with the child's name.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pressure tank #3", ((TextView) choice.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Remove
        choice.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // The row leaves the list first, then the server record's parent field is polled until it
        // is null or empty.
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(laidOut(children), "Pressure tank #3") == null, 10000));
        assertTrue(Host.waitUntil(() -> {
            String parent = WorkOrderPages.serverField("SEASS__Asset__c", "a1A000000000003EAA", "SEASS__Parent_Asset__c");
            return parent == null || parent.isEmpty();
        }, 20000));
    }

    @Test
    public void assetMovedToTheFieldworkerShowsThemAsItsLocation() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00001");
        RecyclerView assets = page.getAssetRecyclerview();
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(assets, "Booster pump #7") != null, 20000));
        // Before the move, the row shows the work order's account as the asset's place.
        assertTrue(Steps.showsExactly(Steps.rowShowing(assets, "Booster pump #7"), "Acme Water"));
        touch(Steps.rowShowing(assets, "Booster pump #7").findViewById(R.id.asset_location_icon));
        ListView places = ((BottomSheetOptionDialog) page.getFragmentManager()
                .findFragmentByTag("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET")).getBinding().optionList;
        // Option 0 of the places sheet is the logged-in fieldworker.
        assertEquals("Lee Leader", places.getItemAtPosition(0));
        // The row view comes from the adapter because performItemClick needs a view for the
        // position.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(assets, "Booster pump #7") != null
                && Steps.showsExactly(Steps.rowShowing(assets, "Booster pump #7"), "Lee Leader"), 10000));
    }

    @Test
    public void existingServiceChosenFromTheAssetIsLinkedToIt() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        // For services, the existing item is linked once it is picked, and the add screen closes.
        Activity add = chooseTheOnlyExisting(screen, R.id.associated_service, R.id.add_services);
        assertTrue(Host.waitUntil(add::isFinishing, 10000));
        // Service_Instance.Asset stores the asset's local _id, which is compared with the asset
        // row's _id.
        assertEquals(Steps.value(main, "SELECT _id FROM Asset WHERE Id = 'a1A000000000001EAA'"),
                Steps.value(main, "SELECT Asset FROM Service_Instance WHERE Id = 'a0J000000000001EAA'"));
    }

    @Test
    public void existingMaterialChosenFromTheAssetIsLinkedToIt() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        Activity add = chooseTheOnlyExisting(screen, R.id.associated_materials, R.id.add_materials);
        assertTrue(Host.waitUntil(add::isFinishing, 10000));
        // MaterialU.Asset likewise holds the asset's local _id.
        assertEquals(Steps.value(main, "SELECT _id FROM Asset WHERE Id = 'a1A000000000001EAA'"),
                Steps.value(main, "SELECT Asset FROM MaterialU WHERE Id = 'a0U000000000002EAA'"));
    }

    /** The section's add menu, its second option (an existing item), and the one item of the work order listed; returns the add screen. */
    private static Activity chooseTheOnlyExisting(Activity screen, int section, int addItem) {
        ((androidx.appcompat.widget.Toolbar) screen.findViewById(section).findViewById(R.id.associated_item_toolbar))
                .getMenu().performIdentifierAction(addItem, 0);
        // The toolbar action shows the bottom sheet; Host.idle lets it attach before it is looked
        // up by tag.
        Host.idle();
        ListView options = ((BottomSheetOptionDialog) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET")).getBinding().optionList;
        // Index 1 must be the Add Existing option; index 0 is some other choice.
        assertTrue(String.valueOf(options.getItemAtPosition(1)).startsWith("Add Existing"));
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        // Host.follow opens the screen that the tap started.
        Activity add = Host.follow(screen, 3000);
        AddItemsFragment items = ((AddItemsPagerAdapter) ((ViewPager) add.findViewById(R.id.view_pager)).getAdapter()).getItem(0);
        // The first tab loads asynchronously; the test needs exactly one listed item, so the tap
        // on position 0 is the one it expects.
        assertTrue(Host.waitUntil(() -> items.getListView().getAdapter() != null && items.getListView().getAdapter().getCount() == 1, 20000));
        ListView list = items.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return add;
    }

    @Test
    public void eventWithAnEndDateIsDeletedFromItsScreen() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        RecyclerView events = screen.findViewById(R.id.asset_events);
        // The events list binds rows only after it is laid out, so the first event row is awaited
        // that way.
        assertTrue(Host.waitUntil(() -> first(laidOut(events), R.id.asset_schedule_container) != null, 20000));
        first(laidOut(events), R.id.asset_schedule_container).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity event = Robolectric.buildActivity(EditCreateAssetScheduleActivity.class, started.intent).setup().get();
        shadowOf(event).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(event::isFinishing, 10000));
        assertTrue(ShadowToast.showedToast("Asset Event Deleted"));
        // The event is only marked deleted locally, like the asset form above.
        assertEquals("1", Steps.value(main, "SELECT IsLocalDeleted FROM Asset_Event WHERE Id = 'a1V000000000001EAA'"));
    }

    @Test
    public void openEventIsNotDeletedAndTheAssetStaysAtItsAccount() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // The login sync must finish before the move, because it writes to the same asset tables.
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00001");
        RecyclerView assets = page.getAssetRecyclerview();
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(assets, "Booster pump #7") != null, 20000));
        touch(Steps.rowShowing(assets, "Booster pump #7").findViewById(R.id.asset_location_icon));
        ListView places = ((BottomSheetOptionDialog) page.getFragmentManager()
                .findFragmentByTag("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET")).getBinding().optionList;
        // Option 2 of the sheet is the work order's account.
        assertEquals("Acme Water", places.getItemAtPosition(2));
        // the move to the work order's account opens an event there
        places.performItemClick(places.getAdapter().getView(2, null, places), 2, 2);
        // An open event has a null End_Date and is not marked deleted; the query gives its local
        // _id.
        String open = "SELECT _id FROM Asset_Event WHERE End_Date IS null AND IsLocalDeleted = 0 AND Asset = (SELECT _id FROM Asset WHERE Id = 'a1A000000000001EAA')";
        assertTrue(Host.waitUntil(() -> Steps.value(main, open) != null, 10000));
        String account = "SELECT Account FROM Asset WHERE Id = 'a1A000000000001EAA'";
        String acme = Steps.value(main, account);
        // The move has set an account on the asset; this value is what must survive the refused
        // delete.
        assertTrue(acme != null && !acme.isEmpty());

        assertTrue(Host.waitUntil(() -> Steps.rowShowing(assets, "Booster pump #7") != null, 10000));
        touch(Steps.rowShowing(assets, "Booster pump #7").findViewById(R.id.asset_item_container));
        Activity screen = Host.follow(main, 3000);
        RecyclerView events = screen.findViewById(R.id.asset_events);
        assertTrue(Host.waitUntil(() -> first(laidOut(events), R.id.asset_schedule_container) != null, 20000));
        // the open event's screen; deleting it is refused and the asset stays where it is
        Activity event = null;
        // The loop taps each event row and reads the AssetSchedule from the intent it started,
        // stopping at the one whose DbId is the open event's _id. Rows without an event container
        // are skipped.
        for (int i = 0; i < events.getChildCount() && event == null; i++) {
            View row = first(events.getChildAt(i), R.id.asset_schedule_container);
            if (row == null) continue;
            row.performClick();
            Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
            AssetSchedule shown = started.getParcelableExtra(AssetSchedule.class.getName());
            // Each tap consumes one recorded start, so the intent read belongs to the row just
            // tapped.
            if (Steps.value(main, open).equals(shown.getDbId())) {
                event = Robolectric.buildActivity(EditCreateAssetScheduleActivity.class, started).setup().get();
            }
        }
        shadowOf(event).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The refusal is reported only by this toast; the event row and the asset's account are
        // then checked as unchanged.
        assertTrue(Host.waitUntil(() -> ShadowToast.showedToast("Unable to delete event.\n\n Only event with End Date can be deleted."), 10000));
        assertTrue(Steps.value(main, open) != null);
        assertEquals(acme, Steps.value(main, account));
    }

    @Test
    public void eventEndDateInTheFutureIsRefused() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        RecyclerView events = screen.findViewById(R.id.asset_events);
        assertTrue(Host.waitUntil(() -> first(laidOut(events), R.id.asset_schedule_container) != null, 20000));
        first(laidOut(events), R.id.asset_schedule_container).performClick();
        Activity event = Robolectric.buildActivity(EditCreateAssetScheduleActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        // End_Date is stored as epoch milliseconds in text.
        long end = Long.parseLong(Steps.value(main, "SELECT End_Date FROM Asset_Event WHERE Id = 'a1V000000000001EAA'"));
        // 86400000 ms is one day, so the requested end falls one day after the stored one.
        Dialog picker = pickDate(event, R.id.asset_schedule_end_Date, end + 86400000L);
        assertTrue(Host.waitUntil(() -> "End Date cannot be in the future.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refused date leaves the picker open, and the stored End_Date is unchanged.
        assertTrue(picker.isShowing());
        assertEquals(String.valueOf(end), Steps.value(main, "SELECT End_Date FROM Asset_Event WHERE Id = 'a1V000000000001EAA'"));
    }

    @Test
    public void newEventScreenWillNotCloseWithoutValidDates() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        RecyclerView events = screen.findViewById(R.id.asset_events);
        assertTrue(Host.waitUntil(() -> first(laidOut(events), R.id.add_asset_schedule) != null, 20000));
        first(laidOut(events), R.id.add_asset_schedule).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity event = Robolectric.buildActivity(EditCreateAssetScheduleActivity.class, started.intent).setup().get();
        // With no dates set, back is refused with a toast and the screen stays open.
        event.onBackPressed();
        assertEquals("Please enter valid Start/End Date", ShadowToast.getTextOfLatestToast());
        assertTrue(!event.isFinishing());
    }

    @Test
    public void newEventWithValidDatesIsAddedAndPushedOnBack() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        // No extra steps are run on the event screen before the dates are set.
        String added = addPastEvent(main, screen, event -> { });
        // The pushed event's server Id is read through its local _id, which the added query
        // returns.
        String id = "SELECT Id FROM Asset_Event WHERE _id = " + Steps.value(main, added);
        // Leaving the asset screen sends the new event; its Id column fills once the push returns.
        screen.onBackPressed();
        assertTrue(Host.waitUntil(() -> Steps.value(main, id) != null, 20000));
        // On the server the event points at the asset's server id.
        assertEquals("a1A000000000001EAA", WorkOrderPages.serverField("SEASS__Asset_Event__c", Steps.value(main, id), "SEASS__Asset__c"));
    }

    @Test
    public void newEventKeepsItsEndDateWhenTheCurrentSwitchIsTurnedOnAndOffAgain() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAsset(main, "WO-00001", "Booster pump #7");
        // The current switch is tapped on and off before the dates are picked; addPastEvent still
        // requires the screen to close and the event to be stored.
        addPastEvent(main, screen, event -> {
            View current = event.findViewById(R.id.asset_schedule_is_current).findViewById(R.id.value_item);
            current.performClick();
            current.performClick();
        });
    }

    /**
     * Adds an event from two days ago to yesterday (at the picker's time of day) on the asset's screen, after the
     * given steps on the event's screen; waits until it is stored and returns the query of its local _id.
     */
    private static String addPastEvent(Activity main, Activity screen, java.util.function.Consumer<Activity> steps) {
        // The add row is found by id inside the events list, after it has been laid out.
        RecyclerView events = screen.findViewById(R.id.asset_events);
        assertTrue(Host.waitUntil(() -> first(laidOut(events), R.id.add_asset_schedule) != null, 20000));
        first(laidOut(events), R.id.add_asset_schedule).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity event = Robolectric.buildActivity(EditCreateAssetScheduleActivity.class, started.intent).setup().get();
        // The caller's steps run before any date is set.
        steps.accept(event);
        // The start is two days before now and the end one day before, both in the past. That
        // makes the dates valid, so back must close the screen.
        pickDate(event, R.id.asset_schedule_start_date, System.currentTimeMillis() - 2 * 86400000L);
        pickDate(event, R.id.asset_schedule_end_Date, System.currentTimeMillis() - 86400000L);
        event.onBackPressed();
        assertTrue(event.isFinishing());

        // The new event reaches the asset screen only through this hand-delivered result.
        shadowOf(screen).receiveResult(started.intent, shadowOf(event).getResultCode(), shadowOf(event).getResultIntent());
        // The current time is fixed into the query when it is built, so later runs of it still
        // match only events that ended before that moment.
        String added = "SELECT _id FROM Asset_Event WHERE Asset = (SELECT _id FROM Asset WHERE Id = 'a1A000000000001EAA') AND End_Date < " + System.currentTimeMillis();
        assertTrue(Host.waitUntil(() -> Steps.value(main, added) != null, 10000));
        // Steps.settle runs once the row exists, before the query is handed back.
        Steps.settle();
        return added;
    }

    /** Picks the day of the given time in the date row's picker; returns the picker. */
    private static Dialog pickDate(Activity event, int row, long time) {
        event.findViewById(row).performClick();
        Dialog picker = waitForDialog(event);
        // Only the date fields of the time are used; the picker keeps its own time of day.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(time);
        ((android.widget.DatePicker) picker.findViewById(R.id.date_picker_dialog))
                .updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        ((AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The picker is returned so callers can check whether it is still showing after a refusal.
        return picker;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // The zero arguments are unspecified measure specs. Laying out into a fixed 1080 by 5000
        // frame makes the list bind and attach rows for searching.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The first view with the id under the view. */
    private static View first(View view, int id) {
        // A depth-first search that checks the view itself, then each child in order. It returns
        // null when no view under it has the id.
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = first(((ViewGroup) view).getChildAt(i), id);
            if (hit != null) return hit;
        }
        return null;
    }

    /** The flat position of the list's child row that shows the text, its groups opened. */
    private static int child(ExpandableListView list, String text) {
        // -1 means the details have not loaded yet or no child shows the text.
        if (list.getExpandableListAdapter() == null) return -1;
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Groups are expanded as they are walked because flat positions count only visible
            // children. For example, if group 0 has 3 children, group 0 is at flat position 0 and
            // its children at 1 to 3. Group 1 is then at 4, and its first child is at 5.
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (Steps.showsExactly(adapter.getChildView(g, c, false, null, list), text)) {
                    return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                }
            }
        }
        return -1;
    }

    /** Opens the work order's page from the list and taps the asset's row; returns the screen started. */
    private static Activity openAsset(Activity main, String workorder, String asset) {
        // edits wait for the login sync, whose pushes and fetches share the asset tables
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        // The work order page fragment exposes its asset list directly.
        RecyclerView assets = WorkOrderPages.open(main, workorder).getAssetRecyclerview();
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(assets, asset) != null, 20000));
        // the row answers touches
        touch(Steps.rowShowing(assets, asset).findViewById(R.id.asset_item_container));
        // The touched row starts the screen; Host.follow builds it, and the check below makes sure
        // it is the asset-used screen.
        Activity screen = Host.follow(main, 3000);
        assertTrue(screen instanceof EditAssetUsedActivity);
        return screen;
    }

    /** A tap as the finger gives it, for rows that answer touches. */
    private static void touch(View row) {
        // A down then an up at the same point, 10 ms apart, reads as a tap to views that track
        // touches. Host.idle then runs what the tap posted.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idle();
    }

    private static Dialog waitForDialog(Activity screen) {
        // The dialog is looked up in the activity's fragment manager until it shows, then fetched
        // again for the caller.
        assertTrue(Host.waitUntil(() -> Steps.dialog(((FragmentActivity) screen).getSupportFragmentManager()) != null, 10000));
        return Steps.dialog(((FragmentActivity) screen).getSupportFragmentManager());
    }

}
