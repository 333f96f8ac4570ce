/*
 * Tests the add-items screen opened from a work order's toolbar. openAddItems opens the page,
 * clicks add_items_menu and follows to the started AddItemsActivity. tab turns the ViewPager and
 * returns that tab's fragment from the pager adapter; row finds a list item by its Name field and
 * choose taps it. Material and service choices open a dialog found through Steps.dialog, and asset
 * choices add the record directly. Each test then counts matching local rows with count and counts
 * only rows whose Id is set. scan drives the barcode menu with a simulated scanner result.
 */
package com.briratro.client.ui.mainWorkorder.addItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.barcode.IntentIntegrator;
import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewFragment;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Add items from the work-order page. */
@RunWith(RobolectricTestRunner.class)
public class AddItemsTest {

    @Before
    public void startServer() throws Exception {
        // Every test starts from the default seed.
        Host.startServer(Host.SEED);
    }

    @Test
    public void materialChosenOnTheMaterialsTabIsAddedAndPushed() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAddItems(main, "WO-00001");
        ViewPager pager = screen.findViewById(R.id.view_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        // The tabs must be, in order, Materials (0), Services (1) and Assets (2); tab() relies on
        // these positions.
        assertEquals(List.of("Materials", "Services", "Assets"), titles);

        AddItemsFragment materials = tab(screen, 0);
        // The list loads asynchronously; row() returns -1 until the item appears.
        assertTrue(Host.waitUntil(() -> row(materials.getListView(), "Pump seal kit") >= 0, 20000));
        ListView list = materials.getListView();
        choose(list, "Pump seal kit");
        Host.idle();
        // Tapping a material opens a quantity dialog, found through the screen's fragment manager
        // after idle.
        Dialog dialog = Steps.dialog(((FragmentActivity) screen).getSupportFragmentManager());
        ((EditText) dialog.findViewById(R.id.quantity_material_used_dialog)).setText("4");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Exactly one MaterialU row must link WO-00001's record to the material, with quantity 4
        // and an Id set.
        assertTrue(Host.waitUntil(() -> count(main, "SELECT COUNT(*) FROM MaterialU WHERE Workorder = 'a0W000000000001EAA'"
                + " AND Material = 'a0M000000000001EAA' AND Quantity = 4 AND Id IS NOT NULL") == 1, 20000));
    }

