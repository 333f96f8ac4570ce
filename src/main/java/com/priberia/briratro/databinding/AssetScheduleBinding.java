/*
 * Binds the asset_schedule layout: a RelativeLayout root with a group header container, an
 * indicator button, a name text, a divider, an add button and a RecyclerView for the asset's
 * events. Every inflate path funnels into bind, which resolves the six children in a fixed order.
 * It builds the binding only if none is missing; otherwise it throws, naming the first absent id.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class AssetScheduleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton addAssetSchedule;

  @NonNull
  public final RecyclerView assetEventRecyclerview;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout groupHeaderContainer;

  @NonNull
  public final ImageButton groupIndicator;

  @NonNull
  public final TextView nameItem;

  private AssetScheduleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton addAssetSchedule, @NonNull RecyclerView assetEventRecyclerview,
      @NonNull View divider, @NonNull RelativeLayout groupHeaderContainer,
      @NonNull ImageButton groupIndicator, @NonNull TextView nameItem) {
    this.rootView = rootView;
    this.addAssetSchedule = addAssetSchedule;
    this.assetEventRecyclerview = assetEventRecyclerview;
    this.divider = divider;
    this.groupHeaderContainer = groupHeaderContainer;
    this.groupIndicator = groupIndicator;
    this.nameItem = nameItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, so whichever container
    // later adds it must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.asset_schedule, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetScheduleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run top to bottom and stop at the first miss. If add_asset_schedule and
    // asset_event_recyclerview resolve but divider does not, id is left as R.id.divider. The
    // remaining three lookups are skipped, and the thrown message names the divider resource.
    missingId: {
      id = R.id.add_asset_schedule;
      ImageButton addAssetSchedule = ViewBindings.findChildViewById(rootView, id);
      if (addAssetSchedule == null) {
        break missingId;
      }

      id = R.id.asset_event_recyclerview;
      RecyclerView assetEventRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (assetEventRecyclerview == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_header_container;
      RelativeLayout groupHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupHeaderContainer == null) {
        break missingId;
      }

      id = R.id.group_indicator;
      ImageButton groupIndicator = ViewBindings.findChildViewById(rootView, id);
      if (groupIndicator == null) {
        break missingId;
      }

      id = R.id.name_item;
      TextView nameItem = ViewBindings.findChildViewById(rootView, id);
      if (nameItem == null) {
        break missingId;
      }

      // Casting rootView assumes the layout root is a RelativeLayout, matching the rootView field
      // type.
      return new AssetScheduleBinding((RelativeLayout) rootView, addAssetSchedule,
          assetEventRecyclerview, divider, groupHeaderContainer, groupIndicator, nameItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
