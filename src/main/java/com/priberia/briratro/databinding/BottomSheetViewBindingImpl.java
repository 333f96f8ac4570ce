/*
 * Locates the bottom sheet's eight child views by id and passes them to the superclass fields. It
 * binds no variables. mapBindings fills slot 0 with the root LinearLayout and slots 1 to 8 from
 * the id table. The constructor then reorders them to fit the superclass parameters. The dirty
 * flag holds only a full-rebind bit, shared under the instance lock by invalidateAll,
 * hasPendingBindings and executeBindings.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class BottomSheetViewBindingImpl extends BottomSheetViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow top-to-bottom order, title at 1 through the positive button at 8. With the
        // root at 0, mapBindings gets 9 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.subtitle, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.option_list, 4);
        sViewsWithIds.put(R.id.more_item_message, 5);
        sViewsWithIds.put(R.id.secondary_option_list, 6);
        sViewsWithIds.put(R.id.negative_button, 7);
        sViewsWithIds.put(R.id.positive_button, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public BottomSheetViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private BottomSheetViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order is alphabetical to match the superclass, not slot order: divider (slot 3) goes
        // first and title (slot 1) goes last.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.ListView) bindings[4]
            , (android.widget.Button) bindings[8]
            , (android.widget.ListView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root so a later bind on that view finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1, the only flag, means a full rebind.
                mDirtyFlags = 0x1L;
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
            // Returns true for any id and keeps no value, because no variables are declared.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears the flags under the lock. No views depend on them, so nothing else happens in
            // the pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
