/*
 * Typed access to the three text views of the add_asset_item layout, the location, name and serial
 * number lines. The static methods inflate that layout or bind an existing view of it, and the
 * deprecated overloads take an explicit binding component instead of DataBindingUtil's default.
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
 * Base binding for layout add_asset_item.
 */
public abstract class AddAssetItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView assetItemLocation;

  @NonNull
  public final TextView assetItemName;

  @NonNull
  public final TextView assetItemSerialNumber;

  /**
   * Parameters follow alphabetical field order; all three are TextViews, so a subclass passing
   * them out of order would still compile and put text in the wrong view.
   */
  protected AddAssetItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView assetItemLocation, TextView assetItemName, TextView assetItemSerialNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assetItemLocation = assetItemLocation;
    this.assetItemName = assetItemName;
    this.assetItemSerialNumber = assetItemSerialNumber;
  }

  @NonNull
  public static AddAssetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddAssetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddAssetItemBinding>inflateInternal(inflater, R.layout.add_asset_item, root, attachToRoot, component);
  }

  /**
   * Inflates detached, matching root null and attachToRoot false in the overload above.
   */
  @NonNull
  public static AddAssetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddAssetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<AddAssetItemBinding>inflateInternal(inflater, R.layout.add_asset_item, null, false, component);
  }

  /**
   * Binds a view already inflated from add_asset_item, with the default component.
   */
  public static AddAssetItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddAssetItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (AddAssetItemBinding)bind(component, view, R.layout.add_asset_item);
  }
}
