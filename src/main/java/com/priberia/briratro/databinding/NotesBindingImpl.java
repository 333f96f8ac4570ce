/*
 * Concrete notes binding that wires in the included collapse toolbar and sets its title from a
 * string resource. The constructor maps three slots (root, toolbar, list), registers the toolbar
 * as a contained binding and marks state dirty. Flag 0x2 means rebind everything and 0x1 means the
 * toolbar binding reported a change; executeBindings sets the title only under 0x2, then always
 * lets the toolbar run its own pending work. invalidateAll, hasPendingBindings and
 * setLifecycleOwner also forward to the toolbar, keeping the two bindings in step.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class NotesBindingImpl extends NotesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots in all; the include inside root slot 0 is the collapse_toolbar layout, whose
        // binding is placed in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"collapse_toolbar"},
            new int[] {1},
            new int[] {R.layout.collapse_toolbar});
        sViewsWithIds = new SparseIntArray();
        // The RecyclerView goes into slot 2.
        sViewsWithIds.put(R.id.listview_notes, 2);
    }

    /**
     * -1 sets every bit, so hasPendingBindings is true before the first invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public NotesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NotesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: the toolbar binding is observed as local field 0.
        super(bindingComponent, root, 1
            , (com.priberia.briratro.databinding.CollapseToolbarBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Registers the toolbar as a child binding so its changes reach onFieldChange here.
        setContainedBinding(this.collapseToolbar);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind flag 0x2; flag 0x1 is set only by toolbar changes.
                mDirtyFlags = 0x2L;
        }
        collapseToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending work here.
        if (collapseToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner, so it observes on the same
        // lifecycle.
        collapseToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the collapse toolbar; any other id is ignored and returns
                // false.
                return onChangeCollapseToolbar((com.priberia.briratro.databinding.CollapseToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCollapseToolbar(com.priberia.briratro.databinding.CollapseToolbarBinding CollapseToolbar, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is a general change of the toolbar binding; setting flag 0x1 and returning
            // true asks for a rebind.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under the lock, so changes flagged while bindings run are
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String toolbarTitle = null;

        if ((dirtyFlags & 0x2L) != 0) {
                // Resolved only on a full rebind; a toolbar-only change (flags 0x1) leaves the
                // title untouched, since 0x1 & 0x2 is 0.
                toolbarTitle = getRoot().getResources().getString(R.string.notes_title);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.collapseToolbar.setToolbarTitle(toolbarTitle);
        }
        // Runs on every pass, so the toolbar's own pending bindings apply even when no title work
        // is done here.
        executeBindingsOn(collapseToolbar);
    }
}
