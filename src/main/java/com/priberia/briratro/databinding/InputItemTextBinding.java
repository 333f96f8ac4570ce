/*
 * Declares the typed handle for the input_item_text layout. It holds six view references, fixed at
 * construction, and one bindable string, mInputName, whose setter a subclass supplies. Callers get
 * an instance in one of two ways: inflating the layout through a static inflate overload, or
 * attaching to an already inflated view with bind. The overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated overloads, which do the work. getInputName
 * returns whatever the subclass setter last stored, or null before any set.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class InputItemTextBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView helpText;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final TextView nameItem;

  @NonNull
  public final ImageView next;

  @NonNull
  public final TextView valueItem;

  /**
   * Written only by the subclass's setInputName, which stores it before scheduling a rebind;
   * protected so that setter can reach it.
   */
  @Bindable
  protected String mInputName;

  protected InputItemTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView helpText, LinearLayout inputContainer, TextView nameItem,
      ImageView next, TextView valueItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.helpText = helpText;
    this.inputContainer = inputContainer;
    this.nameItem = nameItem;
    this.next = next;
    this.valueItem = valueItem;
  }

  /**
   * Implementations must store the value and schedule a rebind; this declaration pushes nothing to
   * any view.
   */
  public abstract void setInputName(@Nullable String inputName);

  @Nullable
  public String getInputName() {
    return mInputName;
  }

  @NonNull
  public static InputItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InputItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates input_item_text under root; with attachToRoot false the view is returned detached
    // but can still take layout parameters from root.
    return ViewDataBinding.<InputItemTextBinding>inflateInternal(inflater, R.layout.input_item_text, root, attachToRoot, component);
  }

  @NonNull
  public static InputItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InputItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view comes back detached and without parent layout parameters.
    return ViewDataBinding.<InputItemTextBinding>inflateInternal(inflater, R.layout.input_item_text, null, false, component);
  }

  public static InputItemTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InputItemTextBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from input_item_text; the cast assumes the
    // view came from that layout.
    return (InputItemTextBinding)bind(component, view, R.layout.input_item_text);
  }
}
