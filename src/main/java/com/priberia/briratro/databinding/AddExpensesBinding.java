/*
 * Provides inflate and bind entry points for the add_expenses layout. It declares no view fields
 * of its own. Each overload without a component argument fetches DataBindingUtil's default
 * component and forwards to the deprecated overload that takes one. That overload then calls
 * inflateInternal or bind with R.layout.add_expenses, so all paths share one layout id.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

/**
 * Base binding for layout add_expenses.
 */
public abstract class AddExpensesBinding extends ViewDataBinding {
  /**
   * _localFieldCount is forwarded to ViewDataBinding as the number of observable fields to track;
   * the subclass passes 0.
   */
  protected AddExpensesBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static AddExpensesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddExpensesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddExpensesBinding>inflateInternal(inflater, R.layout.add_expenses, root, attachToRoot, component);
  }

  @NonNull
  public static AddExpensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddExpensesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root to
    // a parent itself.
    return ViewDataBinding.<AddExpensesBinding>inflateInternal(inflater, R.layout.add_expenses, null, false, component);
  }

  public static AddExpensesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddExpensesBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells bind which binding type to produce, and the result is cast to this type.
    return (AddExpensesBinding)bind(component, view, R.layout.add_expenses);
  }
}
