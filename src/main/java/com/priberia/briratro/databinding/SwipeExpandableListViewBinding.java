/*
 * View binding for a layout whose root is a swipe-refresh container holding an expandable list.
 * bind requires the list child and fails with a message naming the missing id when it is absent.
 * The root also serves as the swipe container field, so both fields refer to one object.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

public final class SwipeExpandableListViewBinding implements ViewBinding {
  @NonNull
  private final BriraTroSwipeRefreshLayout rootView;

  @NonNull
  public final ExpandableListView expandableListView;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeContainerExpandableListView;

  private SwipeExpandableListViewBinding(@NonNull BriraTroSwipeRefreshLayout rootView,
      @NonNull ExpandableListView expandableListView,
      @NonNull BriraTroSwipeRefreshLayout swipeContainerExpandableListView) {
    this.rootView = rootView;
    this.expandableListView = expandableListView;
    this.swipeContainerExpandableListView = swipeContainerExpandableListView;
  }

  @Override
  @NonNull
  public BriraTroSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeExpandableListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeExpandableListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout parameters. The view is
    // added by hand only when requested.
    View root = inflater.inflate(R.layout.swipe_expandable_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeExpandableListViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when the block is left through break it still holds the id
    // that was not found.
    missingId: {
      id = R.id.expandable_list_view;
      ExpandableListView expandableListView = ViewBindings.findChildViewById(rootView, id);
      if (expandableListView == null) {
        break missingId;
      }

      // The root is itself the swipe container. This field and rootView point to the same view,
      // and a root of any other type throws ClassCastException.
      BriraTroSwipeRefreshLayout swipeContainerExpandableListView = (BriraTroSwipeRefreshLayout) rootView;

      return new SwipeExpandableListViewBinding((BriraTroSwipeRefreshLayout) rootView, expandableListView, swipeContainerExpandableListView);
    }
    // getResourceName returns the full resource name of the missing id, for example a package,
    // type and entry, which then goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
