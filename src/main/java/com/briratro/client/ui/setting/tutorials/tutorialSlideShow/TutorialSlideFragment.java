/*
 * Shows one tutorial slide: a title, a message, and either a looping video or an image. The
 * arguments carry the slide index and the onboarding flag. onCreate builds the presenter,
 * onCreateView inflates the binding and reads the index, and onResume has the presenter fill the
 * views. Both getters are therefore ready before the presenter runs. The activity calls playVideo
 * and stopVideo as pages change.
 */
package com.briratro.client.ui.setting.tutorials.tutorialSlideShow;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.priberia.briratro.R;
import com.priberia.briratro.databinding.TutorialSlideShowItemViewBinding;

public class TutorialSlideFragment extends Fragment implements MediaPlayer.OnCompletionListener {
    public static final String TUTORIALINDEX = "com.briratro.client.ui.setting.tutorials.tutorialSlideShow.tutorialIndex";

    private TutorialSlideFragmentPresenter presenter;
    private TutorialSlideShowItemViewBinding binding;
    private int tutorialIndex;

    public TutorialSlideFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TutorialSlideFragmentPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.tutorial_slide_show_item_view, container, false);
        // A missing index becomes -1, which makes the presenter return early without filling
        // anything.
        tutorialIndex = getArguments().getInt(TUTORIALINDEX, -1);
        binding.tutorialVideoView.setOnCompletionListener(this);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setupSlideInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void playVideo() {
        // Only onboarding slides carry a video; time-bar slides show a still image, so play and
        // stop do nothing for them.
        boolean isOnboarding = getArguments().getBoolean(TutorialSlideShowActivity.ISONBOARDING, false);

        if (isOnboarding) {
            binding.tutorialVideoView.requestFocus();
            // Rewinding means the clip starts from the beginning each time the page is selected.
            binding.tutorialVideoView.seekTo(0);
            binding.tutorialVideoView.start();
        }
    }

    public void stopVideo() {
        boolean isOnboarding = getArguments().getBoolean(TutorialSlideShowActivity.ISONBOARDING, false);
        if (isOnboarding) {
            binding.tutorialVideoView.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public TutorialSlideShowItemViewBinding getBinding() {
        return binding;
    }

    public int getTutorialIndex() {
        return tutorialIndex;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Seeking to 0 and starting again loops the clip for as long as the page plays.
        mp.seekTo(0);
        mp.start();
    }
}
