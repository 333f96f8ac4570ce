/*
 * Concrete binding for the account settings layout, with no variables or observed fields. The
 * constructor has the library collect the root ScrollView and eighteen id-mapped children into a
 * slot array and passes them to the base class. It then marks itself dirty and schedules a rebind.
 * executeBindings just clears the dirty flag because there is nothing to set.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class SettingsAcountViewBindingImpl extends SettingsAcountViewBinding  {


	private static final ViewDataBinding.IncludedLayouts sIncludes;
	/**
	 * Maps each layout id to its slot in the bindings array: slots 1 to 18 are used and slot 0 is
	 * kept for the root.
	 */
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.settings_account_header, 1);
		sViewsWithIds.put(R.id.detail_container, 2);
		sViewsWithIds.put(R.id.account_name_container, 3);
		sViewsWithIds.put(R.id.account_name_icon, 4);
		sViewsWithIds.put(R.id.account_name, 5);
		sViewsWithIds.put(R.id.account_name_text, 6);
		sViewsWithIds.put(R.id.account_email_container, 7);
		sViewsWithIds.put(R.id.account_email_icon, 8);
		sViewsWithIds.put(R.id.account_email, 9);
		sViewsWithIds.put(R.id.account_email_text, 10);
		sViewsWithIds.put(R.id.account_division_container, 11);
		sViewsWithIds.put(R.id.account_division_icon, 12);
		sViewsWithIds.put(R.id.account_division, 13);
		sViewsWithIds.put(R.id.account_division_text, 14);
		sViewsWithIds.put(R.id.account_phone_container, 15);
		sViewsWithIds.put(R.id.account_phone_icon, 16);
		sViewsWithIds.put(R.id.account_phone, 17);
		sViewsWithIds.put(R.id.account_phone_text, 18);
	}

	/**
	 * Holds the root ScrollView here because the base class has no field for it.
	 */
	@androidx.annotation.NonNull
	private final ScrollView mboundView0;

	/**
	 * All bits start set, so hasPendingBindings reports true before invalidateAll first runs.
	 */
	private long mDirtyFlags = -1L;

	public SettingsAcountViewBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
		// Nineteen slots are needed: the root in slot 0 plus the eighteen mapped ids.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
	}
	private SettingsAcountViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments follow the base constructor's order, not slot order. For example,
		// account_division sits in slot 13 but comes first, while the header from slot 1 comes
		// last.
		super(bindingComponent, root, 0
			, (TextView) bindings[13]
			, (RelativeLayout) bindings[11]
			, (ImageView) bindings[12]
			, (TextView) bindings[14]
			, (TextView) bindings[9]
			, (RelativeLayout) bindings[7]
			, (ImageView) bindings[8]
			, (TextView) bindings[10]
			, (TextView) bindings[5]
			, (RelativeLayout) bindings[3]
			, (ImageView) bindings[4]
			, (TextView) bindings[6]
			, (TextView) bindings[17]
			, (RelativeLayout) bindings[15]
			, (ImageView) bindings[16]
			, (TextView) bindings[18]
			, (LinearLayout) bindings[2]
			, (TextView) bindings[1]
			);
		this.mboundView0 = (ScrollView) bindings[0];
		// Clears the root's plain tag once mapping is done; setRootTag then records this binding
		// on the root.
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// A single bit is enough because there are no variables to track separately.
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
		// With no variables declared, nothing is stored and true is returned for every id.
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are registered (the count passed up is 0), so no change can request
		// a rebind.
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}
}
