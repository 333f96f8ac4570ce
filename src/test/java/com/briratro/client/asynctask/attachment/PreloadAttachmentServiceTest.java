/*
 * Robolectric test of attachment preloading against a local ConnectorServer started from the seed
 * fixture. It logs in and confirms no preload job is pending at first. It then turns the preload
 * setting on, opens a work order by clicking its row in the list, and waits for the preload job to
 * appear in the JobScheduler. Finally it builds the service through Robolectric and runs its work
 * on a separate thread, waiting on a local broadcast. It checks that the attachment and document
 * bodies, empty before the run, are stored afterwards.
 */
package com.briratro.client.asynctask.attachment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.client.ui.Steps;
import com.briratro.server.model.user.User;
import com.briratro.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** With the preload setting on, opening a work order enqueues the preload job, which downloads the attachment bodies. */
@RunWith(RobolectricTestRunner.class)
public class PreloadAttachmentServiceTest {

    @Before
    public void startServer() throws Exception {
        // The shadow reports external storage as mounted, so code that checks the storage state
        // finds it available.
        Host.startServer(Host.SEED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void preloadJobDownloadsTheAttachmentBodies() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        JobScheduler scheduler = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // the setting is off by default: the first sync enqueues no preload
        assertNull(preloadJob(scheduler));

        // commit, rather than apply, writes the setting synchronously, so it is in place before
        // the row is clicked.
        User.getUserSettings(main).edit().putBoolean("com.briratro.client.ui.setting.attachment.preload", true).commit();
        assertTrue(Host.waitUntil(() -> find(main.getWindow().getDecorView(), "WO-00001") != null, 60000));
        View row = find(main.getWindow().getDecorView(), "WO-00001");
        // Climbs from the matched text view to the nearest ancestor that has a click listener,
        // because the text itself need not be the clickable row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // the work order's attachment fetch ends by enqueueing the preload job
        assertTrue("job enqueued", Host.waitUntil(() -> preloadJob(scheduler) != null, 30000));
        // Both bodies are still null at this point, which shows that opening the work order alone
        // does not download them.
        assertNull(Steps.value(main, "SELECT Body FROM Attachment WHERE Id = '00P000000000001EAA'"));
        assertNull(Steps.value(main, "SELECT VersionData FROM ContentDocument WHERE Id = '069000000000001AAA'"));

        // the system runs the job: the service handles the enqueued work on its worker thread
        AtomicBoolean done = new AtomicBoolean();
        // The receiver is registered before the service runs, so the finishing broadcast cannot
        // arrive unheard.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.set(true);
            }
        }, new IntentFilter("com.briratro.client.ui.workorder.attachments.broadcast"));
        done.set(false);
        PreloadAttachmentService service = Robolectric.buildService(PreloadAttachmentService.class).create().get();
        // Handles the work off the test thread while waitUntil polls for the broadcast, in the way
        // the system would hand it to a worker thread.
        new Thread(() -> service.onHandleWork(new Intent())).start();
        assertTrue("preload finished", Host.waitUntil(done::get, 30000));
        assertNotNull("attachment body", Steps.value(main, "SELECT Body FROM Attachment WHERE Id = '00P000000000001EAA'"));
        assertNotNull("document body", Steps.value(main, "SELECT VersionData FROM ContentDocument WHERE Id = '069000000000001AAA'"));
    }

    /** The pending job that runs the preload service (WorkManager's jobs share the scheduler). */
    private static JobInfo preloadJob(JobScheduler scheduler) {
        // Matches by service class name because other scheduled jobs share the scheduler. Returns
        // the first match, or null when none is pending.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (PreloadAttachmentService.class.getName().equals(job.getService().getClassName())) {
                return job;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first visible TextView whose text contains the string. Example: a
     * hidden parent returns null at once, so none of its children are examined.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        // The instanceof test sits in the loop condition, so for a leaf view the loop never runs
        // and the method falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
