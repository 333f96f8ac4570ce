/*
 * Builds the arguments for the add-material-used dialog, fills its fields, and saves the entered
 * quantity as a new material-used record. createDialog packs IDs and the material into the
 * fragment's Bundle, and setUiValues and save later read them back from the view under the same
 * string keys, so the keys must match on both sides. save runs a CreateMaterialUsedTask. On
 * completion, if the fragment is still attached, it starts a detail-instance task. It then either
 * asks a MaterialUsedPresenter on the target fragment to reload, or sends refresh broadcasts,
 * dismisses the dialog and pushes the workorder's material-used, inventory and detail-instance
 * data.
 */
package com.briratro.client.ui.workorder.item.material.used.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputEditText;
import com.briratro.client.asynctask.JBBPushTask;
import com.briratro.client.asynctask.detail.materialused.CreateMaterialUseDetailInstanceTask;
import com.briratro.client.asynctask.item.material.used.CreateMaterialUsedTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.sync.detail.DetailInstanceSync;
import com.briratro.client.sync.material.MaterialInventorySync;
import com.briratro.client.sync.material.MaterialUsedSync;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.workorder.item.material.used.MaterialUsedPresenter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

public class CreateMaterialUsedDialogPresenter {

	/* Members */
	
	public CreateMaterialUsedDialog view;
	
	/* Methods */
	
