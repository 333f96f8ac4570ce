/*
 * View binding for a layout whose root is a single ImageView and has no child views to look up.
 * inflate builds the layout and, on request, adds it to the parent; bind wraps an existing view by
 * casting it.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.priberia.briratro.R;

public final class StartBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private StartBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static StartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the parent supply layout parameters without adding the view.
    // Attaching happens separately below.
    View root = inflater.inflate(R.layout.start, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartBinding bind(@NonNull View rootView) {
    // The check runs even though the parameter is annotated @NonNull, so a null argument fails
    // here with a named message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not an ImageView.
    return new StartBinding((ImageView) rootView);
  }
}
