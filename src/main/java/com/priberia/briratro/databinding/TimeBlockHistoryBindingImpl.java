/*
 * Concrete binding for time_block_history, with no variables and no observed fields. A static
 * table gives each view that has an id a slot. The public constructor has mapBindings fill an
 * eight-slot array from the root's tree, and the private one casts those slots into the parent's
 * fields. Its dirty-flag methods only record and clear a pending-rebind bit, and executeBindings
 * writes nothing to the views.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class TimeBlockHistoryBindingImpl extends TimeBlockHistoryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are the array indexes used below: history_viewpager maps to 3, so
        // bindings[3] becomes historyViewpager. Slot 0 is left for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.timeblock_history_toolbar, 1);
        sViewsWithIds.put(R.id.tab_layout_time_block_history, 2);
        sViewsWithIds.put(R.id.history_viewpager, 3);
        sViewsWithIds.put(R.id.workorder_timer_container, 4);
        sViewsWithIds.put(R.id.workorder_time_display, 5);
        sViewsWithIds.put(R.id.workorder_timer_button, 6);
        sViewsWithIds.put(R.id.workorder_activity_display, 7);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public TimeBlockHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private TimeBlockHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells ViewDataBinding that no observable fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (androidx.viewpager.widget.ViewPager) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.Chronometer) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag, then tags the root with this binding so a later bind on the same
        // view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
