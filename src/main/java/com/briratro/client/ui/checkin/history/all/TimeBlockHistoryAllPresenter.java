/*
 * Presenter for the unfiltered history tab. Both hooks it overrides contribute nothing: no SQL
 * text and no bound parameters from the date hook, and an empty extra condition from getWhere, so
 * every time block the inherited query selects stays in the list.
 */
package com.briratro.client.ui.checkin.history.all;

import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildFragment;
import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildPresenter;

import java.util.List;

public class TimeBlockHistoryAllPresenter extends TimeBlockHistoryChildPresenter {

    public TimeBlockHistoryAllPresenter(TimeBlockHistoryChildFragment fragment) {
        super(fragment);
    }

    @Override
    protected void addDateFilterToQuery(StringBuilder query, List<String> params, int pageNumber, int maxTimeBlock, int maxWorkOrder) {
        //Do nothing, all work orders have no date criteria
    }

    @Override
    protected String getWhere() {
        // Empty rather than null, so appending it to the shared query text adds nothing.
        return "";
    }
}
