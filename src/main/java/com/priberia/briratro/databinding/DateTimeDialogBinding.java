/*
 * View binding for the date_time_dialog layout, whose ScrollView root holds a date picker and a
 * time picker. bind looks up both by ID once and keeps them in final fields. There is no
 * observation or rebinding here, only typed access to the views.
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

import com.briratro.client.widget.BriraTroDatePicker;
import com.briratro.client.widget.BriraTroTimePicker;
import com.priberia.briratro.R;

public final class DateTimeDialogBinding implements ViewBinding {

  @NonNull
  public final BriraTroDatePicker datePickerDialog;

  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final BriraTroTimePicker timePickerDialog;

  private DateTimeDialogBinding(@NonNull ScrollView rootView,
      @NonNull BriraTroDatePicker datePickerDialog,
      @NonNull BriraTroTimePicker timePickerDialog) {
    this.rootView = rootView;
    this.datePickerDialog = datePickerDialog;
    this.timePickerDialog = timePickerDialog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DateTimeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateTimeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that bind can run on the layout root, then adds
    // the view by hand when asked. Passing a null parent with attachToParent true throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.date_time_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateTimeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before searching, so a break leaves id naming the first view that
    // was not found.
    missingId: {
      id = R.id.date_picker_dialog;
      BriraTroDatePicker datePickerDialog = ViewBindings.findChildViewById(rootView, id);
      if (datePickerDialog == null) {
        break missingId;
      }

      id = R.id.time_picker_dialog;
      BriraTroTimePicker timePickerDialog = ViewBindings.findChildViewById(rootView, id);
      if (timePickerDialog == null) {
        break missingId;
      }

      // The cast assumes rootView is this layout's ScrollView root.
      return new DateTimeDialogBinding((ScrollView) rootView, datePickerDialog, timePickerDialog);
    }
    // If, for example, the time picker is missing, the message carries the resource name of
    // time_picker_dialog.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
