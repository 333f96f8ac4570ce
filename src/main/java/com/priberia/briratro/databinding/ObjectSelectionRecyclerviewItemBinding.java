/*
 * Gives typed access to the object_selection_recyclerview_item layout: a CardView root holding a
 * TextView and a Toolbar. The inflate overloads inflate the layout without attaching it, attach it
 * to the parent only on request, and pass the root to bind. bind finds both children by ID and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class ObjectSelectionRecyclerviewItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView infoObjectSelectionItem;

  @NonNull
  public final Toolbar toolbarObjectSelectionItem;

  private ObjectSelectionRecyclerviewItemBinding(@NonNull CardView rootView,
      @NonNull TextView infoObjectSelectionItem, @NonNull Toolbar toolbarObjectSelectionItem) {
    this.rootView = rootView;
    this.infoObjectSelectionItem = infoObjectSelectionItem;
    this.toolbarObjectSelectionItem = toolbarObjectSelectionItem;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ObjectSelectionRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the card is returned without being added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ObjectSelectionRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the CardView, so the cast in bind holds
    // whatever parent is passed.
    View root = inflater.inflate(R.layout.object_selection_recyclerview_item, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because parent is used here without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ObjectSelectionRecyclerviewItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // The info text is checked before the toolbar, so if both are absent the error names
    // info_object_selection_item.
    missingId: {
      id = R.id.info_object_selection_item;
      TextView infoObjectSelectionItem = ViewBindings.findChildViewById(rootView, id);
      if (infoObjectSelectionItem == null) {
        break missingId;
      }

      id = R.id.toolbar_object_selection_item;
      Toolbar toolbarObjectSelectionItem = ViewBindings.findChildViewById(rootView, id);
      if (toolbarObjectSelectionItem == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed.
      return new ObjectSelectionRecyclerviewItemBinding((CardView) rootView,
          infoObjectSelectionItem, toolbarObjectSelectionItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
