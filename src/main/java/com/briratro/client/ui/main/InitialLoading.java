/*
 * Prepares the app at launch: it always enqueues the two periodic background syncs, then either
 * runs a full sync or goes straight to MainActivity. A device account of the app's type marks that
 * setup has run. When no such account exists, a sync starts and the account is created; later
 * launches decide from stored user flags instead.
 */
package com.briratro.client.ui.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.briratro.client.sync.service.fieldworker.FieldWorkerLocationSyncWorker;
import com.briratro.client.sync.service.general.SyncAllWorker;
import com.briratro.client.ui.setting.SyncAll;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.model.user.User;
import com.priberia.briratro.R;

import java.util.concurrent.TimeUnit;

public class InitialLoading {

    private final Activity view;
    public static final String PERIODIC_SYNC_ALL = "Periodic Sync All";

    public InitialLoading(Activity view) {
        this.view = view;
    }

    public void initializeApplication() {
        AccountManager accountManager = AccountManager.get(view);
        // An empty array means no account of this type was ever added, which sends startup down
        // the first-run branch.
        Account[] accounts = accountManager.getAccountsByType("com.briratro.server.model.user.type");

        initializePeriodicSync();

        // Sync when no account exists yet, or when the stored flags call for a fetch
        if (accounts.length == 0) {
            initiateSync();
            Account account = new Account(view.getString(R.string.app_name), "com.briratro.server.model.user.type");
            // The account is created with no password and no user data; its presence is all that
            // later launches check.
            accountManager.addAccountExplicitly(account, null, null);
        } else {
            SharedPreferences sharedPrefs = User.getUserSettings(view);
            // Defaults are first fetch true, required fetch true, upgraded false. For example,
            // first=true and required=true syncs; first=true, required=false and upgraded=false
            // goes straight to MainActivity.
            boolean isFirstFetch = sharedPrefs.getBoolean("com.briratro.server.model.user.first.fetch", true);
            boolean isRequiredFetch = sharedPrefs.getBoolean("com.briratro.server.model.user.required.fetch", true);
            boolean isDatabaseUpgraded = sharedPrefs.getBoolean("com.briratro.server.database.upgraded", false);

            if ((isFirstFetch && isRequiredFetch) || isDatabaseUpgraded) {
                initiateSync();
            } else {
                Intent i = new Intent(view, MainActivity.class);
                view.startActivity(i);
            }
        }
    }

    // Make sure that the periodic sync is only set up once.
    private void initializePeriodicSync() {
        final String uniqueWorkName = PERIODIC_SYNC_ALL;
        // Runs hourly, with a one-hour initial delay so the first run does not start at enqueue
        // time.
        PeriodicWorkRequest syncAllRequest = new PeriodicWorkRequest.Builder(SyncAllWorker.class, 1, TimeUnit.HOURS)
                .setInputData(new Data.Builder().putBoolean("com.briratro.server.model.user.sync.periodic", true).build())
                .setInitialDelay(1, TimeUnit.HOURS)
                .build();
        // Fifteen minutes is the shortest interval WorkManager allows for periodic work, and the
        // first run is likewise delayed by one interval.
        PeriodicWorkRequest syncLocationRequest = new PeriodicWorkRequest.Builder(FieldWorkerLocationSyncWorker.class, 15, TimeUnit.MINUTES)
                .setInputData(new Data.Builder().putBoolean("com.briratro.server.model.user.sync.periodic", true).build())
                .setInitialDelay(15, TimeUnit.MINUTES)
                .build();
        WorkManager workManager = WorkManager.getInstance(view);
        // KEEP leaves already enqueued work of the same unique name untouched and drops the new
        // request, so calling this on every launch does not restart the schedule.
        workManager.enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.KEEP, syncAllRequest);
        workManager.enqueueUniquePeriodicWork("Periodic Fieldworker Location Sync", ExistingPeriodicWorkPolicy.KEEP, syncLocationRequest);
    }

    /**
     * A NetworkDownException is swallowed, so with no network this path starts neither a sync nor
     * MainActivity.
     */
    private void initiateSync() {
        try {
            SyncAll.sync(view);
        } catch (NetworkDownException ignored) {
        }
    }
}
