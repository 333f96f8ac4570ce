/*
 * Robolectric tests that log in, open work order WO-00001 and drive its attachments area: listing
 * the files the seeded server already holds, storing and uploading a file chosen through the
 * system chooser, and taking a photo that then opens in the image viewer. Every test reaches the
 * detail screen through openWorkorder, which waits for the login sync before tapping the row. The
 * helpers walk the view tree: toolbarWith and fragment search depth-first for a toolbar holding a
 * menu item or a tagged fragment in nested managers, pick taps a row of an AdapterView, and
 * clickText climbs to the first clickable ancestor. Local state is checked with Steps.value SQL
 * queries, each wait bounded by a timeout in milliseconds.
 */
package com.briratro.client.ui.workorder.attachments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.workorder.attachments.image.ImageActivity;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** A work order's attachments fetched and listed; a chosen file stored and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class WorkorderAttachmentsTest {

    /**
     * Runs before each test; the seeded records, such as WO-00001 and its attachments, are what
     * every test below looks for.
     */
    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
        // the device's storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Both kinds of server file must appear: a plain attachment shown by file name and a content
     * document shown by its title, each given up to 20 s to be fetched and listed.
     */
    @Test
    public void serverAttachmentsAreListedOnAllAttachments() {
        Activity main = openWorkorder();
        click(main, R.id.all_attachments_container);
        assertTrue("attachment listed", Host.waitUntil(() -> Steps.shows(main, "checklist.txt"), 20000));
        assertTrue("content document listed", Host.waitUntil(() -> Steps.shows(main, "Site plan"), 20000));
    }

    @Test
    public void chosenFileIsStoredAndUploaded() throws Exception {
        Activity main = openWorkorder();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Found by the menu item it holds rather than by view id; the same toolbar's menu later
        // starts sync_attachments.
        Toolbar toolbar = toolbarWith(main.getWindow().getDecorView(), R.id.upload_attachments_item);
        toolbar.getMenu().performIdentifierAction(R.id.upload_attachments_item, 0);
        // Lets the work posted by the menu action run, so the bottom sheet's fragment exists
        // before it is looked up.
        Host.idle();
        // The sheet may be added by a child fragment, so the lookup also searches child managers.
        DialogFragment sheet = (DialogFragment) fragment(((FragmentActivity) main).getSupportFragmentManager(),
                "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        pick(sheet.getDialog().getWindow().getDecorView(), "Choose File");

        // the file picker answers with a document the user picked
        ShadowActivity.IntentForResult picker = Steps.nextForResult(main, Intent.ACTION_CHOOSER);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File picked = new File(main.getCacheDir(), "meter-reading.txt");
        Files.write(picked.toPath(), "meter 4711".getBytes());
        // The picker's answer carries the chosen document as a file Uri in the result's data.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The stored row's Title is the picked file's name, which is how the test finds it.
        assertTrue("stored", Host.waitUntil(() -> Steps.value(main, "SELECT _id FROM ContentDocument WHERE Title = 'meter-reading.txt'") != null, 10000));

        toolbar.getMenu().performIdentifierAction(R.id.sync_attachments, 0);
        // Id stays null until the server assigns one, so a non-null Id means the upload reached
        // the server.
        assertTrue("uploaded", Host.waitUntil(() -> Steps.value(main, "SELECT Id FROM ContentDocument WHERE Title = 'meter-reading.txt'") != null, 30000));
    }

    @Test
    public void photoIsTakenAndOpensInTheImageViewer() throws Exception {
        Activity main = openWorkorder();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Toolbar toolbar = toolbarWith(main.getWindow().getDecorView(), R.id.upload_attachments_item);
        toolbar.getMenu().performIdentifierAction(R.id.upload_attachments_item, 0);
        Host.idle();
        DialogFragment sheet = (DialogFragment) fragment(((FragmentActivity) main).getSupportFragmentManager(),
                "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        pick(sheet.getDialog().getWindow().getDecorView(), "Take Photo");

        // the camera writes the photo where the app asked
        ShadowActivity.IntentForResult camera = Steps.nextForResult(main, MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // (the app's own document file the output URI names; the seed's org keeps files as content documents)
        try (OutputStream out = new FileOutputStream(Steps.value(main, "SELECT VersionData FROM ContentDocument ORDER BY _id DESC"))) {
            // An 8x8 JPEG is enough to be a decodable image; its width is checked again in the
            // viewer.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is null because the camera wrote to the output Uri the app supplied.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Read from the newest document row, the same row whose VersionData path received the
        // photo.
        String name = Steps.value(main, "SELECT Title FROM ContentDocument ORDER BY _id DESC");

        click(main, R.id.all_attachments_container);
        assertTrue("photo listed", Host.waitUntil(() -> Steps.shows(main, name), 20000));
        clickText(main.getWindow().getDecorView(), name);
        // Host.follow yields the activity started from main, waiting up to 5 s.
        Activity viewer = Host.follow(main, 5000);
        assertTrue(viewer instanceof ImageActivity);
        ImageView image = viewer.findViewById(R.id.image_view);
        // A width of 8 shows the viewer decoded the bitmap written above.
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** Logs in and opens WO-00001 from the work-order list. */
    private static Activity openWorkorder() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.shows(main, "WO-00001"), 60000));
        // whether files are kept as content documents comes with the login sync
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        View row = Steps.find(main.getWindow().getDecorView(), "WO-00001");
        // The view showing the id text may not be clickable itself; climbing parents until one has
        // a click listener reaches the list row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The container appearing means the work-order detail screen is shown and ready for the
        // tests' clicks.
        assertTrue(Host.waitUntil(() -> Steps.find(main.getWindow().getDecorView(), R.id.all_attachments_container) != null, 10000));
        return main;
    }

    /** The toolbar whose menu holds the item. */
    private static Toolbar toolbarWith(View view, int itemId) {
        // Depth-first in child order; the first toolbar whose menu has the item wins, null when
        // none does.
        if (view instanceof Toolbar && ((Toolbar) view).getMenu().findItem(itemId) != null) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = toolbarWith(((ViewGroup) view).getChildAt(i), itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fragment with the tag, in the manager or any fragment's child manager. */
    private static Fragment fragment(FragmentManager manager, String tag) {
        // This manager is checked first, then each fragment's child manager in turn, stopping at
        // the first hit; null when no manager has the tag.
        Fragment found = manager.findFragmentByTag(tag);
        for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
            found = fragment(manager.getFragments().get(i).getChildFragmentManager(), tag);
        }
        return found;
    }

    private static void click(Activity screen, int id) {
        Steps.find(screen.getWindow().getDecorView(), id).performClick();
        // Runs queued UI work so the click's effects are in place before the caller checks them.
        Host.idle();
    }

    /** Taps the list row showing the text. */
    private static void pick(View root, String text) {
        View view = Steps.find(root, text);
        assertNotNull(text, view);
        // Climbs until the parent is the AdapterView, so view is the row itself, which
        // getPositionForView needs; performItemClick then runs the list's item listener as a tap
        // would.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        Host.idle();
    }

    private static void clickText(View root, String text) {
        View view = Steps.find(root, text);
        assertNotNull(text, view);
        // Stops at the first ancestor with a click listener, or at the top of the tree, and clicks
        // that view.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.idle();
    }

}
