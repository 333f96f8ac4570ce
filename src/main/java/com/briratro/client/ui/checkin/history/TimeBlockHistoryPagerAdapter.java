/*
 * Supplies the two child tabs of the time block history pager. The global page gets Open/Closed,
 * other pages get Today/All, and both children receive the parent's arguments. instantiateItem
 * keeps the array pointing at the fragments the pager actually shows, so getItem returns the live
 * instances.
 */
package com.briratro.client.ui.checkin.history;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.briratro.client.ui.checkin.history.all.TimeBlockHistoryAllFragment;
import com.briratro.client.ui.checkin.history.closed.TimeBlockHistoryClosedFragment;
import com.briratro.client.ui.checkin.history.open.TimeBlockHistoryOpenFragment;
import com.briratro.client.ui.checkin.history.today.TimeBlockHistoryTodayFragment;

public class TimeBlockHistoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed size of two; getCount reports this length, and getItem indexes it directly.
     */
    private TimeBlockHistoryChildFragment[] fragments = new TimeBlockHistoryChildFragment[2];
    private boolean isGlobalPage;
    private Bundle data;

    public TimeBlockHistoryPagerAdapter(FragmentManager fm, boolean isGlobalPage, Bundle data) {
        super(fm);
        this.isGlobalPage = isGlobalPage;
        this.data = data;

        if (isGlobalPage){
            fragments[0] = new TimeBlockHistoryOpenFragment();
            fragments[1] = new TimeBlockHistoryClosedFragment();
        } else {
            fragments[0] = new TimeBlockHistoryTodayFragment();
            fragments[1] = new TimeBlockHistoryAllFragment();
        }
        fragments[0].setArguments(data);
        fragments[1].setArguments(data);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (isGlobalPage){
            if (position == 0){
                return "Open";
            } else if (position == 1){
                return "Closed";
            }
        }else {
            if (position == 0){
                return "Today";
            } else if (position == 1){
                return "All";
            }
        }

        // Any position other than 0 or 1 gets an empty title.
        return "";
    }

    @Override
    public TimeBlockHistoryChildFragment getItem(int index){
        return fragments[index];
    }

    /**
     * FragmentPagerAdapter may return a fragment that the FragmentManager already holds instead of
     * the one created here. Storing it keeps getItem and the presenters that callers read
     * consistent with the visible page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position){
        TimeBlockHistoryChildFragment fragment = (TimeBlockHistoryChildFragment) super.instantiateItem(container, position);
        // A fragment without arguments, or with an empty bundle, gets the parent's arguments.
        if (fragment.getArguments() == null || fragment.getArguments().isEmpty()){
            fragment.setArguments(data);
        }
        fragments[position] = fragment;
        return fragment;
    }


    @Override
    public int getCount(){
        return fragments.length;
    }

}
