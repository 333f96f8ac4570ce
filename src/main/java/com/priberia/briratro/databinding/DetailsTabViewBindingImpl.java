/*
 * Connects a coordinator-layout screen to its included collapsing-toolbar binding and a recycler
 * view, and sets the toolbar title from a string resource. Construction maps the inflated view
 * tree into a three-slot array, passes slots 2 and 1 to the parent class, registers the toolbar
 * binding as a child, and then invalidates everything so the first rebind pass sets the title.
 * Dirty state is one long bit mask guarded by the object's lock: 0x1 marks a whole-object toolbar
 * change and 0x2 marks the one-time resource text.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.BR;
import com.priberia.briratro.R;

public class DetailsTabViewBindingImpl extends DetailsTabViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots: 0 is the root, 1 the included toolbar binding, 2 the recycler view with id
        // additional_info; the include hangs under slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"collapse_toolbar"},
            new int[] {1},
            new int[] {com.priberia.briratro.R.layout.collapse_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.priberia.briratro.R.id.additional_info, 2);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public DetailsTabViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DetailsTabViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of locally observed fields; field 0 is the toolbar binding, and
        // onFieldChange routes by that index.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.priberia.briratro.databinding.CollapseToolbarBinding) bindings[1]
            );
        // Needs collapseToolbar already assigned by super; registering it lets its changes reach
        // onFieldChange and lets executeBindingsOn drive it.
        setContainedBinding(this.collapseToolbar);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the layout tag the root view carried for mapping, before setRootTag marks the
        // root with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2 alone; the child's own state is invalidated
                // separately on the next line.
                mDirtyFlags = 0x2L;
        }
        collapseToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists if this mask or the child's is non-empty.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (collapseToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id reports true without anything being stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout observes with the same lifecycle owner.
        this.collapseToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCollapseToolbar((com.priberia.briratro.databinding.CollapseToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCollapseToolbar(com.priberia.briratro.databinding.CollapseToolbarBinding CollapseToolbar, int fieldId) {
        // Only a whole-object change (BR._all) of the child sets bit 0x1; field-specific changes
        // return false and stay with the child.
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
            // Copy and clear under the lock, so changes arriving mid-bind set fresh bits for the
            // next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the mask is 0x2, so the title is set once; a later
        // child-only change gives 0x1 and skips the resource lookup.
        if ((dirtyFlags & 0x2L) != 0) {
            this.collapseToolbar.setToolbarTitle(getRoot().getResources().getString(R.string.work_details));
        }
        executeBindingsOn(collapseToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): collapseToolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
