/*
 * Reads an inventory asset from the fragment's arguments, shows its fields and moves it to an
 * account, division or fieldworker. A destination index from the fragment picks a search activity,
 * and each search starts with its own request code. The result comes back in onSelectionSave,
 * which maps the code back to a destination type, updates the asset's Location alias and calls
 * save. Saving chains background tasks: first the inventory update, then an asset schedule record
 * for accounts only, and last a push of the asset and schedule syncs while the fragment shows its
 * loading state.
 */
package com.briratro.client.ui.inventory.edit.assets;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.asynctask.JBBPushTask;
import com.briratro.client.asynctask.asset.AssetScheduleTask;
import com.briratro.client.asynctask.item.asset.UpdateAssetInventoryTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.sync.asset.AssetScheduleSync;
import com.briratro.client.sync.asset.AssetSync;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.client.widget.search.division.DivisionSelectionActivity;
import com.briratro.client.widget.search.fieldworker.FieldworkerSelectionActivity;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.schedule.AssetSchedule;
import com.priberia.briratro.R;

import java.util.List;

public class InventoryAssetEditPresenter extends ItemPresenter {
    /**
     * Destination type indexes, shared with the fragment's option list; save uses them to choose
     * the task parameters.
     */
    public static final int ACCOUNT_INDEX = 0;
    public static final int DIVISION_INDEX = 1;
    public static final int FIELDWORKER_INDEX = 2;

    public InventoryAssetEditPresenter(InventoryAssetEditFragment fragment) {
        super(fragment);
    }

    /**
     * Builds the title from Name and adds Quantity in parentheses when that field exists: Name
     * "Drill" with Quantity 3 gives "Drill (3)", and without a Quantity field the title is just
     * "Drill".
     */
    public String getTitle() {
        Asset asset = fragment.getArguments().getParcelable(Asset.class.getName());
        String name = asset.findJBBField("Name").getValueAsString();
        JBBField amount = asset.findJBBField("Quantity");
        return amount != null ?
                name + " (" + amount.getValueAsInteger() + ")"
                : name;
    }

    /**
     * Any index other than the three constants starts nothing.
     */
    public void launchDestinationSelection(int index) {
        Asset asset = fragment.requireArguments().getParcelable(Asset.class.getName());
        switch (index) {
            case ACCOUNT_INDEX:
                launchAccountSelection(asset);
                break;
            case DIVISION_INDEX:
                launchDivisionSelection(asset);
                break;
            case FIELDWORKER_INDEX:
                launchFieldworkerSelection(asset);
                break;
        }
    }

    /**
     * Location comes from the asset's aliased values, which onSelectionSave overwrites after a
     * move; the other three fields show the placeholder string when the asset lacks them.
     */
    public void retrieve() {
        Asset asset = fragment.requireArguments().getParcelable(Asset.class.getName());
        String currentLocation = asset.findAliasedValue("Location");
        String serialNumber = setFieldValueAsStringOrNone(asset, "Serial_Number");
        String UPCCode = setFieldValueAsStringOrNone(asset, "UPC_Code");
        String macAddress = setFieldValueAsStringOrNone(asset, "Mac_Address");
        ((InventoryAssetEditFragment) fragment).setCurrentLocation(currentLocation);
        ((InventoryAssetEditFragment) fragment).setSerialNumber(serialNumber);
        ((InventoryAssetEditFragment) fragment).setUPCCode(UPCCode);
        ((InventoryAssetEditFragment) fragment).setMacAddress(macAddress);
        ((InventoryAssetEditFragment) fragment).setSerialNumber(serialNumber);
    }

    /**
     * Returns the field's string value, or the shared placeholder string when the object has no
     * field of that name.
     */
    private String setFieldValueAsStringOrNone(JBBObject jbbObject, String fieldName) {
        return jbbObject.findJBBField(fieldName) != null ? jbbObject.findJBBField(fieldName).getValueAsString() : fragment.getString(R.string.asset_value_when_field_null);
    }

    /**
     * Request code 1000 marks an account search; onSelectionSave treats it, like any code other
     * than 1005 and 1006, as an account move.
     */
    private void launchAccountSelection(Asset asset) {
        Intent intent = new Intent(fragment.requireActivity(), AccountSelectionActivity.class);
        JBBField accountField = asset.findJBBField("Account");
        // The asset's current account, when it has one, is passed under the current-selected key.
        if (accountField != null) {
            intent.putExtra(
                    "com.briratro.client.ui.widget.search.current.selected",
                    accountField.getValueAsString()
            );
        }
        fragment.startActivityForResult(intent, 1000);
    }

