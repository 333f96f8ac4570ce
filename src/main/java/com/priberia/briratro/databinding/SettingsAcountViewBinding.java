/*
 * Declares the abstract data-binding holder for the account settings layout. It exposes eighteen
 * child views as public fields that a concrete subclass fills through the constructor. Four groups
 * named name, email, division and phone each have a RelativeLayout container, an ImageView icon
 * and two TextViews, alongside a detail LinearLayout and a header TextView. The static inflate and
 * bind methods all pass this layout's id to the data-binding library. The overloads without a
 * component use the library's default component.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class SettingsAcountViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountDivision;

  @NonNull
  public final RelativeLayout accountDivisionContainer;

  @NonNull
  public final ImageView accountDivisionIcon;

  @NonNull
  public final TextView accountDivisionText;

  @NonNull
  public final TextView accountEmail;

  @NonNull
  public final RelativeLayout accountEmailContainer;

  @NonNull
  public final ImageView accountEmailIcon;

  @NonNull
  public final TextView accountEmailText;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final RelativeLayout accountNameContainer;

  @NonNull
  public final ImageView accountNameIcon;

  @NonNull
  public final TextView accountNameText;

  @NonNull
  public final TextView accountPhone;

  @NonNull
  public final RelativeLayout accountPhoneContainer;

  @NonNull
  public final ImageView accountPhoneIcon;

  @NonNull
  public final TextView accountPhoneText;

  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final TextView settingsAccountHeader;

  /**
   * Subclasses pass each view already cast to its field type; _localFieldCount tells the base
   * class how many observable fields to track.
   */
  protected SettingsAcountViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accountDivision, RelativeLayout accountDivisionContainer, ImageView accountDivisionIcon,
      TextView accountDivisionText, TextView accountEmail, RelativeLayout accountEmailContainer,
      ImageView accountEmailIcon, TextView accountEmailText, TextView accountName,
      RelativeLayout accountNameContainer, ImageView accountNameIcon, TextView accountNameText,
      TextView accountPhone, RelativeLayout accountPhoneContainer, ImageView accountPhoneIcon,
      TextView accountPhoneText, LinearLayout detailContainer, TextView settingsAccountHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountDivision = accountDivision;
    this.accountDivisionContainer = accountDivisionContainer;
    this.accountDivisionIcon = accountDivisionIcon;
    this.accountDivisionText = accountDivisionText;
    this.accountEmail = accountEmail;
    this.accountEmailContainer = accountEmailContainer;
    this.accountEmailIcon = accountEmailIcon;
    this.accountEmailText = accountEmailText;
    this.accountName = accountName;
    this.accountNameContainer = accountNameContainer;
    this.accountNameIcon = accountNameIcon;
    this.accountNameText = accountNameText;
    this.accountPhone = accountPhone;
    this.accountPhoneContainer = accountPhoneContainer;
    this.accountPhoneIcon = accountPhoneIcon;
    this.accountPhoneText = accountPhoneText;
    this.detailContainer = detailContainer;
    this.settingsAccountHeader = settingsAccountHeader;
  }

  @NonNull
  public static SettingsAcountViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsAcountViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates settings_acount_view and lets the library pick the concrete binding
    // class registered for that layout id, so the returned object is a subclass instance.
    return ViewDataBinding.<SettingsAcountViewBinding>inflateInternal(inflater, R.layout.settings_acount_view, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsAcountViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, so the root is inflated without a parent and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsAcountViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag mean the root gets no container layout params.
    return ViewDataBinding.<SettingsAcountViewBinding>inflateInternal(inflater, R.layout.settings_acount_view, null, false, component);
  }

  public static SettingsAcountViewBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsAcountViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The library builds the binding for settings_acount_view from the view; the result is cast,
    // so it must be a binding of this layout type.
    return (SettingsAcountViewBinding)bind(component, view, R.layout.settings_acount_view);
  }
}
