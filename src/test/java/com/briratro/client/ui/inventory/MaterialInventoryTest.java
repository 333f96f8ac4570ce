/*
 * Checks the materials tab of the inventory screen: it lists three seeded items, a code search
 * narrows them to one, and a pull to refresh fetches a quantity changed on the server. The In
 * Stock filter then drops that zero-quantity item. Each test logs in, waits for work orders to
 * sync and opens the inventory tab. Rows are counted and read through the materials child
 * fragment's list. The server change is made through the app's own update request, standing in for
 * a change from another device.
 */
package com.briratro.client.ui.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.inventory.tabs.materials.InventoryMaterialsFragment;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.Request;
import com.briratro.server.api.upsert.Update;
import com.briratro.server.model.materialinventory.MaterialInventory;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse, search, filter and refresh my material inventory. */
@RunWith(RobolectricTestRunner.class)
public class MaterialInventoryTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void inventoryTabListsMyMaterialsAndSearchNarrowsThem() {
        FragmentActivity main = openInventory();
        assertTrue(Host.waitUntil(() -> rows(main) == 3, 20000));
        ((SearchView) main.findViewById(R.id.search_view)).setQuery("HO-5", false);
        assertTrue(Host.waitUntil(() -> rows(main) == 1, 5000));
        assertEquals("Hydraulic oil 5L", text(main, 0, R.id.name_material_inventory));
        assertEquals("HO-5", text(main, 0, R.id.code_material_inventory));
        assertEquals("Quantity: 4", text(main, 0, R.id.quantity_material_inventory));
    }

    @Test
    public void pullToRefreshFetchesServerChangeAndInStockFilterHidesEmptyStock() throws Exception {
        FragmentActivity main = openInventory();
        assertTrue(Host.waitUntil(() -> rows(main) == 3, 20000));
        // Sets the record's quantity to 0 on the server only, so the list still shows the old
        // value until a refresh.
        setQuantityOnServer(main, "a0I000000000003EAA", 0);
        BriraTroSwipeRefreshLayout swipe = main.findViewById(R.id.swipe_view);
        ((SwipeRefreshLayout.OnRefreshListener) inventory(main)).onRefresh();
        // The spinner must be on straight after the call, before the fetch completes.
        assertTrue(swipe.isRefreshing());
        assertTrue(Host.waitUntil(() -> !swipe.isRefreshing() && shows(main, "Quantity: 0"), 20000));

        main.findViewById(R.id.filter).performClick();
        Host.idle();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        ListView options = sheet.requireView().findViewById(R.id.option_list);
        // Index 1 of the filter sheet is In Stock.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1); // In Stock
        // Three rows minus the one now at quantity 0 leaves two.
        assertTrue(Host.waitUntil(() -> rows(main) == 2, 5000));
        assertFalse(shows(main, "Quantity: 0"));
    }

    /**
     * Waits for the work-order table to fill as a sign that sync has run, then opens the inventory
     * tab; callers wait for the material rows themselves.
     */
    private static FragmentActivity openInventory() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder") > 0, 20000));
        Steps.tab(main, R.id.nav_inventory);
        return (FragmentActivity) main;
    }

    private static Fragment inventory(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InventoryParentFragment) return f;
        }
        throw new AssertionError("no inventory tab");
    }

    private static ListView list(FragmentActivity main) {
        for (Fragment f : inventory(main).getChildFragmentManager().getFragments()) {
            if (f instanceof InventoryMaterialsFragment) return f.requireView().findViewById(R.id.listview);
        }
        throw new AssertionError("no materials tab");
    }

    private static int rows(FragmentActivity main) {
        ListView list = list(main);
        // Counts zero rows while the adapter is missing or the list is hidden.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    private static String text(FragmentActivity main, int row, int id) {
        ListView list = list(main);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Binds each row afresh and compares its quantity text exactly, for example "Quantity: 0".
     */
    private static boolean shows(FragmentActivity main, String quantity) {
        for (int i = 0; i < rows(main); i++) {
            if (quantity.equals(text(main, i, R.id.quantity_material_inventory))) return true;
        }
        return false;
    }

    /** Another device changes an inventory record on the server. */
    private static void setQuantityOnServer(Context context, String id, int quantity) throws Exception {
        // The record holds only its id and the new Quantity, and the update names Quantity as its
        // one field to send.
        MaterialInventory record = new MaterialInventory(JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor());
        record.setId(id);
        record.setFieldValue("Quantity", quantity);
        Update update = new Update(context, record.getTabledesc());
        update.add(record, "Quantity");
        Request.getRequest(context).update(null, update);
    }
}
