/*
 * Presenter for the open history tab. It adds no date clause or parameters and filters only by
 * status, the mirror image of the closed tab's condition.
 */
package com.briratro.client.ui.checkin.history.open;

import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildFragment;
import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildPresenter;

import java.util.List;

public class TimeBlockHistoryOpenPresenter extends TimeBlockHistoryChildPresenter {

    public TimeBlockHistoryOpenPresenter(TimeBlockHistoryChildFragment fragment) {
        super(fragment);
    }

    @Override
    protected void addDateFilterToQuery(StringBuilder query, List<String> params, int pageNumber, int maxTimeBlock, int maxWorkOrder) {
        // Do nothing, no date criteria
    }

    @Override
    protected String getWhere() {
        // A time block whose Status is null fails both this and the closed condition, because
        // t.Status = Id is never true for null, so it appears in neither tab.
        return "AND EXISTS (SELECT Id FROM Work_Order_Status WHERE t.Status = Id AND Name != 'Completed') ";
    }
}
