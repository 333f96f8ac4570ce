/*
 * Shows a read-only info dialog for one material, with its name in the title and its description
 * and retail price in text fields. It reads these from the fragment arguments, under the same keys
 * MaterialPresenter.createInfoDialog fills in, and the Close button dismisses it.
 */
package com.briratro.client.ui.workorder.item.material;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;

public class MaterialInfoDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Tag used when the activity shows this dialog.
     */
    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.material.dialog.info";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog becomes its container through
        // setView.
        View view = inflater.inflate(R.layout.material_info_dialog, null);
        TextInputEditText description = (TextInputEditText) view.findViewById(R.id.description_material_dialog);
        TextInputEditText retailPrice = (TextInputEditText) view.findViewById(R.id.retail_price_material_dialog);
		// hide the retail price when field permissions report visibility 0
		if (FieldPermissionSupport.getFieldPermissionSupportService()
				.getVisibility(getContext(), "Material", "Retail_Price", null)
				== 0) {
			View view1 = view.findViewById(R.id.retail_price_layout_material_dialog);
			view1.setVisibility(View.GONE);
		}
        Bundle args = getArguments();
        String descriptionText = args.getString("com.briratro.server.model.material.description");
        // The price is shown as "$" followed by Java's double text, e.g. 12.5 shows "$12.5" and a
        // missing price, stored as 0, shows "$0.0".
        double price = args.getDouble("com.briratro.server.model.material.retail.price");

        description.setText(descriptionText);
        retailPrice.setText("$" + price);

        builder.setTitle("Info: " + args.getString("com.briratro.server.model.material.name"));
        builder.setNegativeButton("Close", this);

        builder.setView(view);
        AlertDialog dialog = builder.create();

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        // Only the negative button is wired, so this is the Close path.
        if (id == DialogInterface.BUTTON_NEGATIVE) {
            dismiss();
        }
    }

}
