/*
 * Base class for the tab screens hosted by MainActivity. It keeps a reference to the host activity
 * when the host is a MainActivity, and carries an isSaving flag across recreation through the
 * saved-state bundle. While resumed it sets the activity title from getTitle and registers a
 * receiver, supplied by the subclass, for the sync broadcast action; it unregisters that receiver
 * on pause.
 */
package com.briratro.client.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briratro.client.ui.BriraTroFragmentService;

public abstract class MainFragment
    extends Fragment
    implements BriraTroFragmentService, View.OnClickListener {
    private static final String SAVING =
            "com.briratro.client.ui.main.saving";

    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null if the host is not a MainActivity, because the failed cast is caught.
     */
    protected MainActivity mainActivity;
    protected boolean isSaving;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSaving = false;

        if(savedInstanceState != null) {
            isSaving = savedInstanceState.getBoolean(SAVING);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.requireActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {

            mainActivity = (MainActivity) context;
        } catch(ClassCastException ex) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // -1 is View.NO_ID, so any clicked view without an id acts as back.
        if(id == -1) {
            if(mainActivity != null) {
                    mainActivity.onBackPressed();
            }
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Handle How a Certain Fragment will react to Synchronization
     * Broadcasting Message Service
     */
    @Override
    public void onResume() {
        super.onResume();

        String title = getTitle();
        // A null title leaves the activity's current title unchanged.
        if(title != null) {
            this.requireActivity().setTitle(title);
        }

        // Subclasses must return the same receiver instance on every call, or onPause unregisters
        // a different object than the one registered here.
        BroadcastReceiver r = getSyncReceiver();
        if(r != null) {
            LocalBroadcastManager.getInstance(this.requireActivity())
                    .registerReceiver(r, new IntentFilter("com.briratro.client.sync.broadcast"));
        }    }

    @Override
    public void onPause() {
        super.onPause();
        BroadcastReceiver r = getSyncReceiver();
        if(r != null) {
            LocalBroadcastManager.getInstance(this.requireActivity())
                    .unregisterReceiver(r);
        }
    }

    @Override
    public void  onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVING, isSaving);
    }

    public void setSaving(boolean isSaving) {
        this.isSaving = isSaving;
    }

    public boolean isSaving() {
        return isSaving;
    }

    public BroadcastReceiver getSyncReceiver() {
        // Null means the screen does not listen for sync broadcasts.
        return null;
    }
}
