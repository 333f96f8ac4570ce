/*
 * Wraps the text_display_item layout, a LinearLayout holding a name text view and a body text
 * view, in a binding with one field per view. inflate creates the views and passes the root to
 * bind. bind resolves body_notes and then name_notes, and fails on the first id it cannot find.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class TextDisplayItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bodyNotes;

  @NonNull
  public final TextView nameNotes;

  private TextDisplayItemBinding(@NonNull LinearLayout rootView, @NonNull TextView bodyNotes,
      @NonNull TextView nameNotes) {
    this.rootView = rootView;
    this.bodyNotes = bodyNotes;
    this.nameNotes = nameNotes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextDisplayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextDisplayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only as a source of layout params. When
    // attachToParent is true the row is added explicitly, which requires a non-null parent.
    View root = inflater.inflate(R.layout.text_display_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextDisplayItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.body_notes;
      TextView bodyNotes = ViewBindings.findChildViewById(rootView, id);
      if (bodyNotes == null) {
        break missingId;
      }

      id = R.id.name_notes;
      TextView nameNotes = ViewBindings.findChildViewById(rootView, id);
      if (nameNotes == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast assumes the layout root is a
      // LinearLayout.
      return new TextDisplayItemBinding((LinearLayout) rootView, bodyNotes, nameNotes);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
