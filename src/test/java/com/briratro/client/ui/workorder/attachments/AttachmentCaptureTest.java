package com.briratro.client.ui.workorder.attachments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.server.model.user.User;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** A video and an audio recording made on the work order's Attachments tab, described, stored and uploaded; an uploaded one removed. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentCaptureTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new process has no receivers left from the screens of an earlier run
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void videoIsRecordedDescribedAndUploaded() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // the user asked to describe each capture
        User.getUserSettings(main).edit().putBoolean("com.briratro.client.ui.setting.attachment.description.prompt", true).commit();
        Activity screen = openAttachmentsTab(main);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(screen).clickMenuItem(R.id.video_notes_item);

        // the camera app records the video where the app asked and answers OK
        ShadowActivity.IntentForResult camera = Steps.nextForResult(screen, MediaStore.ACTION_VIDEO_CAPTURE);
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        String dbId = Steps.value(screen, "SELECT _id FROM ContentDocument WHERE FileExtension = 'mp4' ORDER BY _id DESC");
        writeBody(Steps.value(screen, "SELECT VersionData FROM ContentDocument WHERE _id = " + dbId));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Steps.returnTo(screen);

        // the description dialog opens on return
        DialogFragment describe = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.workorder.attachments.descriptionView.dialog");
        assertNotNull("description asked", describe);
        AlertDialog dialog = (AlertDialog) describe.getDialog();
        ((EditText) dialog.findViewById(R.id.attachment_dialog_name)).setText("Pump noise");
        ((EditText) dialog.findViewById(R.id.attachment_dialog_description)).setText("Bearing rattle at start-up");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> "Pump noise|Bearing rattle at start-up".equals(
                Steps.value(screen, "SELECT Title || '|' || Description FROM ContentDocument WHERE _id = " + dbId)), 10000));

        // pull to refresh pushes the work order's new attachments
        ((AttachmentsFragment) fragment(screen)).onRefresh();
        assertTrue("uploaded", Host.waitUntil(() -> Steps.value(screen, "SELECT Id FROM ContentDocument WHERE _id = " + dbId) != null, 30000));
    }

    @Test
    public void audioIsRecordedStoredAndUploaded() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAttachmentsTab(main);
        String dbId = recordAudio(screen);

        // without the prompt setting no description is asked; the recording is listed and pushed
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.workorder.attachments.descriptionView.dialog") == null);
        listAndUpload(screen, dbId, 30000);
    }

    @Test
    public void uploadedRecordingRemovedFromTheListIsDeletedOnTheServer() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openAttachmentsTab(main);
        String dbId = recordAudio(screen);
        String title = listAndUpload(screen, dbId, 60000);
        String id = Steps.value(screen, "SELECT Id FROM ContentDocument WHERE _id = " + dbId);

        // the row's remove control
        android.widget.ExpandableListView list = fragment(screen).getView().findViewById(R.id.expandable_list_view);
        int[] at = position(list, title);
        list.getExpandableListAdapter().getChildView(at[0], at[1], false, null, list).findViewById(R.id.remove_attachment).performClick();
        assertTrue("removed from the list", Host.waitUntil(() -> !listed(screen, title), 10000));

        // the next pull to refresh pushes the removal, and the server's copy is gone
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        ((AttachmentsFragment) fragment(screen)).onRefresh();
        assertTrue("deleted on the server", Host.waitUntil(() -> WorkOrderPages.serverField("ContentDocument", id, "Id") == null, 60000));
    }

    /** Waits for the document to be listed, pulls to refresh and waits for its upload; returns its title. */
    private static String listAndUpload(Activity screen, String dbId, long uploadTimeoutMs) {
        String title = Steps.value(screen, "SELECT Title FROM ContentDocument WHERE _id = " + dbId);
        assertTrue("listed", Host.waitUntil(() -> listed(screen, title), 10000));
        ((AttachmentsFragment) fragment(screen)).onRefresh();
        assertTrue("uploaded", Host.waitUntil(() -> Steps.value(screen, "SELECT Id FROM ContentDocument WHERE _id = " + dbId) != null, uploadTimeoutMs));
        return title;
    }

    /** Records a sound with the Attachments tab's recorder; returns the new document's local _id. */
    private static String recordAudio(Activity screen) throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(screen).clickMenuItem(R.id.audio_notes_item);

        assertTrue("recorder shown", Host.waitUntil(() -> ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.workorder.attachments.audio.dialog") != null, 10000));
        DialogFragment recorder = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.workorder.attachments.audio.dialog");
        Button record = findButton(recorder.getDialog().getWindow().getDecorView(), "Record");
        record.performClick();
        assertEquals("Done", record.getText().toString());
        // the microphone's recording lands in the file the recorder was given
        String dbId = Steps.value(screen, "SELECT _id FROM ContentDocument WHERE FileExtension = 'wav' ORDER BY _id DESC");
        writeBody(Steps.value(screen, "SELECT VersionData FROM ContentDocument WHERE _id = " + dbId));
        record.performClick();
        Host.idle();
        return dbId;
    }

    private static void writeBody(String path) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(new byte[2048]);
        }
    }

    private static Button findButton(android.view.View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean listed(Activity screen, String title) {
        return position(fragment(screen).getView().findViewById(R.id.expandable_list_view), title) != null;
    }

    /** Group and child of the file with the title in the list; null when it is not listed. */
    private static int[] position(android.widget.ExpandableListView list, String title) {
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object child = adapter.getChild(g, c);
                if (child instanceof com.briratro.server.model.attachment.File
                        && title.equals(((com.briratro.server.model.attachment.File) child).getName())) {
                    return new int[] {g, c};
                }
            }
        }
        return null;
    }

    private static Fragment fragment(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof AttachmentsFragment) {
                return f;
            }
        }
        throw new AssertionError("no Attachments tab");
    }

    /** The tabbed work-order screen the program opens after a scan, with the Attachments tab first. */
    private static Activity openAttachmentsTab(Activity main) {
        // whether files are kept as content documents comes with the login sync
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        return Steps.openByScan(main, "WO-00001", "attachments", "material.used", "service.instance", "asset.used", "expense", "notes", "info");
    }

}
