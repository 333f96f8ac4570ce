/*
 * Declares the typed handle for the inventory_asset_info layout. It holds a container, a loading
 * progress bar and five nested label-value rows, each exposed as its own LabelValueLineItemBinding
 * rather than as a bare view. There are no bindable variables, so per-row values go through the
 * nested row bindings. Instances come from the static inflate overloads or from bind on an
 * existing view. The forms without a component use DataBindingUtil's default component and forward
 * to the deprecated forms.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class InventoryAssetInfoBinding extends ViewDataBinding {
  /**
   * This and the other four row fields are nested bindings for included rows. The subclass
   * registers them as contained bindings, so refreshes, pending checks and lifecycle changes reach
   * them.
   */
  @NonNull
  public final LabelValueLineItemBinding currentLocation;

  @NonNull
  public final LabelValueLineItemBinding destination;

  @NonNull
  public final LinearLayout layoutContainer;

  /**
   * A plain view reference; nothing in this handle or its subclass changes its visibility.
   */
  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final LabelValueLineItemBinding macAddress;

  @NonNull
  public final LabelValueLineItemBinding serialNumber;

  @NonNull
  public final LabelValueLineItemBinding upcCode;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks; the implementation
   * passes 5, one per nested row.
   */
  protected InventoryAssetInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LabelValueLineItemBinding currentLocation, LabelValueLineItemBinding destination,
      LinearLayout layoutContainer, ContentLoadingProgressBar loadingProgress,
      LabelValueLineItemBinding macAddress, LabelValueLineItemBinding serialNumber,
      LabelValueLineItemBinding upcCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentLocation = currentLocation;
    this.destination = destination;
    this.layoutContainer = layoutContainer;
    this.loadingProgress = loadingProgress;
    this.macAddress = macAddress;
    this.serialNumber = serialNumber;
    this.upcCode = upcCode;
  }

  @NonNull
  public static InventoryAssetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InventoryAssetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates inventory_asset_info, with its five nested rows, under root; attachToRoot decides
    // whether the result is added to root.
    return ViewDataBinding.<InventoryAssetInfoBinding>inflateInternal(inflater, R.layout.inventory_asset_info, root, attachToRoot, component);
  }

  @NonNull
  public static InventoryAssetInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InventoryAssetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is returned detached and without parent layout parameters.
    return ViewDataBinding.<InventoryAssetInfoBinding>inflateInternal(inflater, R.layout.inventory_asset_info, null, false, component);
  }

  public static InventoryAssetInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InventoryAssetInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from inventory_asset_info; the cast assumes that
    // layout.
    return (InventoryAssetInfoBinding)bind(component, view, R.layout.inventory_asset_info);
  }
}
