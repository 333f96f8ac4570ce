/*
 * Abstract binding for the work-order form layout. It exposes four views as final fields: the
 * expandable list, the loading progress bar, the next button and the nested scroll view around
 * them. The static inflate and bind overloads all go through ViewDataBinding.inflateInternal or
 * bind with the work_order_form layout id. The overloads without a component use DataBindingUtil's
 * default component. The concrete subclass passes the looked-up views into the protected
 * constructor in field order.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briratro.client.widget.NoScrollExpandableListview;
import com.google.android.material.button.MaterialButton;
import com.priberia.briratro.R;

/**
 * Base binding for layout work_order_form.
 */
public abstract class WorkOrderFormBinding extends ViewDataBinding {
  @NonNull
  public final NoScrollExpandableListview listview;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Parameters run in field-name order, not in layout order, so the subclass must pass the views
   * in this sequence.
   */
  protected WorkOrderFormBinding(Object _bindingComponent, View _root, int _localFieldCount, NoScrollExpandableListview listview, ContentLoadingProgressBar loadingProgress, MaterialButton nextButton, NestedScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listview = listview;
    this.loadingProgress = loadingProgress;
    this.nextButton = nextButton;
    this.scrollView = scrollView;
  }

  @NonNull
  public static WorkOrderFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true, the form is added to root. With false, root only provides layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkOrderFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WorkOrderFormBinding>inflateInternal(inflater, R.layout.work_order_form, root, attachToRoot, component);
  }

  @NonNull
  public static WorkOrderFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkOrderFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false yields a detached view.
    return ViewDataBinding.<WorkOrderFormBinding>inflateInternal(inflater, R.layout.work_order_form, null, false, component);
  }

  public static WorkOrderFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorkOrderFormBinding bind(@NonNull View view, @Nullable Object component) {
    // Creates the binding for a view already inflated from work_order_form and casts it to this
    // base type.
    return (WorkOrderFormBinding)bind(component, view, R.layout.work_order_form);
  }
}
