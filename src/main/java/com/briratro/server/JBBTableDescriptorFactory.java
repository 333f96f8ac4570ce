/*
 * Builds a fixed set of table descriptors once, when the class loads, and hands them out in two
 * ways: by the name each descriptor reports, through a shared HashMap, and by concrete type,
 * through one static getter per descriptor. The static initializer first constructs every instance
 * into a static field and only then registers most of them in the map under getName(). As a
 * result, a name lookup and the matching typed getter return the same object. Code that knows
 * which table it wants uses a typed getter and gets the subclass API without casting. Code that
 * only has a table name, or that needs every registered table, goes through the map. No method in
 * this class creates or replaces a descriptor after initialization.
 */
package com.briratro.server;

import com.briratro.server.model.account.AccountTableDescriptor;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.asset.AssetTemplateTableDescriptor;
import com.briratro.server.model.asset.detail.AssetDetailTableDescriptor;
import com.briratro.server.model.asset.detail.AssetDetailTemplateRelationTableDescriptor;
import com.briratro.server.model.asset.detail.AssetDetailTemplateTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormDetailTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormDetailTemplateTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormTableDescriptor;
import com.briratro.server.model.asset.form.AssetFormTemplateRelationTableDescriptor;
import com.briratro.server.model.asset.schedule.AssetScheduleTableDescriptor;
import com.briratro.server.model.asset.setting.AssetSettingTableDescriptor;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.DocumentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentLinkTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentVersionTableDescriptor;
import com.briratro.server.model.contact.ContactTableDescriptor;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.expense.ExpenseTableDescriptor;
import com.briratro.server.model.expense.association.ExpenseWorkOrderAssociationTableDescriptor;
import com.briratro.server.model.expense.type.ExpenseTypeTableDescriptor;
import com.briratro.server.model.fieldpermission.FieldPermissionTableDescriptor;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivityTableDescriptor;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.server.model.general.detail.DetailTemplateTableDescriptor;
import com.briratro.server.model.general.detail.link.AccountTemplateDetailLinkTableDescriptor;
import com.briratro.server.model.general.detail.link.MaterialUsedDetailLinkTableDescriptor;
import com.briratro.server.model.general.detail.link.ServiceTemplateDetailLinkTableDescriptor;
import com.briratro.server.model.general.detail.link.TimeBlockDetailLinkTableDescriptor;
import com.briratro.server.model.general.detail.link.WorkOrderFormDetailLinkTableDescriptor;
import com.briratro.server.model.general.detail.link.WorkOrderTemplateDetailLinkTableDescriptor;
import com.briratro.server.model.item.instance.accountdetail.AccountDetailInstanceTableDescriptor;
import com.briratro.server.model.item.instance.accountdetail.AccountDetailRelationshipDescriptor;
import com.briratro.server.model.item.instance.service.ServiceDetailTableDescriptor;
import com.briratro.server.model.item.instance.work.WorkItemInstanceTableDescriptor;
import com.briratro.server.model.item.template.accountdetail.AccountDetailItemTableDescriptor;
import com.briratro.server.model.item.template.service.ServiceDetailTemplateTableDescriptor;
import com.briratro.server.model.item.template.work.WorkItemTemplateTableDescriptor;
import com.briratro.server.model.material.MaterialTableDescriptor;
import com.briratro.server.model.materialinventory.MaterialInventoryTableDescriptor;
import com.briratro.server.model.materialused.MaterialUsedTableDescriptor;
import com.briratro.server.model.mobilecards.MobileCardItemTableDescriptor;
import com.briratro.server.model.mobilecards.MobileCardTableDescriptor;
import com.briratro.server.model.note.NoteTableDescriptor;
import com.briratro.server.model.opportunity.OpportunityTableDescriptor;
import com.briratro.server.model.packageextension.PackageExtensionTableDescriptor;
import com.briratro.server.model.permission.PermissionTableDescriptor;
import com.briratro.server.model.profilelineitem.ProfileLineItemTableDescriptor;
import com.briratro.server.model.service.instance.ServiceInstanceTableDescriptor;
import com.briratro.server.model.service.template.ServiceTemplateTableDescriptor;
import com.briratro.server.model.warranty.WarrantyTableDescriptor;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;
import com.briratro.server.model.workorder.history.WorkorderHistoryTableDescriptor;
import com.briratro.server.model.workorderform.WorkOrderFormTableDescriptor;
import com.briratro.server.model.workorderform.WorkOrderFormTemplateTableDescriptor;
import com.briratro.server.model.workorderreason.WorkOrderReasonTableDescriptor;
import com.briratro.server.model.workorderstatus.WorkOrderStatusTableDescriptor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and hold no per-instance state, so nothing here depends on creating an
 * instance of this class.
 */
