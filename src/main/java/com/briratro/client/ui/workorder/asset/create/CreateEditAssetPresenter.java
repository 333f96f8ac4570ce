/*
 * Drives a create, edit or copy form for an asset, with the fragment's argument Bundle as the
 * single store of form state. The constructor builds a new asset or loads an existing one into the
 * fields, stores the selected template, division and parent ids in the arguments, and starts
 * loading field settings. Picker methods open search activities, and onSelectionSave writes their
 * results back into the arguments. createAsset validates locally, checks the server for
 * duplicates, then saves. It returns the saved asset to the host activity and closes it. The
 * ".old" argument key marks copy mode throughout.
 */
package com.briratro.client.ui.workorder.asset.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.asset.CreateUpdateAssetTask;
import com.briratro.client.asynctask.asset.RetrieveAssetPropertiesTask;
import com.briratro.client.asynctask.asset.ValidateAssetChangeTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.search.asset.AssetSelectionActivity;
import com.briratro.client.widget.search.assettemplate.AssetTemplateSelectionActivity;
import com.briratro.client.widget.search.division.DivisionSelectionActivity;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTemplate;
import com.briratro.server.model.asset.setting.AssetSetting;
import com.briratro.server.model.division.Division;

import java.util.List;

/**
 * Holds no state of its own besides the fragment, so every method rereads the Bundle, and changes
 * made by one method show up in the next.
 */
public class CreateEditAssetPresenter {

    /**
     * Accessors for the input fields and their containers. The presenter's field is typed as the
     * fragment itself, because it also needs isSaving, setSaving, isAdded and
     * startActivityForResult, which this interface does not declare.
     */
    public interface View {

        TextInputLayout getAssetNameContainerView();

        TextInputLayout getAssetSerialContainerView();

        TextInputLayout getAssetMacContainerView();

        TextInputLayout getAssetUpcContainerView();

        TextInputLayout getAssetTemplateContainerView();

        TextInputLayout getAssetParentAssetContainerView();

        TextInputLayout getAssetDefaultDivisionContainerView();

        TextInputEditText getAssetNameEditView();

        TextInputEditText getAssetSerialEditView();

        TextInputEditText getAssetMacEditView();

        TextInputEditText getAssetUpcEditView();

        TextInputEditText getAssetTemplateEditView();

        TextInputEditText getAssetParentAssetEditView();

        TextInputEditText getAssetDefaultDivisionEditView();
    }

    /**
     * Both the source of the widgets and the owner of the argument Bundle that carries the asset,
     * ids and flags between calls.
     */
    private CreateEditAssetFragment view;

