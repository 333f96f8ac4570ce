/*
 * Drives the material inventory edit form and keeps the last chosen source id in the user's
 * settings so it lasts between visits. onSourceSelect asks for a source type and starts a division
 * or fieldworker search. onSelectionSave stores the returned id and shows its name, and retrieve
 * shows that name again on resume. save sends the stored source id and the typed quantity to an
 * inventory update, then closes the activity with RESULT_OK. The stored id is the state these
 * methods share, so save uses whichever source was selected last.
 */
package com.briratro.client.ui.inventory.edit.materials;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.briratro.client.asynctask.RetrieveObjectTask;
import com.briratro.client.asynctask.item.material.inventory.UpdateInventoryTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.widget.search.division.DivisionSelectionActivity;
import com.briratro.client.widget.search.fieldworker.FieldworkerSelectionActivity;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;
import com.briratro.server.model.materialinventory.MaterialInventory;
import com.briratro.server.model.user.User;
import com.priberia.briratro.R;

public class MaterialInventoryEditPresenter extends ItemPresenter {

    public MaterialInventoryEditPresenter(MaterialInventoryEditFragment fragment) {
        super(fragment);
    }

    /**
     * Same title rule as for assets: Name alone, or Name plus Quantity in parentheses, for example
     * "Cable (12)".
     */
    public String getTitle() {
        Bundle args = fragment.getArguments();
        MaterialInventory materialInventory = args.getParcelable(MaterialInventory.class.getName());
        String name = materialInventory.findJBBField("Name").getValueAsString();
        JBBField amount = materialInventory.findJBBField("Quantity");

        return amount != null ?
                name + " (" + amount.getValueAsInteger() + ")"
                : name;
    }

    /**
     * With no stored source the field is left as it is.
     */
    public void retrieve() {
        final FragmentActivity activity = fragment.getActivity();
        SharedPreferences prefs = User.getUserSettings(activity);
        String sourceId = prefs.getString("com.briratro.server.model.material.inventory.last.source", null);
        if (sourceId == null) {
            return;
        }

        // The last source may be either a division or a fieldworker, so both are looked up
        TaskCompleteListener<JBBObject> taskCompleteListener = new TaskCompleteListener<JBBObject>() {
            @Override
            public void onTaskComplete(JBBObject result) {
                // A detached fragment or a lookup that found nothing leaves the field alone, so
                // only the table that holds the id sets the name; if both lookups return a row,
                // the one that completes later wins.
                if (!fragment.isAdded() || result == null) {
                    return;
                }

                String name = result.findJBBField("Name").getValueAsString();
                ((MaterialInventoryEditFragment) fragment).getSourceView().setText(name);
            }
        };
        DivisionTableDescriptor divisionTableDescriptor = JBBTableDescriptorFactory.getDivisionTableDescriptor();
        RetrieveObjectTask retrieveObjectTask = new RetrieveObjectTask(activity, divisionTableDescriptor, taskCompleteListener);
        // The id is bound as a query argument, not joined into the SQL text.
        retrieveObjectTask.execute(new String[]{
                "SELECT Name FROM Division WHERE Id = ?",
                sourceId
        });

        FieldworkerTableDescriptor fieldworkerTableDescriptor = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
        retrieveObjectTask = new RetrieveObjectTask(activity, fieldworkerTableDescriptor, taskCompleteListener);
        retrieveObjectTask.execute(new String[]{
                "SELECT Name FROM Fieldworker WHERE Id = ?",
                sourceId
        });

    }

    /**
     * Handles only the division (1005) and fieldworker (1006) searches this presenter starts;
     * every other code goes to the base handling.
     */
    @Override
    public void onSelectionSave(int requestCode, Intent data) {
        if (requestCode == 1005
                || requestCode == 1006) {
            SharedPreferences.Editor editor = User.getUserSettings(fragment.getActivity()).edit();
            JBBObject result = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            if (result != null) {
                String id = result.getId();
                String name = result.findJBBField("Name").getValueAsString();
                // This is the id that save and retrieve read later.
                editor.putString("com.briratro.server.model.material.inventory.last.source", id);
                ((MaterialInventoryEditFragment) fragment).getSourceView().setText(name);
            } else {
                // Putting null removes the stored source, so afterwards retrieve and save find no
                // source.
                editor.putString("com.briratro.server.model.material.inventory.last.source", null);
                ((MaterialInventoryEditFragment) fragment).getSourceView().setText("");
            }
            // apply writes in the background, but the new value is visible at once to later reads
            // of these settings.
            editor.apply();
        } else {
            super.onSelectionSave(requestCode, data);
        }
    }

    public void onSourceSelect() {
        final FragmentActivity activity = fragment.getActivity();
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.source_type_title);
        // The choice dialog opens with nothing preselected (-1).
        alert.setSingleChoiceItems(R.array.source_type_choices, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent intent;
                final int requestCode;
                // Index 1 opens the fieldworker search; every other index, 0 included, opens the
                // division search.
                if (which == 1) {
                    requestCode = 1006;
                    intent = new Intent(activity, FieldworkerSelectionActivity.class);
                } else {
                    requestCode = 1005;
                    intent = new Intent(activity, DivisionSelectionActivity.class);
                }
                SharedPreferences prefs = User.getUserSettings(activity);
                String sourceId = prefs.getString("com.briratro.server.model.material.inventory.last.source", null);
                // The stored source id, which may be null, goes under the current-selected key.
                intent.putExtra("com.briratro.client.ui.widget.search.current.selected", sourceId);

                fragment.startActivityForResult(intent, requestCode);
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Passes the raw typed quantity text and the stored source id to the task as its two string
     * parameters, source id first.
     */
    public void save() {
        final FragmentActivity activity = fragment.getActivity();

        Bundle args = fragment.getArguments();

        SharedPreferences prefs = User.getUserSettings(activity);
        String sourceId = prefs.getString("com.briratro.server.model.material.inventory.last.source", null);
        String quantity = ((MaterialInventoryEditFragment) fragment).getAddToQuantityView().getText().toString();

        MaterialInventory materialInventory = args.getParcelable(MaterialInventory.class.getName());

        TaskCompleteListener taskCompleteListener = new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void result) {
                // The activity is not closed when the fragment is no longer attached.
                if (!fragment.isAdded()) {
                    return;
                }

                // The result is set before finish so the launching screen receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };
        UpdateInventoryTask updateInventoryTask = new UpdateInventoryTask(activity, materialInventory, taskCompleteListener);
        updateInventoryTask.execute(new String[]{sourceId, quantity});
    }

    /**
     * Accessors the presenter uses to reach the fragment's two input fields.
     */
    public interface View {
        TextInputEditText getSourceView();

        TextInputEditText getAddToQuantityView();
    }
}
