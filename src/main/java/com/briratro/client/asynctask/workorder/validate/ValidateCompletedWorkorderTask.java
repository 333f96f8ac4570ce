/*
 * Checks whether a work order may be marked complete by running ten read queries against the local
 * database in one DatabaseTask batch, then passing their rows through a chain of validators. The
 * checks run in a fixed order: asset fields, account and work item details, signatures, service
 * details, asset and asset form details, and finally services. The first result that is not valid
 * is returned and later checks are skipped. Each validator builds a
 * ValidateCompletedWorkorderResult whose message lists the missing items and whose flags tell the
 * listener which page to open or which dialog to show. params[0] must be the work order Id and
 * params[1] the account _id.
 */
package com.briratro.client.asynctask.workorder.validate;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.event.ValidationResult;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.asset.detail.AssetDetail;
import com.briratro.server.model.asset.detail.AssetDetailTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormDetail;
import com.briratro.server.model.asset.form.AssetFormDetailTableDescriptor;
import com.briratro.server.model.asset.setting.AssetSetting;
import com.briratro.server.model.asset.setting.AssetSettingTableDescriptor;
import com.briratro.server.model.attachment.Attachment;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.item.instance.accountdetail.AccountDetailInstance;
import com.briratro.server.model.item.instance.accountdetail.AccountDetailInstanceTableDescriptor;
import com.briratro.server.model.item.instance.service.ServiceDetail;
import com.briratro.server.model.item.instance.service.ServiceDetailTableDescriptor;
import com.briratro.server.model.item.instance.work.WorkItemInstance;
import com.briratro.server.model.item.instance.work.WorkItemInstanceTableDescriptor;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.service.instance.ServiceInstanceTableDescriptor;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ValidateCompletedWorkorderTask extends CompleteTask<String, ValidateCompletedWorkorderTask.ValidateCompletedWorkorderResult> {

    public ValidateCompletedWorkorderTask(Context context, TaskCompleteListener<ValidateCompletedWorkorderResult> listener) {
        super(context, listener);
    }

    @Override
    protected ValidateCompletedWorkorderResult doInBackground(String... params) {
        String workorderId = params[0];
        String accountId = params[1];

        AssetTableDescriptor assetTable = JBBTableDescriptorFactory.getAssetTableDescriptor();
        // Selects the assets attached to this work order through a non-deleted Asset_Form. The
        // form's link may hold either the asset's _id or its Id, so both are matched. Only the
        // name and the three identifier columns are read, which is what validateAssetFields needs.
        String assetSql = "SELECT a.Name, a.Mac_Address, a.Serial_Number, a.UPC_Code FROM Asset a WHERE EXISTS (SELECT af.Id FROM Asset_Form af WHERE af.Work_Order = ? AND (af.Asset = a._id OR af.Asset = a.Id) AND af.IsLocalDeleted = 0) AND a.IsLocalDeleted = 0";
        BulkQuery<Asset> assetsMissingFieldsQuery = new BulkQuery<>(assetTable, assetSql, workorderId);

        AssetSettingTableDescriptor assetSettingTable = JBBTableDescriptorFactory.getAssetSettingTableDescriptor();
        // Required, visible asset settings; each row is later asked for its value on every asset
        // found above.
        String assetSettingSql = "SELECT API_Name FROM Asset_Settings_v2 WHERE Required = 1 AND Hidden = 0";
        BulkQuery<AssetSetting> requiredAssetSettings = new BulkQuery<>(assetSettingTable, assetSettingSql);

        WorkItemInstanceTableDescriptor workItemTable = JBBTableDescriptorFactory.getWorkItemInstanceTableDescriptor();
        // A work item counts as missing when its value is null, empty, or the text 'false' on a
        // Boolean template, so an unchecked required checkbox fails; read-only templates are
        // skipped. The template name is aliased to Work_Item_Template so validateRequired can read
        // it by that field name.
        String workItemSql = "SELECT t.Name AS Work_Item_Template FROM Work_Item_Instance i, Work_Item_Template t WHERE t.Id = i.Work_Item_Template AND (i.Value IS null OR i.Value = '' OR (t.Data_Type = 'Boolean' AND i.Value = 'false')) AND i.Workorder = ? AND t.Required = 1 AND t.Read_Only = 0";
        BulkQuery<WorkItemInstance> workItemsMissingFieldsQuery = new BulkQuery<>(workItemTable, workItemSql, workorderId);

        AccountDetailInstanceTableDescriptor accountDetailTable = JBBTableDescriptorFactory.getAccountDetailInstanceTableDescriptor();
        // Same missing-value rule, applied to the account detail instances of the account whose
        // _id is accountId, again matching the instance link on either _id or Id.
        String accountDetailSql = "SELECT t.Name AS Account_Detail_Item FROM Account_Detail_Instance i, Account_Detail_Item t WHERE t.Required = 1 AND i.IsLocalDeleted = 0 AND t.Id = i.Account_Detail_Item AND (i.Value IS null OR i.Value = '' OR (t.Data_Type = 'Boolean' AND i.Value = 'false')) AND EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (i.Account = ac._id OR i.Account = ac.Id)) AND t.Read_Only = 0";
        BulkQuery<AccountDetailInstance> accountDetailsMissingFieldsQuery = new BulkQuery<>(accountDetailTable, accountDetailSql, accountId);

        AssetDetailTableDescriptor assetDetailTable = JBBTableDescriptorFactory.getAssetDetailTableDescriptor();
        // The serial number, MAC address and UPC templates are excluded here, since those values
        // come from the asset columns read by the asset query above. GROUP BY t.Name lists each
        // template once, even when several assets miss it.
        String assetDetailSql = "SELECT t.Name AS Asset_Detail_Template FROM Asset_Detail i, Asset_Detail_Template t WHERE i.IsLocalDeleted = 0 AND t.Field_Name NOT IN ('SEASS__Serial_Number__c', 'SEASS__Mac_Address__c', 'SEASS__UPC_Code__c') AND t.Required = 1 AND t.Id = i.Asset_Detail_Template AND (i.Value IS null OR i.Value = '' OR (t.Data_Type = 'Boolean' AND i.Value = 'false')) AND EXISTS (SELECT af.Id FROM Asset_Form af WHERE EXISTS (SELECT a._id FROM Asset a WHERE a.IsLocalDeleted = 0 AND (af.Asset = a._id OR af.Asset = a.Id) AND (i.Asset = a._id OR i.Asset = a.Id)) AND af.Work_Order = ? AND af.IsLocalDeleted = 0) AND t.Read_Only = 0 GROUP BY t.Name";
        BulkQuery<AssetDetail> assetDetailsMissingFieldsQuery = new BulkQuery<>(assetDetailTable, assetDetailSql, workorderId);

        AssetFormDetailTableDescriptor assetFormDetailTable = JBBTableDescriptorFactory.getAssetFormDetailTableDescriptor();
        // Asset form details count only when their form belongs to this work order and is not
        // deleted; names are deduplicated the same way.
        String assetFormDetailSql = "SELECT t.Name AS Asset_Form_Detail_Template FROM Asset_Form_Detail i, Asset_Form_Detail_Template t WHERE i.IsLocalDeleted = 0 AND t.Required = 1 AND t.Id = i.Asset_Form_Detail_Template AND (i.Value IS null OR i.Value = '' OR (t.Data_Type = 'Boolean' AND i.Value = 'false')) AND EXISTS (SELECT Id FROM Asset_Form WHERE (Id = i.Asset_Form OR _id = i.Asset_Form) AND Work_Order = ? AND IsLocalDeleted = 0) AND t.Read_Only = 0 GROUP BY t.Name";
        BulkQuery<AssetFormDetail> assetFormDetailsMissingFieldsQuery = new BulkQuery<>(assetFormDetailTable, assetFormDetailSql, workorderId);

        ServiceInstanceTableDescriptor serviceInstanceTable = JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
        // Fetches every live service of the work order with the flags and time that
        // validateServices inspects.
        String serviceInstanceSql = "SELECT Id, Name, Is_Done, Time_Required, Required, Actual_Time FROM Service_Instance WHERE Work_Order = ? AND IsLocalDeleted = 0";
        BulkQuery<ServiceInstance> servicesQuery = new BulkQuery<>(serviceInstanceTable, serviceInstanceSql, workorderId);

        ServiceDetailTableDescriptor serviceDetailTable = JBBTableDescriptorFactory.getServiceDetailTableDescriptor();
        // Service details count only for services that are done or required, so an optional
        // service left undone does not demand its details.
        String serviceDetailSql = "SELECT t.Name AS Service_Detail_Template FROM Service_Detail sd, Service_Detail_Template t WHERE t.Required = 1 AND t.Read_Only = 0 AND t.Id = sd.Service_Detail_Template AND (sd.Value IS null OR sd.Value = '' OR (t.Data_Type = 'Boolean' AND sd.Value = 'false')) AND EXISTS (SELECT Id FROM Service_Instance WHERE Work_Order = ? AND  (sd.Service_Instance = Id OR sd.Service_Instance = _id) AND (Is_Done = 1 OR Required = 1) AND IsLocalDeleted = 0) AND sd.IsLocalDeleted = 0 GROUP BY t.Name";
        BulkQuery<ServiceDetail> serviceDetailsMissingFieldsQuery = new BulkQuery<>(serviceDetailTable, serviceDetailSql, workorderId);

        WorkorderTableDescriptor workorderTable = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
        // The Signature_Required flag of this row decides whether a signature attachment is
        // needed.
        String workorderSignatureRequiredSql = "SELECT wo.Signature_Required FROM Workorder wo WHERE wo.Id = ?";
        BulkQuery<Workorder> workorderSignatureRequiredQuery = new BulkQuery<>(workorderTable, workorderSignatureRequiredSql, workorderId);

        AttachmentTableDescriptor attachmentTable = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
        // Any non-deleted attachment on the work order whose name starts with Signature satisfies
        // the signature check.
        String attachmentSignatureSql = "SELECT a.Name FROM Attachment a WHERE a.IsLocalDeleted = 0 AND a.Name LIKE 'Signature%' AND a.ParentId = ?";
        BulkQuery<Attachment> signaturesQuery = new BulkQuery<>(attachmentTable, attachmentSignatureSql, workorderId);

        // All queries go into one batch that is executed synchronously on this background thread;
        // their results are read only after execute returns.
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(assetsMissingFieldsQuery);
        builder.add(requiredAssetSettings);
        builder.add(workItemsMissingFieldsQuery);
        builder.add(accountDetailsMissingFieldsQuery);
        builder.add(assetDetailsMissingFieldsQuery);
        builder.add(assetFormDetailsMissingFieldsQuery);
        builder.add(servicesQuery);
        builder.add(serviceDetailsMissingFieldsQuery);
        builder.add(workorderSignatureRequiredQuery);
        builder.add(signaturesQuery);
        builder.build().execute(context);

        List<Asset> missingFields = assetsMissingFieldsQuery.getResults();
        List<AssetSetting> settings = requiredAssetSettings.getResults();
        List<WorkItemInstance> workItemsMissingFields = workItemsMissingFieldsQuery.getResults();
        List<AccountDetailInstance> accountDetailsMissingFields = accountDetailsMissingFieldsQuery.getResults();
        List<AssetDetail> assetDetailsMissingFields = assetDetailsMissingFieldsQuery.getResults();
        List<AssetFormDetail> assetFormDetailsMissingFields = assetFormDetailsMissingFieldsQuery.getResults();
        List<ServiceInstance> services = servicesQuery.getResults();
        List<ServiceDetail> serviceDetailsMissingFields = serviceDetailsMissingFieldsQuery.getResults();
        List<Workorder> workorders = workorderSignatureRequiredQuery.getResults();
        List<Attachment> signatures = signaturesQuery.getResults();

        // Assumes the work order row exists; an empty result makes get(0) throw.
        JBBObject workorder = workorders.get(0);

        // Each later check runs only while the earlier ones passed, so the returned result
        // describes the first failure in this order.
        ValidateCompletedWorkorderResult result = validateAssetFields(missingFields, settings);

        if (result.isValid) {
            result = validateAccountWorkDetails(accountDetailsMissingFields, workItemsMissingFields);
        }
        if (result.isValid) {
            result = validateSignatures(signatures, workorder);
        }
        if (result.isValid) {
            result = validateServiceDetails(serviceDetailsMissingFields);
        }
        if (result.isValid) {
            result = validateAssetDetails(assetDetailsMissingFields, assetFormDetailsMissingFields);
        }
        if (result.isValid) {
            result = validateServices(services);
        }

        return result;
    }

    /**
     * Builds one message listing every asset that lacks a value for any required setting. For each
     * setting the inner loop visits every asset, and assetNames keeps an asset from being listed
     * twice, so assets X and Y each missing two settings yield "\tX\n\tY\n". Assets that share a
     * name are listed once.
     */
    private ValidateCompletedWorkorderResult validateAssetFields(List<Asset> missingFields, List<AssetSetting> settings) {
        StringBuilder sb = new StringBuilder();
        final Set<String> fieldNames = new HashSet<>();
        final Set<String> assetNames = new HashSet<>();
        for (AssetSetting setting : settings) {
            // Every required setting label is collected whether or not any asset misses it, so the
            // heading names all required fields.
            String fieldName = setting.getLabel();
            fieldNames.add(fieldName);
            for (Asset asset : missingFields) {
                final String assetName = asset.findJBBField("Name").getValueAsString();
                String valueFromSettings = setting.getValueFromAsset(asset);
                if ((valueFromSettings == null || valueFromSettings.isEmpty()) && !assetNames.contains(assetName)) {
                    sb.append("\t");
                    sb.append(assetName);
                    sb.append("\n");
                    assetNames.add(assetName);
                }
            }
        }
        ValidateCompletedWorkorderResult result = new ValidateCompletedWorkorderResult(true, null);
        if (sb.length() != 0) {
            // The heading is prepended only when rows exist; an empty builder means every asset is
            // complete, and the valid default stands.
            sb.insert(0, BriraTroUtils.buildSentenceList(fieldNames.iterator()) + " required for the following assets: \n");
            result.isValid = false;
            result.navigateAssetPage = true;
            result.message = sb.toString();
        }

        return result;
    }

    /**
     * Runs both checks independently so that one message can report account details and work items
     * together. The two parts are joined by a newline even when one or both are empty, so this
     * message is never null.
     */
    private ValidateCompletedWorkorderResult validateAccountWorkDetails(List<AccountDetailInstance> accountDetailsMissingFields, List<WorkItemInstance> workItemsMissingFields) {
        ValidateCompletedWorkorderResult detailErrors = validateRequired(accountDetailsMissingFields, "Please enter a value for the following account detail(s)", "Account_Detail_Item");
        ValidateCompletedWorkorderResult workItemErrors = validateRequired(workItemsMissingFields, "Please enter a value for the following work item(s)", "Work_Item_Template");
        boolean isValid = detailErrors.isValid && workItemErrors.isValid;
        String message = (detailErrors.message != null ? detailErrors.message : "") + "\n"
                + (workItemErrors.message != null ? workItemErrors.message : "");
        ValidateCompletedWorkorderResult result = new ValidateCompletedWorkorderResult(isValid, message);
        if (!isValid) {
            result.navigateDetailPage = true;
            result.title = "Incomplete Work Details/Account Details";
        }

        return result;
    }

    /**
     * Combines asset detail and asset form detail failures into one result that sends the user to
     * the asset page. The two messages are concatenated with no separator, since each already ends
     * in a newline.
     */
    private ValidateCompletedWorkorderResult validateAssetDetails(List<AssetDetail> assetDetailsMissingFields, List<AssetFormDetail> assetFormDetailsMissingFields) {
        ValidateCompletedWorkorderResult detailErrors = validateRequired(assetDetailsMissingFields, "Please enter a value for the following asset detail(s)", "Asset_Detail_Template");
        ValidateCompletedWorkorderResult formDetailErrors = validateRequired(assetFormDetailsMissingFields, "Please enter a value for the following asset form detail(s)", "Asset_Form_Detail_Template");
        boolean isValid = detailErrors.isValid && formDetailErrors.isValid;
        String message = (detailErrors.message != null ? detailErrors.message : "")
                + (formDetailErrors.message != null ? formDetailErrors.message : "");
        ValidateCompletedWorkorderResult result = new ValidateCompletedWorkorderResult(isValid, message);
        if (!isValid) {
            result.navigateAssetPage = true;
            result.title = "Incomplete Asset";
        }

        return result;
    }

    /**
     * A non-empty list fails and routes to the service page under the Incomplete Service title.
     */
    private ValidateCompletedWorkorderResult validateServiceDetails(List<ServiceDetail> serviceDetailsMissingFields) {
        ValidateCompletedWorkorderResult result = validateRequired(serviceDetailsMissingFields, "Please enter a value for the following service detail(s)", "Service_Detail_Template");
        if (!result.isValid) {
            result.navigateServicePage = true;
            result.title = "Incomplete Service";
        }

        return result;
    }

    /**
     * Checks services only when the work order has any and both the Is_Done field and the service
     * tab report visibility 6; otherwise it returns valid with no dialog. In one pass it counts
     * optional services left undone, collects required services not done, and collects done
     * time-tracked services with no positive actual time. A single service is also handled on its
     * own to offer an auto-complete dialog.
     */
    private ValidateCompletedWorkorderResult validateServices(List<ServiceInstance> services) {
        ValidateCompletedWorkorderResult result = new ValidateCompletedWorkorderResult(true, null);
        int requiredIsDone = FieldPermissionSupport.getFieldPermissionSupportService().getVisibility(context, "Service_Instance", "Is_Done", null);
        int canEdit = FieldPermissionSupport.getFieldPermissionSupportService().getVisibility(context, "Service_Instance", "_TAB_", null);
        if (!services.isEmpty() && requiredIsDone == 6 && canEdit == 6) {
            int size = services.size();
            List<ServiceInstance> isRequiredNotDone = new ArrayList<>();
            List<ServiceInstance> isRequiredTimeNotDone = new ArrayList<>();
            int numWorkItemNotDone = 0;
            for (ServiceInstance service : services) {
                boolean isDone = service.findJBBField("Is_Done").getValueAsBoolean();
                boolean isRequired = service.findJBBField("Required").getValueAsBoolean();
                boolean isTimeRequired = service.findJBBField("Time_Required").getValueAsBoolean();
                JBBField actualTimeField = service.findJBBField("Actual_Time");
                // Counts optional services that are not done; this count drives the stop prompt at
                // the end.
                if (!isDone && !isRequired) {
                    numWorkItemNotDone++;
                }
                if (isRequired && !isDone) {
                    isRequiredNotDone.add(service);
                }
                // A missing Actual_Time field or a value of zero or less counts as no time
                // entered.
                if (isTimeRequired && isDone && ((actualTimeField == null) || actualTimeField.getValueAsDouble() <= 0)) {
                    isRequiredTimeNotDone.add(service);
                }
                // With a single service, offer to auto-complete it with its actual time
                if (size == 1) {
                    String name = service.findJBBField("Name").getValueAsString();
                    // Done without time: the dialog is shown, and validity and finishOnCancel both
                    // follow from whether time is not required. Not done and required: invalid.
                    // Not done, optional but time-tracked: dialog with finishOnCancel set. The
                    // dialog message is set in every single-service case, even when no dialog flag
                    // is raised.
                    if (isDone) {
                        if ((actualTimeField == null) || actualTimeField.getValueAsDouble() <= 0) {
                            result.isValid = isTimeRequired ? false : true;
                            result.finishOnCancel = result.isValid;
                            result.showAutoPopulateDialog = true;
                            result.navigateServicePage = true;
                        }
                    } else if (isRequired) {
                        result.isValid = false;
                        result.showAutoPopulateDialog = true;
                        result.navigateServicePage = true;
                    } else if (isTimeRequired) {
                        result.showAutoPopulateDialog = true;
                        result.finishOnCancel = true;
                    }
                    result.dialogMessage = "Auto complete service with actual time for " + name + "?";
                }
            }
            ValidateCompletedWorkorderResult requiredDoneResult = validateRequired(
                    isRequiredNotDone, "Please mark as \"Done\" for the following service(s)",
                    "Name");
            ValidateCompletedWorkorderResult requiredTimeResult = validateRequired(
                    isRequiredTimeNotDone, "Please enter actual hours and minutes for the following service(s)",
                    "Name");
            // Validity is recomputed here from the two lists alone, replacing any value set in the
            // single-service branch; the dialog flags set there remain.
            result.isValid = requiredDoneResult.isValid && requiredTimeResult.isValid;
            if (!result.isValid) {
                result.navigateServicePage = true;
                result.message = (requiredDoneResult.message != null ? requiredDoneResult.message : "")
                        + (requiredTimeResult.message != null ? requiredTimeResult.message : "");
            }
            // The stop prompt is offered only when nothing failed and no auto-complete dialog is
            // pending. For example, three services with two optional ones undone give "Stop Work
            // Order?\n2 Services(s) Incomplete."
            if (result.isValid && !result.showAutoPopulateDialog && numWorkItemNotDone > 0) {
                result.dialogMessage = "Stop Work Order?\n" + numWorkItemNotDone + " Services(s) Incomplete.";
                result.showAutoPopulateDialog = false;
                result.showNoServiceCompletedDialog = true;
                result.navigateServicePage = true;
                result.finishOnCancel = false;
            }
        }

        return result;
    }

    /**
     * Valid exactly when the list is empty. Otherwise the message is the title, a colon, and one
     * tab-indented line per row, read from the column named by name. For rows A and B with title
     * T, the message is "T:\n\tA\n\tB\n".
     */
    private ValidateCompletedWorkorderResult validateRequired(
            List<? extends JBBObject> missingFields, String title, String name) {
        boolean isValid = missingFields.isEmpty();
        ValidateCompletedWorkorderResult result = new ValidateCompletedWorkorderResult(isValid, null);
        if (!isValid) {
            StringBuilder sb = new StringBuilder();
            sb.append(title).append(":\n");
            for (JBBObject object : missingFields) {
                String currentName = object.findJBBField(name).getValueAsString();
                sb.append("\t").append(currentName).append("\n");
            }
            result.message = sb.toString();
        }

        return result;
    }

    private ValidateCompletedWorkorderResult validateSignatures(List<Attachment> signatures, JBBObject workorderSignatureRequired) {
        boolean signaturesRequired = workorderSignatureRequired.findJBBField("Signature_Required").getValueAsBoolean();
        // && binds tighter than ?:, so the result is invalid only when a signature is required and
        // no signature attachment exists.
        boolean isValid = signaturesRequired && signatures.isEmpty() ? false : true;
        ValidateCompletedWorkorderResult result = new ValidateCompletedWorkorderResult(isValid, null);
        if (!isValid) {
            result.navigateSignaturePage = true;
            result.message = "Please enter a signature";
        }

        return result;
    }

    /**
     * Carries the outcome plus UI flags. The navigate flags name the page to open,
     * showAutoPopulateDialog and showNoServiceCompletedDialog select a prompt whose text is
     * dialogMessage, and finishOnCancel accompanies those prompts. It is an inner class, so each
     * instance is tied to a task instance.
     */
    public class ValidateCompletedWorkorderResult extends ValidationResult {
        public boolean showAutoPopulateDialog = false;
        public String dialogMessage;
        public boolean showNoServiceCompletedDialog = false;
        public boolean finishOnCancel = false;
        public boolean navigateDetailPage = false;
        public boolean navigateServicePage = false;
        public boolean navigateAssetPage = false;
        public boolean navigateSignaturePage = false;

        public ValidateCompletedWorkorderResult(boolean isValid, String message) {
            super(isValid, message);
        }
    }
}
