/*
 * Abstract binding for the tutorial_view layout, exposing its onboarding text and time-bar text as
 * final fields. The static inflate and bind overloads all reach ViewDataBinding.inflateInternal or
 * bind with this layout's id. The overloads without a component use DataBindingUtil's default
 * component. The concrete subclass passes the two TextViews into the protected constructor.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

/**
 * Base binding for layout tutorial_view.
 */
public abstract class TutorialViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView tutorialsOnboarding;

  @NonNull
  public final TextView tutorialsTimeBar;

  /**
   * The field count goes to the base class for observable-field tracking; the subclass passes 0.
   */
  protected TutorialViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tutorialsOnboarding, TextView tutorialsTimeBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tutorialsOnboarding = tutorialsOnboarding;
    this.tutorialsTimeBar = tutorialsTimeBar;
  }

  @NonNull
  public static TutorialViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root or only sized by its layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TutorialViewBinding>inflateInternal(inflater, R.layout.tutorial_view, root, attachToRoot, component);
  }

  @NonNull
  public static TutorialViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the view comes back detached and has no parent layout parameters.
    return ViewDataBinding.<TutorialViewBinding>inflateInternal(inflater, R.layout.tutorial_view, null, false, component);
  }

  public static TutorialViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TutorialViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for a view already inflated from tutorial_view and casts it to this base
    // type.
    return (TutorialViewBinding)bind(component, view, R.layout.tutorial_view);
  }
}
