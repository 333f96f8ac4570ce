/*
 * Supplies the SQL pieces for listing work orders in any existing status that start today, either
 * on the work order itself or on one of its fieldworker time blocks. Unlike the other presenters,
 * it ignores the selected from/to range.
 */
package com.briratro.client.ui.workorders.today;

import com.briratro.client.ui.workorders.WorkordersFragment;
import com.briratro.client.ui.workorders.WorkordersPresenter;
import com.briratro.util.DateUtil;

import java.util.Collections;
import java.util.List;

public class TodayWorkordersPresenter extends WorkordersPresenter {
	
	public TodayWorkordersPresenter(WorkordersFragment fragment) {
		super(fragment);
	}
	
	protected List<String> getParameters() {
		List<String> parameters = super.getParameters();
		
		// The bounds come from DateUtil as longs for the start and end of the current day, not
		// from the view's date range.
		long now = DateUtil.getBeginningToday();
		long lastSecondToday = DateUtil.getEndOfToday();
		
		// They are bound as decimal strings, since the parameter list holds strings.
		String fromDate = Long.toString(now);
		String toDate = Long.toString(lastSecondToday);
		
		// The pair is added twice to fill the four placeholders, the work-order range first and
		// then the time-block range.
		Collections.addAll(parameters,
				fromDate, toDate,
				fromDate, toDate);
		return parameters;
	}
	
	protected String getOrderBy() {
		// Rows sort by status name, then by time-block start, or by the work order's own start
		// when there is no time block.
		return "ORDER BY (SELECT Name FROM Work_Order_Status WHERE w.Work_Order_Status = Id) ASC," +
				" (CASE WHEN Time_Block_Start_Date IS null THEN w.Start_Date ELSE Time_Block_Start_Date END) ASC ";
	}

	protected String getWhere() {
		return "EXISTS (SELECT Id FROM Work_Order_Status WHERE w.Work_Order_Status = Id)" +
				" AND ((w.Start_Date >= ? AND w.Start_Date <= ?)" +
				" OR EXISTS (SELECT t.Id FROM Fieldworker_Time_Block t WHERE t.Work_Order = w.Id AND t.Start_Date >= ? AND t.Start_Date <= ?)) ";
	}
}