public class JBBTableDescriptorFactory {
	
	/**
	 * Each of these fields holds the only instance of its descriptor for the life of the class; it
	 * is assigned once in the static block and never reassigned in this class. The fields are
	 * typed as the common JBBTableDescriptor, which is why each typed getter below casts back to
	 * the concrete class.
	 */
	private static JBBTableDescriptor detailInstanceDesc;
	private static JBBTableDescriptor detailTemplateDesc;
	private static JBBTableDescriptor muDetailLinkDesc;
	private static JBBTableDescriptor timeBlockDetailLinkDesc;
	private static JBBTableDescriptor accountInstanceDesc;
	private static JBBTableDescriptor workItemDesc;
	private static JBBTableDescriptor serviceInstanceDesc;
	private static JBBTableDescriptor muDesc;
	private static JBBTableDescriptor noteDesc;
	private static JBBTableDescriptor woDesc;
	private static JBBTableDescriptor workOrderFormDesc;
	private static JBBTableDescriptor workOrderFormTemplateDesc;
	private static JBBTableDescriptor workOrderFormDetailLinkDesc;
	private static JBBTableDescriptor permissionDesc;
	private static JBBTableDescriptor accountDesc;
	private static JBBTableDescriptor opportunityDesc;
	private static JBBTableDescriptor contactDesc;
	private static JBBTableDescriptor divisionDesc;
	private static JBBTableDescriptor fwDesc;
	private static JBBTableDescriptor materialDesc;
	private static JBBTableDescriptor miDesc;
	private static JBBTableDescriptor woReasonDesc;
	private static JBBTableDescriptor woStatusDesc;
	private static JBBTableDescriptor serviceTemplateDesc;
	private static JBBTableDescriptor accountDetailItemDesc;
	private static JBBTableDescriptor accountDetailRelationshipDesc;
	private static JBBTableDescriptor workItemTemplateDesc;
	private static JBBTableDescriptor serviceDetailDesc;
	private static JBBTableDescriptor serviceDetailTemplateDesc;
	private static JBBTableDescriptor fieldPermissionDesc;
	private static JBBTableDescriptor profileLineItemDesc;
	private static JBBTableDescriptor mobileCardDesc;
	private static JBBTableDescriptor mobileCardItemDesc;
	private static JBBTableDescriptor serviceTemplateDetailLinkDesc;
	private static JBBTableDescriptor accountTemplateDetailLinkDesc;
	private static JBBTableDescriptor workOrderTemplateDetailLinkDesc;
	private static JBBTableDescriptor attachmentDesc;
	private static JBBTableDescriptor documentDesc;
	private static JBBTableDescriptor contentDocumentDesc;
	private static JBBTableDescriptor contentDocumentLinkDesc;
	private static JBBTableDescriptor contentVersionDesc;
	private static JBBTableDescriptor warrantyDesc;
	private static JBBTableDescriptor fwTimeBlockDesc;
	
	/**
	 * Asset descriptors follow the same one-instance pattern, and all eleven are also registered
	 * in the name map.
	 */
	private static JBBTableDescriptor assetSettingDescriptor;
	private static JBBTableDescriptor assetDescriptor;
	private static JBBTableDescriptor assetTemplateDescriptor;
	private static JBBTableDescriptor assetScheduleDescriptor;
	private static JBBTableDescriptor assetDetailDescriptor;
	private static JBBTableDescriptor assetDetailTemplateDescriptor;
	private static JBBTableDescriptor assetDetailTemplateRelationDescriptor;
	private static JBBTableDescriptor assetFormDescriptor;
	private static JBBTableDescriptor assetFormDetailDescriptor;
	private static JBBTableDescriptor assetFormDetailTemplateDescriptor;
	private static JBBTableDescriptor assetFormTemplateRelationDescriptor;
	
	/**
	 * All three expense descriptors are registered in the name map as well as having typed
	 * getters.
	 */
	private static JBBTableDescriptor expenseDescriptor;
	private static JBBTableDescriptor expenseTypeDescriptor;
	private static JBBTableDescriptor expenseWorkorderAssociationDescriptor;
	
