/*
 * Fragment for the today history tab: after the base onCreate it installs a presenter that limits
 * the list to time blocks starting today.
 */
package com.briratro.client.ui.checkin.history.today;

import android.os.Bundle;

import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildFragment;

public class TimeBlockHistoryTodayFragment extends TimeBlockHistoryChildFragment {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TimeBlockHistoryTodayPresenter(this);
    }
}
