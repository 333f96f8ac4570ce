/*
 * Checks three rows on WO-00002's page. Tapping the field-message row must show a dialog whose
 * view tree contains the message text. The map and signature rows must each start their screen
 * with the work order's id as an extra. assertOpened drains started intents until it finds the
 * expected screen, and hasText searches a view tree for a text.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.map.MapActivity;
import com.briratro.client.ui.workorder.attachments.signature.SignatureActivity;
import com.briratro.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The field message, map and signature rows of the work-order page. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderRowsTest {

    @Before
    public void startServer() throws Exception {
        // Every test starts from the default seed.
        Host.startServer(Host.SEED);
    }

    @Test
    public void messageRowShowsTheFieldMessageMapAndSignatureOpenTheirScreens() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00002");
        WorkOrderPages.waitFetched(main, "WO-00002", page);

        page.getBinding().workorderMessageInfoContainer.workorderInfoContainer.performClick();
        Host.idle();
        // The dialog shown last is the one the row opened, since idle ran the click's work.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue("message shown", hasText(dialog.getWindow().getDecorView(), "Quarterly service of the milk cooler"));
        dialog.dismiss();

        // Map and signature are checked in turn, so assertOpened's drain of the first never
        // swallows the second.
        page.getBinding().mapWorkOrder.performClick();
        assertOpened(main, MapActivity.class);
        page.getBinding().signature.performClick();
        assertOpened(main, SignatureActivity.class);
    }

    /**
     * Consumes started intents until one targets the screen; permission requests and earlier
     * screens are skipped and lost to later reads.
     */
    private static void assertOpened(Activity main, Class<?> screen) {
        Host.idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(main).getNextStartedActivity(); // permission requests and screens opened before
        }
        assertTrue(screen.getSimpleName() + " opened", next != null);
        // Both screens must carry the work order's Id under this extra key.
        assertEquals("a0W000000000002EAA", next.getStringExtra("com.briratro.server.model.workorder.id"));
    }

    /**
     * Depth-first search of the view tree; contentEquals compares the TextView's CharSequence,
     * which may be styled, by its characters.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