	/**
	 * Constructed in the static block but, unlike every other descriptor field, never put into
	 * tableDescs, so it is absent from findJBBTableDescriptor and getAllJBBTableDescriptor and is
	 * reachable only through getPackageExtensionTableDescriptor.
	 */
	private static JBBTableDescriptor packageExtensionDescriptor;
	
	/**
	 * Constructed near the end of the static block but registered next to the other work order
	 * entries; the position of a put does not matter because HashMap does not keep insertion
	 * order.
	 */
	private static JBBTableDescriptor woHistoryDescriptor;
	
	private static JBBTableDescriptor timeBlockActivityDesc;

	/**
	 * Name-to-descriptor index, filled only in the static block. Java completes class
	 * initialization before any static method of the class can run, so every lookup sees the
	 * complete map. Keys are whatever getName() returns at registration time, and HashMap keeps
	 * one entry per key, so if two descriptors reported the same name, only the one from the later
	 * put would be reachable by name.
	 */
	private static Map<String, JBBTableDescriptor> tableDescs = new HashMap<String, JBBTableDescriptor>();
	
	static {
		// Every instance is created before any registration starts because each put below
		// dereferences its field through getName(). Moving a put above its assignment would throw
		// NullPointerException during class initialization. That surfaces as
		// ExceptionInInitializerError, and every later use of the class then fails with
		// NoClassDefFoundError.
		detailInstanceDesc = new DetailInstanceTableDescriptor();
		detailTemplateDesc = new DetailTemplateTableDescriptor();
		muDetailLinkDesc = new MaterialUsedDetailLinkTableDescriptor();
		timeBlockDetailLinkDesc = new TimeBlockDetailLinkTableDescriptor();
		accountInstanceDesc = new AccountDetailInstanceTableDescriptor();
		workItemDesc = new WorkItemInstanceTableDescriptor();
		serviceInstanceDesc = new ServiceInstanceTableDescriptor();
		muDesc = new MaterialUsedTableDescriptor();
		noteDesc = new NoteTableDescriptor();
		woDesc = new WorkorderTableDescriptor();
		workOrderFormDesc = new WorkOrderFormTableDescriptor();
		workOrderFormTemplateDesc = new WorkOrderFormTemplateTableDescriptor();
		workOrderFormDetailLinkDesc = new WorkOrderFormDetailLinkTableDescriptor();
		permissionDesc = new PermissionTableDescriptor();
		accountDesc = new AccountTableDescriptor();
		opportunityDesc = new OpportunityTableDescriptor();
		contactDesc = new ContactTableDescriptor();
		divisionDesc = new DivisionTableDescriptor();
		fwDesc = new FieldworkerTableDescriptor();
		materialDesc = new MaterialTableDescriptor();
		miDesc = new MaterialInventoryTableDescriptor();
		woReasonDesc = new WorkOrderReasonTableDescriptor();
		woStatusDesc = new WorkOrderStatusTableDescriptor();
		serviceTemplateDesc = new ServiceTemplateTableDescriptor();
		accountDetailItemDesc = new AccountDetailItemTableDescriptor();
		accountDetailRelationshipDesc = new AccountDetailRelationshipDescriptor();
		workItemTemplateDesc = new WorkItemTemplateTableDescriptor();
		serviceDetailDesc = new ServiceDetailTableDescriptor();
		serviceDetailTemplateDesc = new ServiceDetailTemplateTableDescriptor();
		fieldPermissionDesc = new FieldPermissionTableDescriptor();
		profileLineItemDesc = new ProfileLineItemTableDescriptor();
		mobileCardDesc = new MobileCardTableDescriptor();
		mobileCardItemDesc = new MobileCardItemTableDescriptor();
		serviceTemplateDetailLinkDesc = new ServiceTemplateDetailLinkTableDescriptor();
		accountTemplateDetailLinkDesc = new AccountTemplateDetailLinkTableDescriptor();
		workOrderTemplateDetailLinkDesc = new WorkOrderTemplateDetailLinkTableDescriptor();
		attachmentDesc = new AttachmentTableDescriptor();
		documentDesc = new DocumentTableDescriptor();
		contentVersionDesc = new ContentVersionTableDescriptor();
		contentDocumentDesc = new ContentDocumentTableDescriptor();
		contentDocumentLinkDesc = new ContentDocumentLinkTableDescriptor();
		assetSettingDescriptor = new AssetSettingTableDescriptor();
        assetDescriptor = new AssetTableDescriptor();
        assetTemplateDescriptor = new AssetTemplateTableDescriptor();
        assetScheduleDescriptor = new AssetScheduleTableDescriptor();
        assetDetailDescriptor = new AssetDetailTableDescriptor();
        assetDetailTemplateDescriptor = new AssetDetailTemplateTableDescriptor();
        assetDetailTemplateRelationDescriptor = new AssetDetailTemplateRelationTableDescriptor();
        assetFormDescriptor = new AssetFormTableDescriptor();
        assetFormDetailDescriptor = new AssetFormDetailTableDescriptor();
        assetFormDetailTemplateDescriptor = new AssetFormDetailTemplateTableDescriptor();
        assetFormTemplateRelationDescriptor = new AssetFormTemplateRelationTableDescriptor();
        expenseDescriptor = new ExpenseTableDescriptor();
        expenseTypeDescriptor = new ExpenseTypeTableDescriptor();
        expenseWorkorderAssociationDescriptor = new ExpenseWorkOrderAssociationTableDescriptor();
        // Created here like the others, but no put for this field follows, which is why it stays
        // out of the map.
        packageExtensionDescriptor = new PackageExtensionTableDescriptor();
        woHistoryDescriptor = new WorkorderHistoryTableDescriptor();
        warrantyDesc = new WarrantyTableDescriptor();
        
		// Its registration comes much later in the block, just before the time block activity
		// entry.
		fwTimeBlockDesc = new FieldworkerTimeBlockTableDescriptor();

        timeBlockActivityDesc = new TimeBlockActivityTableDescriptor();
        
		// The key is the name the descriptor reports, not the field name. For example, if
		// accountDesc.getName() returns some name N, then findJBBTableDescriptor(N) returns
		// accountDesc, the very object getAccountTableDescriptor() returns.
		tableDescs.put(detailInstanceDesc.getName(), detailInstanceDesc);
		tableDescs.put(detailTemplateDesc.getName(), detailTemplateDesc);
		tableDescs.put(muDetailLinkDesc.getName(), muDetailLinkDesc);
		tableDescs.put(timeBlockDetailLinkDesc.getName(), timeBlockDetailLinkDesc);
		tableDescs.put(accountDesc.getName(), accountDesc);
		tableDescs.put(opportunityDesc.getName(), opportunityDesc);
		tableDescs.put(contactDesc.getName(), contactDesc);
		tableDescs.put(divisionDesc.getName(), divisionDesc);
		tableDescs.put(fwDesc.getName(), fwDesc);		
		tableDescs.put(materialDesc.getName(), materialDesc);
		tableDescs.put(miDesc.getName(), miDesc);
		tableDescs.put(muDesc.getName(), muDesc);
		tableDescs.put(permissionDesc.getName(), permissionDesc);
		tableDescs.put(woDesc.getName(), woDesc);	
		// The work order history descriptor is registered here, beside the other work order
		// entries, even though it is constructed near the end of the block.
		tableDescs.put(woHistoryDescriptor.getName(), woHistoryDescriptor);
		tableDescs.put(woReasonDesc.getName(), woReasonDesc);
		tableDescs.put(woStatusDesc.getName(), woStatusDesc);
		tableDescs.put(workItemDesc.getName(), workItemDesc);
		tableDescs.put(workOrderFormDesc.getName(), workOrderFormDesc);
		tableDescs.put(workOrderFormTemplateDesc.getName(), workOrderFormTemplateDesc);
		tableDescs.put(workOrderFormDetailLinkDesc.getName(), workOrderFormDetailLinkDesc);
		tableDescs.put(serviceInstanceDesc.getName(), serviceInstanceDesc);
		tableDescs.put(serviceTemplateDesc.getName(), serviceTemplateDesc);
		tableDescs.put(serviceDetailDesc.getName(), serviceDetailDesc);
		tableDescs.put(serviceDetailTemplateDesc.getName(), serviceDetailTemplateDesc);
		tableDescs.put(accountInstanceDesc.getName(), accountInstanceDesc);
		tableDescs.put(noteDesc.getName(), noteDesc);
		tableDescs.put(workItemTemplateDesc.getName(), workItemTemplateDesc);
		tableDescs.put(accountDetailItemDesc.getName(), accountDetailItemDesc);
		tableDescs.put(accountDetailRelationshipDesc.getName(), accountDetailRelationshipDesc);
		tableDescs.put(fieldPermissionDesc.getName(), fieldPermissionDesc);
		tableDescs.put(profileLineItemDesc.getName(), profileLineItemDesc);
		tableDescs.put(mobileCardDesc.getName(), mobileCardDesc);
		tableDescs.put(mobileCardItemDesc.getName(), mobileCardItemDesc);
		tableDescs.put(serviceTemplateDetailLinkDesc.getName(), serviceTemplateDetailLinkDesc);
		tableDescs.put(accountTemplateDetailLinkDesc.getName(), accountTemplateDetailLinkDesc);
		tableDescs.put(workOrderTemplateDetailLinkDesc.getName(), workOrderTemplateDetailLinkDesc);
		tableDescs.put(attachmentDesc.getName(), attachmentDesc);
		tableDescs.put(contentDocumentDesc.getName(), contentDocumentDesc);
		tableDescs.put(contentDocumentLinkDesc.getName(), contentDocumentLinkDesc);
		tableDescs.put(contentVersionDesc.getName(), contentVersionDesc);
		tableDescs.put(documentDesc.getName(), documentDesc);
        // Warranty and the two time block descriptors are registered ahead of the asset and
        // expense groups; only the keys matter, not this order.
        tableDescs.put(warrantyDesc.getName(), warrantyDesc);
        tableDescs.put(fwTimeBlockDesc.getName(), fwTimeBlockDesc);
        tableDescs.put(timeBlockActivityDesc.getName(), timeBlockActivityDesc);
        tableDescs.put(assetSettingDescriptor.getName(), assetSettingDescriptor);
        tableDescs.put(assetDescriptor.getName(), assetDescriptor);
        tableDescs.put(assetDetailTemplateRelationDescriptor.getName(), assetDetailTemplateRelationDescriptor);
        tableDescs.put(assetTemplateDescriptor.getName(), assetTemplateDescriptor);
        tableDescs.put(assetScheduleDescriptor.getName(), assetScheduleDescriptor);
        tableDescs.put(assetDetailDescriptor.getName(), assetDetailDescriptor);
        tableDescs.put(assetDetailTemplateDescriptor.getName(), assetDetailTemplateDescriptor);
        tableDescs.put(assetFormDescriptor.getName(), assetFormDescriptor);
        tableDescs.put(assetFormDetailDescriptor.getName(), assetFormDetailDescriptor);
        tableDescs.put(assetFormDetailTemplateDescriptor.getName(), assetFormDetailTemplateDescriptor);
        tableDescs.put(assetFormTemplateRelationDescriptor.getName(), assetFormTemplateRelationDescriptor);
        tableDescs.put(expenseDescriptor.getName(), expenseDescriptor);
        tableDescs.put(expenseTypeDescriptor.getName(), expenseTypeDescriptor);
        // With distinct names, the map ends with 59 entries, one for each descriptor field except
        // packageExtensionDescriptor.
        tableDescs.put(expenseWorkorderAssociationDescriptor.getName(), expenseWorkorderAssociationDescriptor);
        
	}
	
