/*
 * View binding for a layout whose root is a swipe-refresh container holding a plain ListView. bind
 * looks up the list by id and throws with the missing id's name if it is not found. The root is
 * returned both as rootView and as swipeContainerListView.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

public final class SwipeListViewBinding implements ViewBinding {
  @NonNull
  private final BriraTroSwipeRefreshLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeContainerListView;

  private SwipeListViewBinding(@NonNull BriraTroSwipeRefreshLayout rootView,
      @NonNull ListView listView,
      @NonNull BriraTroSwipeRefreshLayout swipeContainerListView) {
    this.rootView = rootView;
    this.listView = listView;
    this.swipeContainerListView = swipeContainerListView;
  }

  @Override
  @NonNull
  public BriraTroSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout parameters but without attaching. parent.addView runs only
    // when attachToParent is true, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.swipe_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeListViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so the code after the block can report which view was missing.
    missingId: {
      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root doubles as the swipe container. Both fields hold the same instance, and the cast
      // fails if the root is another type.
      BriraTroSwipeRefreshLayout swipeContainerListView = (BriraTroSwipeRefreshLayout) rootView;

      return new SwipeListViewBinding((BriraTroSwipeRefreshLayout) rootView, listView, swipeContainerListView);
    }
    // Only reached through break. The full resource name of the missing id is put into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
