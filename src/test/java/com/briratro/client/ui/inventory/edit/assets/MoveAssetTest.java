/*
 * Drives the asset edit screen end to end under Robolectric against a seeded stub server. Each
 * test logs in, opens the inventory's second pager page, taps the named asset row and builds the
 * edit activity from the captured intent. chooseDestination then taps the destination row, picks
 * an option from the bottom sheet, runs the selection activity that option starts, and feeds its
 * result back to the edit screen between pause and resume. The tests check the shown location at
 * once, then poll the server through fetch and value until the asset record carries the expected
 * id.
 */
package com.briratro.client.ui.inventory.edit.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.inventory.InventoryParentFragment;
import com.briratro.client.ui.inventory.tabs.assets.InventoryAssetsFragment;
import com.briratro.client.widget.search.ObjectSelectionActivity;
import com.briratro.client.widget.search.ObjectSelectionViewAdapter;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.api.query.fetch.JBBFetchRequest;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collection;

/** Move an asset to a fieldworker, a division or an account, saved and pushed. */
@RunWith(RobolectricTestRunner.class)
public class MoveAssetTest {

    /**
     * Ids that serverValue results are compared with after each move, so they have to match ids in
     * the seed the server starts from.
     */
    private static final String LEE = "a0F000000000001EAA";
    private static final String NORTH = "a0D000000000001EAA";
    private static final String ACME = "001000000000001AAA";

    /**
     * Restarting from the seed before every test keeps one test's moves from leaking into the
     * next.
     */
    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void assetMovedToMeAndBackToTheDivisionReachesTheServer() throws Exception {
        ActivityController<? extends Activity> edit = openAsset("Booster pump #7");
        // The seeded asset starts at a division, checked before any move so the later return to it
        // is a real change.
        assertEquals("North", location(edit.get()));

        chooseDestination(edit, 2, "Lee Leader"); // Fieldworker
        assertEquals("Lee Leader", location(edit.get()));
        // The label changes locally right away, but the server only sees the move after a push, so
        // the test polls up to 20 seconds for the Fieldworker field to read back as LEE.
        assertTrue(Host.waitUntil(() -> LEE.equals(serverValue(edit.get(), "a1A000000000001EAA", "Fieldworker")), 20000));

        chooseDestination(edit, 1, "North"); // Division
        assertEquals("North", location(edit.get()));
        // Moving back to a division must both set Division and clear Fieldworker; serverValue maps
        // an empty field to null, so an emptied field passes the null check.
        assertTrue(Host.waitUntil(() -> NORTH.equals(serverValue(edit.get(), "a1A000000000001EAA", "Division"))
                && serverValue(edit.get(), "a1A000000000001EAA", "Fieldworker") == null, 20000));
    }

    @Test
    public void assetMovedToAnAccountGetsAnOpenEventOnTheServer() throws Exception {
        ActivityController<? extends Activity> edit = openAsset("Milk cooler barn 2");
        chooseDestination(edit, 0, "Acme Water"); // Account
        assertEquals("Acme Water", location(edit.get()));
        assertTrue(Host.waitUntil(() -> ACME.equals(serverValue(edit.get(), "a1A000000000002EAA", "Account")), 20000));
        // Besides the Account field, the move is expected to create a schedule record for that
        // account with no end date, which hasOpenEvent looks for.
        assertTrue("open event on the account", Host.waitUntil(() -> hasOpenEvent(edit.get(), "a1A000000000002EAA", ACME), 20000));
    }