	/**
	 * Matches the argument against the reported names with exact, case-sensitive String.equals, as
	 * HashMap does. An unknown name returns null, so callers must check the result. A null
	 * argument is accepted by HashMap and yields null unless some descriptor reported a null name.
	 * The package extension descriptor's name also yields null because it was never registered.
	 */
	public static JBBTableDescriptor findJBBTableDescriptor(String table) {
		return tableDescs.get(table);
	}
	
	/**
	 * Returns the map's live values view, not a copy. Iteration order is whatever HashMap produces
	 * and can differ from declaration order. Removing through the view or its iterator removes the
	 * entry from the shared map for every later caller.
	 */
	public static Collection<JBBTableDescriptor> getAllJBBTableDescriptor() {
		return tableDescs.values();
	}
	
	/**
	 * Typed getters return the same instance the map holds, cast back to its concrete class. The
	 * cast cannot fail because the static block assigned an instance of exactly this class to the
	 * field. If a different class were assigned there, this call would throw ClassCastException.
	 */
	public static TimeBlockDetailLinkTableDescriptor getTimeBlockDetailLinkTableDescriptor() {
		return (TimeBlockDetailLinkTableDescriptor) timeBlockDetailLinkDesc;
	}

	public static MaterialUsedDetailLinkTableDescriptor getMaterialUsedDetailLinkDescriptor() {
		return (MaterialUsedDetailLinkTableDescriptor) muDetailLinkDesc;
	}
	
