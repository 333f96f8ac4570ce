/*
 * Implements the toggle row binding in the same way as the text row. Views are found once in the
 * constructor, and a two-bit dirty mask decides when the name reaches nameItem. setInputName or
 * invalidateAll sets a bit and requests a rebind. executeBindings swaps the mask to zero under the
 * instance lock before writing the text. Only the name is bound: the switch in slot 3 is located
 * but never written here.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class InputItemToggleSwitchBindingImpl extends InputItemToggleSwitchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.help_text, 2);
        sViewsWithIds.put(R.id.value_item, 3);
        sViewsWithIds.put(R.id.divider, 4);
    }

    /**
     * Bit 0x1 means a new name and bit 0x2 a full refresh; the all-ones start value is replaced by
     * 0x2 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public InputItemToggleSwitchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private InputItemToggleSwitchBindingImpl(DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // Passes a local field count of 0 because nothing is observed, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
        , (android.view.View) bindings[4]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[3]
        );
        // Drops the lookup tags from the two bound views and tags the root, so bind returns this
        // instance for that view later.
        this.inputContainer.setTag(null);
        this.nameItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending 0x1, which is harmless since 0x2 alone makes
                // executeBindings write the name.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only id 8; any other id returns false and changes nothing.
        if (8 == variableId) {
            setInputName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInputName(@Nullable String InputName) {
        // The value is stored before the bit is set, so any rebind that sees 0x1 reads the new
        // name.
        this.mInputName = InputName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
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
            // Copies and clears under the lock, so a set arriving during the write stays marked
            // for the next rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String inputName = mInputName;
        // For example, flags 0x1 or 0x2 both give a nonzero result with mask 0x3, so the name is
        // written; flags of 0 skip the write.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameItem, inputName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): inputName
        flag 1 (0x2L): null
    flag mapping end*/
}
