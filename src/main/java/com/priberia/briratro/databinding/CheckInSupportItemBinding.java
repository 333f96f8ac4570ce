/*
 * Holds typed references to the six child views of the check_in_support_item layout, whose root is
 * a RelativeLayout. The constructor is private, so callers get an instance only through inflate or
 * bind; inflate builds the view tree and passes its root to bind. bind looks up each child by id
 * and either returns a binding with every field set or throws, so every public field is non-null
 * once an instance exists.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class CheckInSupportItemBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as RelativeLayout because bind casts the root to that
   * class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activityCheckIn;

  @NonNull
  public final TextView divisionNameCheckIn;

  @NonNull
  public final ProgressBar loadingCheckIn;

  @NonNull
  public final TextView nameSupportCheckIn;

  @NonNull
  public final ImageView removeSupportCheckIn;

  @NonNull
  public final CheckBox statusCheckIn;

  private CheckInSupportItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityCheckIn, @NonNull TextView divisionNameCheckIn,
      @NonNull ProgressBar loadingCheckIn, @NonNull TextView nameSupportCheckIn,
      @NonNull ImageView removeSupportCheckIn, @NonNull CheckBox statusCheckIn) {
    this.rootView = rootView;
    this.activityCheckIn = activityCheckIn;
    this.divisionNameCheckIn = divisionNameCheckIn;
    this.loadingCheckIn = loadingCheckIn;
    this.nameSupportCheckIn = nameSupportCheckIn;
    this.removeSupportCheckIn = removeSupportCheckIn;
    this.statusCheckIn = statusCheckIn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckInSupportItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckInSupportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false, so it only supplies layout params for the root;
    // attaching happens on the next lines. A true attachToParent therefore needs a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.check_in_support_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckInSupportItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and the first missing child breaks out with id still holding
    // that child's id. For example, if only status_check_in is absent, the first five lookups
    // succeed and the exception names status_check_in.
    missingId: {
      id = R.id.activity_check_in;
      TextView activityCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (activityCheckIn == null) {
        break missingId;
      }

      id = R.id.division_name_check_in;
      TextView divisionNameCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (divisionNameCheckIn == null) {
        break missingId;
      }

      id = R.id.loading_check_in;
      ProgressBar loadingCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (loadingCheckIn == null) {
        break missingId;
      }

      id = R.id.name_support_check_in;
      TextView nameSupportCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (nameSupportCheckIn == null) {
        break missingId;
      }

      id = R.id.remove_support_check_in;
      ImageView removeSupportCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (removeSupportCheckIn == null) {
        break missingId;
      }

      id = R.id.status_check_in;
      CheckBox statusCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (statusCheckIn == null) {
        break missingId;
      }

      // The cast requires rootView to be a RelativeLayout; any other root type throws
      // ClassCastException here even after every child was found.
      return new CheckInSupportItemBinding((RelativeLayout) rootView, activityCheckIn,
          divisionNameCheckIn, loadingCheckIn, nameSupportCheckIn, removeSupportCheckIn,
          statusCheckIn);
    }
    // Reached only through a break, so id is the id of the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
