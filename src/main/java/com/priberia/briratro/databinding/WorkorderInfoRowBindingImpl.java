/*
 * Pushes the icon and infoTitle values of a workorder_info_row into the row's icon ImageView and
 * title TextView. A setter stores its value, sets a dirty bit, notifies property listeners and
 * requests a rebind. executeBindings later takes and clears all bits under the object lock, then
 * updates only the views whose bits were set. Bit 0x1 tracks the icon and 0x2 the title. Bit 0x4
 * comes from invalidateAll and forces both views to update.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class WorkorderInfoRowBindingImpl extends WorkorderInfoRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have an id but no binding expression, with their slot in the bindings
        // array: text at 3 and the next arrow at 4. The container, icon and title fill slots 0 to
        // 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.workorder_info_text, 3);
        sViewsWithIds.put(R.id.workorder_info_next, 4);
    }

    public WorkorderInfoRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns a five-slot array laid out as in
        // sViewsWithIds plus the slots 0 to 2 cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WorkorderInfoRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Tags on the bound views are cleared once they are mapped. setRootTag then marks the root
        // so the same view can later be matched back to this binding.
        this.workorderInfoContainer.setTag(null);
        this.workorderInfoIcon.setTag(null);
        this.workorderInfoTitle.setTag(null);
        setRootTag(root);
        // Schedules a first full pass, so on a fresh object both views are set from null values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 replaces any pending bits. Because executeBindings tests masks 0x5
                // and 0x6, this one bit makes both views update.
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
        // Variable ids 6 and 7 are the same ids the setters pass to notifyPropertyChanged. Any
        // other id returns false and leaves the binding unchanged, and a value of the wrong type
        // throws ClassCastException.
        if (6 == variableId) {
            setIcon((android.graphics.drawable.Drawable) variable);
        }
        else if (7 == variableId) {
            setInfoTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIcon(@Nullable android.graphics.drawable.Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            // Only the flag update is inside the lock; the field write before it is not.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setInfoTitle(@Nullable java.lang.String InfoTitle) {
        this.mInfoTitle = InfoTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because this layout observes no fields and the local field count passed to
        // the superclass is 0.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a setter running after this
            // point sets its bit again and causes another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable icon = mIcon;
        java.lang.String infoTitle = mInfoTitle;
        // Example: after setIcon alone the flags are 0x1. Since 0x1 & 0x5 is nonzero the icon is
        // set, and since 0x1 & 0x6 is 0 the title is left alone. After invalidateAll, 0x4 matches
        // both masks.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.workorderInfoIcon, icon);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.workorderInfoTitle, infoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icon
        flag 1 (0x2L): infoTitle
        flag 2 (0x4L): null
    flag mapping end*/
}
