/*
 * Copies mTabName into the tabName TextView of a workorder_row_tab. setTabName stores the string,
 * sets dirty bit 0x1, notifies listeners of property 10 and requests a rebind. invalidateAll sets
 * bit 0x2 instead. executeBindings reads and clears the bits under the object lock, and rewrites
 * the text when either bit is present.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class WorkorderRowTabBindingImpl extends WorkorderRowTabBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the next arrow has an id without a binding expression, so it goes to slot 2. The
        // tab container and name text take slots 0 and 1.
        sViewsWithIds.put(R.id.next, 2);
    }

    public WorkorderRowTabBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a three-slot array matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WorkorderRowTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Binding tags are cleared after mapping, and the root is tagged so the view can later be
        // matched back to this binding.
        this.tab.setTag(null);
        this.tabName.setTag(null);
        setRootTag(root);
        // Schedules a first pass, which writes a null name into the text view on a fresh object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits. 0x2 is inside the 0x3 mask that executeBindings
                // tests, so the text is rewritten.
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
        // Id 10 matches the id setTabName passes to notifyPropertyChanged. Any other id returns
        // false, and a value that is not a String throws ClassCastException.
        if (10 == variableId) {
            setTabName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTabName(@Nullable java.lang.String TabName) {
        this.mTabName = TabName;
        synchronized(this) {
            // Only the flag update is locked. The field write above it is not.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags together means a later setTabName sets its bit again
            // and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tabName = mTabName;
        // Example: after setTabName the flags are 0x1, and 0x1 & 0x3 is nonzero. If invalidateAll
        // also ran, the flags are 0x3 and the text is still set only once.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tabName, tabName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tabName
        flag 1 (0x2L): null
    flag mapping end*/
}
