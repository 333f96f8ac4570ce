/*
 * Binds the initial loading layout, whose only tracked view is its LinearLayout root; there are no
 * child lookups, so binding is just a null check and a cast.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.priberia.briratro.R;

import java.util.Objects;

/**
 * A view binding for the initial loading layout.
 */
public final class InitialLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private InitialLoadingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitialLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitialLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and adding the view by hand keeps root equal to the layout's own
    // root rather than parent.
    View root = inflater.inflate(R.layout.initial_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitialLoadingBinding bind(@NonNull View rootView) {
    // A null rootView fails here with a message naming the argument, before the cast is reached.
    Objects.requireNonNull(rootView, "rootView");

    // Throws a ClassCastException if the view is not a LinearLayout, the only structural check
    // this binding makes.
    return new InitialLoadingBinding((LinearLayout) rootView);
  }
}
