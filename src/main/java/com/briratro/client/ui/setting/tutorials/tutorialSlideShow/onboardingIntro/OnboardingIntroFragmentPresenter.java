/*
 * Keeps a reference to the onboarding intro fragment it was created for and has no other
 * behaviour.
 */
package com.briratro.client.ui.setting.tutorials.tutorialSlideShow.onboardingIntro;

public class OnboardingIntroFragmentPresenter {

    private OnboardingIntroFragment view;

    public OnboardingIntroFragmentPresenter(OnboardingIntroFragment view) {
        this.view = view;
    }
}