    public CreateEditAssetPresenter(CreateEditAssetFragment view) {
        this.view = view;
        Bundle arguments = view.getArguments();
        String assetClassName = Asset.class.getName();
        // Null means a new asset is being created. Non-null means editing, or copying when the
        // ".old" key is also present.
        Asset oldAsset = arguments.getParcelable(Asset.class.getName());
        // For a new asset this account-selection flag decides whether the parent field is hidden.
        // In the edit branch it is replaced by the asset's In_Service value.
        boolean hideParentAsset = arguments.getBoolean("com.briratro.client.ui.workorder.asset.selection.account");
        boolean addChildAssetOnly = arguments.getBoolean("com.briratro.client.ui.mainWorkorder.addItems.addChildAssetOnly", false);

        Asset asset;
        // The add-child-only flag forces a fresh asset even when an existing one was passed. In
        // that case the passed asset serves only as context for its parent.
        if (null == oldAsset || addChildAssetOnly) {
            asset = (Asset) JBBTableDescriptorFactory.getAssetTableDescriptor().createObject();
            String parentAssetId = arguments.getString("com.briratro.server.model.asset.parent.asset.id");
            String parentAssetName = arguments.getString("com.briratro.server.model.asset.parent.asset.name");
            // The parent is stored both as an aliased display name and as the real field value.
            // Either may be null when the arguments carry no parent.
            asset.addAliasedValue("Parent_Asset_Name", parentAssetName);
            asset.setFieldValue("Parent_Asset", parentAssetId);
            if (null != parentAssetName) {
                view.getAssetParentAssetEditView().setText(parentAssetName);
            }
            // Putting the new asset back into the arguments lets getTitle, createAsset and the
            // picker callbacks find it later.
            arguments.putParcelable(Asset.class.getName(), asset);
        } else {
            asset = oldAsset;
            // Name and Asset_Template are read without a null check, so an existing asset is
            // expected to carry both fields.
            String assetName = asset.findJBBField("Name").getValueAsString();
            String assetTemplateId = asset.findJBBField("Asset_Template").getValueAsString();
            String assetTemplateName = asset.findAliasedValue("Asset_Template_Name");
            String assetParentAssetName = asset.findAliasedValue("Parent_Asset_Name");
            JBBField assetDefaultDivision = asset.findJBBField("Default_Division");
            // Empty strings, not null, are the fallback. Validation treats an empty division id as
            // missing, so the user must pick one.
            String assetDefaultDivisionId = "";
            String assetDefaultDivisionName = "";
            if (null != assetDefaultDivision) {
                assetDefaultDivisionId = assetDefaultDivision.getValueAsString();
                assetDefaultDivisionName = asset.findAliasedValue("Default_Division_Name");
            }
            String inServiceStr = asset.findAliasedValue("In_Service");
            boolean inService = false;
            // Only the exact string "1" counts as in service. Null, "0" or "true" all leave it
            // false.
            if (null != inServiceStr && inServiceStr.equals("1")) {
                inService = true;
            }

            JBBField serialNumberField = asset.findJBBField("Serial_Number");
            JBBField macAddressField = asset.findJBBField("Mac_Address");
            JBBField upcCodeField = asset.findJBBField("UPC_Code");
            JBBField parentAssetField = asset.findJBBField("Parent_Asset");


            view.getAssetNameEditView().setText(assetName);
            view.getAssetTemplateEditView().setText(assetTemplateName);
            view.getAssetDefaultDivisionEditView().setText(assetDefaultDivisionName);

            // A missing Parent_Asset field clears any parent id left in the arguments, so
            // selectParentAsset passes no stale current selection.
            if (null == parentAssetField) {
                arguments.putString("com.briratro.server.model.asset.parent.asset.id", null);
            } else {
                view.getAssetParentAssetEditView().setText(assetParentAssetName);
                arguments.putString("com.briratro.server.model.asset.parent.asset.id", parentAssetField.getValueAsString());
            }

            if (null != serialNumberField) {
                String serialNumber = serialNumberField.getValueAsString();
                view.getAssetSerialEditView().setText(serialNumber);
            }
            if (null != macAddressField) {
                String macAddress = macAddressField.getValueAsString();
                view.getAssetMacEditView().setText(macAddress);
            }
            if (null != upcCodeField) {
                String upcCode = upcCodeField.getValueAsString();
                view.getAssetUpcEditView().setText(upcCode);
            }
            // Template and division ids live only in the arguments, not in the text fields.
            // validate and executeCreateUpdateTask read them from here.
            arguments.putString("com.briratro.server.model.assettemplate.id", assetTemplateId);
            arguments.putString("com.briratro.server.model.division.id", assetDefaultDivisionId);
            // In copy mode both ids are cleared, so the save path sees a null db id and treats the
            // copy as a new record.
            if (arguments.containsKey(assetClassName + ".old")) {
                asset.setDbId(null);
                asset.setId(null);
            }
            // An in-service asset hides the parent picker. One that is not in service shows it,
            // whatever the account flag said.
            hideParentAsset = inService;
        }
        if (hideParentAsset) {
            view.getAssetParentAssetContainerView().setVisibility(android.view.View.GONE);
        }

        // Starts the asynchronous settings load. Until it completes, the serial, MAC and UPC
        // containers carry no required tag.
        retrieveAssetSettings();
    }

    /**
     * Copy mode is checked first, so a copied asset shows "Copying <name>" even though its ids
     * were cleared. Otherwise the presence of a Name field separates edit from create; a freshly
     * created asset has none.
     */
    public String getTitle() {
        Bundle arguments = view.getArguments();
        String assetClassName = Asset.class.getName();
        Asset asset = arguments.getParcelable(assetClassName);
        JBBField nameField = asset.findJBBField("Name");

        if (arguments.containsKey(assetClassName + ".old")) {
            return "Copying " + nameField.getValueAsString();
        } else {
            if (null == nameField) {
                return "Create Asset";
            } else {
                return "Edit Asset";
            }
        }
    }

