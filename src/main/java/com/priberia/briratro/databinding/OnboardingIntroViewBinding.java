/*
 * Declares the data-binding type for onboarding_intro_view and exposes its container LinearLayout
 * and ImageView as fields. Each inflate and bind overload delegates to ViewDataBinding's
 * inflateInternal or bind for this layout ID, which returns the concrete binding for the layout.
 * The overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class OnboardingIntroViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout onboardingIntroContainer;

  @NonNull
  public final ImageView serviceEcho;

  protected OnboardingIntroViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout onboardingIntroContainer, ImageView serviceEcho) {
    // _localFieldCount is passed to ViewDataBinding as the number of observable local fields this
    // binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.onboardingIntroContainer = onboardingIntroContainer;
    this.serviceEcho = serviceEcho;
  }

  @NonNull
  public static OnboardingIntroViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OnboardingIntroViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.onboarding_intro_view under root, attaching it only if
    // attachToRoot is true, and returns the binding created for that layout.
    return ViewDataBinding.<OnboardingIntroViewBinding>inflateInternal(inflater, R.layout.onboarding_intro_view, root, attachToRoot, component);
  }

  @NonNull
  public static OnboardingIntroViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OnboardingIntroViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false returns an unattached binding, whose root the caller must add to a
    // parent.
    return ViewDataBinding.<OnboardingIntroViewBinding>inflateInternal(inflater, R.layout.onboarding_intro_view, null, false, component);
  }

  public static OnboardingIntroViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OnboardingIntroViewBinding bind(@NonNull View view, @Nullable Object component) {
    // bind resolves the binding for this layout ID from the given view, and the cast throws
    // ClassCastException if the result is of another binding type.
    return (OnboardingIntroViewBinding)bind(component, view, R.layout.onboarding_intro_view);
  }
}
