/*
 * Declares the data-binding type for a layout holding a ListView and a ProgressBar inside a
 * BriraTroSwipeRefreshLayout. It exposes these three views as final fields and declares no
 * bindable variables. Callers either inflate the layout, optionally against a parent, or bind an
 * existing view. Both paths go through ViewDataBinding and DataBindingUtil with a binding
 * component, the default one unless a caller passes its own.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

/**
 * Abstract because the data-binding runtime creates the concrete subclass for this layout; callers
 * only hold this type.
 */
public abstract class ServiceTemplateBinding extends ViewDataBinding {
  @NonNull
  public final ListView listviewServiceTemplate;

  @NonNull
  public final ProgressBar progressBarServiceTemplate;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeContainerServiceTemplate;

  protected ServiceTemplateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView listviewServiceTemplate, ProgressBar progressBarServiceTemplate,
      BriraTroSwipeRefreshLayout swipeContainerServiceTemplate) {
    // The local field count from the subclass is passed up to ViewDataBinding, which sizes its
    // tracking of observed fields from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.listviewServiceTemplate = listviewServiceTemplate;
    this.progressBarServiceTemplate = progressBarServiceTemplate;
    this.swipeContainerServiceTemplate = swipeContainerServiceTemplate;
  }

  @NonNull
  public static ServiceTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ServiceTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the service_template layout and returns its binding, attaching to
    // root only when attachToRoot is true.
    return ViewDataBinding.<ServiceTemplateBinding>inflateInternal(inflater, R.layout.service_template, root, attachToRoot, component);
  }

  @NonNull
  public static ServiceTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ServiceTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This overload always inflates with no parent and no attachment.
    return ViewDataBinding.<ServiceTemplateBinding>inflateInternal(inflater, R.layout.service_template, null, false, component);
  }

  public static ServiceTemplateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ServiceTemplateBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a service_template layout, because that layout ID is passed to
    // the inherited bind. The cast narrows its ViewDataBinding result to this type.
    return (ServiceTemplateBinding)bind(component, view, R.layout.service_template);
  }
}