    /**
     * Runs in three stages: local validation, then a server duplicate check, then the actual save
     * in executeCreateUpdateTask. The saving flag is reset only when a stage fails, because
     * success closes the activity.
     */
    public void createAsset() {
        FragmentActivity activity = view.getActivity();
        Bundle arguments = view.getArguments();
        String assetClassName = Asset.class.getName();
        Asset asset = arguments.getParcelable(assetClassName);
        // Captured before any asynchronous work. For a copy it is null, because the constructor
        // cleared it.
        String assetDbId = asset.getDbId();

        String name = view.getAssetNameEditView().getText().toString();
        String serialNumber = view.getAssetSerialEditView().getText().toString();
        String macAddress = view.getAssetMacEditView().getText().toString();
        String upcCode = view.getAssetUpcEditView().getText().toString();

        // Local checks run before the saving guard, so error messages refresh even while an
        // earlier save is still in flight.
        boolean hasError = validate(name, serialNumber, macAddress, upcCode);
        if (hasError) {
            return;
        }

        // Prevents a second tap from starting a parallel validate-and-save chain. The flag stays
        // set until an error path clears it.
        if (view.isSaving()) {
            return;
        }
        view.setSaving(true);

        ValidateAssetChangeTask validateAssetChangeTask = new ValidateAssetChangeTask(
                activity,
                new TaskCompleteListener<ValidateAssetChangeTask.AssetChangeValidationResult>() {
                    @Override
                    public void onTaskComplete(ValidateAssetChangeTask.AssetChangeValidationResult result) {
                        // The fragment may have been detached while the task ran. Touching its
                        // views then would fail, so the result is dropped.
                        if (!view.isAdded()) {
                            return;
                        }

                        // Each duplicate is reported on its own field. A field with no duplicate
                        // keeps whatever error state validate left on it.
                        if (result.hasError) {
                            if (result.duplicateSerialNumberAssetName != null) {
                                view.getAssetSerialContainerView().setError("Found duplicate value in " + result.duplicateSerialNumberAssetName + ".");
                            }
                            if (result.duplicateMacAddressAssetName != null) {
                                view.getAssetMacContainerView().setError("Found duplicate value in " + result.duplicateMacAddressAssetName + ".");
                            }
                            if (result.duplicateUpcAssetName != null) {
                                view.getAssetUpcContainerView().setError("Found duplicate value in " + result.duplicateUpcAssetName + ".");
                            }

                            view.setSaving(false);
                        } else {
                            // The values captured at tap time are saved, not a fresh read of the
                            // fields, so edits made during validation are ignored.
                            executeCreateUpdateTask(assetDbId, name, serialNumber, macAddress, upcCode);
                        }
                    }

                    @Override
                    public void onTaskError(Context context, List<Exception> exceptions) {
                        super.onTaskError(context, exceptions);
                        // Re-enables saving so the user can retry after a network or server
                        // failure.
                        view.setSaving(false);
                    }
                });

        validateAssetChangeTask.execute(assetDbId, serialNumber, macAddress, upcCode);

    }

