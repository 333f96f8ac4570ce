/*
 * Binds three String variables to views: the title to the toolbar, and the empty-state title and
 * subtitle to two text views. Each setter stores its value, ORs in its own dirty bit under the
 * lock, notifies the property id and requests a rebind. executeBindings takes a snapshot of the
 * bits and clears them, then updates only the views whose bit is set or whose mask includes the
 * full-rebind bit 0x8. setVariable routes numeric variable ids to the three setters.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.priberia.briratro.R;

public class AttachmentLayoutBindingImpl extends AttachmentLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only slots 4 to 7 are located through this id table. The toolbar and the two empty-state
        // text views fill slots 1 to 3, which is why mapBindings gets 8 slots.
        sViewsWithIds.put(R.id.loading_spinner, 4);
        sViewsWithIds.put(R.id.recyclerview_holder, 5);
        sViewsWithIds.put(R.id.attachment_recyclerview, 6);
        sViewsWithIds.put(R.id.empty_state, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public AttachmentLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AttachmentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order. For example, the recycler view from
        // slot 6 comes first and the toolbar from slot 1 comes second.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared on the three views that receive values in executeBindings.
        this.attachmentToolbar.setTag(null);
        this.emptyStateTitle.setTag(null);
        this.emptyStateSubtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit. Every mask used in executeBindings (0x9, 0xa, 0xc)
                // contains it, so the first pass sets all three views, including to null when no
                // value has been set.
                mDirtyFlags = 0x8L;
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
        // Each id matches the one its setter passes to notifyPropertyChanged. Any other id leaves
        // everything unchanged and returns false.
        if (12 == variableId) {
            // The cast throws ClassCastException if a non-String value is passed for this id.
            setTitle((String) variable);
        }
        else if (4 == variableId) {
            setEmptyStateTitle((String) variable);
        }
        else if (3 == variableId) {
            setEmptyStateSubtitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x1 marks the title. ORing keeps any other bits already pending, so several
            // setters before one pass are applied together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        // Schedules executeBindings rather than running it now, so the view changes later, not at
        // the moment of the call.
        super.requestRebind();
    }

    public void setEmptyStateTitle(@Nullable String EmptyStateTitle) {
        this.mEmptyStateTitle = EmptyStateTitle;
        synchronized(this) {
            // Bit 0x2 marks the empty-state title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setEmptyStateSubtitle(@Nullable String EmptyStateSubtitle) {
        this.mEmptyStateSubtitle = EmptyStateSubtitle;
        synchronized(this) {
            // Bit 0x4 marks the empty-state subtitle.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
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
            // Clearing inside the lock means a setter that runs during this pass sets a fresh bit
            // and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = mTitle;
        String emptyStateTitle = mEmptyStateTitle;
        String emptyStateSubtitle = mEmptyStateSubtitle;

        // 0x9 is the title bit plus the full-rebind bit. After only setTitle, the flags are 0x1:
        // 0x1 & 0x9 is nonzero, so the toolbar updates, while 0x1 & 0xa and 0x1 & 0xc are zero, so
        // both text views are left alone.
        if ((dirtyFlags & 0x9L) != 0) {
            this.attachmentToolbar.setTitle(title);
        }

        if ((dirtyFlags & 0xaL) != 0) {
            // 0xa is the empty-state title bit 0x2 plus the full-rebind bit 0x8.
            TextViewBindingAdapter.setText(this.emptyStateTitle, emptyStateTitle);
        }

        // 0xc is the subtitle bit 0x4 plus the full-rebind bit 0x8.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.emptyStateSubtitle, emptyStateSubtitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): emptyStateTitle
        flag 2 (0x4L): emptyStateSubtitle
        flag 3 (0x8L): null
    flag mapping end*/
}
