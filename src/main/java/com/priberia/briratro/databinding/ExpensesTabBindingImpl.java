/*
 * Binds the inflated expenses_tab view tree to typed fields and keeps one nested collapse_toolbar
 * binding in step with it. The constructor maps a 6-slot array, links the toolbar binding and
 * calls invalidateAll, which sets bit 0x2 and requests a rebind. executeBindings reads and clears
 * mDirtyFlags, sets the toolbar title from R.string.expenses only when 0x2 is set, and then always
 * runs the toolbar binding's pending work. A change from the toolbar binding only sets bit 0x1.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberia.briratro.BR;
import com.priberia.briratro.R;

public class ExpensesTabBindingImpl extends ExpensesTabBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array holds 6 slots. collapse_toolbar is included directly under slot 0, the root
        // CoordinatorLayout, and takes slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"collapse_toolbar"},
            new int[] {1},
            new int[] {R.layout.collapse_toolbar});
        // Slots 2 to 5 are views with ids and no expressions. Each slot number must match the cast
        // of the same index in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.expenses_recycler_view, 2);
        sViewsWithIds.put(R.id.empty_state, 3);
        sViewsWithIds.put(R.id.empty_state_title, 4);
        sViewsWithIds.put(R.id.empty_state_subtitle, 5);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ExpensesTabBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ExpensesTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 is the single observed nested binding, localFieldId 0. The arguments
        // follow the superclass order, so slot 5 (subtitle) comes before slot 4 (title).
        super(bindingComponent, root, 1
            , (com.priberia.briratro.databinding.CollapseToolbarBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Links the nested toolbar binding to this one as its container.
        setContainedBinding(this.collapseToolbar);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later lookup on the same view finds it.
        setRootTag(root);
        // Runs last, after all fields are set, because invalidateAll calls into collapseToolbar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned 0x2, so a pending 0x1 is dropped. The toolbar is
                // invalidated directly below, and requestRebind then schedules executeBindings.
                mDirtyFlags = 0x2L;
        }
        collapseToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true when this binding's flags are nonzero or the toolbar binding has pending
        // work.
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Hands the same owner to the nested toolbar binding.
        super.setLifecycleOwner(lifecycleOwner);
        collapseToolbar.setLifecycleOwner(lifecycleOwner);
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
        // Only fieldId == BR._all sets bit 0x1 and returns true. Other field ids leave the flags
        // untouched.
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
        // Only bit 0x2 from invalidateAll or the initial all-ones value sets the title. A lone 0x1
        // skips to the nested binding.
        if ((dirtyFlags & 0x2L) != 0) {

            this.collapseToolbar.setToolbarTitle(getRoot().getResources().getString(R.string.expenses));
        }
        // Runs the toolbar binding's own pending bindings on every pass.
        executeBindingsOn(collapseToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): collapseToolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
