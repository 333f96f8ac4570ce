/*
 * Declares the abstract data-binding holder for the settings screen layout. Its public fields
 * cover the headers, containers, two SwitchMaterial toggles, a reset text and four rows held as
 * WorkorderInfoRowBinding objects. A concrete subclass supplies every reference through the
 * protected constructor. The static inflate and bind methods pass this layout's id to the
 * data-binding library. The overloads without a component use the default component from
 * DataBindingUtil.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.priberia.briratro.R;

public abstract class SettingsViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout autoSyncWifiMessageContainer;

  @NonNull
  public final LinearLayout settingsAccountContainer;

  @NonNull
  public final TextView settingsAccountHeader;

  /**
   * Typed as a nested binding rather than a view, so the row's own child views are reached through
   * this object.
   */
  @NonNull
  public final WorkorderInfoRowBinding settingsAccountTab;

  @NonNull
  public final SwitchMaterial settingsAutoSyncWifiOnly;

  @NonNull
  public final WorkorderInfoRowBinding settingsLogoutTab;

  @NonNull
  public final TextView settingsReset;

  @NonNull
  public final WorkorderInfoRowBinding settingsSupportPortalTab;

  @NonNull
  public final SwitchMaterial settingsSyncPdfsImagesWifiOnly;

  @NonNull
  public final LinearLayout settingsSystemContainer;

  @NonNull
  public final TextView settingsSystemHeader;

  @NonNull
  public final WorkorderInfoRowBinding settingsTutorialsTab;

  @NonNull
  public final LinearLayout syncPdfsImagesWifiOnlyMessageContainer;

  /**
   * _localFieldCount is the number of observable fields the base class tracks; the four nested row
   * bindings are passed in as already created objects.
   */
  protected SettingsViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout autoSyncWifiMessageContainer, LinearLayout settingsAccountContainer,
      TextView settingsAccountHeader, WorkorderInfoRowBinding settingsAccountTab,
      SwitchMaterial settingsAutoSyncWifiOnly, WorkorderInfoRowBinding settingsLogoutTab,
      TextView settingsReset, WorkorderInfoRowBinding settingsSupportPortalTab,
      SwitchMaterial settingsSyncPdfsImagesWifiOnly, LinearLayout settingsSystemContainer,
      TextView settingsSystemHeader, WorkorderInfoRowBinding settingsTutorialsTab,
      LinearLayout syncPdfsImagesWifiOnlyMessageContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoSyncWifiMessageContainer = autoSyncWifiMessageContainer;
    this.settingsAccountContainer = settingsAccountContainer;
    this.settingsAccountHeader = settingsAccountHeader;
    this.settingsAccountTab = settingsAccountTab;
    this.settingsAutoSyncWifiOnly = settingsAutoSyncWifiOnly;
    this.settingsLogoutTab = settingsLogoutTab;
    this.settingsReset = settingsReset;
    this.settingsSupportPortalTab = settingsSupportPortalTab;
    this.settingsSyncPdfsImagesWifiOnly = settingsSyncPdfsImagesWifiOnly;
    this.settingsSystemContainer = settingsSystemContainer;
    this.settingsSystemHeader = settingsSystemHeader;
    this.settingsTutorialsTab = settingsTutorialsTab;
    this.syncPdfsImagesWifiOnlyMessageContainer = syncPdfsImagesWifiOnlyMessageContainer;
  }

  @NonNull
  public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates settings_view and returns the binding class the library registers
    // for that layout id, typed as this class.
    return ViewDataBinding.<SettingsViewBinding>inflateInternal(inflater, R.layout.settings_view, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingsViewBinding>inflateInternal(inflater, R.layout.settings_view, null, false, component);
  }

  public static SettingsViewBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The library creates the binding for settings_view from the given view; the cast requires
    // that result to be a binding of this type.
    return (SettingsViewBinding)bind(component, view, R.layout.settings_view);
  }
}
