/*
 * Starts the tutorial slide-show activity from the tutorials page, with a boolean extra that
 * selects the onboarding slides (true) or the time-bar slides (false).
 */
package com.briratro.client.ui.setting.tutorials;

import android.content.Intent;

import com.briratro.client.ui.setting.tutorials.tutorialSlideShow.TutorialSlideShowActivity;

public class TutorialsPresenter
{
    private final TutorialsFragment view;

    public TutorialsPresenter(TutorialsFragment view)
    {
        this.view = view;
    }

    public void onBoardingClick()
    {
        Intent intent = new Intent(view.getActivity(), TutorialSlideShowActivity.class);
        intent.putExtra("com.briratro.client.ui.setting.tutorials.tutorialSlideShow.isOnboarding", true);
        // The activity is started through the fragment, so the fragment must be attached when a
        // row is tapped.
        view.startActivity(intent);
    }

    public void onTimeBarClick()
    {
        Intent intent = new Intent(view.getActivity(), TutorialSlideShowActivity.class);
        intent.putExtra("com.briratro.client.ui.setting.tutorials.tutorialSlideShow.isOnboarding", false);
        view.startActivity(intent);
    }
}
