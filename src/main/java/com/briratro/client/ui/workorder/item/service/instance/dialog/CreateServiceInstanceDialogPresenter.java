/*
 * Creates the add-service dialog with its arguments, prepares its fields and saves the new service
 * instance. createDialog packs the template and the work order, warranty and asset ids into the
 * fragment arguments, and setUiValues and save both read them back from the bound dialog. save
 * converts the entered time to minutes and takes the estimated time and base price from the
 * template. It then runs a background task, and on completion it pushes syncs for the work order
 * and dismisses the dialog.
 */
package com.briratro.client.ui.workorder.item.service.instance.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.briratro.client.asynctask.JBBPushTask;
import com.briratro.client.asynctask.item.service.instance.CreateServiceInstanceTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.sync.JBBSync;
import com.briratro.client.sync.detail.DetailInstanceSync;
import com.briratro.client.sync.item.service.ServiceDetailSync;
import com.briratro.client.sync.serviceinstance.ServiceInstanceSync;
import com.briratro.server.JBBField;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.service.template.ServiceTemplate;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

public class CreateServiceInstanceDialogPresenter {

	private final CreateServiceInstanceDialog view;

	public static CreateServiceInstanceDialog createDialog(ServiceTemplate serviceTemplate, String workorderId, String warrantyId, String assetDbId) {
		
		CreateServiceInstanceDialog dialog = new CreateServiceInstanceDialog();
		
		Bundle bundle = new Bundle();
		
		bundle.putString("com.briratro.server.model.workorder.id", workorderId);
		bundle.putString("com.briratro.server.model.warranty.id", warrantyId);
		bundle.putString("com.briratro.server.model.asset.dbid", assetDbId);
		bundle.putParcelable("com.briratro.server.model.service.template.parcelable", serviceTemplate);
		
        // The dialog is not cancelable, so a back press or a touch outside does not close it; only
        // Cancel or a completed save does.
        dialog.setCancelable(false);

		dialog.setArguments(bundle);
		return dialog;
	}

	
	public CreateServiceInstanceDialogPresenter(CreateServiceInstanceDialog createServiceInstanceDialog) {
		this.view = createServiceInstanceDialog;
	}

	
	public void save(String hour, String minute, String description, boolean isDone) {
        

		final FragmentActivity activity = view.getActivity();
		Bundle args = view.getArguments();
		
	    ServiceTemplate serviceTemplate = args.getParcelable("com.briratro.server.model.service.template.parcelable");
	    String workorderId = args.getString("com.briratro.server.model.workorder.id");
	    String warrantyId = args.getString("com.briratro.server.model.warranty.id");
	    String assetDbId = args.getString("com.briratro.server.model.asset.dbid");
	
	    String serviceTemplateId = serviceTemplate.getId();
	    // The template must carry a Name field, because the result of findJBBField is used here
	    // without a null check.
	    String name = serviceTemplate.findJBBField("Name").getValueAsString();
	 
	    // parseInt throws NumberFormatException on text that is not an integer. Blank input has
	    // already been replaced by "0" in the dialog.
	    int hourInt = Integer.parseInt(hour);
	    int minuteInt = Integer.parseInt(minute);
	    
	    // This is the total in minutes; for example, 2 hours and 15 minutes give 2*60+15 = 135.
	    double actualInMinutes = hourInt * 60 + minuteInt;
	    
	    JBBField estimatedTimeField = serviceTemplate.findJBBField("Estimated_Time");
	    // If the template lacks Estimated_Time or Base_Price, that value falls back to 0.
	    double estimatedTime = estimatedTimeField != null ? estimatedTimeField.getValueAsDouble() : 0;
	
	    JBBField baseCostField = serviceTemplate.findJBBField("Base_Price");
	    double baseCost = baseCostField != null ? baseCostField.getValueAsDouble() : 0;
	    
	    new CreateServiceInstanceTask(activity, new TaskCompleteListener<ServiceInstance>() {
			
			@Override
			public void onTaskComplete(ServiceInstance result) {
				
			    // If the fragment was removed while the task ran, nothing further happens: no
			    // toast, no push and no dismiss.
			    if (view.isAdded()){
			    	
			    	Toast.makeText(activity, "Service Added", Toast.LENGTH_SHORT).show();
			    	
			    	// The push runs before dismiss, while the fragment still has a context to hand
			    	// to the sync task.
			    	pushServiceInstance(workorderId);
			    	
			    	view.dismiss();
			    }
			}

		}).execute(name, null, workorderId, warrantyId, assetDbId, serviceTemplateId, actualInMinutes, isDone, description, estimatedTime, baseCost);
	}

	
	private void pushServiceInstance(final String workorderId) {
		
		Context context = view.getContext();
		// getContext returns null once the fragment is detached, and in that case the push is
		// skipped.
		if (context != null){
			
			// Runs a push for the work order with three sync steps, in the order listed.
			new JBBPushTask(context, workorderId, null).execute(new JBBSync[]{
					new ServiceInstanceSync(context),
					new ServiceDetailSync(context),
					new DetailInstanceSync(context)});
		}
	}
	
	
	public void setUiValues(AlertDialog.Builder builder, TextInputEditText actualHour, TextInputEditText actualMinute, TextInputEditText descriptionView, CheckBox isDoneView) {
		
		try {
			
			FragmentActivity activity = view.getActivity();
			
			Bundle bundle = view.getArguments();
	        ServiceTemplate serviceTemplate = bundle.getParcelable("com.briratro.server.model.service.template.parcelable");
	        
	        builder.setTitle("Add: " + serviceTemplate.findJBBField("Name").getValueAsString());
	        
	        JBBField descField = serviceTemplate.findJBBField("Description");
	        // The description defaults to the template's description, or to empty text when the
	        // template has none.
	        String description = descField != null ? descField.getValueAsString() : "";
	
	        actualHour.setText("0");
	        actualMinute.setText("0");
	        descriptionView.setText(description);
	        isDoneView.setChecked(false);
	        
			FieldPermissionSupport support = FieldPermissionSupport.getFieldPermissionSupportService();
			
			// Both time fields are hidden together by hiding their parent LinearLayouts, so the
			// whole rows disappear and not just the inputs.
			int visibilityTime = support.getVisibility(activity, "Service_Instance", "Actual_Time", null);
			
			// 0 means the field is hidden for this user
			if (visibilityTime == 0){
				((LinearLayout)actualHour.getParent()).setVisibility(View.GONE);
				((LinearLayout)actualMinute.getParent()).setVisibility(View.GONE);
			}

			int visibilityDone = support.getVisibility(activity, "Service_Instance", "Is_Done", null);
			
			if (visibilityDone == 0){
				((LinearLayout)isDoneView.getParent()).setVisibility(View.GONE);
				// When the user cannot see the done flag, it is forced to checked, so an instance
				// created by that user is saved as done.
				isDoneView.setChecked(true);
			}
				
	
		} catch (Exception e) {
			// Any exception during setup, such as a template without a Name field, is only
			// printed. The dialog still opens with whatever was set before the exception.
			e.printStackTrace();
		}
	}
	
}