    /**
     * Applies server-side field settings. The Boolean "required" flag is stored as the container's
     * view tag, where validate reads it back. A field is made visible only when it is not
     * read-only. Nothing here hides a field, and settings for other API names are ignored.
     */
    public void retrieveAssetSettings() {
        FragmentActivity activity = view.getActivity();

        RetrieveAssetPropertiesTask retrieveAssetPropertiesTask = new RetrieveAssetPropertiesTask(activity,
                new TaskCompleteListener<RetrieveAssetPropertiesTask.Result>() {
                    @Override
                    public void onTaskComplete(RetrieveAssetPropertiesTask.Result result) {
                        if (!view.isAdded()) {
                            return;
                        }

                        for (AssetSetting assetSetting : result.assetSettings) {
                            String apiName = assetSetting.findJBBField("API_Name").getValueAsString();
                            boolean readOnly = assetSetting.findJBBField("Read_Only").getValueAsBoolean();
                            boolean required = assetSetting.findJBBField("Required").getValueAsBoolean();
                            if (apiName.equals("Serial_Number__c")) {
                                view.getAssetSerialContainerView().setTag(required);
                                if (!readOnly) {
                                    view.getAssetSerialContainerView().setVisibility(android.view.View.VISIBLE);
                                }
                            } else if (apiName.equals("Mac_Address__c")) {
                                view.getAssetMacContainerView().setTag(required);
                                if (!readOnly) {
                                    view.getAssetMacContainerView().setVisibility(android.view.View.VISIBLE);
                                }
                            } else if (apiName.equals("UPC_Code__c")) {
                                view.getAssetUpcContainerView().setTag(required);
                                if (!readOnly) {
                                    view.getAssetUpcContainerView().setVisibility(android.view.View.VISIBLE);
                                }
                            }
                        }
                    }
                });

        // The task takes no real parameters; three nulls fill its execute arguments.
        retrieveAssetPropertiesTask.execute(null, null, null);
    }

    /**
     * Request code 1010 must match the template branch in onSelectionSave. The current id is
     * passed so the picker can mark it.
     */
    public void selectAssetTemplate() {
        FragmentActivity activity = view.getActivity();

        Intent intent = new Intent(activity, AssetTemplateSelectionActivity.class);
        String previousSelectedAssetTemplateId = view.getArguments().getString("com.briratro.server.model.assettemplate.id");
        if (previousSelectedAssetTemplateId != null) {
            intent.putExtra("com.briratro.client.ui.widget.search.current.selected", previousSelectedAssetTemplateId);
        }

        view.startActivityForResult(intent, 1010);
    }

    /**
     * Request code 1005 pairs with the division branch in onSelectionSave.
     */
    public void selectDefaultDivision() {
        FragmentActivity activity = view.getActivity();

        Intent intent = new Intent(activity, DivisionSelectionActivity.class);
        String previousSelectedDivisionId = view.getArguments().getString("com.briratro.server.model.division.id");
        if (previousSelectedDivisionId != null) {
            intent.putExtra("com.briratro.client.ui.widget.search.current.selected", previousSelectedDivisionId);
        }

        view.startActivityForResult(intent, 1005);
    }

    /**
     * Limits the parent search with the account and alternative location from the arguments. It
     * also passes the asset's own db id, which the picker can use to keep the asset from being its
     * own parent. Request code 1004 pairs with the parent branch in onSelectionSave.
     */
    public void selectParentAsset() {
        FragmentActivity activity = view.getActivity();

        Bundle arguments = view.getArguments();
        String accountDbId = arguments.getString("com.briratro.server.model.account.dbid");
        String alternativeLoc = arguments.getString("com.briratro.server.model.workorder.alternative_location");

        Intent intent = new Intent(activity, AssetSelectionActivity.class);
        String assetClassName = Asset.class.getName();
        intent.putExtra("com.briratro.client.widget.search.asset.parent.asset.selection", true);
        intent.putExtra("com.briratro.server.model.account.dbid", accountDbId);
        intent.putExtra("com.briratro.server.model.workorder.alternative_location", alternativeLoc);

        String previousSelectedAssetId = arguments.getString("com.briratro.server.model.asset.parent.asset.id");
        if (previousSelectedAssetId != null) {
            intent.putExtra("com.briratro.client.ui.widget.search.current.selected", previousSelectedAssetId);
        }
        Asset asset = arguments.getParcelable(assetClassName);
        if (asset != null) {
            intent.putExtra("com.briratro.server.model.asset.dbid", asset.getDbId());
        }

        view.startActivityForResult(intent, 1004);
    }

