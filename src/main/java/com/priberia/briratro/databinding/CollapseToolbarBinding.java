/*
 * Declares the abstract data-binding class for the collapse_toolbar layout: four non-null view
 * fields plus a bindable toolbar title whose setter is left to a subclass. Every inflate overload
 * ends in ViewDataBinding.inflateInternal with that layout, and both bind overloads end in
 * ViewDataBinding.bind. The shorter overloads fill in DataBindingUtil's default component.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.priberia.briratro.R;

public abstract class CollapseToolbarBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ProgressBar backgroundTaskIndicator;

  @NonNull
  public final CollapsingToolbarLayout collapseToolbarLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds the last title passed to setToolbarTitle; this class only reads it, through
   * getToolbarTitle.
   */
  @Bindable
  protected String mToolbarTitle;

  protected CollapseToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, ProgressBar backgroundTaskIndicator,
      CollapsingToolbarLayout collapseToolbarLayout, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.backgroundTaskIndicator = backgroundTaskIndicator;
    this.collapseToolbarLayout = collapseToolbarLayout;
    this.toolbar = toolbar;
  }

  /**
   * CollapseToolbarBindingImpl implements this by storing the title, marking it dirty and
   * requesting a rebind. Writing mToolbarTitle directly would skip that step, and the views would
   * not change.
   */
  public abstract void setToolbarTitle(@Nullable String toolbarTitle);

  @Nullable
  public String getToolbarTitle() {
    return mToolbarTitle;
  }

  @NonNull
  public static CollapseToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CollapseToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null; the layout id fixes what is inflated, and the result is cast to this
    // abstract type.
    return ViewDataBinding.<CollapseToolbarBinding>inflateInternal(inflater, R.layout.collapse_toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static CollapseToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CollapseToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attach false, so the root is neither given parent layout params nor attached.
    return ViewDataBinding.<CollapseToolbarBinding>inflateInternal(inflater, R.layout.collapse_toolbar, null, false, component);
  }

  public static CollapseToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CollapseToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the collapse_toolbar layout id to the library's bind and casts the returned binding
    // to this type.
    return (CollapseToolbarBinding)bind(component, view, R.layout.collapse_toolbar);
  }
}
