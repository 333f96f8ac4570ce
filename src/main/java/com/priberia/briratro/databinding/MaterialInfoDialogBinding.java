/*
 * View binding for the material_info_dialog layout, whose root is a ScrollView, exposing a
 * description field, a retail price field and the TextInputLayout around that price field. inflate
 * produces the root without attaching it, adds it to parent only on request, and then calls bind.
 * bind looks up each required child by id in a fixed order. The first lookup that returns null
 * stops the search and leads to a NullPointerException naming that id's resource.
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
import com.google.android.material.textfield.TextInputLayout;
import com.priberia.briratro.R;

public final class MaterialInfoDialogBinding implements ViewBinding {

  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText descriptionMaterialDialog;

  @NonNull
  public final TextInputLayout retailPriceLayoutMaterialDialog;

  @NonNull
  public final TextInputEditText retailPriceMaterialDialog;

  private MaterialInfoDialogBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText descriptionMaterialDialog,
      @NonNull TextInputLayout retailPriceLayoutMaterialDialog,
      @NonNull TextInputEditText retailPriceMaterialDialog) {
    this.rootView = rootView;
    this.descriptionMaterialDialog = descriptionMaterialDialog;
    this.retailPriceLayoutMaterialDialog = retailPriceLayoutMaterialDialog;
    this.retailPriceMaterialDialog = retailPriceMaterialDialog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the caller gets a detached ScrollView, typically for use as a
    // dialog's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back detached because attach is false here; the addView below is the only
    // attaching step, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.material_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialInfoDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // id is updated before each lookup, so a break here leaves it holding the id that failed. If
    // the price layout is missing, the message names retail_price_layout_material_dialog even
    // though the description was found.
    missingId: {
      id = R.id.description_material_dialog;
      TextInputEditText descriptionMaterialDialog = ViewBindings.findChildViewById(rootView, id);
      if (descriptionMaterialDialog == null) {
        break missingId;
      }

      id = R.id.retail_price_layout_material_dialog;
      TextInputLayout retailPriceLayoutMaterialDialog = ViewBindings.findChildViewById(rootView, id);
      if (retailPriceLayoutMaterialDialog == null) {
        break missingId;
      }

      // The price text field is looked up separately from its layout and must exist in the same
      // tree.
      id = R.id.retail_price_material_dialog;
      TextInputEditText retailPriceMaterialDialog = ViewBindings.findChildViewById(rootView, id);
      if (retailPriceMaterialDialog == null) {
        break missingId;
      }

      // The cast requires material_info_dialog's root to be a ScrollView.
      return new MaterialInfoDialogBinding((ScrollView) rootView, descriptionMaterialDialog,
          retailPriceLayoutMaterialDialog, retailPriceMaterialDialog);
    }
    // getResourceName converts the failing id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