	public static CreateMaterialUsedDialog createDialog(Material material, ServiceInstance serviceInstance, Asset asset, String workorderId, String warrantyId){
		CreateMaterialUsedDialog fragment = new CreateMaterialUsedDialog();

		Bundle args = new Bundle();
		/*
		 * This is the Workorder ID
		 */
		args.putString("com.briratro.server.model.workorder.id", workorderId);
		args.putString("com.briratro.server.model.warranty.id", warrantyId);
		
		args.putParcelable("com.briratro.server.model.material.parcelable", material);
		// The service instance is optional; its getId value is stored, with getDbId used when
		// getId returns null.
		if (serviceInstance != null) {
			String serviceInstanceId = serviceInstance.getId();
			if(serviceInstanceId == null){
				serviceInstanceId = serviceInstance.getDbId();
			}
			args.putString("com.briratro.server.model.service.instance.id",serviceInstanceId);
		}
		
		// Only the asset's DB id is stored; save passes it to the task as assetDbId.
		if(asset != null){
			args.putString("com.briratro.server.model.asset.dbid", asset.getDbId());
		}
		
		// The dialog is not cancelable, so Back or a tap outside cannot close it; only Cancel or a
		// completed save does.
		fragment.setCancelable(false);
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Workorder-level variant with no service instance or asset. It also stores the whole
	 * Workorder under its class name, so that the success path can put it on the barcode
	 * broadcast.
	 */
	public static CreateMaterialUsedDialog createDialog(Material material,Workorder workorder,String warranty) {
		CreateMaterialUsedDialog fragment = createDialog(material, null, null, workorder.getId(), warranty);
		
		// getArguments returns the Bundle that createDialog just set, so adding to it afterwards
		// still reaches the fragment.
		fragment.getArguments().putParcelable(Workorder.class.getName(), workorder);
		
		return fragment;
	}

	public CreateMaterialUsedDialogPresenter(CreateMaterialUsedDialog view){
		this.view = view;
	}
	
	public void save(String quantity,boolean showOnInvoice){
		// Rejects an empty field or a value of zero with a toast. The dialog stays open because Save
		// does not auto-dismiss.
		if(quantity.equals("") || Double.parseDouble(quantity) == 0){
			Toast.makeText(view.getActivity(), "Quantity cannot be empty or 0.", Toast.LENGTH_LONG).show();
			return;
		}
		
		FragmentActivity activity = view.getActivity();
		
		final Bundle args = view.getArguments();
		
		final JBBObject material = args.getParcelable("com.briratro.server.model.material.parcelable");
		final String materialId = material.getId();
		final String workorderId = args.getString("com.briratro.server.model.workorder.id");
		String warrantyId = args.getString("com.briratro.server.model.warranty.id");
		String serviceInstanceId = args.getString("com.briratro.server.model.service.instance.id");
		String assetDbId = args.getString("com.briratro.server.model.asset.dbid");
		
		
		String materialDescription = null;
		// Description and retail price are optional on the material; when a field is absent, the
		// values stay null and 0.0.
		JBBField materialDescriptionField = material.findJBBField("Material_Description");
		
		if(materialDescriptionField != null){
			materialDescription = materialDescriptionField.getValueAsString();
		}
		
		double retailPrice = 0.0;
		JBBField retailPriceField = material.findJBBField("Retail_Price");
		
		if(retailPriceField != null){
			retailPrice = retailPriceField.getValueAsDouble();
		}
		
		// Always passed to the task as 0.
		double threshold = 0;
		
		// Parses the text that already passed the check above; for example, "2.5" becomes 2.5.
		double quantityAsNumber = Double.parseDouble(quantity);
		
		CreateMaterialUsedTask createMaterialUsedTask = new CreateMaterialUsedTask(activity, new TaskCompleteListener<MaterialUsed>() {

			@Override
			public void onTaskComplete(MaterialUsed materialUsed) {
				// The task can finish after the dialog has gone; isAdded stops the callback from
				// touching a detached fragment.
				if(view.isAdded()){
					Toast.makeText(activity,"Material Added",Toast.LENGTH_SHORT).show();
					
					createMaterialUsedDetailInstance(materialUsed);
					
					Fragment target = view.getTargetFragment();
					
					if(target != null){
						
						// A target fragment must implement HasPresenter, or this cast throws.
						BriraTroActionBarActivity.HasPresenter host = (BriraTroActionBarActivity.HasPresenter) target;
						
						Object presenter = host.getPresenter();
						
						if(presenter instanceof MaterialUsedPresenter){
							((MaterialUsedPresenter)presenter).retrieve(view);
							// Returning here skips the broadcasts, the dismiss and the push below.
							return;
						}
						
					}
					
					// This is null when the dialog was built with the first createDialog, and the
					// barcode broadcast then carries a null extra.
					Workorder workorder = view.getArguments().getParcelable(Workorder.class.getName());
					Intent intent = new Intent("com.briratro.client.ui.workorder.material.used.broadcast.refresh");
					Intent barcodeIntent = new Intent("com.briratro.util.barcode.broadcast");
					barcodeIntent.putExtra(Workorder.class.getName(), workorder);
					
					LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
					manager.sendBroadcast(intent);
					manager.sendBroadcast(barcodeIntent);
					
					view.dismiss();
					
					// The push uses view.getContext, and pushMaterialUsed checks it for null in
					// case the fragment has already detached.
					pushMaterialUsed(workorderId);
					
				}
			}
		});
		
		// Eleven values in the positional order the task takes; showOnInvoice is the checkbox
		// state the user chose.
		createMaterialUsedTask.execute(materialId,workorderId,quantityAsNumber,warrantyId,serviceInstanceId,assetDbId,materialDescription,retailPrice,threshold,showOnInvoice,null);
		
		
	}
	
	public void pushMaterialUsed(String workorderID){
		Context context = view.getContext();
		
		if(context != null){
			JBBPushTask pushTask = new JBBPushTask(context, workorderID, null);
			
			// One push task sends three sync kinds, all scoped to this workorder ID.
			pushTask.execute(new MaterialUsedSync(context),new MaterialInventorySync(context),new DetailInstanceSync(context));
		}
		
	}
	
	public void createMaterialUsedDetailInstance(MaterialUsed materialUsed){
		FragmentActivity activity = view.getActivity();
		// The listener is null, so the result of this task is not observed.
		CreateMaterialUseDetailInstanceTask createMaterialUsedDetailInstance = new CreateMaterialUseDetailInstanceTask(activity, null);
		createMaterialUsedDetailInstance.execute(materialUsed);
	}
	
	public void setUiValues(AlertDialog.Builder builder, TextInputEditText quantityView, CheckBox showOnInvoiceView){
		
		Bundle args = view.getArguments();
		FragmentActivity activity = view.getActivity();
		
		Material material = args.getParcelable("com.briratro.server.model.material.parcelable");
		// The title reads "Add: " followed by the material's Name value.
		builder.setTitle("Add: " + material.findJBBField("Name").getValueAsString());
		
		// The checkbox starts from the material's own Show_On_Invoice value; the quantity always
		// starts at "1".
		boolean showOnInvoice = material.findJBBField("Show_On_Invoice").getValueAsBoolean();
		
		quantityView.setText("1");
		showOnInvoiceView.setChecked(showOnInvoice);
		
		
		
		
		// Visibility 0 hides the field for this user, so the checkbox's parent row is hidden and
		// the box is forced on, which makes saves send showOnInvoice = true.
		if(FieldPermissionSupport.getFieldPermissionSupportService().getVisibility(activity, "MaterialU", "Show_On_Invoice", null) == 0){
			LinearLayout layout = (LinearLayout) showOnInvoiceView.getParent();
			layout.setVisibility(View.GONE);
			
			showOnInvoiceView.setChecked(true);
		}
		
	}
}
