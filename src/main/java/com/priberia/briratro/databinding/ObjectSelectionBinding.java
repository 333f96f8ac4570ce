/*
 * Holds typed references to the list, progress bar and custom swipe-refresh container of the
 * object-selection layout, whose root is a LinearLayout. The inflate overloads inflate without
 * attaching, optionally add the root to a parent, then pass it to bind. bind looks the three
 * children up in a fixed order and either returns a holder with all of them or throws
 * NullPointerException naming the first id it could not find.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

public final class ObjectSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listObjectSelection;

  @NonNull
  public final ProgressBar progressBarObjectSelection;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeDownRefresh;

  private ObjectSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listObjectSelection, @NonNull ProgressBar progressBarObjectSelection,
      @NonNull BriraTroSwipeRefreshLayout swipeDownRefresh) {
    this.rootView = rootView;
    this.listObjectSelection = listObjectSelection;
    this.progressBarObjectSelection = progressBarObjectSelection;
    this.swipeDownRefresh = swipeDownRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ObjectSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's layout params are not resolved against a container and it stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ObjectSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the inflated layout and not the parent the inflater would
    // return when attaching.
    View root = inflater.inflate(R.layout.object_selection, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here, despite the @Nullable annotation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ObjectSelectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Order of lookups is list, progress bar, swipe container; e.g. with the progress bar and
      // swipe container both absent the message names the progress bar id.
      id = R.id.list_object_selection;
      ListView listObjectSelection = ViewBindings.findChildViewById(rootView, id);
      if (listObjectSelection == null) {
        break missingId;
      }

      id = R.id.progress_bar_object_selection;
      ProgressBar progressBarObjectSelection = ViewBindings.findChildViewById(rootView, id);
      if (progressBarObjectSelection == null) {
        break missingId;
      }

      id = R.id.swipe_down_refresh;
      // The lookup is typed by the assignment, so the view found under this id must be a
      // BriraTroSwipeRefreshLayout or the assignment fails with ClassCastException.
      BriraTroSwipeRefreshLayout swipeDownRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeDownRefresh == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ObjectSelectionBinding((LinearLayout) rootView, listObjectSelection,
          progressBarObjectSelection, swipeDownRefresh);
    }
    // id is the id whose lookup failed; its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
