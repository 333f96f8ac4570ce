/*
 * A Robolectric test of attachment upload on the screen for an asset used on a work order. It
 * opens the work order so its asset forms are fetched, then starts EditAssetUsedActivity with the
 * extras the page would send. It chooses a file through the bottom sheet and answers the file
 * picker with a FileProvider URI. Finally it checks that a ContentDocument row is stored and that
 * a refresh lists the file.
 */
package com.briratro.client.ui.workorder.asset.edit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.Steps;
import com.briratro.stub.Host;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A file chosen on the asset's form screen is stored under the form and listed there. */
@RunWith(RobolectricTestRunner.class)
public class AssetAttachmentTest {

    /**
     * The server id of Booster pump #7, used both to look up its local _id and as the asset id
     * extra.
     */
    private static final String ASSET = "a1A000000000001EAA";

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
        // the device's storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void chosenFileShowsOnTheAssetForm() throws Exception {
        // the asset form screen as the work order's page opens it for its asset (Booster pump #7 on WO-00001)
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // The work order list fills after the login sync, hence the long wait.
        assertTrue(Host.waitUntil(() -> Steps.find(main.getWindow().getDecorView(), "WO-00001") != null, 60000));
        View row = Steps.find(main.getWindow().getDecorView(), "WO-00001");
        // The matched view is the text itself; the walk climbs parents until it reaches the one
        // that handles taps, the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // opening the work order fetches its asset forms
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Asset_Form") > 0, 30000));
        // The account and asset dbid extras hold local _id values read from the database, not
        // server ids.
        Intent intent = new Intent(main, EditAssetUsedActivity.class)
                .putExtra("com.briratro.server.model.workorder.id", "a0W000000000001EAA")
                .putExtra("com.briratro.client.ui.workorder.canedit", true)
                .putExtra("com.briratro.server.model.account.dbid", Steps.value(main, "SELECT _id FROM Account WHERE Id = '001000000000001AAA'"))
                .putExtra("com.briratro.server.model.asset.dbid", Steps.value(main, "SELECT _id FROM Asset WHERE Id = '" + ASSET + "'"))
                .putExtra("com.briratro.server.model.asset.id", ASSET)
                .putExtra("com.briratro.server.model.asset.name", "Booster pump #7");
        Activity form = Robolectric.buildActivity(EditAssetUsedActivity.class, intent).setup().get();

        // Storage permissions are granted up front, so choosing a file does not stop at a
        // permission request.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Toolbar toolbar = form.findViewById(R.id.attachment_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.upload_attachments_item, 0);
        Host.idle();
        // The upload action shows a bottom sheet dialog fragment, found here by its tag.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) form).getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        pick(sheet.getDialog().getWindow().getDecorView(), "Choose File");

        // the file picker answers with a content URI of the document the user picked
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        // Choose File must have started the picker for a result; otherwise there is nothing to
        // answer.
        assertNotNull(picker);
        // The file is written to app storage so that FileProvider under the app's authority can
        // serve it as a content URI.
        File picked = new File(form.getFilesDir(), "pump-nameplate.txt");
        Files.write(picked.toPath(), "BP200".getBytes());
        Uri document = FileProvider.getUriForFile(form, BriraTroUtils.getPathProviderAuthority(form), picked);
        // RESULT_OK with the URI as data is what the screen reads as the chosen document.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        // The stored title is the file name, here pump-nameplate.txt.
        assertTrue("stored", Host.waitUntil(() -> Steps.value(main, "SELECT _id FROM ContentDocument WHERE Title = 'pump-nameplate.txt'") != null, 10000));

        // the attachments row's refresh lists what the asset's form holds
        toolbar.getMenu().performIdentifierAction(R.id.sync_attachments, 0);
        // The file name shows on the screen only after the sync action reloads the list.
        assertTrue("attachment listed", Host.waitUntil(() -> Steps.find(form.getWindow().getDecorView(), "pump-nameplate.txt") != null, 20000));
    }

    /** Taps the list row showing the text. */
    private static void pick(View root, String text) {
        // The assertion message names the missing text.
        View view = Steps.find(root, text);
        assertNotNull(text, view);
        // The tap is routed through the list: the walk goes up to the direct child of the
        // AdapterView, whose position and item id performItemClick needs.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        Host.idle();
    }
}
