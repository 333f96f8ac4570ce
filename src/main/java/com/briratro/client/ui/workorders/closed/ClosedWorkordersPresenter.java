/*
 * Supplies the SQL pieces for listing closed work orders whose own start date or any fieldworker
 * time block start lies in the selected range, with parameters appended in placeholder order.
 */
package com.briratro.client.ui.workorders.closed;

import com.briratro.client.ui.workorders.WorkordersFragment;
import com.briratro.client.ui.workorders.WorkordersPresenter;

import java.util.Collections;
import java.util.List;

public class ClosedWorkordersPresenter extends WorkordersPresenter {
	
	public ClosedWorkordersPresenter(WorkordersFragment fragment) {
		super(fragment);
		// The default sort is set in the constructor, so it applies from the first load.
		setDefaultSort(getSORT_BY_DATE_DESC());
	}
	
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
	
	protected String getOrderBy() {
		return "ORDER BY (CASE WHEN Time_Block_Start_Date IS null THEN w.Start_Date ELSE Time_Block_Start_Date END) ASC ";
	}

	protected String getWhere() {	
		// A status counts as closed when its Closed flag is 1 or its name is one of the four
		// listed, so a Billed status with Closed = 0 still matches.
		return "EXISTS (SELECT Id FROM Work_Order_Status WHERE w.Work_Order_Status = Id AND (Closed = 1 OR Name IN ('Completed', 'Billed', 'Deferred', 'Cancelled')))" +
				" AND ((w.Start_Date >= ? AND w.Start_Date <= ?)" +
				" OR EXISTS (SELECT t.Id FROM Fieldworker_Time_Block t WHERE t.Work_Order = w.Id AND t.Start_Date >= ? AND t.Start_Date <= ?)) ";
	}
}
