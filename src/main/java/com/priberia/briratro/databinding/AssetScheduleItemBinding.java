/*
 * Binds the asset_schedule_item layout, a RelativeLayout row with a LinearLayout container, start
 * and end date texts, a location text and a view-event image. Both inflate methods inflate the
 * layout and pass the new root to bind. bind requires all five children to exist before it calls
 * the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class AssetScheduleItemBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, while the five child fields are public; all are
   * final, so none can be reassigned after construction.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout assetScheduleContainer;

  @NonNull
  public final TextView endDateAssetScheduleItem;

  @NonNull
  public final TextView locationAssetScheduleItem;

  @NonNull
  public final TextView startDateAssetScheduleItem;

  @NonNull
  public final ImageView viewAssetEvent;

  private AssetScheduleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout assetScheduleContainer, @NonNull TextView endDateAssetScheduleItem,
      @NonNull TextView locationAssetScheduleItem, @NonNull TextView startDateAssetScheduleItem,
      @NonNull ImageView viewAssetEvent) {
    this.rootView = rootView;
    this.assetScheduleContainer = assetScheduleContainer;
    this.endDateAssetScheduleItem = endDateAssetScheduleItem;
    this.locationAssetScheduleItem = locationAssetScheduleItem;
    this.startDateAssetScheduleItem = startDateAssetScheduleItem;
    this.viewAssetEvent = viewAssetEvent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetScheduleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating a detached row: with no parent, attachToParent is false and no
    // addView call happens.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetScheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching; attachment happens only in the branch
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.asset_schedule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetScheduleItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from this block leaves id holding the first child not found; every check before it
    // has passed.
    missingId: {
      id = R.id.asset_schedule_container;
      LinearLayout assetScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (assetScheduleContainer == null) {
        break missingId;
      }

      id = R.id.end_date_asset_schedule_item;
      TextView endDateAssetScheduleItem = ViewBindings.findChildViewById(rootView, id);
      if (endDateAssetScheduleItem == null) {
        break missingId;
      }

      id = R.id.location_asset_schedule_item;
      TextView locationAssetScheduleItem = ViewBindings.findChildViewById(rootView, id);
      if (locationAssetScheduleItem == null) {
        break missingId;
      }

      id = R.id.start_date_asset_schedule_item;
      TextView startDateAssetScheduleItem = ViewBindings.findChildViewById(rootView, id);
      if (startDateAssetScheduleItem == null) {
        break missingId;
      }

      id = R.id.view_asset_event;
      ImageView viewAssetEvent = ViewBindings.findChildViewById(rootView, id);
      if (viewAssetEvent == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; a root that is not a RelativeLayout fails
      // the cast with ClassCastException.
      return new AssetScheduleItemBinding((RelativeLayout) rootView, assetScheduleContainer,
          endDateAssetScheduleItem, locationAssetScheduleItem, startDateAssetScheduleItem,
          viewAssetEvent);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
