/*
 * Wraps a ScrollView-rooted dialog layout with three text inputs and a checkbox, exposing each as
 * a final field typed to match the layout. The inflate overloads inflate the layout and hand the
 * root to bind. bind resolves every required child by ID in a fixed order, and it creates the
 * binding only if all four are present.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.priberia.briratro.R;

public final class ServiceInstanceDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText actualHourServiceInstanceDialog;

  @NonNull
  public final TextInputEditText actualMinuteServiceInstanceDialog;

  @NonNull
  public final TextInputEditText descriptionServiceInstanceDialog;

  @NonNull
  public final CheckBox isDoneServiceInstanceDialog;

  private ServiceInstanceDialogBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText actualHourServiceInstanceDialog,
      @NonNull TextInputEditText actualMinuteServiceInstanceDialog,
      @NonNull TextInputEditText descriptionServiceInstanceDialog,
      @NonNull CheckBox isDoneServiceInstanceDialog) {
    this.rootView = rootView;
    this.actualHourServiceInstanceDialog = actualHourServiceInstanceDialog;
    this.actualMinuteServiceInstanceDialog = actualMinuteServiceInstanceDialog;
    this.descriptionServiceInstanceDialog = descriptionServiceInstanceDialog;
    this.isDoneServiceInstanceDialog = isDoneServiceInstanceDialog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceInstanceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceInstanceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent supply layout parameters, and
    // the returned view is the layout root rather than the parent.
    View root = inflater.inflate(R.layout.service_instance_dialog, parent, false);
    // When attachToParent is true the parent must be non-null, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceInstanceDialogBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out of this block. The id variable then keeps the ID that
    // failed, so the exception reports exactly one missing view: the first in the order hour,
    // minute, description, checkbox.
    missingId: {
      id = R.id.actual_hour_service_instance_dialog;
      TextInputEditText actualHourServiceInstanceDialog = ViewBindings.findChildViewById(rootView, id);
      if (actualHourServiceInstanceDialog == null) {
        break missingId;
      }

      id = R.id.actual_minute_service_instance_dialog;
      TextInputEditText actualMinuteServiceInstanceDialog = ViewBindings.findChildViewById(rootView, id);
      if (actualMinuteServiceInstanceDialog == null) {
        break missingId;
      }

      id = R.id.description_service_instance_dialog;
      TextInputEditText descriptionServiceInstanceDialog = ViewBindings.findChildViewById(rootView, id);
      if (descriptionServiceInstanceDialog == null) {
        break missingId;
      }

      id = R.id.is_done_service_instance_dialog;
      // ViewBindings.findChildViewById is generic, so this local's declared type decides the view
      // class expected for this ID.
      CheckBox isDoneServiceInstanceDialog = ViewBindings.findChildViewById(rootView, id);
      if (isDoneServiceInstanceDialog == null) {
        break missingId;
      }

      // The root is cast to ScrollView here, so binding a view whose root has another type fails
      // with ClassCastException rather than the missing-view error.
      return new ServiceInstanceDialogBinding((ScrollView) rootView,
          actualHourServiceInstanceDialog, actualMinuteServiceInstanceDialog,
          descriptionServiceInstanceDialog, isDoneServiceInstanceDialog);
    }
    // The resource name is resolved only on the failure path, turning the numeric ID into a
    // readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
