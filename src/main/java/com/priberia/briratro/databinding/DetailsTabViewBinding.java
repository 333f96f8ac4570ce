/*
 * Abstract data binding for the details_tab_view layout. It exposes a RecyclerView and an included
 * collapse toolbar binding as final fields, and offers static inflate and bind entry points that
 * return it typed as this class.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priberia.briratro.R;

public abstract class DetailsTabViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView additionalInfo;

  @NonNull
  public final CollapseToolbarBinding collapseToolbar;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and both views are stored as the subclass
   * supplies them.
   */
  protected DetailsTabViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView additionalInfo, CollapseToolbarBinding collapseToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.additionalInfo = additionalInfo;
    this.collapseToolbar = collapseToolbar;
  }

  @NonNull
  public static DetailsTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, and attachToRoot decides whether root receives the
    // view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailsTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DetailsTabViewBinding>inflateInternal(inflater, R.layout.details_tab_view, root, attachToRoot, component);
  }

  @NonNull
  public static DetailsTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailsTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated view is not attached and no parent layout params apply.
    return ViewDataBinding.<DetailsTabViewBinding>inflateInternal(inflater, R.layout.details_tab_view, null, false, component);
  }

  @NonNull
  public static DetailsTabViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailsTabViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from details_tab_view.
    return (DetailsTabViewBinding)bind(component, view, R.layout.details_tab_view);
  }
}
