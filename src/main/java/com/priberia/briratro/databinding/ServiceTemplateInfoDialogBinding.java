/*
 * Wraps the info dialog layout, a ScrollView holding one text input, in a typed holder. Both
 * inflate overloads inflate the layout and pass it to bind. bind looks up the required child and
 * fails with that child's resource name when it is absent.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.priberia.briratro.R;

public final class ServiceTemplateInfoDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText descriptionServiceTemplateDialog;

  private ServiceTemplateInfoDialogBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText descriptionServiceTemplateDialog) {
    this.rootView = rootView;
    this.descriptionServiceTemplateDialog = descriptionServiceTemplateDialog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceTemplateInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceTemplateInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call never attaches, so the parent only supplies layout params. Attaching
    // happens below on request, and a null parent then makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.service_template_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceTemplateInfoDialogBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the error path
    // below.
    missingId: {
      id = R.id.description_service_template_dialog;
      // Searches rootView's descendants for the id; the root itself is cast, not searched.
      TextInputEditText descriptionServiceTemplateDialog = ViewBindings.findChildViewById(rootView, id);
      if (descriptionServiceTemplateDialog == null) {
        break missingId;
      }

      // rootView must be a ScrollView or this cast throws ClassCastException.
      return new ServiceTemplateInfoDialogBinding((ScrollView) rootView,
          descriptionServiceTemplateDialog);
    }
    // Reached only when a view is missing; id still holds the id that failed, and it is turned
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
