/*
 * Presenter for the today history tab. Its date hook appends a start-date range covering today and
 * binds the two bounds as parameters, while getWhere adds no status condition.
 */
package com.briratro.client.ui.checkin.history.today;

import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildFragment;
import com.briratro.client.ui.checkin.history.TimeBlockHistoryChildPresenter;
import com.briratro.util.DateUtil;

import java.util.Collections;
import java.util.List;

public class TimeBlockHistoryTodayPresenter extends TimeBlockHistoryChildPresenter {

    public TimeBlockHistoryTodayPresenter(TimeBlockHistoryChildFragment fragment) {
        super(fragment);
    }

    @Override
    protected void addDateFilterToQuery(StringBuilder query, List<String> params, int pageNumber, int maxTimeBlock, int maxWorkOrder) {
        String start = DateUtil.getBeginningTodayText();
        String end = DateUtil.getEndOfTodayText();
        query.append("AND t.Start_Date >= ? AND t.Start_Date <= ? ");
        // The parameters are added in the same order as the placeholders just appended, so start
        // binds to the first ? and end to the second.
        Collections.addAll(params, start, end);
    }

    @Override
    protected String getWhere() {
        return "";
    }
}
