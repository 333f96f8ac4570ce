/*
 * Gives code that inflates or binds the workorder_tab layout access to a RecyclerView and an
 * empty-state block, which is a LinearLayout with title and subtitle texts. It declares no
 * bindable variables, so callers fill and show these views themselves. Nothing here chooses
 * whether the list or the empty block is visible. Every inflate and bind overload resolves through
 * the data binding library against R.layout.workorder_tab and returns the concrete subclass paired
 * with it.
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

public abstract class WorkorderTabBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final TextView emptyStateSubtitle;

  @NonNull
  public final TextView emptyStateTitle;

  @NonNull
  public final RecyclerView recyclerview;

  protected WorkorderTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyState, TextView emptyStateSubtitle, TextView emptyStateTitle,
      RecyclerView recyclerview) {
    // The four views are assigned once and never replaced. _localFieldCount goes to
    // ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyState = emptyState;
    this.emptyStateSubtitle = emptyStateSubtitle;
    this.emptyStateTitle = emptyStateTitle;
    this.recyclerview = recyclerview;
  }

  @NonNull
  public static WorkorderTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil's current default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkorderTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // parent supplies the root's layout params. When attachToParent is true, the root is also
    // added to it.
    return ViewDataBinding.<WorkorderTabBinding>inflateInternal(inflater, R.layout.workorder_tab, parent, attachToParent, component);
  }

  @NonNull
  public static WorkorderTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload with no parent, so the root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkorderTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No container is given, so the caller attaches the returned root.
    return ViewDataBinding.<WorkorderTabBinding>inflateInternal(inflater, R.layout.workorder_tab, null, false, component);
  }

  public static WorkorderTabBinding bind(@NonNull View view) {
    // view must be the root of an inflated workorder_tab.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorkorderTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning this binding type for workorder_tab.
    return (WorkorderTabBinding)bind(component, view, R.layout.workorder_tab);
  }
}
