/*
 * Concrete binding for the input item image layout that keeps nameItem's text in step with
 * inputName. Pending work is tracked in mDirtyFlags: bit 0x1 means the name changed, and bit 0x2
 * means everything must be redrawn. Setters and invalidateAll set a bit under the object's lock
 * and request a rebind. executeBindings later takes and clears the flags under the same lock and
 * updates the text view if either bit was set.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class InputItemImageBindingImpl extends InputItemImageBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the bindings array. Slots 0 and 1, the container and the name view,
   * are not listed here and are cast from the array in the constructor.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.help_text, 2);
    sViewsWithIds.put(R.id.refresh, 3);
    sViewsWithIds.put(R.id.add_image, 4);
    sViewsWithIds.put(R.id.image_attachments, 5);
    sViewsWithIds.put(R.id.image_comment, 6);
    sViewsWithIds.put(R.id.divider, 7);
  }

  private long mDirtyFlags = -1L;
  public InputItemImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // An array length of 8 covers slots 0 to 7, the highest being 7 for the divider.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private InputItemImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields are passed because nothing observable is tracked, which matches
    // onFieldChange always returning false.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.view.View) bindings[7]
        , (android.widget.ImageView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (android.widget.EditText) bindings[6]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.Button) bindings[3]
        );
    // Resets the tags on the two views the map above does not list, leaving their tag property
    // null after construction.
    this.inputContainer.setTag(null);
    this.nameItem.setTag(null);
    setRootTag(root);
    // Forces a first pass so nameItem is set even if setInputName is never called; with no name, a
    // null text is applied.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns 0x2 instead of OR-ing it in, replacing any pending bits; 0x2 alone still passes
        // the 0x3 test in executeBindings.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 8 is accepted; any other id returns false so the caller learns this binding
    // has no such variable, and a non-String value under id 8 throws a ClassCastException.
    if (8 == variableId) {
      setInputName((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setInputName(@Nullable String InputName) {
    // The field is written before the flag is set, so the value is already in place when a rebind
    // reads it.
    this.mInputName = InputName;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies property listeners with id 8, the same id that setVariable routes to this setter.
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
      // Reading and zeroing the flags inside one lock means a setter that runs during the pass
      // sets a fresh bit for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String inputName = mInputName;
    // 0x3 covers both the name bit and the full-refresh bit. After invalidateAll the flags are
    // 0x2, and 0x2 & 0x3 = 0x2, which is non-zero, so the text is set.
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameItem, inputName);
    }
  }
}
