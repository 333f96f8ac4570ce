package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priberia.briratro.R;

/**
 * A view binding for a line item in the info layout.
 */
public final class InfoLineItemBinding implements ViewBinding {
  /**
   * The root is the TextInputLayout itself. bind casts the given view, so the layout's root must
   * stay a TextInputLayout.
   */
  @NonNull
  private final TextInputLayout rootView;

  /**
   * The TextInputLayout for a line item value.
   */
  @NonNull
  public final TextInputLayout infoLayout;

  /**
   * The TextInputEditText for a line item value.
   */
  @NonNull
  public final TextInputEditText infoValue;

  private InfoLineItemBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputLayout infoLayout, @NonNull TextInputEditText infoValue) {
    this.rootView = rootView;
    this.infoLayout = infoLayout;
    this.infoValue = infoValue;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the new view and not the parent; attachToParent alone
    // decides whether it is added.
    View root = inflater.inflate(R.layout.info_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoLineItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // No lookup is needed, since infoLayout and rootView are the same object.
      TextInputLayout infoLayout = (TextInputLayout) rootView;

      // info_value is the only child that can be missing, so a failure always names this id.
      id = R.id.info_value;
      TextInputEditText infoValue = ViewBindings.findChildViewById(rootView, id);
      if (infoValue == null) {
        break missingId;
      }

      return new InfoLineItemBinding((TextInputLayout) rootView, infoLayout, infoValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
