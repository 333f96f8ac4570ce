/*
 * Opens WO-00001, switches to the Details tab and flips the boolean switch of its one work item.
 * It checks that the local row becomes "false" and is flagged modified. After the back press it
 * waits until the server's value is "false" too. details finds the visible DetailsFragment, and
 * serverValue wraps the server read so it can be polled.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.details.DetailsFragment;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Details tab lists the work items; a change is saved and pushed when the tab is left. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderDetailsTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void switchedWorkItemIsSavedAndPushedOnLeavingTheTab() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00001");
        WorkOrderPages.waitFetched(main, "WO-00001", page);

        page.getBinding().detailsTab.tab.performClick();
        Host.idle();
        // The work order has one work item, so the list must show exactly one row.
        assertTrue(Host.waitUntil(() -> details(main) != null && details(main).getRecyclerView().getChildCount() == 1, 10000));
        View row = details(main).getRecyclerView().getChildAt(0);
        assertEquals("Site safety check done", ((TextView) row.findViewById(R.id.property_name)).getText().toString());
        // The switch starts on, so one click stores the value "false".
        row.findViewById(R.id.boolean_input_switch).performClick();
        // IsModified = 1 shows the change is saved locally but not yet pushed.
        assertTrue("saved", Host.waitUntil(() -> StartWorkOrderTest.count(main,
                "SELECT COUNT(*) FROM Work_Item_Instance WHERE Id = 'a0L000000000001EAA' AND Value = 'false' AND IsModified = 1") == 1, 10000));

        // Leaving the tab is what triggers the push that the next wait checks.
        main.onBackPressed();
        Host.idle();
        assertTrue("pushed", Host.waitUntil(() -> "false".equals(serverValue()), 30000));
    }

    /**
     * Wraps the checked exception as an AssertionError so the read can run inside a waitUntil
     * lambda.
     */
    private static String serverValue() {
        try {
            return WorkOrderPages.serverField("jbbfc__Work_Item_Instance__c", "a0L000000000001EAA", "jbbfc__Value__c");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only a visible DetailsFragment counts, so this returns null until the tab is shown.
     */
    private static DetailsFragment details(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof DetailsFragment && f.isVisible()) return (DetailsFragment) f;
        }
        return null;
    }
}
