/*
 * Rebuilds the indicator row on every call. It clears the container, creates one grey bullet
 * TextView per slot of the caller's array, stores each one there, and then darkens the dot at
 * currentTab.
 */
package com.briratro.client.ui.setting.tutorials.tutorialSlideShow;

import android.text.Html;
import android.widget.TextView;

import com.priberia.briratro.R;

public class TutorialSlideShowPresenter {
    private TutorialSlideShowActivity view;

    public TutorialSlideShowPresenter(TutorialSlideShowActivity view) {
        this.view = view;
    }

    public void setupPageIndicators(TextView[] pageIndicatorDot, int currentTab) {
        view.getPageIndicatorView().removeAllViews();

        for (int i=0; i < pageIndicatorDot.length; i++) {
            pageIndicatorDot[i] = new TextView(view);
            pageIndicatorDot[i].setText(Html.fromHtml("&#8226;"));
            pageIndicatorDot[i].setTextSize(35);
            pageIndicatorDot[i].setTextColor(view.getResources().getColor(R.color.light_grey));
            view.getPageIndicatorView().addView(pageIndicatorDot[i]);
        }

        // A negative tab leaves every dot grey.
        if (currentTab >= 0) {
            pageIndicatorDot[currentTab].setTextColor(view.getResources().getColor(R.color.text_gray));
        }
    }
}
