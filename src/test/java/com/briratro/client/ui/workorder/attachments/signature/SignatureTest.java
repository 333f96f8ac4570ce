/*
 * Robolectric tests for SignatureActivity: a stroke is drawn, the signer's name entered and the
 * signature saved, then a new instance built from the same intent must show that name again. The
 * first test reaches the pad from the work-order detail's signature control; the second builds the
 * intent with an item Id and Type directly, and also checks that the work order opened without the
 * Id shows no signer. signAndSave is the shared capture step and signer reads the name back from
 * the description field.
 */
package com.briratro.client.ui.workorder.attachments.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briratro.client.ui.Steps;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A signature captured on the work order or an item, and shown again when reopened. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    /**
     * Runs before each test so every test starts from the seeded work orders.
     */
    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
        // the device's storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void workorderSignatureIsSavedAndShownAgain() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.find(main.getWindow().getDecorView(), "WO-00001") != null, 60000));
        View row = Steps.find(main.getWindow().getDecorView(), "WO-00001");
        // The id's text view may not be clickable; climbing to the first ancestor with a click
        // listener reaches the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(Host.waitUntil(() -> Steps.find(main.getWindow().getDecorView(), R.id.signature) != null, 10000));
        Steps.find(main.getWindow().getDecorView(), R.id.signature).performClick();
        // The pad is the activity the signature control starts, waited for up to 3 s.
        Activity pad = Host.follow(main, 3000);
        assertTrue(pad instanceof SignatureActivity);

        signAndSave(pad, "Pat Client");
        // A second activity built from the pad's own intent must load the saved signature; the
        // name may arrive later, hence the wait.
        Activity again = Robolectric.buildActivity(SignatureActivity.class, pad.getIntent()).setup().get();
        assertTrue("signer shown again", Host.waitUntil(() -> "Pat Client".equals(signer(again)), 10000));
    }

    @Test
    public void itemSignatureIsFoundUnderTheItem() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // Id and Type name the item the signature belongs to, alongside the work order's id.
        Intent intent = new Intent(main, SignatureActivity.class)
                .putExtra("com.briratro.server.model.workorder.id", "a0W000000000001EAA")
                .putExtra("com.briratro.client.ui.workorder.canedit", true)
                .putExtra("Id", "a0J000000000001EAA")
                .putExtra("Type", "Service_Instance");
        Activity pad = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        signAndSave(pad, "Item Signer");

        Activity again = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        assertTrue("item signature shown again", Host.waitUntil(() -> "Item Signer".equals(signer(again)), 10000));
        // the work order itself has no signature
        Intent onWorkorder = new Intent(intent);
        // Without Id the same intent points at the work order itself.
        onWorkorder.removeExtra("Id");
        Activity workorder = Robolectric.buildActivity(SignatureActivity.class, onWorkorder).setup().get();
        // A condition that never holds turns waitUntil into a fixed 2 s pause, giving any load
        // time to fill the field before it is checked.
        Host.waitUntil(() -> false, 2000);
        // An empty field shows the item's signature is not offered as the work order's.
        assertEquals("", signer(workorder));
    }

    private static void signAndSave(Activity pad, String signer) {
        View sig = pad.findViewById(R.id.sig_view);
        // One stroke from (10,10) to (80,20): down, two moves and up share the down time t, with
        // event times 10 ms apart.
        long t = SystemClock.uptimeMillis();
        sig.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sig.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        sig.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 20, 0));
        sig.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 80, 20, 0));
        ((EditText) pad.findViewById(R.id.description_view)).setText(signer);
        pad.findViewById(R.id.save_signature).performClick();
        // The save is confirmed only by the toast text, waited for up to 30 s; the pad then
        // finishes.
        assertTrue("saved", Host.waitUntil(() -> "Signature Saved".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(pad.isFinishing());
    }

    /**
     * The description field holds the signer's name both when entered and when a saved signature
     * is shown.
     */
    private static String signer(Activity pad) {
        return ((EditText) pad.findViewById(R.id.description_view)).getText().toString();
    }
}
