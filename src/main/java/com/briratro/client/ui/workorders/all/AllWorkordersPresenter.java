/*
 * Supplies the SQL pieces for listing work orders that have a matching status row, whose own start
 * date or any fieldworker time block start falls within the selected range. The four ?
 * placeholders in getWhere are filled, in order, by the four values getParameters appends.
 */
package com.briratro.client.ui.workorders.all;

import com.briratro.client.ui.workorders.WorkordersFragment;
import com.briratro.client.ui.workorders.WorkordersPresenter;

import java.util.Collections;
import java.util.List;

public class AllWorkordersPresenter extends WorkordersPresenter {
	
	public AllWorkordersPresenter(WorkordersFragment fragment) {
		super(fragment);
	}
	
	/**
	 * The from/to pair is appended twice: the first pair fills the w.Start_Date range test and the
	 * second fills the time-block range test, after any values the base list already holds.
	 */
	protected List<String> getParameters() {
		List<String> parameters = super.getParameters();
		
		List<String> fromAndToDate = super.getFromAndToDateText();
		String fromDate = fromAndToDate.get(0);
		String toDate = fromAndToDate.get(1);

		Collections.addAll(parameters,
				fromDate, toDate,
				fromDate, toDate);		
		return parameters;
	}
	
	/**
	 * Rows with a null Time_Block_Start_Date fall back to w.Start_Date, so each row sorts by
	 * whichever start is set, earliest first.
	 */
	protected String getOrderBy() {
		return "ORDER BY (CASE WHEN Time_Block_Start_Date IS null THEN w.Start_Date ELSE Time_Block_Start_Date END) ASC";
	}

	protected String getWhere() {
		return "EXISTS (SELECT Id FROM Work_Order_Status WHERE w.Work_Order_Status = Id)" +
				" AND ((w.Start_Date >= ? AND w.Start_Date <= ?)" +
				" OR EXISTS (SELECT t.Id FROM Fieldworker_Time_Block t WHERE t.Work_Order = w.Id AND t.Start_Date >= ? AND t.Start_Date <= ?)) ";
	}
}
