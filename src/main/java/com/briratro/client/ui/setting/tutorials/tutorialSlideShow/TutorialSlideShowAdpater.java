/*
 * Builds the pager's fragments up front. In onboarding mode that is an intro fragment followed by
 * seven tutorial slides; otherwise it is six tutorial slides, each given its index and the
 * onboarding flag as arguments. instantiateItem swaps in the fragment the FragmentManager actually
 * attaches, so getItem, which the activity also calls directly, returns the live instance.
 */
package com.briratro.client.ui.setting.tutorials.tutorialSlideShow;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.briratro.client.ui.setting.tutorials.tutorialSlideShow.onboardingIntro.OnboardingIntroFragment;

public class TutorialSlideShowAdpater extends FragmentPagerAdapter {
    private final Context context;
    private final boolean isOnboarding;
    /**
     * Indexed by page position; the entries start as the pre-built fragments and are replaced in
     * instantiateItem.
     */
    private Fragment[] fragment;

    public TutorialSlideShowAdpater(FragmentManager fragmentManager, Context context, boolean onboarding) {
        super(fragmentManager);
        this.context = context;
        this.isOnboarding = onboarding;

        if (isOnboarding)
            fragment = new Fragment[8];
        else
            fragment = new Fragment[6];

        for (int i=0; i < fragment.length; i++) {
            if (i == 0 && isOnboarding) {
                fragment[i] = new OnboardingIntroFragment();
            }
            else {
                // The intro takes page 0, so slide indices lag by one: onboarding page 1 gets
                // index 0 and page 7 gets index 6.
                int tutorialIndex = isOnboarding ? i - 1 : i;
                Bundle bundle = new Bundle();
                bundle.putInt(TutorialSlideFragment.TUTORIALINDEX, tutorialIndex);
                bundle.putBoolean(TutorialSlideShowActivity.ISONBOARDING, onboarding);

                fragment[i] = new TutorialSlideFragment();
                fragment[i].setArguments(bundle);
            }
        }
    }

    @Override
    public int getCount() {
        return fragment.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment restored by the FragmentManager rather than one
        // built here, so its arguments are checked.
        Fragment slideFrag = (Fragment)super.instantiateItem(container, position);

        if (slideFrag.getArguments() != null) {
            // Restored fragments with empty arguments get the page position as their index,
            // shifted down by one for the onboarding intro.
            if (slideFrag.getArguments().isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putInt(TutorialSlideFragment.TUTORIALINDEX, isOnboarding ? position - 1 : position);
                bundle.putBoolean(TutorialSlideShowActivity.ISONBOARDING, isOnboarding);
                slideFrag.setArguments(bundle);
            }
        }

        // Storing it keeps getItem in step with the attached fragment after a restore.
        fragment[position] = slideFrag;

        return slideFrag;
    }

    @Override
    public Fragment getItem(int position) {
        return fragment[position];
    }
}
