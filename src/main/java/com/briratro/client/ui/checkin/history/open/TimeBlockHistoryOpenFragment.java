/*
 * Fragment for the open history tab: after the base onCreate it installs a presenter that keeps
 * time blocks whose status is not Completed.
 */
package com.briratro.client.ui.checkin.history.open;

import android.os.Bundle;

import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildFragment;

public class TimeBlockHistoryOpenFragment extends TimeBlockHistoryChildFragment {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TimeBlockHistoryOpenPresenter(this);
    }
}
