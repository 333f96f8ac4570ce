/*
 * Concrete binding for account_info_view, a layout with no variables or expressions. mapBindings
 * fills a ten-slot array, the constructor casts each slot to its field's type, and from then on
 * the binding only tracks a dirty flag. executeBindings clears that flag without updating any
 * view.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.client.widget.NoScrollExpandableListview;
import com.priberia.briratro.R;

public class AccountInfoViewBindingImpl extends AccountInfoViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is not listed here and is
        // cast to swipeDownRefresh.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading_progress, 1);
        sViewsWithIds.put(R.id.scrollView, 2);
        sViewsWithIds.put(R.id.account_street_view, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.account_title, 5);
        sViewsWithIds.put(R.id.account_description, 6);
        sViewsWithIds.put(R.id.account_info_listview, 7);
        sViewsWithIds.put(R.id.account_instance_listview, 8);
        sViewsWithIds.put(R.id.workorder_history_listview, 9);
    }

    public AccountInfoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the slot count: nine ids from the table plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private AccountInfoViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, since the layout observes nothing.
        super(bindingComponent, root, 0
            , (EditText) bindings[6]
            , (NoScrollExpandableListview) bindings[7]
            , (NoScrollExpandableListview) bindings[8]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (ContentLoadingProgressBar) bindings[1]
            , (ScrollView) bindings[2]
            , (BriraTroSwipeRefreshLayout) bindings[0]
            , (Toolbar) bindings[4]
            , (NoScrollExpandableListview) bindings[9]
            );
        // Clears this view's tag once mapping is done.
        this.swipeDownRefresh.setTag(null);
        // Stores this binding on the root so a later bind or getBinding on that view returns this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so 0x1 marks the whole layout dirty.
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
            // Returns true for any variableId and stores nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll then lowers it to 1, and it stays
     * nonzero, so hasPendingBindings is true, until executeBindings runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
