/*
 * Binds the check-in layout: a CoordinatorLayout root holding an included collapse_toolbar binding
 * and four views found by id. It declares no variables of its own. The included binding is
 * registered as local field 0, and its changes feed into this binding's dirty flags through
 * onFieldChange. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * pass the same call on to the child, so parent and child rebind, report pending work and observe
 * lifecycle together.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.BR;
import com.priberia.briratro.R;

public class CheckInBindingImpl extends CheckInBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the 6 binding slots. setIncludes on slot 0 places the collapse_toolbar include
        // at slot 1, which is why slot 1 is cast to CollapseToolbarBinding below.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"collapse_toolbar"},
            new int[] {1},
            new int[] {R.layout.collapse_toolbar});
        // The four views found by id take slots 2 to 5, after the include at slot 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.check_in_recyclerview, 2);
        sViewsWithIds.put(R.id.start_finish_timer_button, 3);
        sViewsWithIds.put(R.id.timer_display, 4);
        sViewsWithIds.put(R.id.activity_display, 5);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public CheckInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CheckInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for the included binding, which onFieldChange
        // handles.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.priberia.briratro.databinding.CollapseToolbarBinding) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.Chronometer) bindings[4]
            );
        // Has to run after super, because collapseToolbar is assigned there. It links the child
        // binding to this one.
        setContainedBinding(this.collapseToolbar);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is this binding's full-rebind bit. The child is invalidated as well, so a
                // full refresh reaches the toolbar.
                mDirtyFlags = 0x2L;
        }
        collapseToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending only in the included binding still counts as pending here.
        if (collapseToolbar.hasPendingBindings()) {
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
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down keeps the child observing under the same lifecycle as this
        // binding.
        collapseToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included toolbar binding; any other id is ignored and returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeCollapseToolbar((com.priberia.briratro.databinding.CollapseToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCollapseToolbar(com.priberia.briratro.databinding.CollapseToolbarBinding CollapseToolbar, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1 and returns true. A change to one
        // specific property returns false.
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
        // Runs the child's pending bindings inside this pass. This binding's own flags have no
        // views to update.
        executeBindingsOn(collapseToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): collapseToolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
