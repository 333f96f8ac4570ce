/*
 * Gives typed access to the views of the object_selection_recyclerview layout: a CoordinatorLayout
 * root holding a FloatingActionButton, a RecyclerView, a ProgressBar and a
 * BriraTroSwipeRefreshLayout. The inflate overloads inflate the layout without attaching it, add
 * it to the parent only when attachToParent is true, and then hand the root to bind. bind looks up
 * the four children in a fixed order and returns a binding only if it finds all of them; otherwise
 * it throws for the first one missing.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

public final class ObjectSelectionRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton createObjectSelectionAction;

  @NonNull
  public final RecyclerView listObjectSelection;

  @NonNull
  public final ProgressBar progressBarObjectSelection;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeDownRefresh;

  private ObjectSelectionRecyclerviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton createObjectSelectionAction,
      @NonNull RecyclerView listObjectSelection, @NonNull ProgressBar progressBarObjectSelection,
      @NonNull BriraTroSwipeRefreshLayout swipeDownRefresh) {
    this.rootView = rootView;
    this.createObjectSelectionAction = createObjectSelectionAction;
    this.listObjectSelection = listObjectSelection;
    this.progressBarObjectSelection = progressBarObjectSelection;
    this.swipeDownRefresh = swipeDownRefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ObjectSelectionRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attachment, so the caller is
    // responsible for placing getRoot in the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ObjectSelectionRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the CoordinatorLayout itself, which bind
    // needs for its lookups and cast.
    View root = inflater.inflate(R.layout.object_selection_recyclerview, parent, false);
    // This requires a non-null parent, because parent is dereferenced without a check when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ObjectSelectionRecyclerviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Lookups stop at the first child that returns null: if list_object_selection is absent, id
    // holds that ID and the later two are never searched.
    missingId: {
      id = R.id.create_object_selection_action;
      FloatingActionButton createObjectSelectionAction = ViewBindings.findChildViewById(rootView, id);
      if (createObjectSelectionAction == null) {
        break missingId;
      }

      id = R.id.list_object_selection;
      RecyclerView listObjectSelection = ViewBindings.findChildViewById(rootView, id);
      if (listObjectSelection == null) {
        break missingId;
      }

      id = R.id.progress_bar_object_selection;
      ProgressBar progressBarObjectSelection = ViewBindings.findChildViewById(rootView, id);
      if (progressBarObjectSelection == null) {
        break missingId;
      }

      id = R.id.swipe_down_refresh;
      // BriraTroSwipeRefreshLayout is the declared type of the field, so the view with this ID
      // must be that class or a subclass.
      BriraTroSwipeRefreshLayout swipeDownRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeDownRefresh == null) {
        break missingId;
      }

      // This cast fails with ClassCastException unless the layout's root is a CoordinatorLayout.
      return new ObjectSelectionRecyclerviewBinding((CoordinatorLayout) rootView,
          createObjectSelectionAction, listObjectSelection, progressBarObjectSelection,
          swipeDownRefresh);
    }
    // The thrown message carries the full resource name of the first missing ID, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
