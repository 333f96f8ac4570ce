/*
 * Check-in presenter for the time block history screen, with no behaviour beyond the base class.
 */
package com.briratro.client.ui.checkin.history;

import com.briratro.client.ui.checkin.CheckInPresenter;

public class TimeBlockHistoryMainPresenter extends CheckInPresenter {
    public TimeBlockHistoryMainPresenter(TimeBlockHistoryMainFragment fragment) {
        super(fragment);
    }
}
