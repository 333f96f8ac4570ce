package com.briratro.client.widget.listener;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Moves the pager only when it shows a different page from the tab just selected.
 */
public class ServiceEchoViewPagerOnTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {

    private ViewPager pager;


    public ServiceEchoViewPagerOnTabSelectedListener(ViewPager vp) {
        super(vp);
        pager = vp;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Skip the pager update when the pager already shows the selected tab's page.
        if (pager.getCurrentItem() != tab.getPosition()) {
            super.onTabSelected(tab);
        }
    }
}