    /**
     * Dispatches on the request code sent by the picker methods. A null result clears the text and
     * stores an empty id, which validate reports as "Value required." The aliased names are
     * updated so the asset carries display names for later screens.
     */
    public void onSelectionSave(int requestCode, Intent data) {
        Bundle arguments = view.getArguments();
        Asset asset = arguments.getParcelable(Asset.class.getName());

        String id = "";
        if (requestCode == 1010) {
            AssetTemplate assetTemplate = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            if (null == assetTemplate) {
                view.getAssetTemplateEditView().setText("");
            } else {
                // Templates and divisions are identified by getId, but the parent asset below uses
                // getDbId. The stored id follows whatever each picker returns.
                id = assetTemplate.getId();
                String assetTemplateName = assetTemplate.findJBBField("Name").getValueAsString();
                view.getAssetTemplateEditView().setText(assetTemplateName);
                asset.addAliasedValue("Asset_Template_Name", assetTemplateName);
            }
            view.getArguments().putString("com.briratro.server.model.assettemplate.id", id);
        } else if (requestCode == 1005) {
            Division division = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            if (null == division) {
                view.getAssetDefaultDivisionEditView().setText("");
            } else {
                id = division.getId();
                String divisionName = division.findJBBField("Name").getValueAsString();
                view.getAssetDefaultDivisionEditView().setText(divisionName);
                asset.addAliasedValue("Default_Division_Name", divisionName);
            }
            view.getArguments().putString("com.briratro.server.model.division.id", id);
        } else if (requestCode == 1004) {
            Asset parentAsset = data.getParcelableExtra("com.briratro.client.ui.widget.search.result");
            if (null == parentAsset) {
                view.getAssetParentAssetEditView().setText("");
            } else {
                id = parentAsset.getDbId();
                String assetParentAssetName = parentAsset.findJBBField("Name").getValueAsString();
                view.getAssetParentAssetEditView().setText(assetParentAssetName);
                asset.addAliasedValue("Parent_Asset_Name", assetParentAssetName);
            }
            view.getArguments().putString("com.briratro.server.model.asset.parent.asset.id", id);
        }

        // Reputs the asset after its aliased values changed, so later reads of the arguments see
        // the updated object.
        arguments.putParcelable(Asset.class.getName(), asset);
    }

    /**
     * Checks every field rather than stopping at the first failure, so all errors show at once.
     * Passing fields have their error cleared. Returns true when at least one check failed.
     */
    private boolean validate(String name, String serialNumber, String macAddress, String upcCode) {
        Bundle arguments = view.getArguments();

        boolean hasError = false;
        if (name.isEmpty()) {
            view.getAssetNameContainerView().setError("Value required.");
            hasError = true;
        } else {
            view.getAssetNameContainerView().setErrorEnabled(false);
        }

        // A null tag means no setting arrived for this field, for example before
        // retrieveAssetSettings completes. The field is then treated as optional.
        Boolean serialNumberRequired = (Boolean) view.getAssetSerialContainerView().getTag();
        if (serialNumberRequired != null && serialNumberRequired && serialNumber.isEmpty()) {
            view.getAssetSerialContainerView().setError("Value required.");
            hasError = true;
        } else {
            view.getAssetSerialContainerView().setErrorEnabled(false);
        }

        Boolean macAddressRequired = (Boolean) view.getAssetMacContainerView().getTag();
        if (macAddressRequired != null && macAddressRequired && macAddress.isEmpty()) {
            view.getAssetMacContainerView().setError("Value required.");
            hasError = true;
        } else {
            view.getAssetMacContainerView().setErrorEnabled(false);
        }

        Boolean upcCodeRequired = (Boolean) view.getAssetUpcContainerView().getTag();
        if (upcCodeRequired != null && upcCodeRequired && upcCode.isEmpty()) {
            view.getAssetUpcContainerView().setError("Value required.");
            hasError = true;
        } else {
            view.getAssetUpcContainerView().setErrorEnabled(false);
        }

        // Template and division are checked by their stored ids, not by the text shown. Clearing
        // the text alone would not fail validation.
        String assetTemplateId = arguments.getString("com.briratro.server.model.assettemplate.id");
        if (null == assetTemplateId || assetTemplateId.isEmpty()) {
            view.getAssetTemplateContainerView().setError("Value required.");
            hasError = true;
        } else {
            view.getAssetTemplateContainerView().setErrorEnabled(false);
        }

        String assetDefaultDivisionId = arguments.getString("com.briratro.server.model.division.id");
        if (null == assetDefaultDivisionId || assetDefaultDivisionId.isEmpty()) {
            view.getAssetDefaultDivisionContainerView().setError("Value required.");
            hasError = true;
        } else {
            view.getAssetDefaultDivisionContainerView().setErrorEnabled(false);
        }
        return hasError;
    }

