/*
 * Binds the text_input_map_icon layout, whose root is itself a CheckableImageButton, so the
 * binding needs no child lookups. inflate hands the new view to bind, and getRoot and
 * textInputMapLocation then return the same button.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.internal.CheckableImageButton;
import com.priberia.briratro.R;

public final class TextInputMapIconBinding implements ViewBinding {
  @NonNull
  private final CheckableImageButton rootView;

  @NonNull
  public final CheckableImageButton textInputMapLocation;

  private TextInputMapIconBinding(@NonNull CheckableImageButton rootView,
      @NonNull CheckableImageButton textInputMapLocation) {
    this.rootView = rootView;
    this.textInputMapLocation = textInputMapLocation;
  }

  @Override
  @NonNull
  public CheckableImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputMapIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextInputMapIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the view is inflated detached and
    // then added by hand.
    View root = inflater.inflate(R.layout.text_input_map_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputMapIconBinding bind(@NonNull View rootView) {
    // This is the only check on the view. A null view fails here with the message rootView, and a
    // view of another type fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CheckableImageButton textInputMapLocation = (CheckableImageButton) rootView;

    return new TextInputMapIconBinding((CheckableImageButton) rootView, textInputMapLocation);
  }
}
