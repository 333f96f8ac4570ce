/*
 * Wires the all-attachments screen. The constructor maps nine views and bindings into a nine-slot
 * array: the CoordinatorLayout root, an inner LinearLayout, a swipe refresh layout, one included
 * collapsing toolbar and five included attachment groups. It makes all six includes children of
 * this binding and schedules a first pass. When the constant flag is set, a pass sets the toolbar
 * title and the work-order group title from string resources, then runs every include's pending
 * bindings. Invalidation, the pending check and the lifecycle owner reach the same six includes,
 * and the dirty bits they share are guarded by a lock on this instance.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberia.briratro.BR;
import com.priberia.briratro.R;

public class AllAttachmentViewBindingImpl extends AllAttachmentViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // There are two hosts. The root in slot 0 holds the collapse_toolbar include in slot 2.
        // The LinearLayout in slot 1 holds five attachment_group includes in slots 3 to 7. By the
        // constructor's casts, slot 3 is the work-order group and slot 7 the expense group.
        sIncludes.setIncludes(0, 
            new String[] {"collapse_toolbar"},
            new int[] {2},
            new int[] {com.priberia.briratro.R.layout.collapse_toolbar});
        sIncludes.setIncludes(1, 
            new String[] {"attachment_group", "attachment_group", "attachment_group", "attachment_group", "attachment_group"},
            new int[] {3, 4, 5, 6, 7},
            new int[] {com.priberia.briratro.R.layout.attachment_group, com.priberia.briratro.R.layout.attachment_group, com.priberia.briratro.R.layout.attachment_group, com.priberia.briratro.R.layout.attachment_group, com.priberia.briratro.R.layout.attachment_group});
        sViewsWithIds = new android.util.SparseIntArray();
        // The swipe layout is the only plain id-tagged view and sits in slot 8, which is why nine
        // slots are mapped.
        sViewsWithIds.put(R.id.swipe_layout, 8);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public AllAttachmentViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AllAttachmentViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 counts the observed local fields, one per include, which matches cases 0 to 5 of
        // onFieldChange. The arguments follow the base constructor's order, so the slots are read
        // out of sequence.
        super(bindingComponent, root, 6
            , (com.priberia.briratro.databinding.AttachmentGroupBinding) bindings[6]
            , (com.priberia.briratro.databinding.CollapseToolbarBinding) bindings[2]
            , (com.priberia.briratro.databinding.AttachmentGroupBinding) bindings[7]
            , (com.priberia.briratro.databinding.AttachmentGroupBinding) bindings[5]
            , (com.priberia.briratro.databinding.AttachmentGroupBinding) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (com.priberia.briratro.databinding.AttachmentGroupBinding) bindings[3]
            );
        // Registering each include as contained sends the rebinds it requests through this
        // binding.
        setContainedBinding(this.assetAttachments);
        setContainedBinding(this.collapseToolbar);
        setContainedBinding(this.expenseAttachments);
        setContainedBinding(this.materialsAttachments);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The two unnamed containers are kept only as private fields, and their tags are cleared
        // once they are in the array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.serviceAttachments);
        setContainedBinding(this.workorderAttachments);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment replaces any pending bits from 0x1 to 0x20 with 0x40, because
                // that bit alone makes the next pass reapply both titles. The six includes are
                // invalidated as well.
                mDirtyFlags = 0x40L;
        }
        collapseToolbar.invalidateAll();
        workorderAttachments.invalidateAll();
        serviceAttachments.invalidateAll();
        materialsAttachments.invalidateAll();
        assetAttachments.invalidateAll();
        expenseAttachments.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own flags first, then the includes in the fixed order below, and
        // stops at the first one with pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (collapseToolbar.hasPendingBindings()) {
            return true;
        }
        if (workorderAttachments.hasPendingBindings()) {
            return true;
        }
        if (serviceAttachments.hasPendingBindings()) {
            return true;
        }
        if (materialsAttachments.hasPendingBindings()) {
            return true;
        }
        if (assetAttachments.hasPendingBindings()) {
            return true;
        }
        if (expenseAttachments.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on so that all six includes observe under the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        collapseToolbar.setLifecycleOwner(lifecycleOwner);
        workorderAttachments.setLifecycleOwner(lifecycleOwner);
        serviceAttachments.setLifecycleOwner(lifecycleOwner);
        materialsAttachments.setLifecycleOwner(lifecycleOwner);
        assetAttachments.setLifecycleOwner(lifecycleOwner);
        expenseAttachments.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids route as follows: 0 materials, 1 expense, 2 toolbar, 3 work order, 4 service,
        // 5 asset. Unknown ids return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeMaterialsAttachments((com.priberia.briratro.databinding.AttachmentGroupBinding) object, fieldId);
            case 1 :
                return onChangeExpenseAttachments((com.priberia.briratro.databinding.AttachmentGroupBinding) object, fieldId);
            case 2 :
                return onChangeCollapseToolbar((com.priberia.briratro.databinding.CollapseToolbarBinding) object, fieldId);
            case 3 :
                return onChangeWorkorderAttachments((com.priberia.briratro.databinding.AttachmentGroupBinding) object, fieldId);
            case 4 :
                return onChangeServiceAttachments((com.priberia.briratro.databinding.AttachmentGroupBinding) object, fieldId);
            case 5 :
                return onChangeAssetAttachments((com.priberia.briratro.databinding.AttachmentGroupBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMaterialsAttachments(com.priberia.briratro.databinding.AttachmentGroupBinding MaterialsAttachments, int fieldId) {
        // A whole-object change of the materials group sets bit 0x1 and returns true, while
        // narrower field changes return false. The other five handlers follow the same pattern,
        // each with its own bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeExpenseAttachments(com.priberia.briratro.databinding.AttachmentGroupBinding ExpenseAttachments, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCollapseToolbar(com.priberia.briratro.databinding.CollapseToolbarBinding CollapseToolbar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkorderAttachments(com.priberia.briratro.databinding.AttachmentGroupBinding WorkorderAttachments, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeServiceAttachments(com.priberia.briratro.databinding.AttachmentGroupBinding ServiceAttachments, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAssetAttachments(com.priberia.briratro.databinding.AttachmentGroupBinding AssetAttachments, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and resets the flags under the lock, so changes reported during this pass
            // mark bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String collapseToolbarAndroidStringAllAttachments = null;
        java.lang.String workorderAttachmentsAndroidStringWorkOrderAttachments = null;

        // Example: after construction the flags are 0x40 and both titles load. A later
        // whole-object change of the asset group leaves only 0x20, and 0x20 & 0x40 is 0, so the
        // titles are not reread and only the include passes below run.
        if ((dirtyFlags & 0x40L) != 0) {



                // A null root leaves the title null, and null is then passed to the include.
                if (getRoot() != null) {
                    // read collapseToolbar.toolbarTitle
                    collapseToolbarAndroidStringAllAttachments = getRoot().getResources().getString(R.string.all_attachments);
                }
                if (getRoot() != null) {
                    // read workorderAttachments.title
                    workorderAttachmentsAndroidStringWorkOrderAttachments = getRoot().getResources().getString(R.string.work_order_attachments);
                }
        }
        if ((dirtyFlags & 0x40L) != 0) {

            this.collapseToolbar.setToolbarTitle(collapseToolbarAndroidStringAllAttachments);
            // Only the work-order group gets a title from this binding. The service, materials,
            // asset and expense groups receive none here.
            this.workorderAttachments.setTitle(workorderAttachmentsAndroidStringWorkOrderAttachments);
        }
        // Each include runs its pending bindings within this pass, so the titles set above are
        // applied in the same pass.
        executeBindingsOn(collapseToolbar);
        executeBindingsOn(workorderAttachments);
        executeBindingsOn(serviceAttachments);
        executeBindingsOn(materialsAttachments);
        executeBindingsOn(assetAttachments);
        executeBindingsOn(expenseAttachments);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): MaterialsAttachments
        flag 1 (0x2L): ExpenseAttachments
        flag 2 (0x4L): collapseToolbar
        flag 3 (0x8L): WorkorderAttachments
        flag 4 (0x10L): ServiceAttachments
        flag 5 (0x20L): AssetAttachments
        flag 6 (0x40L): null
    flag mapping end*/
}
