/*
 * Concrete binding for add_asset: the static table gives each view id a slot in the array that
 * mapBindings fills from the view tree, and the constructor hands those slots to the base class as
 * typed views. The layout binds no variables or observable fields, so after construction only the
 * dirty-flag bookkeeping runs: invalidateAll sets the single flag and requests a rebind, and
 * executeBindings clears it.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class AddAssetBindingImpl extends AddAssetBinding  {

    /**
     * No included layouts are mapped, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 holds the root ScrollView, read below as bindings[0]; slots 1 to 14 go to the
        // id'd views, each container numbered just before its edit text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.create_asset_name_container, 1);
        sViewsWithIds.put(R.id.create_asset_name, 2);
        sViewsWithIds.put(R.id.create_asset_template_container, 3);
        sViewsWithIds.put(R.id.create_asset_template, 4);
        sViewsWithIds.put(R.id.create_asset_default_division_container, 5);
        sViewsWithIds.put(R.id.create_asset_default_division, 6);
        sViewsWithIds.put(R.id.create_asset_parent_asset_container, 7);
        sViewsWithIds.put(R.id.create_asset_parent_asset, 8);
        sViewsWithIds.put(R.id.create_asset_serial_container, 9);
        sViewsWithIds.put(R.id.create_asset_serial, 10);
        sViewsWithIds.put(R.id.create_asset_mac_container, 11);
        sViewsWithIds.put(R.id.create_asset_mac, 12);
        sViewsWithIds.put(R.id.create_asset_upc_container, 13);
        sViewsWithIds.put(R.id.create_asset_upc, 14);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public AddAssetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the slot count: the root plus the fourteen id'd views that mapBindings looks up
        // under root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private AddAssetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields. Slots are reordered to the base
        // constructor's alphabetical parameters: default division comes first as 6 and 5, name
        // third as 2 and 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            );
        // The root view is kept, its tag cleared once mapped, and setRootTag ties root to this
        // binding.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the layout dirty and asks for a first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit stands for the whole layout, so invalidating means setting bit 0
                // before requestRebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists whenever any bit is set, e.g. after invalidateAll until
            // executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever makes this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the same lock as invalidateAll; with no expressions to
        // evaluate, clearing them is all this pass does.
        synchronized(this) {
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
