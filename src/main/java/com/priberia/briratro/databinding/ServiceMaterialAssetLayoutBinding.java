/*
 * Declares the data-binding surface of a layout with a header TextView, an add button, and a
 * LinearLayout holding a RecyclerView. It holds three bindable strings, header, addItem and
 * tabNumber. Getters read the protected fields directly, while the setters are abstract. A
 * subclass implements them to record which value changed and schedule a rebind. The static inflate
 * and bind overloads route through ViewDataBinding and DataBindingUtil, which pick the concrete
 * implementation for this layout and supply a binding component.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.priberia.briratro.R;

public abstract class ServiceMaterialAssetLayoutBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton addItem;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView header;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final RecyclerView itemRecyclerview;

  /**
   * These fields are written only by the subclass setters; reading them through the getters
   * returns the last value set, not what is currently displayed.
   */
  @Bindable
  protected String mHeader;

  @Bindable
  protected String mAddItem;

  @Bindable
  protected String mTabNumber;

  protected ServiceMaterialAssetLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton addItem, RelativeLayout container, TextView header,
      LinearLayout itemContainer, RecyclerView itemRecyclerview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addItem = addItem;
    this.container = container;
    this.header = header;
    this.itemContainer = itemContainer;
    this.itemRecyclerview = itemRecyclerview;
  }

  /**
   * Abstract so the implementing class can mark its dirty state and request a rebind whenever the
   * value is assigned.
   */
  public abstract void setHeader(@Nullable String header);

  @Nullable
  public String getHeader() {
    return mHeader;
  }

  public abstract void setAddItem(@Nullable String addItem);

  @Nullable
  public String getAddItem() {
    return mAddItem;
  }

  public abstract void setTabNumber(@Nullable String tabNumber);

  @Nullable
  public String getTabNumber() {
    return mTabNumber;
  }

  @NonNull
  public static ServiceMaterialAssetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads fill in DataBindingUtil's default component and delegate to the
    // component-taking variants.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ServiceMaterialAssetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout through the data-binding machinery and returns the
    // binding, not the raw view.
    return ViewDataBinding.<ServiceMaterialAssetLayoutBinding>inflateInternal(inflater, R.layout.service_material_asset_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ServiceMaterialAssetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ServiceMaterialAssetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ServiceMaterialAssetLayoutBinding>inflateInternal(inflater, R.layout.service_material_asset_layout, null, false, component);
  }

  /**
   * Wraps an already inflated view. The view must come from this same layout, since the layout ID
   * is passed to the lookup below.
   */
  public static ServiceMaterialAssetLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ServiceMaterialAssetLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited static bind returns a ViewDataBinding, so the result is cast to this type.
    return (ServiceMaterialAssetLayoutBinding)bind(component, view, R.layout.service_material_asset_layout);
  }
}
