/*
 * Binds the input item header layout, a LinearLayout root holding one NoScrollExpandableListview.
 * Both inflate overloads build the layout without attaching, add it to the parent when asked, and
 * then call bind. bind finds the list by id and throws a NullPointerException naming that id when
 * it is absent.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briratro.client.widget.NoScrollExpandableListview;
import com.priberia.briratro.R;

/**
 * A view binding for the input item header.
 */
public final class InputItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Expandable listview.
   */
  @NonNull
  public final NoScrollExpandableListview listview;

  private InputItemHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull NoScrollExpandableListview listview) {
    this.rootView = rootView;
    this.listview = listview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand keeps root equal to the layout's own root
    // instead of the parent.
    View root = inflater.inflate(R.layout.input_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputItemHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // With a single required child, id can only name this list when the block is left through
      // the break.
      id = R.id.listview;
      // The view under this id must be the custom NoScrollExpandableListview class; any other list
      // class fails the cast on assignment.
      NoScrollExpandableListview listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      // The LinearLayout cast runs after the child is found, so a wrong root type fails with a
      // ClassCastException rather than the missing-view message.
      return new InputItemHeaderBinding((LinearLayout) rootView, listview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
