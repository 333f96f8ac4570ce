/*
 * View binding for material_inventory_item, a RelativeLayout row that shows a code, a name and a
 * quantity as text, with a LinearLayout container and a trailing image. The inflate overloads
 * create the row without attaching it, add it to parent only on request, and finish in bind. bind
 * resolves the five children by id in a fixed sequence and returns a binding only when every one
 * is present. Otherwise the id of the first missing child is turned into a resource name and
 * thrown in a NullPointerException.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class MaterialInventoryItemBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView codeMaterialInventory;

  @NonNull
  public final LinearLayout containerMaterialInv;

  @NonNull
  public final TextView nameMaterialInventory;

  @NonNull
  public final ImageView nextMaterialInventory;

  @NonNull
  public final TextView quantityMaterialInventory;

  private MaterialInventoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView codeMaterialInventory, @NonNull LinearLayout containerMaterialInv,
      @NonNull TextView nameMaterialInventory, @NonNull ImageView nextMaterialInventory,
      @NonNull TextView quantityMaterialInventory) {
    this.rootView = rootView;
    this.codeMaterialInventory = codeMaterialInventory;
    this.containerMaterialInv = containerMaterialInv;
    this.nameMaterialInventory = nameMaterialInventory;
    this.nextMaterialInventory = nextMaterialInventory;
    this.quantityMaterialInventory = quantityMaterialInventory;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialInventoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attaching off, so the row's XML layout parameters are not
    // created during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialInventoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the row view is returned; addView below is the only attaching step and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.material_inventory_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialInventoryItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The lookups run code, container, name, next image, quantity; the order decides which id is
    // reported when more than one child is missing. If both the name and quantity views are
    // absent, the message names name_material_inventory.
    missingId: {
      id = R.id.code_material_inventory;
      TextView codeMaterialInventory = ViewBindings.findChildViewById(rootView, id);
      if (codeMaterialInventory == null) {
        break missingId;
      }

      // The container is searched in the whole row tree, not only directly under the root.
      id = R.id.container_material_inv;
      LinearLayout containerMaterialInv = ViewBindings.findChildViewById(rootView, id);
      if (containerMaterialInv == null) {
        break missingId;
      }

      id = R.id.name_material_inventory;
      TextView nameMaterialInventory = ViewBindings.findChildViewById(rootView, id);
      if (nameMaterialInventory == null) {
        break missingId;
      }

      id = R.id.next_material_inventory;
      ImageView nextMaterialInventory = ViewBindings.findChildViewById(rootView, id);
      if (nextMaterialInventory == null) {
        break missingId;
      }

      // The last required child; passing this check means all five lookups succeeded.
      id = R.id.quantity_material_inventory;
      TextView quantityMaterialInventory = ViewBindings.findChildViewById(rootView, id);
      if (quantityMaterialInventory == null) {
        break missingId;
      }

      // The cast requires the row's root element to be a RelativeLayout.
      return new MaterialInventoryItemBinding((RelativeLayout) rootView, codeMaterialInventory,
          containerMaterialInv, nameMaterialInventory, nextMaterialInventory,
          quantityMaterialInventory);
    }
    // id still holds the failing lookup's id here; getResourceName makes it readable for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
