/*
 * Robolectric tests of the asset picker screen that a work order's Assets tab opens. Each test
 * seeds the stub server, logs in and starts the picker through openAssets. It then checks three
 * things: the tabs list assets, a picked or newly created asset is linked to the work order, and a
 * duplicate serial number is refused. Results are read back with SQL against the device database
 * through Steps.value, polling with Host.waitUntil until the expected row appears.
 */
package com.briratro.client.ui.workorder.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.ui.workorder.asset.create.CreateEditAssetActivity;
import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.google.android.material.textfield.TextInputLayout;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Pick assets for a work order by division, fieldworker, account or other. */
@RunWith(RobolectricTestRunner.class)
public class AssetActivityTest {

    @Before
    public void startServer() throws Exception {
        // Each test starts from the same seeded server, so the ids and names asserted below exist
        // before login.
        Host.startServer(Host.SEED);
    }

    @Test
    public void assetPickedOnTheAccountTabIsPutOnTheWorkOrder() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // WO-00002 is the work order whose local Asset_Form rows the assertions count, by its
        // server id.
        Activity screen = openAssets(main, "WO-00002");
        ViewPager pager = screen.findViewById(R.id.view_pager_asset);
        assertEquals("Division", pager.getAdapter().getPageTitle(0));
        // The pager adapter hands back the tab's fragment, whose list is searched for rows by the
        // text they show.
        RecyclerView division = ((AssetPagerAdapter) pager.getAdapter()).getItem(0).getRecyclerView();
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(division, "Booster pump #7") != null && Steps.rowShowing(division, "Milk cooler barn 2") != null, 20000));

        // pull to refresh fetches the assets and reloads the tab shown
        ((AssetActivity) screen).onRefresh();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container_asset);
        // The refresh is done once the swipe layout stops spinning, and only then is the reloaded
        // list checked again.
        assertTrue(Host.waitUntil(() -> !swipe.isRefreshing(), 20000));
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(division, "Booster pump #7") != null, 10000));

        // Index 2 is the third tab; false skips the page animation, and Host.idle lets the switch
        // and its loading run.
        pager.setCurrentItem(2, false);
        Host.idle();
        RecyclerView account = ((AssetPagerAdapter) pager.getAdapter()).getItem(2).getRecyclerView();
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(account, "Milk cooler barn 2") != null, 20000));
        // The account tab leaves out Booster pump #7 while it shows Milk cooler barn 2, so the
        // tabs filter differently.
        assertEquals(null, Steps.rowShowing(account, "Booster pump #7"));
        Steps.rowShowing(account, "Milk cooler barn 2").findViewById(R.id.asset_item_container).performClick();
        // Asset_Form.Asset holds the local _id of the asset, so the subquery maps the server id to
        // it. A form flagged IsLocalDeleted does not count.
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, "SELECT COUNT(*) FROM Asset_Form WHERE Work_Order = 'a0W000000000002EAA'"
                + " AND Asset IN (SELECT _id FROM Asset WHERE Id = 'a1A000000000002EAA') AND IsLocalDeleted = 0")), 10000));
        // Once an asset is on the work order it drops out of the tab it was picked from.
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(account, "Milk cooler barn 2") == null, 10000));
    }

    @Test
    public void assetCreatedFromTheDivisionTabIsSavedPushedAndPutOnTheWorkOrder() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAssets(main, "WO-00002");
        ViewPager pager = screen.findViewById(R.id.view_pager_asset);
        AssetFragment division = ((AssetPagerAdapter) pager.getAdapter()).getItem(0);
        division.getView().findViewById(R.id.action_general_recyclerview_button).performClick();
        // Robolectric records the start instead of launching it, so the create screen is built by
        // hand from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity create = Robolectric.buildActivity(CreateEditAssetActivity.class, started.intent).setup().get();

        ((EditText) create.findViewById(R.id.create_asset_name)).setText("Booster pump #8");
        ((EditText) create.findViewById(R.id.create_asset_serial)).setText("BP200-0008");
        create.findViewById(R.id.create_asset_template).performClick();
        // Each chooser is started for a result; Steps.pick answers it on the create screen with
        // the named row.
        Steps.pick(create, shadowOf(create).getNextStartedActivityForResult(), "Booster pump BP-200");
        create.findViewById(R.id.create_asset_default_division).performClick();
        Steps.pick(create, shadowOf(create).getNextStartedActivityForResult(), "North");
        shadowOf(create).clickMenuItem(R.id.save);
        assertTrue(Host.waitUntil(create::isFinishing, 10000));
        // A finishing screen and the Asset Saved toast together show that the save went through.
        assertTrue(ShadowToast.showedToast("Asset Saved."));
        // the push gives the new asset its server id
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, "SELECT COUNT(*) FROM Asset WHERE Name = 'Booster pump #8'"
                + " AND Serial_Number = 'BP200-0008' AND Asset_Template = 'a1T000000000001EAA' AND Id IS NOT NULL")), 20000));

        // the created asset comes back to the tab, which puts it on the work order
        shadowOf(screen).receiveResult(started.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // The screen links the asset only after the result is handed back to it, which the line
        // above does by hand.
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, "SELECT COUNT(*) FROM Asset_Form WHERE Work_Order = 'a0W000000000002EAA'"
                + " AND Asset IN (SELECT _id FROM Asset WHERE Name = 'Booster pump #8')")), 10000));
    }

    @Test
    public void serialNumberOfAnotherAssetIsRefused() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAssets(main, "WO-00002");
        ((AssetPagerAdapter) ((ViewPager) screen.findViewById(R.id.view_pager_asset)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.action_general_recyclerview_button).performClick();
        // The screen is built the same way as in the create test, but with a serial number taken
        // by another asset.
        Activity create = Robolectric.buildActivity(CreateEditAssetActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) create.findViewById(R.id.create_asset_name)).setText("Booster pump #8");
        ((EditText) create.findViewById(R.id.create_asset_serial)).setText("BP200-0007");
        create.findViewById(R.id.create_asset_template).performClick();
        Steps.pick(create, shadowOf(create).getNextStartedActivityForResult(), "Booster pump BP-200");
        create.findViewById(R.id.create_asset_default_division).performClick();
        Steps.pick(create, shadowOf(create).getNextStartedActivityForResult(), "North");
        shadowOf(create).clickMenuItem(R.id.save);
        TextInputLayout serial = create.findViewById(R.id.create_asset_serial_container);
        assertTrue(Host.waitUntil(() -> serial.getError() != null, 10000));
        // The error names the asset that already holds the serial and sits on the serial field's
        // layout.
        assertEquals("Found duplicate value in Booster pump #7.", serial.getError().toString());
        // A count of 0 shows that the refused save left no local row behind.
        assertEquals("0", Steps.value(main, "SELECT COUNT(*) FROM Asset WHERE Name = 'Booster pump #8'"));
    }

    /** The work order's page, then the asset picker as the Assets tab's add item opens it (the work order's arguments, no asset). */
    private static Activity openAssets(Activity main, String workorder) {
        // The extras are the work order page fragment's arguments, as the Assets tab passes them.
        Intent intent = new Intent(main, AssetActivity.class).putExtras(WorkOrderPages.open(main, workorder).getArguments());
        // With no asset extra, the picker opens for adding a new asset rather than for a given
        // one.
        intent.removeExtra(com.briratro.server.model.asset.Asset.class.getName());
        return Robolectric.buildActivity(AssetActivity.class, intent).setup().get();
    }

}
