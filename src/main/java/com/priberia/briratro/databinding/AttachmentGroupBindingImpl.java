/*
 * Concrete binding for the attachment group layout that pushes the title string into the header
 * TextView. setTitle, or setVariable with id 12, stores the value, sets dirty flag 0x1L, notifies
 * observers and requests a rebind; executeBindings later takes and clears the flags under the lock
 * and writes the text when the title flag or the full-invalidate flag 0x2L is set. The container
 * and header fill slots 0 and 1 from the layout's binding tags, and only the RecyclerView needs
 * the id table.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.priberia.briratro.R;

public class AttachmentGroupBindingImpl extends AttachmentGroupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.attachment_item_recyclerview, 2);
    }

    public AttachmentGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: container at 0, header at 1, RecyclerView at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AttachmentGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Clears the tags used to map slots 0 and 1 so the views no longer carry them.
        this.attachmentContainer.setTag(null);
        this.attachmentGroupHeader.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is the full-invalidate flag; executeBindings masks with 0x3L, so this flag
                // alone still makes it set the header text.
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
        // 12 is the generated id of the title variable
        if (12 == variableId) {
            setTitle((String) variable);
        }
        else {
            // Unknown ids return false so the caller can tell the variable was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // OR keeps any pending full-invalidate flag; invalidateAll (0x2) followed by setTitle
            // leaves 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers on this binding that property 12 changed, before the view itself is
        // updated.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String title = null;
        synchronized(this) {
            // Flags are copied and zeroed under the lock, so a setTitle during the update marks
            // dirty again for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mTitle is read outside the lock, so the header gets whatever value is current at this
        // moment.
        title = mTitle;
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText skips the write when the new text equals the current
            // text, null included.
            TextViewBindingAdapter.setText(this.attachmentGroupHeader, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Title
        flag 1 (0x2L): null
    flag mapping end*/
}
