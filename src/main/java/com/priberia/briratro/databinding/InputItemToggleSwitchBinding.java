/*
 * Declares the typed handle for the input_item_toggle_switch layout. It holds five view
 * references, with a material switch as the value view, plus a bindable name string whose setter a
 * subclass supplies. Instances come either from inflating the layout through a static inflate
 * overload or from attaching to an existing view with bind. Overloads without a component argument
 * pass DataBindingUtil's default component to the deprecated forms, which do the work.
 * getInputName returns the last name the setter stored, or null before any set.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.priberia.briratro.R;

public abstract class InputItemToggleSwitchBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView helpText;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final TextView nameItem;

  /**
   * Exposed as a plain view reference; nothing in this handle binds its checked state, so it is
   * read or changed through this field directly.
   */
  @NonNull
  public final SwitchMaterial valueItem;

  /**
   * Stored by the subclass setter before that setter schedules a rebind.
   */
  @Bindable
  protected String mInputName;

  protected InputItemToggleSwitchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View divider, ImageView helpText, LinearLayout inputContainer,
      TextView nameItem, SwitchMaterial valueItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.helpText = helpText;
    this.inputContainer = inputContainer;
    this.nameItem = nameItem;
    this.valueItem = valueItem;
  }

  /**
   * Implementations must store the name and schedule a rebind; nothing here writes it to a view.
   */
  public abstract void setInputName(@Nullable String inputName);

  @Nullable
  public String getInputName() {
    return mInputName;
  }

  @NonNull
  public static InputItemToggleSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InputItemToggleSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates input_item_toggle_switch under root; with attachToRoot false the row stays detached
    // but can take layout parameters from root.
    return ViewDataBinding.<InputItemToggleSwitchBinding>inflateInternal(inflater, R.layout.input_item_toggle_switch, root, attachToRoot, component);
  }

  @NonNull
  public static InputItemToggleSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InputItemToggleSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the row is returned detached and without parent layout parameters.
    return ViewDataBinding.<InputItemToggleSwitchBinding>inflateInternal(inflater, R.layout.input_item_toggle_switch, null, false, component);
  }

  public static InputItemToggleSwitchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InputItemToggleSwitchBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from input_item_toggle_switch; the cast
    // assumes that layout.
    return (InputItemToggleSwitchBinding)bind(component, view, R.layout.input_item_toggle_switch);
  }
}
