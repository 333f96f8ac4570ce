/*
 * Binds the service template layout, whose root is a swipe-refresh container holding a list and a
 * progress bar. It has no data variables and no observed fields. The constructor maps the views
 * into slots, then invalidateAll marks the binding dirty and schedules a rebind. executeBindings
 * only clears the dirty flag.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

public class ServiceTemplateBindingImpl extends ServiceTemplateBinding  {


	private static final ViewDataBinding.IncludedLayouts sIncludes;
	/**
	 * Maps layout ids to their slot in the bindings array; slot 0 is left for the root.
	 */
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.listview_service_template, 1);
		sViewsWithIds.put(R.id.progress_bar_service_template, 2);
	}

	/**
	 * Every bit starts set, so the binding counts as pending even before the constructor's
	 * invalidateAll runs.
	 */
	private long mDirtyFlags = -1L;

	public ServiceTemplateBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
		// Three slots are needed: the root plus the two ids in sViewsWithIds.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private ServiceTemplateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Passes zero observed fields; the swipe layout comes from slot 0 because it is the root.
		super(bindingComponent, root, 0
			, (ListView) bindings[1]
			, (ProgressBar) bindings[2]
			, (BriraTroSwipeRefreshLayout) bindings[0]
			);
		this.swipeContainerServiceTemplate.setTag(null);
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
	public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
		// No variables exist here, so nothing is stored and true is returned for any id.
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
}
