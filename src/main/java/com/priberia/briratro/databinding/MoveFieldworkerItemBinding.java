/*
 * Holds typed references to the check box and name text view of a single item row, whose root is a
 * RelativeLayout. The inflate overloads inflate the row without letting the inflater attach it,
 * add it to the parent only when requested, and hand the row to bind. bind checks the check box
 * first, then the text view, and throws NullPointerException with the first missing id, so a
 * returned binding never lacks either view.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class MoveFieldworkerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkboxMoveFieldworker;

  @NonNull
  public final TextView nameMoveFieldworker;

  private MoveFieldworkerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkboxMoveFieldworker, @NonNull TextView nameMoveFieldworker) {
    this.rootView = rootView;
    this.checkboxMoveFieldworker = checkboxMoveFieldworker;
    this.nameMoveFieldworker = nameMoveFieldworker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoveFieldworkerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the row is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoveFieldworkerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that root is the row view that bind needs, not the parent.
    View root = inflater.inflate(R.layout.move_fieldworker_item, parent, false);
    if (attachToParent) {
      // Calls addView on parent, which must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoveFieldworkerItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.checkbox_move_fieldworker;
      CheckBox checkboxMoveFieldworker = ViewBindings.findChildViewById(rootView, id);
      if (checkboxMoveFieldworker == null) {
        break missingId;
      }

      id = R.id.name_move_fieldworker;
      TextView nameMoveFieldworker = ViewBindings.findChildViewById(rootView, id);
      if (nameMoveFieldworker == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the row's root is another view type.
      return new MoveFieldworkerItemBinding((RelativeLayout) rootView, checkboxMoveFieldworker,
          nameMoveFieldworker);
    }
    // Converts the failed id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
