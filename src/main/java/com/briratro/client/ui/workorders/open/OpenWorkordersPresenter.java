/*
 * Supplies the SQL pieces for open work orders in the date range and handles barcode scans. A scan
 * first queries work orders in the In-Progress status, newest start first. It then looks up the
 * scanned material for the first result's account and shows a create-material-used dialog targeted
 * at the fragment. Each callback checks that the fragment is still added before touching the view.
 */
package com.briratro.client.ui.workorders.open;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.asynctask.item.material.RetrieveMaterialFromUPCTask;
import com.briratro.client.asynctask.workorder.RetrieveWorkordersTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.item.material.used.dialog.CreateMaterialUsedDialog;
import com.briratro.client.ui.workorder.item.material.used.dialog.CreateMaterialUsedDialogPresenter;
import com.briratro.client.ui.workorders.WorkordersFragment;
import com.briratro.client.ui.workorders.WorkordersPresenter;
import com.briratro.server.JBBField;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.util.BarcodeReceiver;

import java.util.Collections;
import java.util.List;

public class OpenWorkordersPresenter extends WorkordersPresenter implements BarcodeReceiver.HasBarcodeReceiver {

	public OpenWorkordersPresenter(WorkordersFragment fragment) {
		super(fragment);
	}
	
	/**
	 * The from/to pair is added twice, once for the work-order start-date test and once for the
	 * time-block test.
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
	 * A null barcode is ignored and starts no lookup.
	 */
	public void doBarcodeSuccess(String barcode) {
		if (barcode != null) {
			// look up the scanned material for the in-progress work order and pass its warranty field to the dialog
			final FragmentActivity activity = getView().getActivity();

			TaskCompleteListener<List<Workorder>> taskCompleteListener =
					new TaskCompleteListener<List<Workorder>>() {

						// The task finishes asynchronously, so the fragment may have been detached
						// by then, and the result is dropped.
						public void onTaskComplete(List<Workorder> workorders) {
							if (getView().isAdded()) {
								// With no in-progress work order, a short toast is shown and no
								// material lookup runs.
								if (workorders.isEmpty()) {
									Toast.makeText(activity, "No In-Progess Work Order found.", Toast.LENGTH_SHORT).show();
								} else {
									//TODO: support multiple open work orders
									Workorder workorder = workorders.get(0);

									TaskCompleteListener<Material> materialListener =
											new TaskCompleteListener<Material>() {

										// The second callback runs after the material lookup and
										// uses the work order captured from the first result.
										public void onTaskComplete(Material material) {
											if (getView().isAdded()) {
												JBBField field = workorder.findJBBField("Warranty");
												// A work order without a Warranty field passes null
												// warranty data to the dialog.
												String warrantyData = field != null ? field.getValueAsString() : null;

												// Showing the dialog can throw IllegalStateException
												// if the fragment state no longer allows it, and the
												// dialog is then skipped.
												try {
													FragmentManager fragmentManager =
															getView().getFragmentManager();
													CreateMaterialUsedDialog dialog =
															CreateMaterialUsedDialogPresenter.createDialog(material, workorder, warrantyData);
													// Targeting the fragment with request code -1 lets
													// the dialog report back to the workorders view.
													dialog.setTargetFragment(getView(), -1);
													dialog.show(fragmentManager,
															"com.briratro.client.ui.workorder.item.material.used.dialog");
												} catch (IllegalStateException ise) {
													// the fragment may no longer be in a state to show a dialog
												}
											}
										}
									};
									RetrieveMaterialFromUPCTask retrieveMaterialFromUPCTask =
											new RetrieveMaterialFromUPCTask(activity, materialListener);
									JBBField field = workorder.findJBBField("Account");
									String accountId = field.getValueAsString();

									// The material is looked up by the scanned barcode together
									// with the work order's Account value.
									retrieveMaterialFromUPCTask.execute(barcode, accountId);
								}
							}
						}
					};

			// This query uses its own column list, where clause and ordering rather than the
			// presenter's getWhere and getOrderBy.
			RetrieveWorkordersTask retrieveOpenWorkorders =
					new RetrieveWorkordersTask(activity,
							"SELECT w.Id, w.Name, w.Warranty, w.Account, w.Contact, w.Work_Order_Status, " +
									"w.Alternative_Location, w.Signature_Required, w.Street2, w.City2, w.State2, w.State3, w.Postal_Code2, w.Country2 FROM Workorder w ",
							"EXISTS (SELECT s.Id FROM Work_Order_Status s WHERE w.Work_Order_Status = s.Id AND s.Name IN (?)) ",
							"ORDER BY w.Start_Date DESC ", taskCompleteListener);

			// The single status name fills the ? inside IN (?), so only In-Progress work orders
			// match.
			retrieveOpenWorkorders.execute("In-Progress");
		}
	}

	protected String getOrderBy() {
		// Rows group by status name alphabetically, then within each status by time-block start,
		// falling back to the work order's own start.
		return "ORDER BY (SELECT Name FROM Work_Order_Status WHERE w.Work_Order_Status = Id) ASC," +
				" (CASE WHEN Time_Block_Start_Date IS null THEN w.Start_Date ELSE Time_Block_Start_Date END) ASC";
	}

	protected String getWhere() {
		// Open means Closed = 0 and a name outside the four listed, which is exactly the opposite
		// of the closed presenter's test.
		return "EXISTS (SELECT Id FROM Work_Order_Status WHERE w.Work_Order_Status = Id AND (Closed = 0 AND Name NOT IN ('Completed', 'Billed', 'Deferred', 'Cancelled')))" +
				" AND ((w.Start_Date >= ? AND w.Start_Date <= ?)" +
				" OR EXISTS (SELECT t.Id FROM Fieldworker_Time_Block t WHERE t.Work_Order = w.Id AND t.Start_Date >= ? AND t.Start_Date <= ?)) ";
	}
}
