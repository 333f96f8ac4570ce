/*
 * Gives code typed access to nine child views of the workorder_item layout under a LinearLayout
 * root. There are no data variables, so callers fill the views themselves. inflate creates the
 * root and hands it to bind. bind looks up each id in a fixed order and stops at the first one
 * that is absent, throwing NullPointerException with that id's resource name. Nothing here sets
 * text, images or visibility.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class WorkorderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addressWorkorder;

  @NonNull
  public final ImageView mapWorkOrder;

  @NonNull
  public final TextView nameAccountWorkorder;

  @NonNull
  public final TextView nameWorkorder;

  @NonNull
  public final TextView startTimeWorkorder;

  @NonNull
  public final TextView statusWorkorder;

  @NonNull
  public final ImageView streetViewWorkorder;

  @NonNull
  public final TextView workOrderReason;

  @NonNull
  public final CardView workorderItemContainer;

  /**
   * Only bind calls this constructor, and only after every lookup succeeded, so every field is
   * non-null.
   */
  private WorkorderItemBinding(@NonNull LinearLayout rootView, @NonNull TextView addressWorkorder,
      @NonNull ImageView mapWorkOrder, @NonNull TextView nameAccountWorkorder,
      @NonNull TextView nameWorkorder, @NonNull TextView startTimeWorkorder,
      @NonNull TextView statusWorkorder, @NonNull ImageView streetViewWorkorder,
      @NonNull TextView workOrderReason, @NonNull CardView workorderItemContainer) {
    this.rootView = rootView;
    this.addressWorkorder = addressWorkorder;
    this.mapWorkOrder = mapWorkOrder;
    this.nameAccountWorkorder = nameAccountWorkorder;
    this.nameWorkorder = nameWorkorder;
    this.startTimeWorkorder = startTimeWorkorder;
    this.statusWorkorder = statusWorkorder;
    this.streetViewWorkorder = streetViewWorkorder;
    this.workOrderReason = workOrderReason;
    this.workorderItemContainer = workorderItemContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkorderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkorderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attachToRoot false, so it returns the layout root itself
    // rather than parent, and the attach is done by hand below. With attachToParent true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.workorder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkorderItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error path after the block can name the one
    // that failed.
    int id;
    // The labelled block gives a single exit: each failed lookup breaks out to the error path, and
    // only a full run of successful lookups returns from inside it.
    missingId: {
      id = R.id.address_workorder;
      // findChildViewById searches beneath rootView and returns null when nothing there has the
      // id.
      TextView addressWorkorder = ViewBindings.findChildViewById(rootView, id);
      if (addressWorkorder == null) {
        break missingId;
      }

      id = R.id.map_work_order;
      ImageView mapWorkOrder = ViewBindings.findChildViewById(rootView, id);
      if (mapWorkOrder == null) {
        break missingId;
      }

      id = R.id.name_account_workorder;
      TextView nameAccountWorkorder = ViewBindings.findChildViewById(rootView, id);
      if (nameAccountWorkorder == null) {
        break missingId;
      }

      id = R.id.name_workorder;
      TextView nameWorkorder = ViewBindings.findChildViewById(rootView, id);
      if (nameWorkorder == null) {
        break missingId;
      }

      id = R.id.start_time_workorder;
      TextView startTimeWorkorder = ViewBindings.findChildViewById(rootView, id);
      if (startTimeWorkorder == null) {
        break missingId;
      }

      id = R.id.status_workorder;
      TextView statusWorkorder = ViewBindings.findChildViewById(rootView, id);
      if (statusWorkorder == null) {
        break missingId;
      }

      id = R.id.street_view_workorder;
      ImageView streetViewWorkorder = ViewBindings.findChildViewById(rootView, id);
      if (streetViewWorkorder == null) {
        break missingId;
      }

      id = R.id.work_order_reason;
      TextView workOrderReason = ViewBindings.findChildViewById(rootView, id);
      if (workOrderReason == null) {
        break missingId;
      }

      // The card is looked up as a child, so in this layout the root LinearLayout wraps the
      // CardView.
      id = R.id.workorder_item_container;
      CardView workorderItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (workorderItemContainer == null) {
        break missingId;
      }

      // The cast assumes the root of workorder_item is a LinearLayout.
      return new WorkorderItemBinding((LinearLayout) rootView, addressWorkorder, mapWorkOrder,
          nameAccountWorkorder, nameWorkorder, startTimeWorkorder, statusWorkorder,
          streetViewWorkorder, workOrderReason, workorderItemContainer);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view that was missing rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, because the lookups stop there.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