	/**
	 * The detail template and detail instance descriptors are separate singletons in separate
	 * fields; neither getter touches the other's field.
	 */
	public static DetailTemplateTableDescriptor getDetailTemplateDescriptor() {
		return (DetailTemplateTableDescriptor) detailTemplateDesc;
	}
	
	public static DetailInstanceTableDescriptor getDetailInstanceDescriptor() {
		return (DetailInstanceTableDescriptor) detailInstanceDesc;
	}

	/**
	 * Returns the same account descriptor registered under its name at the account put in the
	 * static block.
	 */
	public static AccountTableDescriptor getAccountTableDescriptor() {
		return (AccountTableDescriptor) accountDesc;
	}
	
	public static OpportunityTableDescriptor getOpportunityTableDescription() {
		return (OpportunityTableDescriptor) opportunityDesc;
	}
	
	/**
	 * The attachment, document and three content descriptors are independent singletons; each
	 * getter reads only its own field, and nothing here ties them together.
	 */
	public static AttachmentTableDescriptor getAttachmentTableDescriptor() {
		return (AttachmentTableDescriptor) attachmentDesc;
	}
	
	public static DocumentTableDescriptor getDocumentTableDescription() {
		return (DocumentTableDescriptor) documentDesc;
	}
	public static ContentVersionTableDescriptor getContentVersionTableDescription() {
		return (ContentVersionTableDescriptor) contentVersionDesc;
	}
	
