/*
 * Concrete binding for the materials layout. The constructor maps the inflated tree into a
 * seven-slot array using the id table, passes the slots to MaterialsBinding and marks the binding
 * dirty. The layout has no variables or observed fields, so executeBindings only clears the dirty
 * flag, and setVariable and onFieldChange store nothing.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class MaterialsBindingImpl extends MaterialsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child id to its slot in the bindings array; slot 0 is not listed and holds the
        // root, which becomes swipeContainerMaterial.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.listview_materials, 1);
        sViewsWithIds.put(R.id.progress_bar_materials, 2);
        sViewsWithIds.put(R.id.material_spinners_content, 3);
        sViewsWithIds.put(R.id.category_material, 4);
        sViewsWithIds.put(R.id.center_dummy_materials, 5);
        sViewsWithIds.put(R.id.sub_category_material, 6);
    }

    /**
     * Starts at -1, which has every bit set, so hasPendingBindings is true even before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public MaterialsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots is the root plus the six ids in the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MaterialsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.ListView) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.Spinner) bindings[6]
            , (com.briratro.client.widget.BriraTroSwipeRefreshLayout) bindings[0]
            );
        // The root's tag is cleared after mapping, and setRootTag then records this binding on the
        // root so a later bind of the same view can find it.
        this.swipeContainerMaterial.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, since the layout declares no variables.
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
        // Returns true for any variable id without storing anything.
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
            // Nothing to apply; clearing the flag makes hasPendingBindings report false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
