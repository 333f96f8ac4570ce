/*
 * Holds typed references to the check box and text view inside the group row layout, whose root is
 * a RelativeLayout. Both inflate overloads inflate without attaching, add the root to the parent
 * only when asked, then pass it to bind. bind finds each child by id and throws
 * NullPointerException naming the first missing one, so any returned instance has both views.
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

public final class MoveFieldworkerGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkboxMoveFieldworkerGroup;

  @NonNull
  public final TextView nameMoveFieldworkerGroup;

  private MoveFieldworkerGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkboxMoveFieldworkerGroup, @NonNull TextView nameMoveFieldworkerGroup) {
    this.rootView = rootView;
    this.checkboxMoveFieldworkerGroup = checkboxMoveFieldworkerGroup;
    this.nameMoveFieldworkerGroup = nameMoveFieldworkerGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoveFieldworkerGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoveFieldworkerGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so root is the inflated row itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.move_fieldworker_group, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoveFieldworkerGroupBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The check box is looked up first, so if both views are missing the error names the check
      // box id.
      id = R.id.checkbox_move_fieldworker_group;
      CheckBox checkboxMoveFieldworkerGroup = ViewBindings.findChildViewById(rootView, id);
      if (checkboxMoveFieldworkerGroup == null) {
        break missingId;
      }

      id = R.id.name_move_fieldworker_group;
      TextView nameMoveFieldworkerGroup = ViewBindings.findChildViewById(rootView, id);
      if (nameMoveFieldworkerGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new MoveFieldworkerGroupBinding((RelativeLayout) rootView, checkboxMoveFieldworkerGroup,
          nameMoveFieldworkerGroup);
    }
    // id is the one whose lookup returned null; its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
