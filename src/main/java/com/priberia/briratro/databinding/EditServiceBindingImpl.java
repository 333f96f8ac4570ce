/*
 * Concrete binding for the edit_service layout: it maps the view tree into ten slots, passes eight
 * of them to the parent as typed fields, keeps the two container views privately and nests the
 * attachment layout's binding. On the first rebind pass it fills the attachment section's title
 * and empty-state texts from string resources. Dirty state is a bit mask guarded by the object's
 * lock, with 0x1 for whole-object changes of the attachment binding and 0x2 for the one-time
 * resource text; executeBindings clears the mask and then runs the nested binding's pending work.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.BR;
import com.priberia.briratro.R;

public class EditServiceBindingImpl extends EditServiceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots: 0 the FrameLayout root, 1 the LinearLayout that holds the include, 2 the
        // attachment binding, 3 to 9 the id-mapped views listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The attachment layout is included inside slot 1, not the root, and its binding is stored
        // in slot 2.
        sIncludes.setIncludes(1,
            new String[] {"attachment_layout"},
            new int[] {2},
            new int[] {com.priberia.briratro.R.layout.attachment_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.priberia.briratro.R.id.loading_progress, 3);
        sViewsWithIds.put(com.priberia.briratro.R.id.swipe_down_refresh, 4);
        sViewsWithIds.put(com.priberia.briratro.R.id.scrollView, 5);
        sViewsWithIds.put(com.priberia.briratro.R.id.service_title, 6);
        sViewsWithIds.put(com.priberia.briratro.R.id.listview, 7);
        sViewsWithIds.put(com.priberia.briratro.R.id.associated_materials_toolbar, 8);
        sViewsWithIds.put(com.priberia.briratro.R.id.associated_materials_recyclerview, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public EditServiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private EditServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order: slot 9 feeds
        // associatedMaterialsRecyclerview, slot 4 feeds swipeDownRefresh, and so on.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (com.briratro.client.widget.NoScrollExpandableListview) bindings[7]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (com.priberia.briratro.databinding.AttachmentLayoutBinding) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (com.briratro.client.widget.BriraTroSwipeRefreshLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Both container views drop the tag they carried for mapping, since no binding code
        // addresses them afterwards.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Needs serviceAttachments already assigned by super; links the child's change
        // notifications to local field 0.
        setContainedBinding(this.serviceAttachments);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask with 0x2 alone; the child's invalidateAll on the next line
                // resets its own state.
                mDirtyFlags = 0x2L;
        }
        serviceAttachments.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while this mask or the nested binding still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (serviceAttachments.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id reports success without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the attachment layout observes under the same lifecycle owner.
        this.serviceAttachments.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeServiceAttachments((com.priberia.briratro.databinding.AttachmentLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeServiceAttachments(com.priberia.briratro.databinding.AttachmentLayoutBinding ServiceAttachments, int fieldId) {
        // Only a whole-object change of the child (BR._all) marks 0x1; other field ids return
        // false and are handled inside the child.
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
            // Copy and clear under the lock, so a change during this pass sets bits for the next
            // pass rather than being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: the first pass sees 0x2 and runs all three setters; a later pass with only 0x1
        // skips them but still executes the child.
        if ((dirtyFlags & 0x2L) != 0) {
            this.serviceAttachments.setEmptyStateSubtitle(getRoot().getResources().getString(R.string.attachment_empty_state_subtitle));
            this.serviceAttachments.setEmptyStateTitle(getRoot().getResources().getString(R.string.attachment_empty_state_title));
            this.serviceAttachments.setTitle(getRoot().getResources().getString(R.string.attachments));
        }
        // Runs after the setters, so the child applies the new texts in this same pass.
        executeBindingsOn(serviceAttachments);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): serviceAttachments
        flag 1 (0x2L): null
    flag mapping end*/
}
