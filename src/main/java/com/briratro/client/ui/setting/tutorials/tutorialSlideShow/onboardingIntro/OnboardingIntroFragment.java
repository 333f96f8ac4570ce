/*
 * Shows the onboarding intro slide. onCreate creates the fragment's presenter, and onCreateView
 * inflates the onboarding_intro_view data-binding layout and keeps the binding in a field.
 */
package com.briratro.client.ui.setting.tutorials.tutorialSlideShow.onboardingIntro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.priberia.briratro.R;
import com.priberia.briratro.databinding.OnboardingIntroViewBinding;

public class OnboardingIntroFragment extends Fragment {

    private OnboardingIntroFragmentPresenter presenter;
    private OnboardingIntroViewBinding binding;

    //lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OnboardingIntroFragmentPresenter(this);
    }

    //lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_intro_view, container, false);
        return binding.getRoot();
    }

    //lifecycle
    @Override
    public void onResume() {
        super.onResume();
    }
}
