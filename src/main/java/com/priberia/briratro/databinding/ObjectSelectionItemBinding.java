/*
 * Gives typed access to the views of the object_selection_item layout: a LinearLayout root holding
 * two ImageViews and two TextViews. Both inflate overloads inflate the layout unattached, add it
 * to the parent only when asked, and pass the root to bind. bind finds each child by ID and builds
 * the instance, after which callers use getRoot and the public fields. If any required child is
 * missing, bind throws a NullPointerException naming that ID instead of returning a partly filled
 * binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class ObjectSelectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addObjectSelection;

  @NonNull
  public final TextView nameObjectSelection;

  @NonNull
  public final ImageView removeObjectSelection;

  @NonNull
  public final TextView subtitleObjectSelection;

  private ObjectSelectionItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addObjectSelection, @NonNull TextView nameObjectSelection,
      @NonNull ImageView removeObjectSelection, @NonNull TextView subtitleObjectSelection) {
    this.rootView = rootView;
    this.addObjectSelection = addObjectSelection;
    this.nameObjectSelection = nameObjectSelection;
    this.removeObjectSelection = removeObjectSelection;
    this.subtitleObjectSelection = subtitleObjectSelection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ObjectSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater creates no layout params for the root from the layout file,
    // so the caller sets them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ObjectSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView means bind always gets the
    // layout's own root, because with true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.object_selection_item, parent, false);
    // Passing attachToParent true needs a non-null parent, since parent is used here without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ObjectSelectionItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // A failed lookup breaks out of this block with id still holding the missing ID, and the
    // return inside the block runs only when all four lookups succeed.
    missingId: {
      id = R.id.add_object_selection;
      ImageView addObjectSelection = ViewBindings.findChildViewById(rootView, id);
      if (addObjectSelection == null) {
        break missingId;
      }

      id = R.id.name_object_selection;
      TextView nameObjectSelection = ViewBindings.findChildViewById(rootView, id);
      if (nameObjectSelection == null) {
        break missingId;
      }

      id = R.id.remove_object_selection;
      ImageView removeObjectSelection = ViewBindings.findChildViewById(rootView, id);
      if (removeObjectSelection == null) {
        break missingId;
      }

      id = R.id.subtitle_object_selection;
      TextView subtitleObjectSelection = ViewBindings.findChildViewById(rootView, id);
      if (subtitleObjectSelection == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout, and any other root type throws
      // ClassCastException here.
      return new ObjectSelectionItemBinding((LinearLayout) rootView, addObjectSelection,
          nameObjectSelection, removeObjectSelection, subtitleObjectSelection);
    }
    // getResourceName turns the numeric ID into its package:type/name form so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
