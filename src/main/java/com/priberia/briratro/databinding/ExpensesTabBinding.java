/*
 * Declares the typed fields for the expenses_tab layout, covering a nested collapse_toolbar
 * binding, an empty-state group with title and subtitle, and the expenses RecyclerView. It also
 * provides static factories that produce a concrete binding. A subclass constructor supplies every
 * field. Each inflate overload ends in ViewDataBinding.inflateInternal with R.layout.expenses_tab,
 * and bind wraps a view tree that has already been inflated.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priberia.briratro.R;

public abstract class ExpensesTabBinding extends ViewDataBinding {
  @NonNull
  public final CollapseToolbarBinding collapseToolbar;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final TextView emptyStateSubtitle;

  @NonNull
  public final TextView emptyStateTitle;

  @NonNull
  public final RecyclerView expensesRecyclerView;

  /**
   * _localFieldCount tells the superclass how many observed fields the subclass tracks. The view
   * and nested-binding arguments are stored unchanged.
   */
  protected ExpensesTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CollapseToolbarBinding collapseToolbar, LinearLayout emptyState,
      TextView emptyStateSubtitle, TextView emptyStateTitle, RecyclerView expensesRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collapseToolbar = collapseToolbar;
    this.emptyState = emptyState;
    this.emptyStateSubtitle = emptyStateSubtitle;
    this.emptyStateTitle = emptyStateTitle;
    this.expensesRecyclerView = expensesRecyclerView;
  }

  @NonNull
  public static ExpensesTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExpensesTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.expenses_tab into root following attachToRoot, then returns the binding
    // created for the new tree.
    return ViewDataBinding.<ExpensesTabBinding>inflateInternal(inflater, R.layout.expenses_tab, root, attachToRoot, component);
  }

  @NonNull
  public static ExpensesTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExpensesTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the result has no parent.
    return ViewDataBinding.<ExpensesTabBinding>inflateInternal(inflater, R.layout.expenses_tab, null, false, component);
  }

  public static ExpensesTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExpensesTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from R.layout.expenses_tab.
    return (ExpensesTabBinding)bind(component, view, R.layout.expenses_tab);
  }
}