    @Test
    public void starredMaterialIsKeptAndTheFavouritesFilterShowsOnlyIt() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAddItems(main, "WO-00001");
        AddItemsFragment materials = tab(screen, 0);
        assertTrue(Host.waitUntil(() -> row(materials.getListView(), "Pump seal kit") >= 0, 20000));
        ListView list = materials.getListView();
        int position = row(list, "Pump seal kit");
        // Builds a fresh row view from the adapter and clicks its star; this needs the adapter to
        // bind the star's listener in getView.
        list.getAdapter().getView(position, null, list).findViewById(R.id.favourite_item).performClick();
        // The material's Star column must become "1".
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, "SELECT Star FROM Material WHERE Id = 'a0M000000000001EAA'")), 10000));

        shadowOf(screen).clickMenuItem(R.id.favourite_menu);
        // With the favourites filter on, the list must shrink to exactly one row, the starred kit
        // at position 0.
        assertTrue(Host.waitUntil(() -> materials.getListView().getAdapter().getCount() == 1
                && row(materials.getListView(), "Pump seal kit") == 0, 10000));
    }

    @Test
    public void categoryChosenInTheSortSheetListsOnlyItsMaterials() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAddItems(main, "WO-00001");
        AddItemsFragment materials = tab(screen, 0);
        assertTrue(Host.waitUntil(() -> row(materials.getListView(), "Hydraulic oil 5L") >= 0, 20000));
        shadowOf(screen).clickMenuItem(R.id.sort_materials_menu);
        Host.idle();
        // The sort menu opens a bottom sheet fragment, found by its tag.
        BottomSheetOptionDialog sheet = (BottomSheetOptionDialog) materials.getFragmentManager()
                .findFragmentByTag("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        ListView categories = sheet.getBinding().optionList;
        for (int i = 0; i < categories.getCount(); i++) {
            // Clicks every option that equals "Hardware"; there is no break, so duplicates would
            // all be clicked.
            if ("Hardware".equals(categories.getItemAtPosition(i))) categories.performItemClick(categories.getAdapter().getView(i, null, categories), i, i);
        }
        // The filter is only applied by the sheet's positive button.
        sheet.getBinding().positiveButton.performClick();
        // Exactly the two Hardware materials must remain.
        assertTrue(Host.waitUntil(() -> materials.getListView().getAdapter().getCount() == 2
                && row(materials.getListView(), "Pump seal kit") >= 0 && row(materials.getListView(), "Pressure gauge 0-10 bar") >= 0, 10000));
    }

    @Test
    public void serviceChosenOnTheServicesTabIsAddedAndPushed() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAddItems(main, "WO-00002");
        AddItemsFragment services = tab(screen, 1);
        assertTrue(Host.waitUntil(() -> row(services.getListView(), "Filter replacement") >= 0, 20000));
        ListView list = services.getListView();
        choose(list, "Filter replacement");
        Host.idle();
        ((AlertDialog) Steps.dialog(((FragmentActivity) screen).getSupportFragmentManager())).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming the service dialog must add one Service_Instance for WO-00002's record with
        // an Id set.
        assertTrue(Host.waitUntil(() -> count(main, "SELECT COUNT(*) FROM Service_Instance WHERE Work_Order = 'a0W000000000002EAA'"
                + " AND Service_Template = 'a0E000000000002EAA' AND Id IS NOT NULL") == 1, 20000));
    }

    @Test
    public void assetFoundOnTheAssetsTabIsPutOnTheWorkOrderAndPushed() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAddItems(main, "WO-00002");
        AddItemsFragment assets = tab(screen, 2);
        assertTrue(Host.waitUntil(() -> row(assets.getListView(), "Milk cooler barn 2") >= 0, 20000));
        ((SearchView) screen.findViewById(R.id.item_searchview)).setQuery("pump", false);
        // The query "pump" must hide the cooler and "cooler" must bring it back, showing that the
        // search filters the asset list.
        assertTrue(Host.waitUntil(() -> row(assets.getListView(), "Milk cooler barn 2") < 0, 10000));
        ((SearchView) screen.findViewById(R.id.item_searchview)).setQuery("cooler", false);
        assertTrue(Host.waitUntil(() -> row(assets.getListView(), "Milk cooler barn 2") >= 0, 10000));

        ListView list = assets.getListView();
        // Choosing an asset opens no dialog; the Asset_Form row is expected straight away.
        choose(list, "Milk cooler barn 2");
        assertTrue(Host.waitUntil(() -> count(main, "SELECT COUNT(*) FROM Asset_Form WHERE Work_Order = 'a0W000000000002EAA'"
                + " AND Asset = 'a1A000000000002EAA' AND Id IS NOT NULL") == 1, 20000));
    }

    @Test
    public void scannedUpcFindsTheMaterialToAdd() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAddItems(main, "WO-00001");
        Dialog dialog = scan(screen, "0012345000035");
        // A known UPC must open the quantity dialog for the matching material.
        assertTrue(dialog != null && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.quantity_material_used_dialog)).setText("1");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> count(main, "SELECT COUNT(*) FROM MaterialU WHERE Workorder = 'a0W000000000001EAA'"
                + " AND Material = 'a0M000000000003EAA' AND Id IS NOT NULL") == 1, 20000));
    }

    @Test
    public void unknownUpcIsToldAndOpensNoDialog() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAddItems(main, "WO-00001");
        // An unknown UPC opens no dialog and shows a toast naming the code.
        assertEquals(null, scan(screen, "0000000000999"));
        assertEquals("Unable to find material with UPC: 0000000000999", ShadowToast.getTextOfLatestToast());
    }

    /** The Materials tab's barcode item with the camera allowed; the scanner app hands back the code. Returns the dialog opened. */
    private static Dialog scan(Activity screen, String upc) {
        AddItemsFragment materials = tab(screen, 0);
        // The Materials list must be loaded before scanning, so the scanned code can be matched.
        assertTrue(Host.waitUntil(() -> row(materials.getListView(), "Pump seal kit") >= 0, 20000));
        // The camera permission is granted before the barcode item is clicked.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(screen).clickMenuItem(R.id.barcode_menu);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The next activity started for result must be the scan action.
        assertEquals(IntentIntegrator.ACTION_SCAN, started.intent.getAction());
        // Delivers the scanner's reply to the screen with the code in SCAN_RESULT.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(IntentIntegrator.SCAN_RESULT, upc));
        // Waits for either a dialog or an "Unable" toast; String.valueOf turns a missing toast
        // into "null". The wait's result is ignored, and the returned dialog, possibly null, tells
        // which happened.
        Host.waitUntil(() -> Steps.dialog(((FragmentActivity) screen).getSupportFragmentManager()) != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unable"), 10000);
        return Steps.dialog(((FragmentActivity) screen).getSupportFragmentManager());
    }

    /** Opens the work order's page from the list and taps the toolbar's add-items item; returns the screen started. */
    private static Activity openAddItems(Activity main, String name) {
        MainWorkorderViewFragment page = WorkOrderPages.open(main, name);
        page.onMenuItemClick(page.getBinding().collapseToolbar.toolbar.getMenu().findItem(R.id.add_items_menu));
        // Waits up to 3 s for the activity main started and returns it.
        Activity screen = Host.follow(main, 3000);
        assertTrue(screen instanceof AddItemsActivity);
        return screen;
    }

    /** Turns the pager to the tab, as a swipe does; returns the tab's fragment. */
    private static AddItemsFragment tab(Activity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Jumps to the page without smooth scrolling; idle lets the fragment attach.
        pager.setCurrentItem(position, false);
        Host.idle();
        // Returns the tab's fragment from the pager adapter's getItem.
        return ((AddItemsPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** Taps the list's row for the named item. */
    private static void choose(ListView list, String name) {
        int position = row(list, name);
        // The row view is built fresh from the adapter, and the position is also passed as the
        // item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int row(ListView list, String name) {
        // Returns -1 while the list or its adapter is null or the name is absent, so polling
        // before the list is ready does not throw.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to JBBObject and matched on its Name field; the first
            // match wins.
            if (name.equals(((JBBObject) list.getAdapter().getItem(i)).findJBBField("Name").getValueAsString())) return i;
        }
        return -1;
    }

    private static int count(Activity activity, String sql) {
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(activity).getReadableDatabase().rawQuery(sql, null)) {
            // A COUNT query returns one row, so reading column 0 after moveToFirst gives the
            // count.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
