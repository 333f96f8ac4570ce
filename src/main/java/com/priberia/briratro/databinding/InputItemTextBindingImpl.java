/*
 * Implements the text row binding. Views are found once in the constructor, and a bitmask of
 * pending changes decides when the item name is copied to nameItem. setInputName and invalidateAll
 * each set a bit and request a rebind. executeBindings later takes and clears the mask under the
 * instance lock, and writes the text if either bit was set. The constructor ends with
 * invalidateAll, so the first rebind always writes the current name, even while it is still null.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class InputItemTextBindingImpl extends InputItemTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the help icon, value text, next icon and divider slots 2 to 5. mapBindings places the
     * root container and name text in slots 0 and 1 without id entries, so the array has six
     * slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.help_text, 2);
        sViewsWithIds.put(R.id.value_item, 3);
        sViewsWithIds.put(R.id.next, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    /**
     * Bit 0x1 marks a new input name and bit 0x2 a full refresh. The all-ones start value is
     * replaced by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public InputItemTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private InputItemTextBindingImpl(DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // A local field count of 0 means this row observes no fields, so onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0
        , (android.view.View) bindings[5]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
        // Clears the tags mapBindings used to find these two views, then tags the root so bind can
        // find this binding again.
        this.inputContainer.setTag(null);
        this.nameItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped; that is harmless because
                // 0x2 alone already makes executeBindings write the name.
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
        // Only variable id 8 is accepted. Any other id leaves the binding untouched and returns
        // false, so the caller knows nothing was set.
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
        this.mInputName = InputName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with the same id 8 that setVariable accepts, before requesting the rebind.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String inputName = mInputName;
        // Mask 0x3 covers both bits. After setInputName the flags are 0x1, and 0x1 & 0x3 = 1;
        // after invalidateAll they are 0x2, and 0x2 & 0x3 = 2. Either way nameItem receives the
        // name.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameItem, inputName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): inputName
        flag 1 (0x2L): null
    flag mapping end*/
}
