/*
 * View binding for a banner layout with a divider, a sync button and a message text inside a
 * ConstraintLayout root. bind looks up the three children in a fixed order and stops at the first
 * one missing, throwing with that id's resource name. inflate builds the layout and passes the
 * result through bind, attaching it to a parent only when asked.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class SyncBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final Button syncButton;

  @NonNull
  public final TextView syncMessage;

  private SyncBannerBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull Button syncButton, @NonNull TextView syncMessage) {
    this.rootView = rootView;
    this.divider = divider;
    this.syncButton = syncButton;
    this.syncMessage = syncMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SyncBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but the view is added to it only when attachToParent
    // is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.sync_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyncBannerBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run as divider, sync_button, sync_message. For example, with the divider present
    // but no sync_button, the block breaks with id set to R.id.sync_button, and the message names
    // that view.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.sync_button;
      Button syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.sync_message;
      TextView syncMessage = ViewBindings.findChildViewById(rootView, id);
      if (syncMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new SyncBannerBinding((ConstraintLayout) rootView, divider, syncButton, syncMessage);
    }
    // Only reached through break. id holds the first missing view's id, and its full resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
