/*
 * Exercises the Settings tab after a real login against the seeded server. settings() logs in,
 * waits for the one-shot sync to finish and switches to the tab. Each test then clicks a row or
 * switch and checks stored preferences, WorkManager state, database flags, shown views or intents
 * sent outside the app.
 */
package com.briratro.client.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.briratro.client.sync.service.general.SyncAllWorker;
import com.briratro.client.ui.Steps;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.user.User;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

/** The Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    /** Logs in, waits for the first sync to end and opens the Settings tab. */
    private Activity settings() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // Waiting for the login sync first keeps its own work from mixing with later IsModified
        // checks.
        assertTrue(Host.waitUntil(() -> finished(main, "Non-periodic Sync All"), 30000));
        Steps.tab(main, R.id.nav_settings);
        return main;
    }

    /**
     * True when the first WorkInfo of the named unique work is finished. Any failure while
     * querying reads as false, so the check can be polled.
     */
    private static boolean finished(Context context, String name) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get();
            return !infos.isEmpty() && infos.get(0).getState().isFinished();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Blocks on the WorkManager future for the given id and rethrows any failure unchecked.
     */
    private static WorkInfo.State state(Context context, UUID id) {
        try {
            return WorkManager.getInstance(context).getWorkInfoById(id).get().getState();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void wifiOnlySwitchesAreStored() {
        Activity main = settings();
        ((CompoundButton) main.findViewById(R.id.settings_sync_pdfs_images_wifi_only)).setChecked(true);
        ((CompoundButton) main.findViewById(R.id.settings_auto_sync_wifi_only)).setChecked(true);
        // Each switch writes its own key in the user settings. The default of false applies only
        // if the key was never written.
        assertTrue(User.getUserSettings(main).getBoolean(SettingsFragment.WIFIONLY, false));
        assertTrue(User.getUserSettings(main).getBoolean(SettingsFragment.AUTO_SYNC_WIFI_ONLY, false));
    }

    @Test
    public void autoSyncWifiOnlySkipsAPeriodicSyncOnAMeteredNetwork() {
        Activity main = settings();
        ((CompoundButton) main.findViewById(R.id.settings_auto_sync_wifi_only)).setChecked(true);
        // Marks all work orders as modified with new notes, so a sync that pushed would clear
        // their flags.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase()
                .execSQL("UPDATE Workorder SET Field_Notes = ?, IsModified = 1", new Object[]{"not yet"});
        // A one-shot worker with the periodic flag in its input runs as a periodic sync.
        OneTimeWorkRequest periodic = new OneTimeWorkRequest.Builder(SyncAllWorker.class)
                .setInputData(new Data.Builder().putBoolean("com.briratro.server.model.user.sync.periodic", true).build()).build();
        WorkManager.getInstance(main).enqueue(periodic);
        assertTrue(Host.waitUntil(() -> state(main, periodic.getId()) == WorkInfo.State.SUCCEEDED, 20000));
        // With wifi-only auto sync on and a metered network, the sync succeeds without pushing, so
        // all five rows stay modified.
        assertEquals(5, Steps.count(main, "Workorder WHERE IsModified = 1"));
    }

    @Test
    public void resetRowStartsAFullSync() {
        Activity main = settings();
        // A modified row gives the reset something to push. The wait ends when no row is left
        // modified.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase()
                .execSQL("UPDATE Workorder SET IsModified = 1 WHERE Name = ?", new Object[]{"WO-00002"});
        main.findViewById(R.id.settings_reset).performClick();
        assertEquals("Sync Initiated.", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder WHERE IsModified = 1") == 0, 30000));
    }

    @Test
    public void accountPageShowsTheUser() {
        Activity main = settings();
        main.findViewById(R.id.settings_account_tab).performClick();
        // The account page fills in the user after it opens, so the name is polled before the
        // other fields are read.
        assertTrue(Host.waitUntil(() -> "Lee Leader".equals(text(main, R.id.account_name)), 10000));
        assertEquals("leader@example.com", text(main, R.id.account_email));
        assertEquals("North", text(main, R.id.account_division));
        assertEquals("+1 555 0100", text(main, R.id.account_phone));
    }

    @Test
    public void supportPortalOpensInACustomTab() {
        Activity main = settings();
        // Clears recorded outside intents first, so exactly one is expected from the click.
        Host.EXTERNAL.clear();
        main.findViewById(R.id.settings_support_portal_tab).performClick();
        Host.follow(main, 500);
        assertEquals(1, Host.EXTERNAL.size());
        assertTrue(Host.EXTERNAL.get(0).getDataString().startsWith("https://support.example/servicedesk/customer/portal/8/"));
        // The custom-tabs session extra shows the portal was opened as a Custom Tab.
        assertTrue(Host.EXTERNAL.get(0).hasExtra("android.support.customtabs.extra.SESSION"));
    }

    /**
     * Returns null when the view is not in the current layout, so a poll can keep waiting for it.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
