/*
 * Gives typed access to the recyclerview_action_button layout: a CoordinatorLayout root holding a
 * RecyclerView and a FloatingActionButton. The inflate overloads inflate the layout unattached,
 * add it to the parent only when attachToParent is true, and then pass the root to bind. bind
 * finds both children by ID and returns the binding. If a child is missing, it throws a
 * NullPointerException naming the first missing ID.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priberia.briratro.R;

public final class RecyclerviewActionButtonBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView actionGeneralRecyclerview;

  @NonNull
  public final FloatingActionButton actionGeneralRecyclerviewButton;

  private RecyclerviewActionButtonBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView actionGeneralRecyclerview,
      @NonNull FloatingActionButton actionGeneralRecyclerviewButton) {
    this.rootView = rootView;
    this.actionGeneralRecyclerview = actionGeneralRecyclerview;
    this.actionGeneralRecyclerviewButton = actionGeneralRecyclerviewButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller must place getRoot into the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the returned view the CoordinatorLayout, which bind casts.
    View root = inflater.inflate(R.layout.recyclerview_action_button, parent, false);
    // Passing true needs a non-null parent, which is used here without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewActionButtonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // The RecyclerView is checked before the button, so if both are absent the message names
    // action_general_recyclerview.
    missingId: {
      id = R.id.action_general_recyclerview;
      RecyclerView actionGeneralRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (actionGeneralRecyclerview == null) {
        break missingId;
      }

      id = R.id.action_general_recyclerview_button;
      FloatingActionButton actionGeneralRecyclerviewButton = ViewBindings.findChildViewById(rootView, id);
      if (actionGeneralRecyclerviewButton == null) {
        break missingId;
      }

      // The layout's root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new RecyclerviewActionButtonBinding((CoordinatorLayout) rootView,
          actionGeneralRecyclerview, actionGeneralRecyclerviewButton);
    }
    // The numeric ID is converted to its resource name so the exception identifies which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
