/*
 * Implements the bindings of the service material asset layout. A 64-bit dirty-flag mask records
 * which of the three string variables changed since the last pass. Each setter stores its value,
 * sets one flag bit, notifies observers and requests a rebind. executeBindings later takes and
 * clears the flags under the object's lock. It then applies only the view updates whose bits are
 * set: tabNumber as the add button's tag, addItem as its text, header as the header text.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class ServiceMaterialAssetLayoutBindingImpl extends ServiceMaterialAssetLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the two views that have IDs are listed here, at slots 3 and 4. Slots 0 to 2, the
        // container, header and add button, are resolved by mapBindings from binding tags on those
        // views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_container, 3);
        sViewsWithIds.put(R.id.item_recyclerview, 4);
    }

    public ServiceMaterialAssetLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of five slots; the private constructor then casts each slot
        // into the matching view field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ServiceMaterialAssetLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        // Clears the binding tags used during mapping, so the tag slot is free; executeBindings
        // later stores tabNumber in the add button's tag.
        this.addItem.setTag(null);
        this.container.setTag(null);
        this.header.setTag(null);
        setRootTag(root);
        // Forces a first full binding pass so the views reflect the initial variable values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 has no variable of its own; each mask in executeBindings includes it, so
                // setting it alone refreshes all three bindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a setter or invalidateAll has run since the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The numeric IDs match those passed to notifyPropertyChanged in the setters; any other ID
        // returns false so callers know this binding has no such variable.
        if (1 == variableId) {
            setAddItem((String) variable);
        }
        else if (5 == variableId) {
            setHeader((String) variable);
        }
        else if (11 == variableId) {
            setTabNumber((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAddItem(@Nullable String AddItem) {
        this.mAddItem = AddItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // Setting addItem marks bit 0 (0x1). In executeBindings, 0x1 & 0x9 is nonzero, so the
        // button text is updated, while 0x1 & 0xc and 0x1 & 0xa are zero, so the tag and header
        // are left alone.
        super.requestRebind();
    }
    public void setHeader(@Nullable String Header) {
        this.mHeader = Header;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setTabNumber(@Nullable String TabNumber) {
        this.mTabNumber = TabNumber;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false; with a local field count of zero there are no observed fields
        // whose changes could need handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing the flags under the lock means a setter running during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String addItem = mAddItem;
        java.lang.String header = mHeader;
        java.lang.String tabNumber = mTabNumber;

        // 0xc covers bit 2 (tabNumber) and bit 3 (full refresh); after setTabNumber alone, flags
        // are 0x4, so only this tag update runs.
        if ((dirtyFlags & 0xcL) != 0) {
            this.addItem.setTag(tabNumber);
        }
        // 0x9 covers bit 0 (addItem) and bit 3; the button text is set from the snapshot value
        // taken above.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addItem, addItem);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.header, header);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): addItem
        flag 1 (0x2L): header
        flag 2 (0x4L): tabNumber
        flag 3 (0x8L): null
    flag mapping end*/
}