	public static ContentDocumentTableDescriptor getContentDocumentTableDescription() {
		return (ContentDocumentTableDescriptor) contentDocumentDesc;
	}
	
	public static ContentDocumentLinkTableDescriptor getContentDocumentLinkTableDescription() {
		return (ContentDocumentLinkTableDescriptor) contentDocumentLinkDesc;
	}
	
	public static ContactTableDescriptor getContactTableDescriptor() {
		return (ContactTableDescriptor) contactDesc;
	}
	
	public static DivisionTableDescriptor getDivisionTableDescriptor() {
		return (DivisionTableDescriptor) divisionDesc;
	}
	
	/**
	 * Reads fwDesc, the field set to a FieldworkerTableDescriptor in the static block.
	 */
	public static FieldworkerTableDescriptor getFieldworkerTableDescriptor() {
		return (FieldworkerTableDescriptor) fwDesc;
	}

	/**
	 * Reads fwTimeBlockDesc, which is also in the name map, so a name lookup returns this same
	 * object.
	 */
	public static FieldworkerTimeBlockTableDescriptor getFieldworkerTimeBlockDescriptor() {
		return (FieldworkerTimeBlockTableDescriptor) fwTimeBlockDesc;
	}
	
	/**
	 * The material, material inventory and material used descriptors live in three neighbouring
	 * fields. Because each getter casts, swapping two of those assignments in the static block
	 * would fail here with ClassCastException rather than return the wrong table.
	 */
	public static MaterialTableDescriptor getMaterialTableDescriptor() {
		return (MaterialTableDescriptor) materialDesc;
	}
	
	public static MaterialInventoryTableDescriptor getMaterialInventoryTableDescriptor() {
		return (MaterialInventoryTableDescriptor) miDesc;
	}
	
	public static MaterialUsedTableDescriptor getMaterialUsedTableDescriptor() {
		return (MaterialUsedTableDescriptor) muDesc;
	}
	
	public static PermissionTableDescriptor getPermissionTableDescriptor() {
		return (PermissionTableDescriptor) permissionDesc;
	}
	
	/**
	 * Reads woDesc; the work order history descriptor has its own field and getter further down.
	 */
	public static WorkorderTableDescriptor getWorkorderTableDescriptor() {
		return (WorkorderTableDescriptor) woDesc;
	}
	
	/**
	 * The three work order form getters each read a different field: the form, its template, and
	 * the form detail link.
	 */
	public static WorkOrderFormTableDescriptor getWorkOrderFormTableDescriptor() {
		return (WorkOrderFormTableDescriptor)workOrderFormDesc;
	}
	
	public static WorkOrderFormTemplateTableDescriptor getWorkOrderFormTemplateTableDescriptor() {
		return (WorkOrderFormTemplateTableDescriptor)workOrderFormTemplateDesc;
	}
	
	public static WorkOrderFormDetailLinkTableDescriptor getWorkOrderFormDetailLinkTableDescriptor() {
		return (WorkOrderFormDetailLinkTableDescriptor)workOrderFormDetailLinkDesc;
	}
	
