/*
 * Hosts the tutorial as a ViewPager of slides, with dot indicators and a finish button on the last
 * page. The ISONBOARDING intent extra picks which slide set the adapter builds. On each page
 * change it pauses the video of the page being left, redraws the dots, starts the new page's video
 * and toggles the finish button.
 */
package com.briratro.client.ui.setting.tutorials.tutorialSlideShow;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.TutorialSlideShowViewBinding;

public class TutorialSlideShowActivity extends BriraTroActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String ISONBOARDING = "com.briratro.client.ui.setting.tutorials.tutorialSlideShow.isOnboarding";

    private TutorialSlideShowViewBinding binding;
    private TutorialSlideShowPresenter presenter;
    private TutorialSlideShowAdpater adpater;
    private TextView[] pageIndicatorDot;
    /**
     * onPageSelected reads this before overwriting it, to know which page's video to stop.
     */
    private int currentTab;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TutorialSlideShowViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        presenter = new TutorialSlideShowPresenter(this);
        currentTab = 0;

        boolean isOnboarding = getIntent().getBooleanExtra(ISONBOARDING, false);

        ViewPager viewpager = binding.viewpager;
        adpater = new TutorialSlideShowAdpater(getSupportFragmentManager(), this, isOnboarding);
        viewpager.setAdapter(adpater);

        viewpager.addOnPageChangeListener(this);

        // One dot per page, so the array length also marks the last page for onPageSelected.
        pageIndicatorDot = new TextView[adpater.getCount()];

        binding.finish.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on resume keeps the highlight on currentTab after returning to the activity.
        presenter.setupPageIndicators(pageIndicatorDot, currentTab);
    }

    public LinearLayout getPageIndicatorView() {
        return binding.pageIndicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is skipped; in onboarding mode it holds the intro fragment, which is not a
        // TutorialSlideFragment, so the cast is not attempted there.
        if (currentTab > 0) {
            // getItem returns the adapter's stored instance, which instantiateItem keeps in step
            // with the attached fragment.
            TutorialSlideFragment fragment = (TutorialSlideFragment)adpater.getItem(currentTab);
            fragment.stopVideo();
        }

        currentTab = position;

        presenter.setupPageIndicators(pageIndicatorDot, position);

        if (currentTab > 0) {
            TutorialSlideFragment fragment = (TutorialSlideFragment)adpater.getItem(currentTab);
            fragment.playVideo();
        }

        // Example: onboarding has 8 pages, so the finish button appears only at position 7;
        // otherwise it appears at position 5.
        if (position == pageIndicatorDot.length - 1) {
            String customButtonLabel = getResources().getString(R.string.finish);
            binding.finish.setText(customButtonLabel);
            binding.finish.setVisibility(View.VISIBLE);
        }
        else {
            binding.finish.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish) {
            finish();
        }
    }
}
