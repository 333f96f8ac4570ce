/*
 * Shows the settings page: three navigation rows and a logout row are forwarded on tap to
 * presenters, a reset control runs a full sync, and two Wi-Fi switches are kept in step with the
 * user's shared preferences. onCreate builds both presenters before any view exists, so click
 * handling always finds them. onCreateView binds the layout, registers this fragment as the click
 * listener, and restores the switch states. Each later switch change is written straight back to
 * preferences under the same key it was read from.
 */
package com.briratro.client.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.briratro.client.ui.main.MainActivityPresenter;
import com.briratro.client.ui.main.MainFragment;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.model.user.User;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.SettingsViewBinding;

/**
 * Acts as both the view for SettingsPresenter and the checked-change listener for its two
 * switches; click handling comes through the inherited onClick, which it overrides.
 */
public class SettingsFragment extends MainFragment implements CompoundButton.OnCheckedChangeListener
{
    public static final String FRAGMENTKEY = "com.briratro.client.ui.settings";
    //Preference Keys
    public static final String OPENSETTINGKEY = "com.briratro.client.ui.setting.workorders.open";
    public static final String FROMDATERANGE = "com.briratro.client.ui.setting.workorders.fetch.limit.from";
    public static final String TODATERANGE = "com.briratro.client.ui.setting.workorders.fetch.limit.to";
    public static final String LOCATIONDISTANCEKEY = "com.briratro.client.ui.setting.distance";
    public static final String REASONSETTINGKEY = "com.briratro.client.ui.setting.workorders.reasons2";
    public static final String CLOSEDDEFERSETTINGKEY = "com.briratro.client.ui.setting.workorders.closeddeferred";
    public static final String TEAMMANAGEMENTSETTINGKEY = "com.briratro.client.ui.setting.workorders.team.management";
    public static final String DESCRIPTIONPROMPT = "com.briratro.client.ui.setting.attachment.description.prompt";
    public static final String PRELOAD = "com.briratro.client.ui.setting.attachment.preload";
    public static final String WIFIONLY = "com.briratro.client.ui.setting.attachment.wifiOnly";
    public static final String AUTO_SYNC_WIFI_ONLY = "com.briratro.client.ui.setting.attachment.autoSyncWifiOnly";

    /**
     * Created in onCreate, so it is null until the fragment is created and must not be used before
     * then.
     */
    private SettingsPresenter presenter;
    private MainActivityPresenter mainActivityPresenter;
    public SettingsFragment()
    {
    }

    @Override
    public String getFragmentId()
    {
        return FRAGMENTKEY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host activity is needed here because MainActivityPresenter is built from it, and
        // logout runs through that presenter.
        FragmentActivity activity = getActivity();
        presenter = new SettingsPresenter(this);
        mainActivityPresenter = new MainActivityPresenter(activity);

        // Records one analytics event, with no parameters, each time the fragment is created.
        mFirebaseAnalytics.logEvent("setting_page", null );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        SettingsViewBinding binding = DataBindingUtil.inflate(
                inflater, R.layout.settings_view, container, false);

        // The fragment itself is passed as the listener, so every tap arrives in onClick below,
        // which tells the rows apart by view id.
        binding.settingsAccountTab.workorderInfoContainer.setOnClickListener(this);
        binding.settingsTutorialsTab.workorderInfoContainer.setOnClickListener(this);
        binding.settingsSupportPortalTab.workorderInfoContainer.setOnClickListener(this);

        binding.settingsLogoutTab.workorderInfoContainer.setOnClickListener(this);
        binding.settingsReset.setOnClickListener(this);

        // Runs after binding so the switches exist; the preferences are read with a non-null
        // context from requireContext.
        initializeToggleValuesAndListeners(binding.settingsSyncPdfsImagesWifiOnly, binding.settingsAutoSyncWifiOnly, requireContext());

        ((AppCompatActivity)requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        return binding.getRoot();
    }

    @Override
    public void onClick(View v)
    {
        // Branches are exclusive; an id that matches none of them is ignored.
        int id = v.getId();
        if (id == R.id.settings_account_tab)
        {
            presenter.openAccountPage();
        }
        else if (id == R.id.settings_tutorials_tab)
        {
            presenter.openTutorialsPage();
        }
        else if (id == R.id.settings_support_portal_tab)
        {
            presenter.openSupportPortal();
        }
        else if (id == R.id.settings_logout_tab)
        {
            mainActivityPresenter.logout();
        }
        else if (id == R.id.settings_reset)
        {
            // A NetworkDownException from the sync is caught and its stack trace printed, so the
            // tap ends with no further feedback to the user.
            try {
                SyncAll.sync(requireContext());
            } catch (NetworkDownException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Each switch writes only its own key, so the two preferences never overwrite each other.
        int id = buttonView.getId();
        if (id == R.id.settings_sync_pdfs_images_wifi_only)
        {
            SharedPreferences.Editor editor = User.getUserSettings(getActivity()).edit();
            editor.putBoolean(WIFIONLY, isChecked);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this sees the new value.
            editor.apply();
        }
        else if (id == R.id.settings_auto_sync_wifi_only)
        {
            SharedPreferences.Editor editor = User.getUserSettings(getActivity()).edit();
            editor.putBoolean(AUTO_SYNC_WIFI_ONLY, isChecked);
            editor.apply();
        }
    }

    /**
     * A missing key reads as false, so both switches start off on a fresh install. The checked
     * state is set before the listeners are attached so that restoring it does not call
     * onCheckedChanged and write the same values back.
     */
    private void initializeToggleValuesAndListeners(SwitchMaterial toggleAttachment, SwitchMaterial autoSyncToggle, Context context)
    {
        SharedPreferences sharedPreferences = User.getUserSettings(context);
        toggleAttachment.setChecked(sharedPreferences.getBoolean(WIFIONLY, false));
        autoSyncToggle.setChecked(sharedPreferences.getBoolean(AUTO_SYNC_WIFI_ONLY, false));
        toggleAttachment.setOnCheckedChangeListener(this);
        autoSyncToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public String getTitle()
    {
        return "Setting";
    }
}
