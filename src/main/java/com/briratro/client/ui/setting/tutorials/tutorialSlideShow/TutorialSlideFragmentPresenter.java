/*
 * Fills a TutorialSlideFragment's views from resources chosen by its slide index and onboarding
 * flag. Title and message come from parallel string arrays at the same index. Onboarding slides
 * then get a raw video resource in the video container, and other slides get a drawable in the
 * image view, with the unused view hidden. It reads the fragment's binding, so it must run after
 * onCreateView.
 */
package com.briratro.client.ui.setting.tutorials.tutorialSlideShow;

import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.priberia.briratro.R;

public class TutorialSlideFragmentPresenter {
    private TutorialSlideFragment view;

    public TutorialSlideFragmentPresenter(TutorialSlideFragment view) {
        this.view = view;
    }

    public void setupSlideInfo() {
        int tutorialIndex = view.getTutorialIndex();
        boolean isOnboarding = view.getArguments().getBoolean(TutorialSlideShowActivity.ISONBOARDING, false);

        if (tutorialIndex == -1)
            return;

        String[] tutorialMessages;
        String[] tutorialTitles;

        Resources res = view.getResources();

        if (isOnboarding) {
            tutorialMessages = res.getStringArray(R.array.onboarding_message);
            tutorialTitles = res.getStringArray(R.array.onboarding_title);
        }
        else {
            tutorialMessages = res.getStringArray(R.array.time_bar_message);
            tutorialTitles = res.getStringArray(R.array.time_bar_title);
        }

        // Both arrays are indexed directly, so each needs an entry for every index the adapter
        // passes: 0 to 6 for onboarding, 0 to 5 for time-bar slides.
        String tutorialTitle = tutorialTitles[tutorialIndex];
        String tutorialMessage = tutorialMessages[tutorialIndex];

        view.getBinding().tutorialTabTitle.setText(tutorialTitle);

        view.getBinding().tutorialMessage.setText(tutorialMessage);

        if (isOnboarding) {
            int tutorialImageId = -1;

            // Example: onboarding pager page 3 has index 2, so it loads time_tracking_video with
            // the third title and message.
            switch (tutorialIndex) {
                case 0:
                    tutorialImageId = R.raw.work_order_video;
                    break;
                case 1:
                    tutorialImageId = R.raw.workorder_details_video;
                    break;
                case 2:
                    tutorialImageId = R.raw.time_tracking_video;
                    break;
                case 3:
                    tutorialImageId = R.raw.schedule_video;
                    break;
                case 4:
                    tutorialImageId = R.raw.teams_video;
                    break;
                case 5:
                    tutorialImageId = R.raw.services_video;
                    break;
                case 6:
                    tutorialImageId = R.raw.materials_video;
                    break;
            }

            // The android.resource scheme with the package name and numeric resource id lets the
            // VideoView open a raw resource packaged in the app.
            Uri video = Uri.parse("android.resource://" + view.getActivity().getPackageName() + "/" + tutorialImageId);
            view.getBinding().tutorialVideoView.setVideoURI(video);

            // Only one media view stays visible per slide.
            view.getBinding().tutorialVideoContainer.setVisibility(View.VISIBLE);
            view.getBinding().tutorialImageView.setVisibility(View.GONE);
        }
        else {
            int tutorialImageId = -1;

            // Indices 1 and 3 both show select_activity.
            switch (tutorialIndex) {
                case 0:
                    tutorialImageId = R.drawable.time_bar;
                    break;
                case 1:
                    tutorialImageId = R.drawable.select_activity;
                    break;
                case 2:
                    tutorialImageId = R.drawable.in_progress;
                    break;
                case 3:
                    tutorialImageId = R.drawable.select_activity;
                    break;
                case 4:
                    tutorialImageId = R.drawable.activity_changed;
                    break;
                case 5:
                    tutorialImageId = R.drawable.stop_or_pause;
                    break;
            }

            // An index outside 0 to 5 leaves the image view with whatever it already held.
            if (tutorialImageId != -1)
                view.getBinding().tutorialImageView.setImageResource(tutorialImageId);

            view.getBinding().tutorialVideoContainer.setVisibility(View.GONE);
            view.getBinding().tutorialImageView.setVisibility(View.VISIBLE);
        }
    }
}
