/*
 * Shows a service template's name as the title and its description in a text field, both read from
 * the argument bundle that ServiceTemplatePresenter.createInfoDialog fills. Close is the only
 * button and dismisses the dialog.
 */
package com.briratro.client.ui.workorder.item.service;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.priberia.briratro.R;

public class ServiceTemplateInfoDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Used as the fragment tag when ServiceTemplateActivity shows this dialog.
     */
    public final static String FRAGMENTKEY = "com.briratro.client.ui.workorder.service.template.dialog.info";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The parent is null because the AlertDialog supplies the container for the view.
        View view = inflater.inflate(R.layout.service_template_info_dialog,null);

        TextInputEditText textView = view.findViewById(R.id.description_service_template_dialog);
        // Arguments must be set before showing; createInfoDialog always sets them.
        Bundle dialogBundle = getArguments();
        // The " " default applies only when the key is absent; createInfoDialog stores "" for a
        // missing description, so that path shows empty text.
        textView.setText(dialogBundle.getString("com.briratro.server.model.service.template.description"," "));

        builder.setTitle("Info: " + dialogBundle.getString("com.briratro.server.model.service.template.name"));
        builder.setNegativeButton("Close",this);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the negative button is registered with this listener.
        if (i == DialogInterface.BUTTON_NEGATIVE) {
            dismiss();
        }
    }
}
