/*
 * Binds the asset_item layout to typed fields: a RelativeLayout root holding an arrow image and
 * three text views for location, name and serial number. Callers either inflate the layout through
 * one of the two inflate methods or hand an existing view to bind. Both paths end in bind, which
 * looks up every child by id and builds the object only when all four are found.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class AssetItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView assetItemLocation;

  @NonNull
  public final TextView assetItemName;

  @NonNull
  public final TextView assetItemSerialNumber;

  private AssetItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull TextView assetItemLocation, @NonNull TextView assetItemName,
      @NonNull TextView assetItemSerialNumber) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.assetItemLocation = assetItemLocation;
    this.assetItemName = assetItemName;
    this.assetItemSerialNumber = assetItemSerialNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachment is
    // done by hand below. When attachToParent is true the parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.asset_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call; success returns
    // from inside, so the code after the block only runs on a miss.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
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

      id = R.id.asset_item_serial_number;
      TextView assetItemSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (assetItemSerialNumber == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other type throws
      // ClassCastException here.
      return new AssetItemBinding((RelativeLayout) rootView, arrow, assetItemLocation,
          assetItemName, assetItemSerialNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
