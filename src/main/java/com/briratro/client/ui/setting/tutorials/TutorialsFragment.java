/*
 * Lists the available tutorials and starts one when its row is tapped. onCreate creates the
 * presenter before onCreateView registers this fragment as the click listener for the onboarding
 * and time-bar rows. onClick then passes each tap to the matching presenter method, which starts
 * the slide-show activity.
 */
package com.briratro.client.ui.setting.tutorials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.briratro.client.ui.main.MainFragment;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.TutorialViewBinding;

public class TutorialsFragment extends MainFragment
{
    public final static String FRAGMENTKEY = "com.briratro.client.ui.setting.tutorials";
    private TutorialsPresenter presenter;
    private TutorialViewBinding binding;

    public TutorialsFragment()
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
        return "Tutorials";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter = new TutorialsPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.tutorial_view, container, false
        );
        binding.tutorialsOnboarding.setOnClickListener(this);
        binding.tutorialsTimeBar.setOnClickListener(this);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return binding.getRoot();
    }

    @Override
    public void onClick(View v)
    {
        // The base class handles the click first, and then the id is checked here; other ids are
        // passed over.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tutorials_onboarding)
        {
            presenter.onBoardingClick();
        }
        else if (id == R.id.tutorials_time_bar)
        {
            presenter.onTimeBarClick();
        }
    }
}
