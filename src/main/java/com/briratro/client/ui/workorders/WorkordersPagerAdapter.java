package com.briratro.client.ui.workorders;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.briratro.client.ui.workorders.all.AllWorkordersFragment;
import com.briratro.client.ui.workorders.closed.ClosedWorkordersFragment;
import com.briratro.client.ui.workorders.open.OpenWorkordersFragment;
import com.briratro.client.ui.workorders.today.TodayWorkordersFragment;

/**
 * The four work order tabs: Today, Open, Closed and All.
 */
public class WorkordersPagerAdapter extends FragmentPagerAdapter {

    private final WorkordersFragment[] fragments = new WorkordersFragment[4];
    private final String[] tabName = new String[] {"Today", "Open", "Closed", "All"};

    public WorkordersPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments[0] = new TodayWorkordersFragment();
        fragments[1] = new OpenWorkordersFragment();
        fragments[2] = new ClosedWorkordersFragment();
        fragments[3] = new AllWorkordersFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabName[position];
    }

    @Override
    public WorkordersFragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The FragmentManager may return a restored fragment instead of the one built in the
        // constructor. Storing it keeps getItem returning the page actually shown.
        WorkordersFragment fragment = (WorkordersFragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }
}
