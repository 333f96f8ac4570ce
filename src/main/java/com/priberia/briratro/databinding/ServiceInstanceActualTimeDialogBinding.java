/*
 * Wraps a dialog layout whose root is a ScrollView and exposes its two text input fields as typed
 * final references. Both inflate overloads funnel into bind. bind looks up each field by resource
 * ID and builds the binding only when every lookup succeeds. If a lookup fails, it throws a
 * NullPointerException naming the first ID it could not find.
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

public final class ServiceInstanceActualTimeDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText actualHourDialog;

  @NonNull
  public final TextInputEditText actualMinuteDialog;

  private ServiceInstanceActualTimeDialogBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText actualHourDialog, @NonNull TextInputEditText actualMinuteDialog) {
    this.rootView = rootView;
    this.actualHourDialog = actualHourDialog;
    this.actualMinuteDialog = actualMinuteDialog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceInstanceActualTimeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceInstanceActualTimeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent supply layout parameters while
    // still returning the new root, which is what bind expects.
    View root = inflater.inflate(R.layout.service_instance_actual_time_dialog, parent, false);
    if (attachToParent) {
      // A caller passing attachToParent true must also pass a non-null parent, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceInstanceActualTimeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just tried, so the
    // message below names the first missing view in lookup order.
    missingId: {
      id = R.id.actual_hour_dialog;
      TextInputEditText actualHourDialog = ViewBindings.findChildViewById(rootView, id);
      if (actualHourDialog == null) {
        break missingId;
      }

      id = R.id.actual_minute_dialog;
      TextInputEditText actualMinuteDialog = ViewBindings.findChildViewById(rootView, id);
      if (actualMinuteDialog == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the bound root is not a ScrollView.
      return new ServiceInstanceActualTimeDialogBinding((ScrollView) rootView, actualHourDialog,
          actualMinuteDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
