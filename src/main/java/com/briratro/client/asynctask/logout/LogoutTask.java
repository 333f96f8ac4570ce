/*
 * Logs the current user out by removing the app's account from AccountManager, dropping the stored
 * fieldworker and session ids, resetting the data helper and clearing the analytics user id.
 */
package com.briratro.client.asynctask.logout;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.database.BriraTroDataHelper;

public class LogoutTask extends CompleteTask<String, Void> {

    /** Startup a new asynchronous task to log the current user out */
    public LogoutTask(Context context, TaskCompleteListener<Void> listener) {
        super(context, listener);
    }

    @Override
    protected Void doInBackground(String... args) {
        final AccountManager manager = AccountManager.get(context);
        final Account account = new Account(context.getString(com.priberia.briratro.R.string.app_name),
                "com.briratro.server.model.user.type");

        // Lollipop and older have only the three-argument removeAccount; newer releases use the
        // overload that also takes an Activity.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            manager.removeAccount(account, null, null);
        else
            manager.removeAccount(account, null, null, null);

        // clear fieldworker id and session id from local preferences, keep all else
        SharedPreferences sp = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        // Only the id and session keys are removed, so the URL, fieldworker and company saved at
        // login stay; a later RetrieveLoginTask then finds no id and reports false.
        SharedPreferences.Editor spe = sp.edit();
        spe.remove("com.briratro.server.model.fieldworker.id");
        spe.remove("com.briratro.server.model.user.session.id");
        spe.apply();

        BriraTroDataHelper.reset();

        // clear the analytics user id
        mFirebaseAnalytics.setUserId(null);

        return null;
    }
}
