/*
 * Checks that the time card of a work order finished yesterday lists its block under All but not
 * under Today. It logs in against the seeded stub server, moves the work-order list to its closed
 * page and opens the work order through its list fragment's click handler. It then taps the time
 * tab and reads the history pager's pages. The cards are read by binding fresh view holders from
 * each page's adapter, so items off screen count too.
 */
package com.briratro.client.ui.checkin.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.client.ui.workorders.WorkordersFragment;
import com.briratro.client.ui.workorders.WorkordersMainFragment;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.stub.Host;
import com.google.android.material.tabs.TabLayout;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A work order's time-block history, Today and All. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTimeBlockHistoryTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void timeCardOfYesterdaysWorkOrderShowsItsBlockUnderAllNotToday() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // WO-00004 was done yesterday (closed tab)
        WorkordersMainFragment list = (WorkordersMainFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(WorkordersMainFragment.FRAGMENTKEY);
        // Waits up to 60 s for the local time-block table to fill before moving the list.
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Fieldworker_Time_Block") > 0, 60000));
        ((ViewPager) list.getView().findViewById(R.id.view_pager_workorders_main)).setCurrentItem(2);
        Fragment page = open(main, "WO-00004");
        page.getView().findViewById(R.id.time_tab).performClick();
        Host.idle();

        TabLayout tabs = main.findViewById(R.id.tab_layout_time_block_history);
        // Two tabs, Today and All, are expected for a work order's history.
        assertTrue(Host.waitUntil(() -> tabs != null && tabs.getTabCount() == 2, 10000));
        assertEquals("Today", tabs.getTabAt(0).getText().toString());
        assertEquals("All", tabs.getTabAt(1).getText().toString());
        TimeBlockHistoryPagerAdapter pages = (TimeBlockHistoryPagerAdapter)
                ((ViewPager) main.findViewById(R.id.history_viewpager)).getAdapter();
        // The Today page's list and adapter may be created later, so this waits up to 20 s for
        // both before counting.
        assertTrue(Host.waitUntil(() -> pages.getItem(0).getRecyclerView() != null
                && pages.getItem(0).getRecyclerView().getAdapter() != null, 20000));
        // Today must be empty, since the block lies on an earlier day.
        assertEquals(0, pages.getItem(0).getRecyclerView().getAdapter().getItemCount());

        tabs.getTabAt(1).select();
        // Selecting All loads its page; the card text is polled for the block's activity and then
        // checked for the work order's name.
        assertTrue(Host.waitUntil(() -> cards(pages.getItem(1).getRecyclerView()).contains("Labour"), 20000));
        assertTrue(cards(pages.getItem(1).getRecyclerView()).contains("WO-00004"));
        assertFalse(cards(pages.getItem(0).getRecyclerView()).contains("Labour"));
    }

    // ---- helpers

    /** Taps the work order's row in the shown list; returns its page once loaded. */
    private static Fragment open(Activity main, String name) {
        // WorkOrderPages.find returns an array whose first element is the list fragment and whose
        // second is the work order.
        assertTrue("work orders listed", Host.waitUntil(() -> WorkOrderPages.find(main, name) != null, 30000));
        Object[] hit = WorkOrderPages.find(main, name);
        ((WorkordersFragment) hit[0]).onWorkorderClick((Workorder) hit[1], 0);
        Host.idle();
        // The page counts as loaded once the work order's row has a non-null Page_Loaded_Date.
        assertTrue(Host.waitUntil(() -> Steps.number(main, "SELECT COUNT(*) FROM Workorder WHERE Name = ? AND Page_Loaded_Date IS NOT NULL", name) == 1, 30000));
        Host.waitUntil(() -> false, 2000); // the page reloads after its first fetch
        // Returns the first visible MainWorkorderViewFragment; a hidden one from an earlier screen
        // is skipped.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.briratro.client.ui.mainWorkorder.MainWorkorderViewFragment && f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no work order page");
    }

    /** The texts of the list's cards, each bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String cards(RecyclerView view) {
        StringBuilder sb = new StringBuilder();
        // A null list view or adapter yields an empty string, which lets the wait above keep
        // polling.
        RecyclerView.Adapter adapter = view == null ? null : view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            sb.append(Steps.texts(holder.itemView));
        }
        return sb.toString();
    }

}
