/*
 * Fragment for the closed history tab: after the base onCreate it installs a presenter that keeps
 * only time blocks whose status is named Completed.
 */
package com.briratro.client.ui.checkin.history.closed;

import android.os.Bundle;

import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildFragment;

public class TimeBlockHistoryClosedFragment extends TimeBlockHistoryChildFragment {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TimeBlockHistoryClosedPresenter(this);
    }
}
