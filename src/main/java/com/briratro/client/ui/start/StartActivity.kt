/*
 * Launch screen that detects an app update on creation. When the stored version name is missing or
 * differs from the installed one, it saves the new version, removes every stored key containing
 * the last-modified marker and the first-login flag, and opens the logout screen. On every resume
 * it checks Google Play Services. If a problem is found, it shows the error dialog and runs the
 * login check when the dialog is dismissed. Otherwise it asks the presenter to check the login
 * right away.
 */
package com.briratro.client.ui.start

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast

import com.google.android.gms.common.GoogleApiAvailability
import com.briratro.client.ui.BriraTroActivity
import com.briratro.client.ui.logout.LogoutActivity
import com.briratro.server.model.user.User
import com.priberia.briratro.R

/**
 * The private constructor holds the preference keys, and the public no-argument constructor
 * supplies their values.
 */
class StartActivity private constructor(
    private val APP_VERSION: String,
    private val LAST_MODIFIED: String,
) : BriraTroActivity(), DialogInterface.OnDismissListener {
    private var presenter: StartPresenter? = null

    // Android needs a public no-argument constructor to create the activity
    constructor() : this(
        APP_VERSION = "com.briratro.client.application.app.version",
        LAST_MODIFIED = "lastmodified"
    )

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start)
        presenter = StartPresenter(this)
        mFirebaseAnalytics.logEvent("app_open", null)

        // Check to see if the app was updated, and if so clear all last modified settings and push to server
        if (appWasUpdated()) {
            // Saving the version first means the next launch compares equal and does not log out
            // again.
            saveVersionName()
            clearLastModifiedDates()
            logout()
        }
    }

    override fun onResume() {
        super.onResume()

        /* Check for Google Play Services */
        val GAI = GoogleApiAvailability.getInstance()
        val status = GAI.isGooglePlayServicesAvailable(this)
        // The dialog is null when the services are available, which selects the direct login check
        // below.
        val errorDialog = GAI.getErrorDialog(this, status, -1)

        if (errorDialog != null) {
            // Dismissing the dialog triggers the login check, so it runs whether the user fixes
            // the problem or not.
            errorDialog.setOnDismissListener(this)
            errorDialog.show()
        } else {
            presenter?.isUserLoggedIn()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        presenter?.isUserLoggedIn()
    }

    // Removes any last modified settings
    private fun clearLastModifiedDates() {
        val mSharedPreferences = User.getUserSettings(this)
        val editor = mSharedPreferences.edit()
        // Matching is by substring, so any key containing the marker, such as one ending in it, is
        // removed.
        val preferences = ArrayList<String>(mSharedPreferences.all.keys)

        val keysToDelete = ArrayList<String>()
        preferences
                .asSequence()
                .filter { it.contains(LAST_MODIFIED) }
                .forEach { keysToDelete.add(it)}
        keysToDelete.forEach { editor.remove(it) }

        // remove the first login flag
        editor.remove("com.briratro.server.model.user.first.login")
        // apply writes the changes asynchronously, and nothing here waits for the write to finish.
        editor.apply()
    }

    /**
     * A missing stored version counts as an update, so the first run also logs out. Any exception
     * returns false, so a failure never forces a logout.
     */
    private fun appWasUpdated(): Boolean {
        try {
            val prefs = getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE)
            val savedVersionName = prefs.getString(APP_VERSION, null)

            // First time running app
            if(savedVersionName == null) return true

            val pInfo = packageManager.getPackageInfo(packageName, 0)
            if(savedVersionName != pInfo.versionName){
                return true
            }
        }catch(e: Exception){
            return false
        }
        return false
    }

    /**
     * Errors are swallowed, and then the old version stays stored, so the next launch treats the
     * app as updated again.
     */
    private fun saveVersionName(){
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val prefs = getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            editor.putString(APP_VERSION, pInfo.versionName)
            editor.apply()
        }catch (e: Exception){
            return
        }
    }

    private fun logout(){
        Toast.makeText(this, "App was updated", Toast.LENGTH_LONG).show()
        val logoutIntent = Intent(this@StartActivity, LogoutActivity::class.java)
        logoutIntent.putExtra("com.briratro.client.sync.logout.push", true)
        startActivity(logoutIntent)
    }
}
