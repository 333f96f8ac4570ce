/*
 * Creates the actual-time dialog, chooses its starting values and forwards the edited time.
 * createDialog stores the done flag, the single flag, the work order status and id, and the
 * instance's current actual time as hour and minute strings in the arguments. setUiValues shows
 * those stored values, except for a single instance on an In-Progress work order, where it
 * recomputes the time from the work order's logged time blocks. save finds a fragment whose
 * presenter implements EditActualTimeListener and hands it the values and the dialog.
 */
package com.briratro.client.ui.workorder.item.service.instance.dialog;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.asynctask.RetrieveObjectTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.briratro.server.model.service.instance.ServiceInstance;

public class EditActualTimeServiceInstanceDialogPresenter {

	private final EditActualTimeServiceInstanceDialog view;

	public static EditActualTimeServiceInstanceDialog createDialog(ServiceInstance serviceInstance, Fragment targetFragment, String workorderId, boolean isDone, String workorderStatus, boolean isSingle) {
		
		EditActualTimeServiceInstanceDialog dialog = new EditActualTimeServiceInstanceDialog();
		
		Bundle bundle = new Bundle();
		
		bundle.putBoolean("com.briratro.server.model.service.instance.is_done", isDone);
		
		bundle.putBoolean("com.briratro.client.ui.workorder.service.instance.single", isSingle);
		bundle.putString("com.briratro.server.model.workorderstatus.name", workorderStatus);
		bundle.putString("com.briratro.server.model.workorder.id", workorderId);
		
		JBBField field = serviceInstance.findJBBField("Actual_Time");
		
		// Without an Actual_Time field the hour and minute keys are left unset, so later getString
		// calls for them return null.
		if (field != null){

			int[] actualTime = field.getValueAsHourAndMinute();

			String actualHourStr = Integer.toString(actualTime[0]);
			String actualMinuteStr = Integer.toString(actualTime[1]); 
			
			bundle.putString("com.briratro.server.model.service.instance.actual.hour", actualHourStr);
			bundle.putString("com.briratro.server.model.service.instance.actual.minute", actualMinuteStr);
		}
		
		if (targetFragment != null){
			// The target is set only when one is given; otherwise save falls back to the parent
			// fragment.
			dialog.setTargetFragment(targetFragment, -1);
		}
        dialog.setCancelable(false);
		dialog.setArguments(bundle);
		return dialog;
	}

	
	public EditActualTimeServiceInstanceDialogPresenter(EditActualTimeServiceInstanceDialog editActualTimeServiceInstanceDialog) {
		this.view = editActualTimeServiceInstanceDialog;
	}

	
	public void save(String hour, String minute) {
        
		BriraTroActionBarActivity.HasPresenter target;
		
		try {
			
			// A target fragment that does not implement HasPresenter throws ClassCastException,
			// and the parent fragment is used instead.
			target = (BriraTroActionBarActivity.HasPresenter)view.getTargetFragment();
			
		} catch (ClassCastException e) {
			
			target = (BriraTroActionBarActivity.HasPresenter)view.getParentFragment();
		}
		
		// no target fragment was set, fall back to the parent fragment
		if (target == null) {
			target = (BriraTroActionBarActivity.HasPresenter)view.getParentFragment();
		}
		
		// The found fragment's presenter must implement EditActualTimeListener, or this cast
		// throws.
		EditActualTimeListener presenter = (EditActualTimeListener)target.getPresenter();
		
		Bundle args = view.getArguments();
		
		// getBoolean returns false if the flag was never stored.
		boolean isDone =  args.getBoolean("com.briratro.server.model.service.instance.is_done");		

		// The dialog is passed along and save does not dismiss it, so closing it is up to the
		// listener.
		presenter.onUpdateActualTime(hour, minute, isDone, view);
	}


	public interface EditActualTimeListener {
		/**
		 * This is implemented by the presenter of the fragment that opened the dialog. Hour and
		 * minute arrive as the entered strings, with blanks already turned into "0".
		 */
		void onUpdateActualTime(String hour, String minute, boolean isDone, DialogFragment dialog);
	}


	public void setUiValues(AlertDialog.Builder builder, EditText actualHourView, EditText actualMinuteView) {
		
		builder.setTitle("Actual Time");

		final Bundle args = view.getArguments();

	    String actualHourStr = args.getString("com.briratro.server.model.service.instance.actual.hour");
	    String actualMinuteStr = args.getString("com.briratro.server.model.service.instance.actual.minute");
	    
	    boolean isSingle = args.getBoolean("com.briratro.client.ui.workorder.service.instance.single");
	    final String workorderStatusName = args.getString("com.briratro.server.model.workorderstatus.name");
	    
	    // Only a single instance on an In-Progress work order gets a freshly computed total, which
	    // includes time blocks that are still open.
	    if (isSingle && workorderStatusName != null && workorderStatusName.equals("In-Progress")){
	    	
			final FragmentActivity activity = view.getActivity();
			
			String workorderId = args.getString("com.briratro.server.model.workorder.id");
			// The query below sums, in minutes, every non-travel time block of the work order,
			// counting a block with no Finish_Date up to the current time. Times are in
			// milliseconds, hence the 60000 divisor. For example, a finished 45-minute block plus
			// one started 90 minutes ago give 135.
			FieldworkerTimeBlockTableDescriptor timeBlockDescriptor = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
			
			//get current calc actual time
			new RetrieveObjectTask(activity, timeBlockDescriptor, new TaskCompleteListener<JBBObject>() {
				
				@Override
				public void onTaskComplete(JBBObject result) {
					
				    // If the dialog was removed before the query finished, the fields are not
				    // filled; until the query finishes they keep their layout contents.
				    if (view.isAdded()){
				    	
				    	String actualHourStr = args.getString("com.briratro.server.model.service.instance.actual.hour");
				    	String actualMinuteStr = args.getString("com.briratro.server.model.service.instance.actual.minute");
				    	
				    	// With no matching time blocks the grouped query yields no row. When the
				    	// result is null, the stored actual time is shown instead.
				    	if (result != null){
							JBBField timesumField = result.findJBBField("sum_labour");
							
							int[] timesum = timesumField.getValueAsHourAndMinute();
							
							actualHourStr = Integer.toString(timesum[0]);
							actualMinuteStr = Integer.toString(timesum[1]);
				    	}
				    	
						actualHourView.setText(actualHourStr);
						actualMinuteView.setText(actualMinuteStr);
				    }
				}

			}).execute("SELECT SUM((IFNULL(Finish_Date, strftime('%s', JULIANDAY(DATETIME('now'))) * 1000) - Start_Date) / 60000) AS sum_labour FROM Fieldworker_Time_Block t, Time_Block_Activity a WHERE a.Id = t.Time_Block_Activity AND a.Track_As_Travel = 0 AND Work_Order = ? GROUP BY Work_Order", workorderId);
	    	
	    	
	    } else {
	    
			// Outside that case, the values stored by createDialog are shown as they are.
			actualHourView.setText(actualHourStr);
			actualMinuteView.setText(actualMinuteStr);
			
	    }
	}
	
}
