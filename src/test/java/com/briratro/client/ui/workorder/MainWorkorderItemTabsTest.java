/*
 * Robolectric tests of the legacy tabbed work-order screen, opened through a scan with the item
 * tabs first: a material added from the catalogue, a material used removed and then deleted on the
 * server, a zero quantity refused, the catalogue's category filters, and a service added from a
 * template before the Assets tab is shown. Helpers drive the screens: openLegacy, openCatalogue
 * and chooseMaterial. Lookups row, position and shows search adapters and view trees. Results are
 * read from toasts, from local tables through Steps.value and Steps.count, and from the server
 * through WorkOrderPages.serverField. Inside the Host.waitUntil conditions, frame() is called
 * first, so each poll advances the main looper by 20 ms before the views are read.
 */
package com.briratro.client.ui.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.client.ui.workorder.attachments.AttachmentsFragment;
import com.briratro.client.ui.workorder.asset.used.AssetUsedFragment;
import com.briratro.client.ui.workorder.item.material.MaterialActivity;
import com.briratro.client.ui.workorder.item.material.used.MaterialUsedFragment;
import com.briratro.client.ui.workorder.item.service.ServiceTemplateActivity;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs from the legacy tabbed work-order screen's Materials used, Services and Assets tabs; a material used removed. */
@RunWith(RobolectricTestRunner.class)
public class MainWorkorderItemTabsTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
        // a new process has no receivers left from the screens of an earlier run
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void materialFromCatalogueIsAddedPushedAndListedOnTheMaterialsTab() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openLegacy(main, "WO-00001");

        // openLegacy lists material.used first, so page 0 is Materials, and the add menu on that
        // page opens the catalogue.
        assertEquals("Materials", pager(screen).getAdapter().getPageTitle(0));
        Activity catalogue = openCatalogue(screen);
        AlertDialog dialog = chooseMaterial(catalogue, "Pump seal kit");
        ((EditText) dialog.findViewById(R.id.quantity_material_used_dialog)).setText("3");
        // The positive button submits quantity 3; the toast below confirms the local add.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> "Material Added".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // the push gives the new row its server id
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main,
                "SELECT COUNT(*) FROM MaterialU WHERE Workorder = 'a0W000000000001EAA' AND Quantity = 3 AND Id IS NOT NULL")), 20000));

        // the tab reloads on the added-material broadcast
        catalogue.finish();
        // Finishing the catalogue returns to the screen; shows walks the pager's whole view tree,
        // including list rows built from the adapter, until the material's name appears or 10000
        // runs out.
        assertTrue(Host.waitUntil(() -> shows(pager(screen), "Pump seal kit"), 10000));
    }

    @Test
    public void materialUsedRemovedOnTheMaterialsTabIsDeletedOnTheServer() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // the push below is a sync of its own, which waits for none to run
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        Activity screen = openLegacy(main, "WO-00001");
        Activity catalogue = openCatalogue(screen);
        AlertDialog dialog = chooseMaterial(catalogue, "Pump seal kit");
        ((EditText) dialog.findViewById(R.id.quantity_material_used_dialog)).setText("3");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Id stays null until the push, so this query returns a value only once the server has
        // given the row its id; the same string is polled, then read once.
        String pushed = "SELECT Id FROM MaterialU WHERE Workorder = 'a0W000000000001EAA' AND Quantity = 3";
        assertTrue(Host.waitUntil(() -> Steps.value(main, pushed) != null, 60000));
        String id = Steps.value(main, pushed);
        catalogue.finish();
        ViewPager pager = pager(screen);
        assertTrue(Host.waitUntil(() -> shows(pager, "Pump seal kit"), 10000));

        // the row's remove control, as on the Services tab
        ListView list = ((MaterialUsedFragment) ((MainWorkorderPagerAdapter) pager.getAdapter()).getItem(0)).getListView();
        // Builds row 0's view from the adapter of the Materials tab's list, taken from page 0 of
        // the pager adapter, and reads its remove control.
        View remove = list.getAdapter().getView(0, null, list).findViewById(R.id.remove_item);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertTrue(Host.waitUntil(() -> !shows(pager, "Pump seal kit"), 10000));
        // After removal the row disappears from the list but stays in the local table with
        // IsLocalDeleted set to 1, kept for the next push.
        assertEquals("1", Steps.value(main, "SELECT IsLocalDeleted FROM MaterialU WHERE Id = ?", id));

        // the next push of the work order (pull to refresh on its Attachments tab) deletes it on the server
        pager.setCurrentItem(4, false);
        Host.idle();
        ((AttachmentsFragment) ((MainWorkorderPagerAdapter) pager.getAdapter()).getItem(4)).onRefresh();
        // serverField returning null means the server no longer has a MaterialU row with that id.
        assertTrue(Host.waitUntil(() -> WorkOrderPages.serverField("jbbfc__MaterialU__c", id, "Id") == null, 60000));
    }

    @Test
    public void zeroQuantityIsRefusedAndNothingIsAdded() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity catalogue = openCatalogue(openLegacy(main, "WO-00001"));
        AlertDialog dialog = chooseMaterial(catalogue, "Hydraulic oil 5L");
        ((EditText) dialog.findViewById(R.id.quantity_material_used_dialog)).setText("0");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // A quantity of 0 is rejected with this toast, the dialog stays open, and the MaterialU
        // table stays empty.
        assertEquals("Quantity cannot be empty or 0.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, Steps.count(main, "MaterialU"));
    }

    @Test
    public void catalogueCategoryNarrowsTheSubcategoriesAndTheSubcategoryTheMaterials() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity catalogue = openCatalogue(openLegacy(main, "WO-00001"));
        ListView list = catalogue.findViewById(R.id.listview_materials);
        ((SwipeRefreshLayout.OnRefreshListener) catalogue).onRefresh();
        // The catalogue is loaded by onRefresh; the condition holds once the list has a row whose
        // Name is Hydraulic oil 5L.
        assertTrue(Host.waitUntil(() -> frame() && row(list, "Hydraulic oil 5L") >= 0, 10000));
        Spinner categories = catalogue.findViewById(R.id.category_material);
        Spinner subcategories = catalogue.findViewById(R.id.sub_category_material);
        select(categories, "Hardware");
        // After Hardware is chosen the subcategory spinner holds exactly 3 entries. The check
        // position > 0, rather than >= 0, requires Seals not to be the first entry, and Oil, from
        // another category, must be gone.
        assertTrue(Host.waitUntil(() -> frame() && subcategories.getCount() == 3 && position(subcategories, "Seals") > 0
                && position(subcategories, "Oil") < 0, 10000));
        select(subcategories, "Seals");
        // Choosing Seals leaves one material, Pump seal kit, at row 0.
        assertTrue(Host.waitUntil(() -> frame() && list.getAdapter().getCount() == 1 && row(list, "Pump seal kit") == 0, 10000));
    }

    private static void select(Spinner spinner, String option) {
        // setSelection is followed by Host.idle, so the spinner's selection listener has run
        // before the caller checks the result.
        spinner.setSelection(position(spinner, option));
        Host.idle();
    }

    /**
     * Compares the label with each spinner item in turn using equals, so items must equal the
     * String itself; gives the first matching index or -1.
     */
    private static int position(Spinner spinner, String option) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (option.equals(spinner.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    /** Materials tab, then its add menu: the material catalogue. */
    private static Activity openCatalogue(Activity screen) {
        // Clicks the add item of the screen's options menu; on the Materials tab this starts
        // MaterialActivity, waited for with a limit of 3000.
        shadowOf(screen).clickMenuItem(R.id.add_items_menu);
        Activity catalogue = Host.follow(screen, 3000);
        assertTrue(catalogue instanceof MaterialActivity);
        return catalogue;
    }

    /** Taps the material's row; returns the quantity dialog. */
    private static AlertDialog chooseMaterial(Activity catalogue, String name) {
        ListView list = catalogue.findViewById(R.id.listview_materials);
        // pull to refresh brings the catalogue and the fieldworker's inventory
        ((SwipeRefreshLayout.OnRefreshListener) catalogue).onRefresh();
        // Each poll draws a frame, then looks for a row whose Name field equals the given name.
        assertTrue(Host.waitUntil(() -> frame() && row(list, name) >= 0, 10000));
        int position = row(list, name);
        // The row view is built fresh from the adapter, and the position is passed both as
        // position and as id, as a tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.idle();
        // The quantity dialog is taken as the latest dialog Robolectric saw shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void serviceFromTemplateIsAddedPushedAndListedOnTheServicesTab() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openLegacy(main, "WO-00001");
        ViewPager pager = pager(screen);
        assertEquals("Services", pager.getAdapter().getPageTitle(1));
        // Page 1 is Services, and on it the add menu starts ServiceTemplateActivity, which the
        // next assertion checks.
        pager.setCurrentItem(1, false);
        Host.idle();
        shadowOf(screen).clickMenuItem(R.id.add_items_menu);
        Activity templates = Host.follow(screen, 3000);
        assertTrue(templates instanceof ServiceTemplateActivity);
        ListView list = templates.findViewById(R.id.listview_service_template);
        assertTrue(Host.waitUntil(() -> frame() && row(list, "Filter replacement") >= 0, 10000));
        int position = row(list, "Filter replacement");
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.actual_minute_service_instance_dialog)).setText("30");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> "Service Added".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // One Service_Instance row for this work order and template, with a non-null Id, shows the
        // push has been answered.
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, "SELECT COUNT(*) FROM Service_Instance"
                + " WHERE Work_Order = 'a0W000000000001EAA' AND Service_Template = 'a0E000000000002EAA' AND Id IS NOT NULL")), 20000));

        templates.finish();
        // Brings the work-order screen back after the template list has finished, so its Services
        // list can reload.
        Steps.returnTo(screen);
        assertTrue(Host.waitUntil(() -> shows(pager, "Filter replacement"), 10000));

        // the Assets tab builds and fills its list (none on this work order yet)
        assertEquals("Assets", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2, false);
        // Page 2 of the adapter is the Assets fragment; once its RecyclerView has an adapter, the
        // tab has built and filled its list.
        AssetUsedFragment assets = (AssetUsedFragment) ((MainWorkorderPagerAdapter) pager.getAdapter()).getItem(2);
        assertTrue(Host.waitUntil(() -> assets.getRecyclerView().getAdapter() != null, 10000));
    }

    /** The legacy screen the program opens for a work order after a material is added from a scan, the item tabs first. */
    private static Activity openLegacy(Activity main, String name) {
        // The keys after the name give the tab order, so their positions are the page indexes used
        // in this class: Materials 0, Services 1, Assets 2, Attachments 4.
        return Steps.openByScan(main, name, "material.used", "service.instance", "asset.used", "expense", "attachments", "notes", "info");
    }

    /** Lets the screen draw a frame (lays out views; spinners report their selection). */
    private static boolean frame() {
        // Always returns true, so it can sit first in an && chain and advance the main looper by
        // 20 ms on each poll of a wait condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    private static ViewPager pager(Activity screen) {
        return screen.findViewById(R.id.view_pager_workorder_main);
    }

    private static int row(ListView list, String name) {
        // A null adapter ends the loop at once and the result is -1. Each item is cast to
        // JBBObject, and its Name field is compared as a string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (name.equals(((JBBObject) list.getAdapter().getItem(i)).findJBBField("Name").getValueAsString())) {
                return i;
            }
        }
        return -1;
    }

    /** Whether a row under the view shows the text (list rows are laid out to be seen). */
    private static boolean shows(View view, String text) {
        // For a ListView, every adapter row is built with getView and searched, not only the rows
        // already attached; its attached children are also searched later, as a ViewGroup.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) {
                    return true;
                }
            }
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // For a RecyclerView, each item gets a new holder of its view type, bound at its
                // position, so items off screen are found too.
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (shows(holder.itemView, text)) {
                    return true;
                }
            }
        }
        // A TextView matches only on exact text, so a label that merely contains the text does not
        // count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
