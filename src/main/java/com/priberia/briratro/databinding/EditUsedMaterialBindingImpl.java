/*
 * Binds the inflated edit_used_material view tree to typed fields and keeps one nested
 * attachment_layout binding in step with it. The constructor maps an 8-slot array, links the
 * nested binding and calls invalidateAll, which sets bit 0x2 and requests a rebind.
 * executeBindings reads and clears mDirtyFlags, sets the attachment title from a string resource
 * only when 0x2 is set, and then always runs the nested binding's pending work. A change from the
 * nested binding only sets bit 0x1.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberia.briratro.BR;
import com.priberia.briratro.R;

public class EditUsedMaterialBindingImpl extends EditUsedMaterialBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array holds 8 slots, matching mapBindings. attachment_layout is included under slot
        // 1, the RelativeLayout kept as mboundView1, and takes slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"attachment_layout"},
            new int[] {2},
            new int[] {R.layout.attachment_layout});
        // Slots 3 to 7 are views with ids and no expressions. Each slot number must match the cast
        // of the same index in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_progress, 3);
        sViewsWithIds.put(R.id.scrollView, 4);
        sViewsWithIds.put(R.id.used_material_title, 5);
        sViewsWithIds.put(R.id.used_material_listview, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public EditUsedMaterialBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EditUsedMaterialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 covers the single observed nested binding, localFieldId 0. The arguments
        // follow the superclass order, so slot 7 (divider) comes first.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[7]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[3]
            , (android.widget.ScrollView) bindings[4]
            , (com.priberia.briratro.databinding.AttachmentLayoutBinding) bindings[2]
            , (com.briratro.client.widget.NoScrollExpandableListview) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Links the nested attachment binding to this one as its container.
        setContainedBinding(this.usedMaterialAttachments);
        // Stores this binding on the root view so a later lookup on the same view finds it.
        setRootTag(root);
        // Runs last, after every field is assigned, because invalidateAll calls into
        // usedMaterialAttachments.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned 0x2, so a pending 0x1 is dropped. The nested binding is
                // invalidated directly below, and requestRebind then schedules executeBindings.
                mDirtyFlags = 0x2L;
        }
        usedMaterialAttachments.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true if either this binding's flags or the nested binding have work pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (usedMaterialAttachments.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Hands the same owner to the nested attachment binding.
        super.setLifecycleOwner(lifecycleOwner);
        usedMaterialAttachments.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUsedMaterialAttachments((com.priberia.briratro.databinding.AttachmentLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUsedMaterialAttachments(com.priberia.briratro.databinding.AttachmentLayoutBinding UsedMaterialAttachments, int fieldId) {
        // Only fieldId == BR._all sets bit 0x1 and returns true. Other field ids change nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x2 from invalidateAll or the initial all-ones value writes the title. A lone
        // 0x1 skips straight to the nested binding.
        if ((dirtyFlags & 0x2L) != 0) {

            this.usedMaterialAttachments.setTitle(getRoot().getResources().getString(R.string.attachments));
        }
        // Runs the nested binding's own pending bindings on every pass.
        executeBindingsOn(usedMaterialAttachments);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): usedMaterialAttachments
        flag 1 (0x2L): null
    flag mapping end*/
}
