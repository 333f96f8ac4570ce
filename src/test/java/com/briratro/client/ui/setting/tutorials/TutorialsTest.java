/*
 * Robolectric tests that log in against a stub server started with seed data, open Settings, then
 * the tutorials list, tap one tutorial row and check the slide-show activity that row starts. Each
 * test calls open, which chains those steps and returns the activity Host.follow reports; the
 * assertions then read that activity's pager, indicator and finish button.
 */
package com.briratro.client.ui.setting.tutorials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.setting.tutorials.tutorialSlideShow.TutorialSlideShowActivity;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorials reached from Settings. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    /**
     * The click on the tutorials tab is followed by Host.idle, so its pending work has run before
     * the row id is looked up; the row's click is then followed by Host.follow with a limit of
     * 1000.
     */
    private static Activity open(int row) {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Steps.tab(main, R.id.nav_settings);
        main.findViewById(R.id.settings_tutorials_tab).performClick();
        Host.idle();
        main.findViewById(row).performClick();
        return Host.follow(main, 1000);
    }

    @Test
    public void onboardingShowsTheIntroAndSevenVideosThenFinishes() {
        Activity slides = open(R.id.tutorials_onboarding);
        assertTrue(slides instanceof TutorialSlideShowActivity);
        ViewPager pager = slides.findViewById(R.id.viewpager);
        // Eight pages, one intro plus seven videos, and the page indicator holds one child per
        // page.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(8, ((ViewGroup) slides.findViewById(R.id.page_indicator)).getChildCount());
        assertEquals(View.INVISIBLE, slides.findViewById(R.id.finish).getVisibility());
        // Moves through pages 1 to 7 and idles after each, so by the last page (index 7) the
        // finish button has become visible.
        for (int page = 1; page < 8; page++) {
            pager.setCurrentItem(page, false);
            Host.idle();
        }
        assertEquals(View.VISIBLE, slides.findViewById(R.id.finish).getVisibility());
        slides.findViewById(R.id.finish).performClick();
        // A click on finish ends the slide show, which shows as isFinishing.
        assertTrue(slides.isFinishing());
    }

    @Test
    public void timeBarShowsSixSlides() {
        Activity slides = open(R.id.tutorials_time_bar);
        assertEquals(6, ((ViewPager) slides.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
