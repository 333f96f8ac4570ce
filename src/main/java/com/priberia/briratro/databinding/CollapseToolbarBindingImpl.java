/*
 * Keeps the binding's one variable, the toolbar title, in step with the CollapsingToolbarLayout
 * through a two-bit dirty mask. Setters and invalidateAll set bits under the object's lock and
 * request a rebind. executeBindings later takes and clears the mask and applies the title when
 * either bit is set. The views are captured once in the constructor from the array filled by
 * mapBindings. The constructor ends by marking everything dirty, so the first pass writes the
 * title even when it is null.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class CollapseToolbarBindingImpl extends CollapseToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the toolbar and progress indicator are mapped by id, into slots 2 and 3 of the
        // four-slot array; slots 0 and 1 are not in this map.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.background_task_indicator, 3);
    }

    public CollapseToolbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CollapseToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[3]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.appBarLayout.setTag(null);
        this.collapseToolbarLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, leaving just bit 0x2, which executeBindings treats
                // as a reason to rewrite the title.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 13 is recognised; any other id leaves the binding untouched and returns
        // false.
        if (13 == variableId) {
            setToolbarTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setToolbarTitle(@Nullable String ToolbarTitle) {
        // The field is written before the lock is taken, and the bit set afterwards makes the next
        // executeBindings read the new value.
        this.mToolbarTitle = ToolbarTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The same id 13 that setVariable accepts is announced to property-change listeners.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the mask under the lock means a setter running after this point
            // sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String toolbarTitle = mToolbarTitle;

        // Mask 0x3 covers both bits, so either a new title (0x1) or invalidateAll (0x2) rewrites
        // it; with flags 0 the title is left alone.
        if ((dirtyFlags & 0x3L) != 0) {
            this.collapseToolbarLayout.setTitle(toolbarTitle);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
