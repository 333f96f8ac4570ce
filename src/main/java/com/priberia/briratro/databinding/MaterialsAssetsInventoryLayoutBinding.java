/*
 * Binds the inventory layout, whose root is a FrameLayout, to typed references for an empty-state
 * container, its title and subtitle text views, and a list. Callers either inflate the layout
 * through an inflate overload, which always ends in bind, or pass an already inflated root
 * straight to bind. bind looks up every child by id and either builds the immutable holder or
 * throws naming the first id it cannot find, so any instance it returns holds all four views.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class MaterialsAssetsInventoryLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final TextView emptyStateSubtitle;

  @NonNull
  public final TextView emptyStateTitle;

  @NonNull
  public final ListView listview;

  private MaterialsAssetsInventoryLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout emptyState, @NonNull TextView emptyStateSubtitle,
      @NonNull TextView emptyStateTitle, @NonNull ListView listview) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.emptyStateSubtitle = emptyStateSubtitle;
    this.emptyStateTitle = emptyStateTitle;
    this.listview = listview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialsAssetsInventoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are not resolved against a container and
    // the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialsAssetsInventoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so root is the inflated view itself and not the
    // parent it would return when attaching; the parent here only supplies layout params.
    View root = inflater.inflate(R.layout.materials_assets_inventory_layout, parent, false);
    if (attachToParent) {
      // Despite the @Nullable annotation, attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialsAssetsInventoryLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.empty_state_subtitle;
      TextView emptyStateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateSubtitle == null) {
        break missingId;
      }

      id = R.id.empty_state_title;
      TextView emptyStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateTitle == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new MaterialsAssetsInventoryLayoutBinding((FrameLayout) rootView, emptyState,
          emptyStateSubtitle, emptyStateTitle, listview);
    }
    // id still holds the id whose lookup returned null; getResourceName turns it into the full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
