/*
 * Binds the work order screen layout to its views and its fifteen included sub-layout bindings. At
 * construction it maps the inflated view tree into a 39-slot array, passes the typed slots to the
 * base class, and registers each included binding as a child. A single long of dirty bits records
 * what needs rebinding: invalidateAll sets bit 15, and each child-change handler sets the bit for
 * its own child. executeBindings takes and clears those bits under the object's lock, writes fixed
 * resource strings and icons into the children when bit 15 was set, then runs each child's pending
 * bindings. Invalidation and the lifecycle owner are passed down to the same fifteen children.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberia.briratro.R;

/**
 * Declares no binding variables of its own, and every value it shows comes from resources. Its
 * only mutable state is the dirty-bit word, and it keeps the four root-level containers in
 * mboundView fields.
 */
public class WorkorderviewLayoutBindingImpl extends WorkorderviewLayoutBinding  {

    /**
     * Records which slots of the bindings array hold included layouts and which parent slot each
     * one sits under. The constructor casts those slots to the child binding types, so the indices
     * here and there must agree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slot numbers for views that carry an id but are not includes. mapBindings
     * uses it to place each such view into its slot.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The capacity 39 matches the slot count passed to mapBindings and covers indices 0
        // through 38 used below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(39);
        // Slot 0, the root coordinator, holds one include: collapse_toolbar goes into slot 7,
        // which the constructor reads as the toolbar binding.
        sIncludes.setIncludes(0, 
            new String[] {"collapse_toolbar"},
            new int[] {7},
            new int[] {R.layout.collapse_toolbar});
        // The names, slots and layout ids are parallel arrays read position by position. For
        // example, the second entry puts service_material_asset_layout into slot 15. Slot 19 is
        // absent here because that row tab sits under slot 4 instead.
        sIncludes.setIncludes(2, 
            new String[] {"workorder_row_tab", "service_material_asset_layout", "service_material_asset_layout", "service_material_asset_layout", "workorder_row_tab", "workorder_row_tab"},
            new int[] {14, 15, 16, 17, 18, 20},
            new int[] {R.layout.workorder_row_tab, R.layout.service_material_asset_layout, R.layout.service_material_asset_layout,
                R.layout.service_material_asset_layout, R.layout.workorder_row_tab, R.layout.workorder_row_tab});
        // Six copies of the same info row layout fill slots 8 through 13. Each copy becomes a
        // separate WorkorderInfoRowBinding with its own icon and title.
        sIncludes.setIncludes(3, 
            new String[] {"workorder_info_row", "workorder_info_row", "workorder_info_row", "workorder_info_row", "workorder_info_row", "workorder_info_row"},
            new int[] {8, 9, 10, 11, 12, 13},
            new int[] {R.layout.workorder_info_row, R.layout.workorder_info_row, R.layout.workorder_info_row,
                R.layout.workorder_info_row, R.layout.workorder_info_row, R.layout.workorder_info_row});
        // Slot 4 holds one more row tab, in slot 19, kept apart from the row tabs under slot 2.
        sIncludes.setIncludes(4, 
            new String[] {"workorder_row_tab"},
            new int[] {19},
            new int[] {R.layout.workorder_row_tab});
        // Slot 5 holds the attachment layout, placed in slot 21.
        sIncludes.setIncludes(5, 
            new String[] {"attachment_layout"},
            new int[] {21},
            new int[] {R.layout.attachment_layout});
        // Id-bearing views start at slot 6 and then continue from 22 upward, after the include
        // slots.
        sViewsWithIds = new android.util.SparseIntArray();
        // The sync banner is registered by id rather than as an include. The constructor therefore
        // builds its binding itself with SyncBannerBinding.bind and passes null when the slot is
        // empty.
        sViewsWithIds.put(R.id.sync_banner, 6);
        sViewsWithIds.put(R.id.loading_progress, 22);
        sViewsWithIds.put(R.id.swipe_down_refresh, 23);
        sViewsWithIds.put(R.id.scrollView, 24);
        sViewsWithIds.put(R.id.wo_info_header_title, 25);
        sViewsWithIds.put(R.id.street_view_workorder, 26);
        sViewsWithIds.put(R.id.workorder_address, 27);
        sViewsWithIds.put(R.id.map_work_order, 28);
        sViewsWithIds.put(R.id.recent_timeblock_container, 29);
        sViewsWithIds.put(R.id.recent_timeblock_recyclerview, 30);
        sViewsWithIds.put(R.id.attachments_header_title, 31);
        sViewsWithIds.put(R.id.all_attachments_container, 32);
        sViewsWithIds.put(R.id.signature_container, 33);
        sViewsWithIds.put(R.id.signature, 34);
        sViewsWithIds.put(R.id.workorder_timer_container, 35);
        sViewsWithIds.put(R.id.workorder_time_display, 36);
        sViewsWithIds.put(R.id.workorder_timer_button, 37);
        // Slot 38 is the last one in range. Adding another id means using slot 39 and raising the
        // count both in sIncludes and in the mapBindings call.
        sViewsWithIds.put(R.id.workorder_activity_display, 38);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Slots 1 to 3, like slot 0, are parent containers for the include groups in sIncludes. They
     * are held here so their tags can be cleared in the constructor.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    /**
     * Walks root once through mapBindings, which fills a 39-slot array from the include table, the
     * id table and the view tags. It then hands that array to the private constructor.
     */
    public WorkorderviewLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the type the base class expects. The 15 passed first is the number of
     * observable local fields, matching the localFieldId values 0 to 14 handled in onFieldChange.
     */
    private WorkorderviewLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the field order of the base class, not slot order. A slot index that
        // points at a view of another type fails with a ClassCastException when the layout is
        // bound.
        super(bindingComponent, root, 15
            , (android.widget.LinearLayout) bindings[32]
            , (com.priberia.briratro.databinding.ServiceMaterialAssetLayoutBinding) bindings[17]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[31]
            , (com.priberia.briratro.databinding.AttachmentLayoutBinding) bindings[21]
            , (com.priberia.briratro.databinding.CollapseToolbarBinding) bindings[7]
            , (com.priberia.briratro.databinding.WorkorderRowTabBinding) bindings[14]
            , (com.priberia.briratro.databinding.WorkorderRowTabBinding) bindings[20]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[22]
            , (android.widget.ImageView) bindings[28]
            , (com.priberia.briratro.databinding.ServiceMaterialAssetLayoutBinding) bindings[16]
            , (com.priberia.briratro.databinding.WorkorderRowTabBinding) bindings[18]
            , (android.widget.LinearLayout) bindings[29]
            , (androidx.recyclerview.widget.RecyclerView) bindings[30]
            , (androidx.core.widget.NestedScrollView) bindings[24]
            , (com.priberia.briratro.databinding.ServiceMaterialAssetLayoutBinding) bindings[15]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.ImageView) bindings[26]
            , (com.briratro.client.widget.BriraTroSwipeRefreshLayout) bindings[23]
            , (bindings[6] != null) ? com.priberia.briratro.databinding.SyncBannerBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.LinearLayout) bindings[4]
            , (com.priberia.briratro.databinding.WorkorderRowTabBinding) bindings[19]
            , (android.widget.TextView) bindings[25]
            , (com.priberia.briratro.databinding.WorkorderInfoRowBinding) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[38]
            , (android.widget.TextView) bindings[27]
            , (com.priberia.briratro.databinding.WorkorderInfoRowBinding) bindings[9]
            , (com.priberia.briratro.databinding.WorkorderInfoRowBinding) bindings[13]
            , (com.priberia.briratro.databinding.WorkorderInfoRowBinding) bindings[12]
            , (com.priberia.briratro.databinding.WorkorderInfoRowBinding) bindings[11]
            , (com.priberia.briratro.databinding.WorkorderInfoRowBinding) bindings[10]
            , (android.widget.Chronometer) bindings[36]
            , (android.widget.ImageButton) bindings[37]
            , (android.widget.LinearLayout) bindings[35]
            );
        // Registers the include as a contained child so its change notifications reach
        // onFieldChange here. This must run after super has stored the fields it reads.
        setContainedBinding(this.assetUsedContainer);
        // Clearing the tag removes the binding marker that mapBindings read from this view,
        // leaving the tag free for other use.
        this.attachmentsContainer.setTag(null);
        setContainedBinding(this.attachmentsTab);
        setContainedBinding(this.collapseToolbar);
        setContainedBinding(this.detailsTab);
        setContainedBinding(this.expensesTab);
        setContainedBinding(this.materialUsedContainer);
        // The root coordinator is kept only here, since the base class takes no field for slot 0.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        setContainedBinding(this.notesTab);
        setContainedBinding(this.servicesContainer);
        this.timeContainer.setTag(null);
        setContainedBinding(this.timeTab);
        setContainedBinding(this.workorderAccountInfoContainer);
        setContainedBinding(this.workorderContactInfoContainer);
        setContainedBinding(this.workorderLeadInfoContainer);
        setContainedBinding(this.workorderMessageInfoContainer);
        setContainedBinding(this.workorderReasonInfoContainer);
        setContainedBinding(this.workorderStatusInfoContainer);
        // Ties this binding to root so a later lookup of the binding from the same view finds this
        // instance.
        setRootTag(root);
        // Sets bit 15 and requests a rebind, so the first pass writes every resource string and
        // icon.
        invalidateAll();
    }

    /**
     * Replaces the flags with bit 15 alone, which drops any pending per-child bits. It then
     * invalidates every child and schedules a rebind, and executeBindings keys its whole resource
     * block on that bit.
     */
    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which the onChange handlers and executeBindings also touch
        // under this same monitor.
        synchronized(this) {
                mDirtyFlags = 0x8000L;
        }
        // Children are invalidated as well, so each one re-applies its own bindings when
        // executeBindingsOn runs it.
        collapseToolbar.invalidateAll();
        workorderAccountInfoContainer.invalidateAll();
        workorderContactInfoContainer.invalidateAll();
        workorderStatusInfoContainer.invalidateAll();
        workorderReasonInfoContainer.invalidateAll();
        workorderMessageInfoContainer.invalidateAll();
        workorderLeadInfoContainer.invalidateAll();
        detailsTab.invalidateAll();
        servicesContainer.invalidateAll();
        materialUsedContainer.invalidateAll();
        assetUsedContainer.invalidateAll();
        notesTab.invalidateAll();
        timeTab.invalidateAll();
        expensesTab.invalidateAll();
        attachmentsTab.invalidateAll();
        // Schedules executeBindings for a later pass instead of running it now.
        requestRebind();
    }

    /**
     * Returns true if this object has any dirty bit, or if any of the fifteen children reports
     * pending work. Children are checked in the same order as invalidateAll, and the first hit
     * ends the search.
     */
    @Override
    public boolean hasPendingBindings() {
        // Only the flag read is locked; the children are asked after the lock is released.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (collapseToolbar.hasPendingBindings()) {
            return true;
        }
        if (workorderAccountInfoContainer.hasPendingBindings()) {
            return true;
        }
        if (workorderContactInfoContainer.hasPendingBindings()) {
            return true;
        }
        if (workorderStatusInfoContainer.hasPendingBindings()) {
            return true;
        }
        if (workorderReasonInfoContainer.hasPendingBindings()) {
            return true;
        }
        if (workorderMessageInfoContainer.hasPendingBindings()) {
            return true;
        }
        if (workorderLeadInfoContainer.hasPendingBindings()) {
            return true;
        }
        if (detailsTab.hasPendingBindings()) {
            return true;
        }
        if (servicesContainer.hasPendingBindings()) {
            return true;
        }
        if (materialUsedContainer.hasPendingBindings()) {
            return true;
        }
        if (assetUsedContainer.hasPendingBindings()) {
            return true;
        }
        if (notesTab.hasPendingBindings()) {
            return true;
        }
        if (timeTab.hasPendingBindings()) {
            return true;
        }
        if (expensesTab.hasPendingBindings()) {
            return true;
        }
        if (attachmentsTab.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Passes the same owner to every child, so the included bindings observe with the same
     * lifecycle as this one. A null owner is forwarded unchanged to each of them.
     */
    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The base class is updated first, and then the children receive the owner.
        super.setLifecycleOwner(lifecycleOwner);
        collapseToolbar.setLifecycleOwner(lifecycleOwner);
        workorderAccountInfoContainer.setLifecycleOwner(lifecycleOwner);
        workorderContactInfoContainer.setLifecycleOwner(lifecycleOwner);
        workorderStatusInfoContainer.setLifecycleOwner(lifecycleOwner);
        workorderReasonInfoContainer.setLifecycleOwner(lifecycleOwner);
        workorderMessageInfoContainer.setLifecycleOwner(lifecycleOwner);
        workorderLeadInfoContainer.setLifecycleOwner(lifecycleOwner);
        detailsTab.setLifecycleOwner(lifecycleOwner);
        servicesContainer.setLifecycleOwner(lifecycleOwner);
        materialUsedContainer.setLifecycleOwner(lifecycleOwner);
        assetUsedContainer.setLifecycleOwner(lifecycleOwner);
        notesTab.setLifecycleOwner(lifecycleOwner);
        timeTab.setLifecycleOwner(lifecycleOwner);
        expensesTab.setLifecycleOwner(lifecycleOwner);
        attachmentsTab.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Dispatches by the local field id given to each child when it was registered; for example, id
     * 1 goes to onChangeTimeTab. An id outside 0 to 14 returns false, which reports that nothing
     * changed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWorkorderContactInfoContainer((com.priberia.briratro.databinding.WorkorderInfoRowBinding) object, fieldId);
            case 1 :
                return onChangeTimeTab((com.priberia.briratro.databinding.WorkorderRowTabBinding) object, fieldId);
            case 2 :
                return onChangeDetailsTab((com.priberia.briratro.databinding.WorkorderRowTabBinding) object, fieldId);
            case 3 :
                return onChangeAssetUsedContainer((com.priberia.briratro.databinding.ServiceMaterialAssetLayoutBinding) object, fieldId);
            case 4 :
                return onChangeExpensesTab((com.priberia.briratro.databinding.WorkorderRowTabBinding) object, fieldId);
            case 5 :
                return onChangeMaterialUsedContainer((com.priberia.briratro.databinding.ServiceMaterialAssetLayoutBinding) object, fieldId);
            case 6 :
                return onChangeWorkorderLeadInfoContainer((com.priberia.briratro.databinding.WorkorderInfoRowBinding) object, fieldId);
            case 7 :
                return onChangeServicesContainer((com.priberia.briratro.databinding.ServiceMaterialAssetLayoutBinding) object, fieldId);
            case 8 :
                return onChangeWorkorderStatusInfoContainer((com.priberia.briratro.databinding.WorkorderInfoRowBinding) object, fieldId);
            case 9 :
                return onChangeNotesTab((com.priberia.briratro.databinding.WorkorderRowTabBinding) object, fieldId);
            case 10 :
                return onChangeWorkorderAccountInfoContainer((com.priberia.briratro.databinding.WorkorderInfoRowBinding) object, fieldId);
            case 11 :
                return onChangeWorkorderMessageInfoContainer((com.priberia.briratro.databinding.WorkorderInfoRowBinding) object, fieldId);
            case 12 :
                return onChangeWorkorderReasonInfoContainer((com.priberia.briratro.databinding.WorkorderInfoRowBinding) object, fieldId);
            case 13 :
                return onChangeAttachmentsTab((com.priberia.briratro.databinding.AttachmentLayoutBinding) object, fieldId);
            case 14 :
                return onChangeCollapseToolbar((com.priberia.briratro.databinding.CollapseToolbarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Every onChange handler follows this pattern. For fieldId 0 it sets its child's bit under the
     * lock and returns true; for any other fieldId it returns false and leaves the flags
     * untouched.
     */
    private boolean onChangeWorkorderContactInfoContainer(com.priberia.briratro.databinding.WorkorderInfoRowBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Worked example: with mDirtyFlags at 0x8000, fieldId 0 here makes it 0x8002, so
     * hasPendingBindings then returns true.
     */
    private boolean onChangeTimeTab(com.priberia.briratro.databinding.WorkorderRowTabBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDetailsTab(com.priberia.briratro.databinding.WorkorderRowTabBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeAssetUsedContainer(com.priberia.briratro.databinding.ServiceMaterialAssetLayoutBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeExpensesTab(com.priberia.briratro.databinding.WorkorderRowTabBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeMaterialUsedContainer(com.priberia.briratro.databinding.ServiceMaterialAssetLayoutBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeWorkorderLeadInfoContainer(com.priberia.briratro.databinding.WorkorderInfoRowBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeServicesContainer(com.priberia.briratro.databinding.ServiceMaterialAssetLayoutBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeWorkorderStatusInfoContainer(com.priberia.briratro.databinding.WorkorderInfoRowBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNotesTab(com.priberia.briratro.databinding.WorkorderRowTabBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeWorkorderAccountInfoContainer(com.priberia.briratro.databinding.WorkorderInfoRowBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeWorkorderMessageInfoContainer(com.priberia.briratro.databinding.WorkorderInfoRowBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeWorkorderReasonInfoContainer(com.priberia.briratro.databinding.WorkorderInfoRowBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeAttachmentsTab(com.priberia.briratro.databinding.AttachmentLayoutBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 14, 0x4000, is the highest per-child bit. Bit 15 is reserved for invalidateAll, so a
     * child change can never look like a full invalidation.
     */
    private boolean onChangeCollapseToolbar(com.priberia.briratro.databinding.CollapseToolbarBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Copies and zeroes the flags under the lock before doing any work. A change that arrives
     * during the pass therefore sets a fresh bit for the next pass instead of being cleared with
     * this one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full invalidation writes the resource-backed values. A pass started by a child
        // change alone, for example flags 0x0002, skips this block and goes straight to the child
        // passes below.
        if ((dirtyFlags & 0x8000L) != 0) {
                    this.assetUsedContainer.setAddItem(getRoot().getResources().getString(R.string.add_assets));
                    this.assetUsedContainer.setHeader(getRoot().getResources().getString(R.string.assets));
                    // Tab numbers are passed as strings: materials get "0", services "1" and
                    // assets "2", as set in this block.
                    this.assetUsedContainer.setTabNumber("2");
                    this.attachmentsTab.setTitle(getRoot().getResources().getString(R.string.attachments));
                    this.detailsTab.setTabName(getRoot().getResources().getString(R.string.details));
                    this.expensesTab.setTabName(getRoot().getResources().getString(R.string.expenses));
                    this.materialUsedContainer.setAddItem(getRoot().getResources().getString(R.string.add_materials));
                    this.materialUsedContainer.setHeader(getRoot().getResources().getString(R.string.materials));
                    this.materialUsedContainer.setTabNumber("0");
                    this.notesTab.setTabName(getRoot().getResources().getString(R.string.notes));
                    this.servicesContainer.setAddItem(getRoot().getResources().getString(R.string.add_services));
                    this.servicesContainer.setHeader(getRoot().getResources().getString(R.string.services));
                    this.servicesContainer.setTabNumber("1");
                    this.timeTab.setTabName(getRoot().getResources().getString(R.string.time));
                    // Icons are loaded through AppCompatResources with the root view's context, so
                    // vector drawables resolve on older platform versions too.
                    this.workorderAccountInfoContainer.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_building_white));
                    this.workorderAccountInfoContainer.setInfoTitle(getRoot().getResources().getString(R.string.info_account));
                    this.workorderContactInfoContainer.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_contacts_primary_color));
                    this.workorderContactInfoContainer.setInfoTitle(getRoot().getResources().getString(R.string.info_contact));
                    this.workorderLeadInfoContainer.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_person_white));
                    this.workorderLeadInfoContainer.setInfoTitle(getRoot().getResources().getString(R.string.info_lead));
                    this.workorderMessageInfoContainer.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_message_primary_color));
                    this.workorderMessageInfoContainer.setInfoTitle(getRoot().getResources().getString(R.string.info_field_message));
                    this.workorderReasonInfoContainer.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_edit_white));
                    this.workorderReasonInfoContainer.setInfoTitle(getRoot().getResources().getString(R.string.info_reason));
                    this.workorderStatusInfoContainer.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_timer_primary_color));
                    this.workorderStatusInfoContainer.setInfoTitle(getRoot().getResources().getString(R.string.info_status));
        }
        // Each child then runs its own pending bindings in this same pass, picking up the values
        // just set above.
        executeBindingsOn(collapseToolbar);
        executeBindingsOn(workorderAccountInfoContainer);
        executeBindingsOn(workorderContactInfoContainer);
        executeBindingsOn(workorderStatusInfoContainer);
        executeBindingsOn(workorderReasonInfoContainer);
        executeBindingsOn(workorderMessageInfoContainer);
        executeBindingsOn(workorderLeadInfoContainer);
        executeBindingsOn(detailsTab);
        executeBindingsOn(servicesContainer);
        executeBindingsOn(materialUsedContainer);
        executeBindingsOn(assetUsedContainer);
        executeBindingsOn(notesTab);
        executeBindingsOn(timeTab);
        executeBindingsOn(expensesTab);
        executeBindingsOn(attachmentsTab);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): workorderContactInfoContainer
        flag 1 (0x2L): timeTab
        flag 2 (0x4L): detailsTab
        flag 3 (0x8L): assetUsedContainer
        flag 4 (0x10L): expensesTab
        flag 5 (0x20L): materialUsedContainer
        flag 6 (0x40L): workorderLeadInfoContainer
        flag 7 (0x80L): servicesContainer
        flag 8 (0x100L): workorderStatusInfoContainer
        flag 9 (0x200L): notesTab
        flag 10 (0x400L): workorderAccountInfoContainer
        flag 11 (0x800L): workorderMessageInfoContainer
        flag 12 (0x1000L): workorderReasonInfoContainer
        flag 13 (0x2000L): attachmentsTab
        flag 14 (0x4000L): collapseToolbar
        flag 15 (0x8000L): invalidateAll
    flag mapping end*/
}
