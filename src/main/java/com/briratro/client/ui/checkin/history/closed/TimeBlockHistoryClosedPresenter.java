/*
 * Presenter for the closed history tab. It adds no date clause or parameters and filters only by
 * status, through the extra condition returned by getWhere.
 */
package com.briratro.client.ui.checkin.history.closed;

import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildFragment;
import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildPresenter;

import java.util.List;

public class TimeBlockHistoryClosedPresenter extends TimeBlockHistoryChildPresenter {

    public TimeBlockHistoryClosedPresenter(TimeBlockHistoryChildFragment fragment) {
        super(fragment);
    }

    @Override
    protected void addDateFilterToQuery(StringBuilder query, List<String> params, int pageNumber, int maxTimeBlock, int maxWorkOrder) {
        // Do nothing, no date criteria
    }

    @Override
    protected String getWhere() {
        // The leading AND and trailing space let this be appended after an existing condition; it
        // relies on the enclosing query aliasing its table as t, with t.Status holding a
        // Work_Order_Status Id.
        return "AND EXISTS (SELECT Id FROM Work_Order_Status WHERE t.Status = Id AND Name = 'Completed') ";
    }
}
