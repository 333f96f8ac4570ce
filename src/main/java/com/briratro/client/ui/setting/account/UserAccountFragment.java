/*
 * Shows the signed-in fieldworker's name, email, division and phone number. onCreate creates the
 * presenter and onCreateView inflates and keeps the binding. Each onResume asks the presenter to
 * fetch the record, and when the result arrives the presenter fills the text views through this
 * fragment's getters.
 */
package com.briratro.client.ui.setting.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.briratro.client.ui.main.MainFragment;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.SettingsAcountViewBinding;

public class UserAccountFragment extends MainFragment implements UserAccountPresenter.View
{
    public static final String FRAGMENTKEY = "com.briratro.client.ui.settings.account";

    private UserAccountPresenter presenter;
    /**
     * Kept as a field so the getters below can reach the text views after inflation; they return
     * null if called before onCreateView.
     */
    private SettingsAcountViewBinding binding;

    public UserAccountFragment()
    {
    }

    @Override
    public String getFragmentId()
    {
        return FRAGMENTKEY;
    }

    @Override
    public String getTitle()
    {
        return "Account";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter = new UserAccountPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.settings_acount_view, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return binding.getRoot();
    }

    @Override
    public void onResume()
    {
        // The record is fetched again every time the page becomes visible, so returning to it
        // shows the current stored values.
        super.onResume();
        presenter.retrieveFieldworkerInfo();
    }

    @Override
    public TextView getAccountName()
    {
        return binding.accountName;
    }

    @Override
    public TextView getAccountEmail()
    {
        return binding.accountEmail;
    }

    @Override
    public TextView getAccountDivision()
    {
        return binding.accountDivision;
    }

    @Override
    public TextView getAccountPhoneNumber()
    {
        return binding.accountPhone;
    }
}
