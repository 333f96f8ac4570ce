/*
 * Declares the data-binding class for the multiline input item layout. It exposes an editable text
 * field and a divider and has no bound variables. Each inflate and bind overload hands
 * R.layout.input_item_multiline to ViewDataBinding, which returns the concrete binding. The
 * overloads without a component argument pass DataBindingUtil's default component.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

abstract public class InputItemMultilineBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final EditText valueItem;

  /**
   * Fields are only filled from the arguments; the subclass takes the views out of its slot array.
   */
  protected InputItemMultilineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, EditText valueItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.valueItem = valueItem;
  }

  @NonNull
  public static InputItemMultilineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is passed through to the inflater, so with true the view joins root during
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InputItemMultilineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InputItemMultilineBinding>inflateInternal(inflater, R.layout.input_item_multiline, root, attachToRoot, component);
  }

  @NonNull
  public static InputItemMultilineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InputItemMultilineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout parameters are not resolved against a
    // container and the view stays detached.
    return ViewDataBinding.<InputItemMultilineBinding>inflateInternal(inflater, R.layout.input_item_multiline, null, false, component);
  }

  @NonNull
  public static InputItemMultilineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InputItemMultilineBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding is built for view, so view must come from
    // input_item_multiline for the cast to hold.
    return (InputItemMultilineBinding)bind(component, view, R.layout.input_item_multiline);
  }
}
