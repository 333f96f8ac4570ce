/*
 * Binds the asset_used_item layout, whose root is a LinearLayout rather than the RelativeLayout of
 * the other item bindings here. The root holds a container, name, description and location texts,
 * a location icon, a divider and a view-asset image. bind resolves these seven children in order
 * and throws on the first one absent; the inflate methods only inflate and delegate to bind.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class AssetUsedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout assetItemContainer;

  @NonNull
  public final TextView assetItemDescription;

  @NonNull
  public final TextView assetItemLocation;

  @NonNull
  public final TextView assetItemName;

  @NonNull
  public final ImageView assetLocationIcon;

  /**
   * Typed as plain View, so the layout may declare any view class for this id without breaking the
   * lookup's assignment.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView viewAsset;

  private AssetUsedItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout assetItemContainer, @NonNull TextView assetItemDescription,
      @NonNull TextView assetItemLocation, @NonNull TextView assetItemName,
      @NonNull ImageView assetLocationIcon, @NonNull View divider, @NonNull ImageView viewAsset) {
    this.rootView = rootView;
    this.assetItemContainer = assetItemContainer;
    this.assetItemDescription = assetItemDescription;
    this.assetItemLocation = assetItemLocation;
    this.assetItemName = assetItemName;
    this.assetLocationIcon = assetLocationIcon;
    this.divider = divider;
    this.viewAsset = viewAsset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type is narrowed to LinearLayout, so callers get the concrete root without
    // casting.
    return rootView;
  }

  @NonNull
  public static AssetUsedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetUsedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when a parent is given; the parent only supplies layout params, and
    // the branch below does the attaching.
    View root = inflater.inflate(R.layout.asset_used_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetUsedItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Seven lookups, each a chance to break out; the constructor below is reached only with all
    // seven non-null, matching the @NonNull fields.
    missingId: {
      id = R.id.asset_item_container;
      LinearLayout assetItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (assetItemContainer == null) {
        break missingId;
      }

      id = R.id.asset_item_description;
      TextView assetItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (assetItemDescription == null) {
        break missingId;
      }

      id = R.id.asset_item_location;
      TextView assetItemLocation = ViewBindings.findChildViewById(rootView, id);
      if (assetItemLocation == null) {
        break missingId;
      }

      id = R.id.asset_item_name;
      TextView assetItemName = ViewBindings.findChildViewById(rootView, id);
      if (assetItemName == null) {
        break missingId;
      }

      id = R.id.asset_location_icon;
      ImageView assetLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (assetLocationIcon == null) {
        break missingId;
      }

      // The same divider id also appears in the asset_schedule binding, but this lookup searches
      // only under this rootView, so the shared id does not clash.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.view_asset;
      ImageView viewAsset = ViewBindings.findChildViewById(rootView, id);
      if (viewAsset == null) {
        break missingId;
      }

      // The cast must agree with the layout root; a RelativeLayout root here would throw
      // ClassCastException.
      return new AssetUsedItemBinding((LinearLayout) rootView, assetItemContainer,
          assetItemDescription, assetItemLocation, assetItemName, assetLocationIcon, divider,
          viewAsset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
