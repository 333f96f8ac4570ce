/*
 * View binding for the attachment dialog layout: it inflates the layout and then looks up the name
 * and description text inputs and their TextInputLayout containers. Both inflate overloads end in
 * bind, which holds the lookups and the error path, and the one-argument form inflates without a
 * parent. bind casts the root to NestedScrollView, so the layout's top view must be one.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priberia.briratro.R;

/**
 * All fields are final and set once in the private constructor, so every instance comes from bind
 * with all four children found.
 */
public final class AttachmentDialogBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextInputEditText attachmentDialogDescription;

  @NonNull
  public final TextInputLayout attachmentDialogDescriptionContainer;

  @NonNull
  public final TextInputEditText attachmentDialogName;

  @NonNull
  public final TextInputLayout attachmentDialogNameContainer;

  private AttachmentDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull TextInputEditText attachmentDialogDescription,
      @NonNull TextInputLayout attachmentDialogDescriptionContainer,
      @NonNull TextInputEditText attachmentDialogName,
      @NonNull TextInputLayout attachmentDialogNameContainer) {
    this.rootView = rootView;
    this.attachmentDialogDescription = attachmentDialogDescription;
    this.attachmentDialogDescriptionContainer = attachmentDialogDescriptionContainer;
    this.attachmentDialogName = attachmentDialogName;
    this.attachmentDialogNameContainer = attachmentDialogNameContainer;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets it supply layout params while root stays the
    // returned view; if attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.attachment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one can be named.
    int id;
    // The labelled block runs the lookups in order; the first null breaks out to the throw below
    // with id still naming that view, so if attachment_dialog_name is absent, two checks pass and
    // id holds that name's id.
    missingId: {
      id = R.id.attachment_dialog_description;
      TextInputEditText attachmentDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (attachmentDialogDescription == null) {
        break missingId;
      }

      id = R.id.attachment_dialog_description_container;
      TextInputLayout attachmentDialogDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachmentDialogDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.attachment_dialog_name;
      TextInputEditText attachmentDialogName = ViewBindings.findChildViewById(rootView, id);
      if (attachmentDialogName == null) {
        break missingId;
      }

      id = R.id.attachment_dialog_name_container;
      TextInputLayout attachmentDialogNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachmentDialogNameContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a NestedScrollView.
      return new AttachmentDialogBinding((NestedScrollView) rootView, attachmentDialogDescription,
          attachmentDialogDescriptionContainer, attachmentDialogName,
          attachmentDialogNameContainer);
    }
    // getResourceName turns the int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