	/**
	 * The reason and status descriptors are separate singletons in woReasonDesc and woStatusDesc.
	 */
	public static WorkOrderReasonTableDescriptor getWorkorderReasonTableDescriptor() {
		return (WorkOrderReasonTableDescriptor) woReasonDesc;
	}
	
	public static WorkOrderStatusTableDescriptor getWorkOrderStatusTableDescriptor() {
		return (WorkOrderStatusTableDescriptor) woStatusDesc;
	}
	
	/**
	 * workItemDesc holds the work item instance descriptor; the template counterpart is returned
	 * by getWorkItemTemplateTableDescriptor.
	 */
	public static WorkItemInstanceTableDescriptor getWorkItemInstanceTableDescriptor() {
		return (WorkItemInstanceTableDescriptor) workItemDesc;
	}
	
	/**
	 * The service getters split instance and template, each with its own detail descriptor, across
	 * four fields.
	 */
	public static ServiceInstanceTableDescriptor getServiceInstanceTableDescriptor() {
		return (ServiceInstanceTableDescriptor) serviceInstanceDesc;
	}
	
	public static ServiceTemplateTableDescriptor getServiceTemplateTableDescriptor() {
		return (ServiceTemplateTableDescriptor) serviceTemplateDesc;
	}
	
	public static ServiceDetailTableDescriptor getServiceDetailTableDescriptor() {
		return (ServiceDetailTableDescriptor) serviceDetailDesc;
	}
	
	public static ServiceDetailTemplateTableDescriptor getServiceDetailTemplateTableDescriptor() {
		return (ServiceDetailTemplateTableDescriptor) serviceDetailTemplateDesc;
	}
	
	/**
	 * accountInstanceDesc holds an AccountDetailInstanceTableDescriptor, which is the type this
	 * getter casts to.
	 */
	public static AccountDetailInstanceTableDescriptor getAccountDetailInstanceTableDescriptor() {
		return (AccountDetailInstanceTableDescriptor) accountInstanceDesc;
	}
	
	/**
	 * The only getter that does not cast; it returns the base type, so a caller that needs the
	 * AccountDetailRelationshipDescriptor API has to cast the result itself.
	 */
	public static JBBTableDescriptor getAccountDetailRelationshipDesc() {
		return accountDetailRelationshipDesc;
	}
	
	/**
	 * Note, field permission and profile line item descriptors are each reachable both here and by
	 * name.
	 */
	public static NoteTableDescriptor getNoteTableDescriptor() {
		return (NoteTableDescriptor) noteDesc;
	}
	
	public static FieldPermissionTableDescriptor getFieldPermissionTableDescriptor() {
		return (FieldPermissionTableDescriptor) fieldPermissionDesc;
	}
	
	public static ProfileLineItemTableDescriptor getProfileLineItemTableDescriptor() {
		return (ProfileLineItemTableDescriptor) profileLineItemDesc;
	}
	
	/**
	 * The mobile card and mobile card item descriptors are separate instances in separate fields.
	 */
	public static MobileCardTableDescriptor getMobileCardTableDescriptor() {
		return (MobileCardTableDescriptor) mobileCardDesc;
	}
	
	public static MobileCardItemTableDescriptor getMobileCardItemTableDescriptor() {
		return (MobileCardItemTableDescriptor) mobileCardItemDesc;
	}
	
	/**
	 * The three template detail link getters each read their own field, and all three descriptors
	 * are also in the name map.
	 */
	public static ServiceTemplateDetailLinkTableDescriptor getServiceTemplateDetailLinkTableDescriptor() {
		return (ServiceTemplateDetailLinkTableDescriptor) serviceTemplateDetailLinkDesc;
	}
	
	public static AccountTemplateDetailLinkTableDescriptor getAccountTemplateDetailLinkTableDescriptor() {
		return (AccountTemplateDetailLinkTableDescriptor) accountTemplateDetailLinkDesc;
	}
	
	public static WorkOrderTemplateDetailLinkTableDescriptor getWorkOrderTemplateDetailLinkTableDescriptor() {
		return (WorkOrderTemplateDetailLinkTableDescriptor) workOrderTemplateDetailLinkDesc;
	}
	
	/**
	 * Returns the template-side descriptor, distinct from the instance descriptor in workItemDesc.
	 */
	public static WorkItemTemplateTableDescriptor getWorkItemTemplateTableDescriptor() {
		return (WorkItemTemplateTableDescriptor) workItemTemplateDesc;
	}
	
