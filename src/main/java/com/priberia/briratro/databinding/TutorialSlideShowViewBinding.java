/*
 * Abstract binding for the tutorial slide-show layout, exposing its finish button, page-indicator
 * container and view pager as final fields. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind, with the tutorial_slide_show_view layout id. The
 * overloads without a component argument pass DataBindingUtil's default component. The concrete
 * subclass hands the looked-up views to the protected constructor.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.priberia.briratro.R;

/**
 * Base binding for layout tutorial_slide_show_view.
 */
public abstract class TutorialSlideShowViewBinding extends ViewDataBinding {
  @NonNull
  public final Button finish;

  @NonNull
  public final LinearLayout pageIndicator;

  @NonNull
  public final ViewPager viewpager;

  /**
   * _localFieldCount tells the base class how many observable local fields to track; the subclass
   * shown passes 0.
   */
  protected TutorialSlideShowViewBinding(Object _bindingComponent, View _root, int _localFieldCount, Button finish, LinearLayout pageIndicator, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.finish = finish;
    this.pageIndicator = pageIndicator;
    this.viewpager = viewpager;
  }

  @NonNull
  public static TutorialSlideShowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialSlideShowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TutorialSlideShowViewBinding>inflateInternal(inflater, R.layout.tutorial_slide_show_view, root, attachToRoot, component);
  }

  @NonNull
  public static TutorialSlideShowViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialSlideShowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached view with no layout parameters from
    // a parent.
    return ViewDataBinding.<TutorialSlideShowViewBinding>inflateInternal(inflater, R.layout.tutorial_slide_show_view, null, false, component);
  }

  public static TutorialSlideShowViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TutorialSlideShowViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base lookup which binding to build for an already-inflated view, and
    // the result is cast to this base type.
    return (TutorialSlideShowViewBinding)bind(component, view, R.layout.tutorial_slide_show_view);
  }
}
