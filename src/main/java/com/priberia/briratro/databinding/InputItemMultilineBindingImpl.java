/*
 * Concrete binding for the multiline input item layout, which binds no expressions. It places the
 * three views into a slot array and keeps the LinearLayout root as mboundView0. mDirtyFlags only
 * drives the rebind cycle: invalidateAll sets bit 0x1, hasPendingBindings reports it, and
 * executeBindings clears it.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class InputItemMultilineBindingImpl extends InputItemMultilineBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 1 is the text field and slot 2 the divider; slot 0, the root, is not listed and is read
    // from the array on its own.
    sViewsWithIds.put(R.id.value_item, 1);
    sViewsWithIds.put(R.id.divider, 2);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long mDirtyFlags = -1L;
  public InputItemMultilineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // An array length of 3 gives slots 0 to 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private InputItemMultilineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[2]
        , (android.widget.EditText) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's tag once it has been placed in its slot, leaving the tag property null
    // after construction.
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
    // Reports every variable id as set; nothing is stored or bound.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // With nothing to bind, a pass only zeroes the flags, so hasPendingBindings returns false
    // afterwards.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