    /**
     * Request code 1005 is read back in onSelectionSave as a division move.
     */
    private void launchDivisionSelection(Asset asset) {
        Intent intent = new Intent(fragment.requireActivity(), DivisionSelectionActivity.class);
        JBBField divisionField = asset.findJBBField("Division");
        if (divisionField != null) {
            intent.putExtra(
                    "com.briratro.client.ui.widget.search.current.selected",
                    divisionField.getValueAsString()
            );
        }

        fragment.startActivityForResult(intent, 1005);
    }

    /**
     * Request code 1006 is read back in onSelectionSave as a fieldworker move.
     */
    private void launchFieldworkerSelection(Asset asset) {
        Intent intent = new Intent(fragment.requireActivity(), FieldworkerSelectionActivity.class);
        JBBField fieldworkerField = asset.findJBBField("Fieldworker");
        if (fieldworkerField != null) {
            intent.putExtra(
                    "com.briratro.client.ui.widget.search.current.selected",
                    fieldworkerField.getValueAsString()
            );
        }

        fragment.startActivityForResult(intent, 1006);
    }

    /**
     * Turns a search result into a move: it takes the destination type and id from the request
     * code, writes the chosen object's Name, or the placeholder, into the asset's Location alias,
     * and then saves.
     */
    @Override
    public void onSelectionSave(int requestCode, Intent data) {
        Asset asset = fragment.requireArguments().getParcelable(Asset.class.getName());
        JBBObject jbbObject = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
        // A missing search result ends here and leaves the asset and the screen unchanged.
        if (jbbObject == null) {
            return;
        }

        int destinationType;
        String locationId;
        if (requestCode == 1005) {
            // Uses getId, falling back to getDbId when getId is null. An account uses its local
            // _id, which AssetScheduleTask compares and the syncs resolve.
            locationId = jbbObject.getId() != null ? jbbObject.getId() : jbbObject.getDbId();
            destinationType = DIVISION_INDEX;
        } else if (requestCode == 1006) {
            // Uses the same id fallback as the division branch.
            locationId = jbbObject.getId() != null ? jbbObject.getId() : jbbObject.getDbId();
            destinationType = FIELDWORKER_INDEX;
        } else {
            locationId = jbbObject.getDbId();
            destinationType = ACCOUNT_INDEX;
        }

        JBBField nameField = jbbObject.findJBBField("Name");
        if (nameField != null) {
            asset.addAliasedValue(
                    "Location",
                    nameField.getValueAsString()
            );
        } else {
            asset.addAliasedValue(
                    "Location",
                    fragment.getString(R.string.asset_value_when_field_null)
            );
        }

        save(asset, destinationType, locationId);
    }

    /**
     * The tasks run one after another through completion listeners, so the push starts only after
     * the inventory update has completed, and for accounts only after the schedule task has
     * completed too.
     */
    private void save(Asset asset, int newLocationType, String newLocationId) {
        FragmentActivity activity = fragment.requireActivity();
        UpdateAssetInventoryTask updateAssetInventoryTask = new UpdateAssetInventoryTask(activity, asset, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                // Moving to an account also records an asset schedule before pushing
                if (newLocationType == ACCOUNT_INDEX) {
                    // Receives the asset's local db id and the chosen account id; pushChanges
                    // waits for this task to complete.
                    new AssetScheduleTask(fragment.requireContext(), new TaskCompleteListener<AssetSchedule>() {
                        @Override
                        public void onTaskComplete(AssetSchedule assetSchedule) {
                            pushChanges();
                        }
                    }).execute(null, asset.getDbId(), newLocationId, null, null, false, false, false, false);
                } else {
                    pushChanges();
                }
            }
        });
        // Parameters: account id, division id, fieldworker id; "" clears the others on the server too
        switch (newLocationType) {
            case ACCOUNT_INDEX:
                // An account move passes null, not "", for the division and fieldworker ids.
                updateAssetInventoryTask.execute(newLocationId, null, null);
                break;
            case DIVISION_INDEX:
                updateAssetInventoryTask.execute("", newLocationId, "");
                break;
            case FIELDWORKER_INDEX:
                updateAssetInventoryTask.execute("", "", newLocationId);
                break;
        }
    }

    /**
     * Shows the loading state first and then pushes the asset and asset schedule syncs;
     * finishLoading runs on success and, after the base error handling, on failure, so the form
     * comes back either way.
     */
    private void pushChanges() {
        ((InventoryAssetEditFragment) fragment).startLoading();
        new JBBPushTask(
                fragment.requireContext(),
                new TaskCompleteListener<Void>() {
                    @Override
                    public void onTaskComplete(Void result) {
                        ((InventoryAssetEditFragment) fragment).finishLoading();
                    }

                    @Override
                    public void onTaskError(Context context, List<Exception> failures) {
                        super.onTaskError(context, failures);
                        ((InventoryAssetEditFragment) fragment).finishLoading();
                    }
                }).execute(new AssetSync(fragment.requireContext()), new AssetScheduleSync(fragment.requireContext()));
    }
}