	public static AccountDetailItemTableDescriptor getAccountDetailItemTableDescriptor() {
		return (AccountDetailItemTableDescriptor) accountDetailItemDesc;
	}
	/**
	 * warrantyDesc is registered in the map, so a lookup by its name returns this same object.
	 */
	public static WarrantyTableDescriptor getWarrantyTableDescriptor(){
		return(WarrantyTableDescriptor) warrantyDesc;
	}

	/**
	 * The time block activity descriptor is constructed separately from fwTimeBlockDesc but
	 * follows the same one-instance rule.
	 */
	public static TimeBlockActivityTableDescriptor getTimeBlockActivityTableDescriptor(){
		return (TimeBlockActivityTableDescriptor) timeBlockActivityDesc;
	}

	/**
	 * The asset getters each cast one asset field back to the class it was constructed as in the
	 * static block.
	 */
	public static AssetSettingTableDescriptor getAssetSettingTableDescriptor(){
        return (AssetSettingTableDescriptor) assetSettingDescriptor;
    }

    public static AssetTableDescriptor getAssetTableDescriptor(){
        return (AssetTableDescriptor) assetDescriptor;
    }

    public static AssetTemplateTableDescriptor getAssetTemplateTableDescriptor(){
        return (AssetTemplateTableDescriptor) assetTemplateDescriptor;
    }

    public static AssetScheduleTableDescriptor getAssetScheduleTableDescriptor(){
        return (AssetScheduleTableDescriptor) assetScheduleDescriptor;
    }

    public static AssetDetailTableDescriptor getAssetDetailTableDescriptor(){
        return (AssetDetailTableDescriptor) assetDetailDescriptor;
    }

    public static AssetDetailTemplateTableDescriptor getAssetDetailTemplateTableDescriptor(){
        return (AssetDetailTemplateTableDescriptor) assetDetailTemplateDescriptor;
    }

    /**
     * Reads the detail template relation field, which the static block registers before the asset
     * template.
     */
    public static AssetDetailTemplateRelationTableDescriptor getAssetDetailTemplateRelationTableDescriptor(){
        return (AssetDetailTemplateRelationTableDescriptor) assetDetailTemplateRelationDescriptor;
    }

    public static AssetFormTableDescriptor getAssetFormTableDescriptor(){
        return (AssetFormTableDescriptor) assetFormDescriptor;
    }

    public static AssetFormDetailTableDescriptor getAssetFormDetailTableDescriptor(){
        return (AssetFormDetailTableDescriptor) assetFormDetailDescriptor;
    }

    public static AssetFormDetailTemplateTableDescriptor getAssetFormDetailTemplateTableDescriptor(){
        return (AssetFormDetailTemplateTableDescriptor) assetFormDetailTemplateDescriptor;
    }

    /**
     * Returns the form template relation descriptor, the last asset entry registered in the map.
     */
    public static AssetFormTemplateRelationTableDescriptor getAssetFormTemplateRelationTableDescriptor(){
        return (AssetFormTemplateRelationTableDescriptor) assetFormTemplateRelationDescriptor;
    }
    
    /**
     * The expense getters mirror the three expense fields one to one.
     */
    public static ExpenseTableDescriptor getExpenseTableDescriptor(){
        return (ExpenseTableDescriptor) expenseDescriptor;
    }
    
    public static ExpenseTypeTableDescriptor getExpenseTypeTableDescriptor(){
        return (ExpenseTypeTableDescriptor) expenseTypeDescriptor;
    }
    
    /**
     * Returns the association descriptor, which is also the final entry put into the map.
     */
    public static ExpenseWorkOrderAssociationTableDescriptor getExpenseWorkorderAssociationTableDescriptor(){
        return (ExpenseWorkOrderAssociationTableDescriptor) expenseWorkorderAssociationDescriptor;
    }
    
    /**
     * The only way to obtain the package extension descriptor, since it is never added to
     * tableDescs.
     */
    public static PackageExtensionTableDescriptor getPackageExtensionTableDescriptor() {
        return (PackageExtensionTableDescriptor) packageExtensionDescriptor;
    }
    
    /**
     * Returns the history descriptor, which the map also holds under its reported name.
     */
    public static WorkorderHistoryTableDescriptor getWorkorderHistoryTableDescriptor() {
        return (WorkorderHistoryTableDescriptor) woHistoryDescriptor;
    }
    
    
}
