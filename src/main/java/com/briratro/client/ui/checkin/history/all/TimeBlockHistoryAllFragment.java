/*
 * Fragment for the unfiltered history tab: after the base onCreate it installs a presenter that
 * adds no date or status condition.
 */
package com.briratro.client.ui.checkin.history.all;

import android.os.Bundle;

import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildFragment;

public class TimeBlockHistoryAllFragment extends TimeBlockHistoryChildFragment {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TimeBlockHistoryAllPresenter(this);
    }
}
