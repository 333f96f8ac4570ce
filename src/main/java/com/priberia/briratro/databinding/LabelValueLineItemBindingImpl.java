/*
 * Binds a row layout of a label text, a chevron image and a value text to two variables: a label
 * string and a chevron-visibility flag. Each setter stores its value, sets its own dirty bit and
 * requests a rebind. executeBindings later takes and clears the bits under the object lock and
 * writes only the views whose inputs changed. Bit 0x1 marks the label, 0x2 marks the chevron flag
 * and 0x4 marks a full invalidation. The masks 0x5 and 0x6 therefore update each view either when
 * its own variable changed or when everything was invalidated.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.priberia.briratro.R;

public class LabelValueLineItemBindingImpl extends LabelValueLineItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the value view is looked up by id, into slot 3. The root, label and chevron take
        // slots 0, 1 and 2 of the array that mapBindings fills.
        sViewsWithIds.put(R.id.value, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LabelValueLineItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 sizes the bindings array for the root plus three child views, matching the
        // indices cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LabelValueLineItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags that let mapBindings find bound views are cleared once the views are held in
        // fields; setRootTag then marks the root with this binding.
        this.mboundView0.setTag(null);
        this.labelText.setTag(null);
        this.chevron.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites rather than ORs, because 0x4 on its own already satisfies both
                // masks in executeBindings.
                mDirtyFlags = 0x4L;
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
        // Id 9 is label and id 2 is chevronVisible. Any other id returns false, so the caller
        // learns the variable is not part of this layout. A null value for id 2 fails when unboxed
        // to boolean.
        if (9 == variableId) {
            setLabel((String) variable);
        }
        else if (2 == variableId) {
            setChevronVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLabel(@Nullable String Label) {
        this.mLabel = Label;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setChevronVisible(boolean ChevronVisible) {
        this.mChevronVisible = ChevronVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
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
            // Reading and clearing in one locked step means a setter that runs meanwhile either
            // lands before this read or leaves a fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String label = mLabel;
        boolean chevronVisible = mChevronVisible;

        // Example: after only setLabel, dirtyFlags is 0x1. Then 0x1 & 0x5 is nonzero and 0x1 & 0x6
        // is zero, so only the text is rewritten.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.labelText, label);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            // GONE rather than INVISIBLE, so a hidden chevron takes up no room in the row.
            this.chevron.setVisibility(chevronVisible ? View.VISIBLE : View.GONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): label
        flag 1 (0x2L): chevronVisible
        flag 2 (0x4L): null
    flag mapping end*/
}