    /**
     * Pushes pending local changes for the work order whose id is in the arguments. A
     * NetworkDownException is swallowed, so saving still finishes offline.
     */
    public void syncAssetForm() {
        Bundle arguments = view.getArguments();
        String assetWorkorderId = arguments.getString("com.briratro.server.model.workorder.id");
        try {
            ((BriraTroApplication) view.requireActivity().getApplication()).pushAllInWorkorder(assetWorkorderId);
        } catch (NetworkDownException e) {
            // No network: the push is skipped.
        }
    }

    /**
     * Reads the picked ids and both asset objects from the arguments, starts the create-or-update
     * task, and on success hands both back to the caller before closing the activity.
     */
    private void executeCreateUpdateTask(String assetDbId, String name, String serialNumber, String macAddress, String upcCode) {
        FragmentActivity activity = view.getActivity();
        Bundle arguments = view.getArguments();
        String assetClassName = Asset.class.getName();
        String assetTemplateId = arguments.getString("com.briratro.server.model.assettemplate.id");
        String assetDefaultDivisionId = arguments.getString("com.briratro.server.model.division.id");
        String assetParentAssetId = arguments.getString("com.briratro.server.model.asset.parent.asset.id");
        Asset asset = arguments.getParcelable(assetClassName);
        // Present only in copy mode. Its presence picks the "Asset Copied." message and is passed
        // to the task together with the new asset.
        Asset oldAsset = arguments.getParcelable(assetClassName + ".old");

        CreateUpdateAssetTask createUpdateAssetTask = new CreateUpdateAssetTask(activity, oldAsset, asset,
                new TaskCompleteListener<Asset>() {
                    @Override
                    public void onTaskComplete(Asset asset) {
                        if (!view.isAdded()) {
                            return;
                        }

                        // The caller receives the saved asset and the copy source under the same
                        // keys the form uses, with the copy source null for a plain create or
                        // edit.
                        Bundle retData = new Bundle();
                        retData.putParcelable(assetClassName, asset);
                        retData.putParcelable(assetClassName + ".old", oldAsset);
                        Intent data = new Intent();
                        data.putExtras(retData);

                        String msg;
                        if (null == oldAsset) {
                            msg = "Asset Saved.";
                        } else {
                            msg = "Asset Copied.";
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

                        // Sync runs before finish, while requireActivity still has an activity to
                        // return.
                        syncAssetForm();

                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }

                    @Override
                    public void onTaskError(Context context, List<Exception> exceptions) {
                        super.onTaskError(context, exceptions);
                        view.setSaving(false);
                    }
                }
        );

        String accountId = null;
        String fieldworkerId = null;

        // An owner is resolved only for new assets or copies, where the db id is null. Updates
        // keep their existing owner, so both ids stay null.
        if (null == assetDbId) {
            // Account selection wins over fieldworker selection. With neither flag set, the
            // asset's own fields decide. For example, an asset with Account "A1" and Fieldworker
            // "F1" yields accountId "A1" and fieldworkerId null. The fieldworker is used only when
            // Account is absent.
            if (arguments.getBoolean("com.briratro.client.ui.workorder.asset.selection.account")) {
                accountId = arguments.getString("com.briratro.server.model.account.dbid");
            } else if (arguments.getBoolean("com.briratro.client.ui.workorder.asset.selection.fieldworker")) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
                fieldworkerId = sharedPreferences.getString("com.briratro.server.model.fieldworker.id", null);
            } else {
                JBBField accountField = asset.findJBBField("Account");
                JBBField fieldworkerField = asset.findJBBField("Fieldworker");
                if (null == accountField) {
                    if (null != fieldworkerField) {
                        fieldworkerId = fieldworkerField.getValueAsString();
                    }
                } else {
                    accountId = accountField.getValueAsString();
                }
            }
        }

        // The argument order must match what CreateUpdateAssetTask expects. The owner ids are null
        // unless resolved above.
        createUpdateAssetTask.execute(assetDbId, name, assetTemplateId, assetDefaultDivisionId, assetParentAssetId, serialNumber, macAddress, upcCode, accountId, fieldworkerId);

    }


}
