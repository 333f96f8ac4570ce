/*
 * View binding for material_used_dialog, a LinearLayout holding a quantity text field and a
 * show-on-invoice checkbox. inflate creates the layout detached, attaches it to parent only when
 * requested, and passes it to bind. bind finds the two children by id in order and constructs the
 * binding only if both are found. When a lookup returns null, the labelled block is left early and
 * a NullPointerException names that child's resource id.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.priberia.briratro.R;

public final class MaterialUsedDialogBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText quantityMaterialUsedDialog;

  @NonNull
  public final CheckBox showOnInvoiceMaterialUsedDialog;

  private MaterialUsedDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText quantityMaterialUsedDialog,
      @NonNull CheckBox showOnInvoiceMaterialUsedDialog) {
    this.rootView = rootView;
    this.quantityMaterialUsedDialog = quantityMaterialUsedDialog;
    this.showOnInvoiceMaterialUsedDialog = showOnInvoiceMaterialUsedDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialUsedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned LinearLayout is detached, for example to
    // serve as a dialog's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialUsedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the root itself is returned; the addView below requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.material_used_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialUsedDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // id is set before each search so the throw below can report it. If the quantity field exists
    // but the checkbox does not, the message names show_on_invoice_material_used_dialog.
    missingId: {
      id = R.id.quantity_material_used_dialog;
      TextInputEditText quantityMaterialUsedDialog = ViewBindings.findChildViewById(rootView, id);
      if (quantityMaterialUsedDialog == null) {
        break missingId;
      }

      id = R.id.show_on_invoice_material_used_dialog;
      CheckBox showOnInvoiceMaterialUsedDialog = ViewBindings.findChildViewById(rootView, id);
      if (showOnInvoiceMaterialUsedDialog == null) {
        break missingId;
      }

      // The cast requires the dialog layout's root to be a LinearLayout.
      return new MaterialUsedDialogBinding((LinearLayout) rootView, quantityMaterialUsedDialog,
          showOnInvoiceMaterialUsedDialog);
    }
    // Converts the failing id into its package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
