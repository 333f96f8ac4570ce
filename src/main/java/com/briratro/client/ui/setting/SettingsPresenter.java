/*
 * Carries out the settings page's navigation for SettingsFragment: the account and tutorials pages
 * are pushed into the main activity's current tab as new fragments, and the support portal opens
 * in a browser Custom Tab.
 */
package com.briratro.client.ui.setting;

import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.setting.account.UserAccountFragment;
import com.briratro.client.ui.setting.tutorials.TutorialsFragment;

public class SettingsPresenter
{
    private SettingsFragment view;

    public SettingsPresenter(SettingsFragment view)
    {
        this.view = view;
    }

    public void openAccountPage()
    {
        view.getMainActivity().displayFragmentInTab(new UserAccountFragment(), null);
    }

    public void openTutorialsPage()
    {
        view.getMainActivity().displayFragmentInTab(new TutorialsFragment(), null);
    }

    /**
     * Uses a default-styled Custom Tab and launches it from the fragment's activity.
     */
    public void openSupportPortal()
    {
        FragmentActivity activity = view.getActivity();
        CustomTabsIntent supportPortal = new CustomTabsIntent.Builder()
                .build();
        supportPortal.launchUrl(activity, Uri.parse("https://support.example/servicedesk/customer/portal/8/topic/47700292-48ec-4a98-9eef-929099bfd8c2/"));
    }
}