    /**
     * Logs in, waits until at least one Workorder is counted, switches to the inventory tab and
     * its second page, then scans the asset rows for an exact name match and opens that asset's
     * edit screen.
     */
    private static ActivityController<? extends Activity> openAsset(String name) {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder") > 0, 20000));
        Steps.tab(main, R.id.nav_inventory);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        ListView list = assetList((FragmentActivity) main);
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView and a null convertView, so matching does not
            // depend on which rows are laid out; the same detached view is handed to
            // performItemClick.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.asset_item_name)).getText().toString())) {
                list.performItemClick(row, i, i);
                // Robolectric records the started intent instead of launching it, so the test
                // reads it back, checks the target class and builds the edit activity itself;
                // setup() runs it through create, start and resume.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(InventoryAssetEditActivity.class.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(InventoryAssetEditActivity.class, next).setup();
            }
        }
        // Reached when no row's name matches exactly.
        throw new AssertionError("no asset " + name);
    }

    /**
     * Walks the activity's fragments to the inventory parent, then that parent's child fragments
     * to the assets fragment, and returns its list view; requireView throws if the fragment has no
     * view yet.
     */
    private static ListView assetList(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InventoryParentFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof InventoryAssetsFragment) return child.requireView().findViewById(R.id.listview);
                }
            }
        }
        throw new AssertionError("no assets tab");
    }

    /**
     * The location is the text of the value view nested inside the current_location row.
     */
    private static String location(Activity edit) {
        return ((TextView) edit.findViewById(R.id.current_location).findViewById(R.id.value)).getText().toString();
    }

    /** Destination row, option of the sheet, then the named row of the selection screen; the screen then resumes. */
    private static void chooseDestination(ActivityController<? extends Activity> edit, int option, String name) {
        FragmentActivity activity = (FragmentActivity) edit.get();
        activity.findViewById(R.id.destination).performClick();
        // Idling comes before the lookup so the sheet opened by the click can be found by its tag.
        Host.idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        ListView options = sheet.requireView().findViewById(R.id.option_list);
        // The option entry is clicked through a freshly built row view at the given position, as
        // with the asset list.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        Host.idle();

        // The chosen option starts a selection screen for a result; the recorded request's intent
        // both names the class to build and is handed back with the result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        Class<? extends Activity> cls;
        try {
            // The selection class is known only from the intent's component name, so it is loaded
            // by name and narrowed to Activity; a missing class turns into an
            // IllegalStateException.
            cls = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Whichever selection screen the option starts is cast to ObjectSelectionActivity, whose
        // list view select works on.
        ObjectSelectionActivity selection = (ObjectSelectionActivity) Robolectric.buildActivity(cls, request.intent).setup().get();
        select(selection, name);
        // Tapping the add control must finish the selection screen; its result code and intent are
        // what get delivered back.
        assertTrue(selection.isFinishing());
        // Pausing before the result and resuming after follows the order Android uses when a
        // screen returns a result to its caller.
        edit.pause();
        shadowOf(activity).receiveResult(request.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        edit.resume();
        Host.idle();
    }

    /**
     * The selection list may be a RecyclerView or a ListView; each branch waits up to 5 seconds
     * for rows, then triggers the add action of the row whose name matches.
     */
    private static void select(ObjectSelectionActivity selection, String name) {
        View found = selection.findViewById(R.id.list_object_selection);
        if (found instanceof RecyclerView) {
            RecyclerView rows = (RecyclerView) found;
            assertTrue(Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0, 5000));
            // A RecyclerView only creates holders for laid-out positions, so it is measured and
            // laid out at a fixed 1080 by 4000 pixels; positions outside that area give a null
            // holder and are skipped.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 4000);
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                ObjectSelectionViewAdapter.ObjectSelectionViewHolder holder =
                        (ObjectSelectionViewAdapter.ObjectSelectionViewHolder) rows.findViewHolderForAdapterPosition(i);
                // The name is read from the holder's toolbar title, and the add action runs by
                // calling the holder's menu click handler directly with its add item.
                if (holder != null && name.equals(String.valueOf(holder.toolbar.getTitle()))) {
                    holder.onMenuItemClick(holder.addMenuItem);
                    return;
                }
            }
        } else {
            ListView rows = (ListView) found;
            assertTrue(Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 5000));
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                // Here the name comes from the adapter item's Name field rather than from the row
                // views; value turns an empty name into null, which never equals a name.
                if (name.equals(value((JBBObject) rows.getAdapter().getItem(i), "Name"))) {
                    rows.getAdapter().getView(i, null, rows).findViewById(R.id.add_object_selection).performClick();
                    return;
                }
            }
        }
        // Both branches end here when no row matches.
        throw new AssertionError("no row " + name);
    }

    /**
     * Fetches the asset's schedule records from the server and reports whether one has the given
     * account and no end date; an empty End_Date reads as null through value, so it counts as
     * open. Exceptions are rethrown unchecked so the method can sit in a waitUntil lambda.
     */
    private static boolean hasOpenEvent(Context context, String assetId, String accountId) {
        try {
            for (JBBObject event : fetch(context, JBBTableDescriptorFactory.getAssetScheduleTableDescriptor(),
                    "SEASS__Asset__c = '" + assetId + "'")) {
                if (accountId.equals(value(event, "Account")) && value(event, "End_Date") == null) return true;
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the asset record back from the server; empty values as null. */
    private static String serverValue(Context context, String assetId, String field) {
        try {
            Collection<JBBObject> found = fetch(context, JBBTableDescriptorFactory.getAssetTableDescriptor(), "Id = '" + assetId + "'");
            // Only the first fetched record is read; with no record next() throws, and that comes
            // out as an IllegalStateException.
            return value(found.iterator().next(), field);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a root fetch on the table with a raw where clause, runs it through the fetch request
     * for the context, and returns the objects the root collected; callers paste ids into the
     * clause as quoted literals.
     */
    private static Collection<JBBObject> fetch(Context context, JBBTableDescriptor desc, String where) throws Exception {
        RootFetch root = new RootFetch(context, desc);
        root.addDirectWhere(null, where);
        JBBFetchRequest.getFetchRequest(context).fetch(null, false, false, new JBBFetch(context, desc, root));
        return root.getResultObjects();
    }

    /**
     * A missing field and an empty string both come back as null, so callers test for an unset
     * value with one null check.
     */
    private static String value(JBBObject o, String field) {
        JBBField f = o.findJBBField(field);
        String v = f == null ? null : f.getValueAsString();
        return v == null || v.isEmpty() ? null : v;
    }
}
