/*
 * View binding for material_inventory_info, whose root is a CoordinatorLayout, holding a
 * quantity-to-add field, a source field and a floating save button. The inflate overloads create
 * the root detached, attach it to parent only when requested, and pass it to bind. bind finds the
 * three children by id in order and constructs the binding only after all are found. A missing
 * child ends the labelled block early, and the code throws a NullPointerException carrying that
 * child's resource name.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.priberia.briratro.R;

public final class MaterialInventoryInfoBinding implements ViewBinding {

  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextInputEditText addToQuantityMaterialInventory;

  @NonNull
  public final FloatingActionButton saveMaterialInventoryAction;

  @NonNull
  public final TextInputEditText sourceMaterialInventory;

  private MaterialInventoryInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputEditText addToQuantityMaterialInventory,
      @NonNull FloatingActionButton saveMaterialInventoryAction,
      @NonNull TextInputEditText sourceMaterialInventory) {
    this.rootView = rootView;
    this.addToQuantityMaterialInventory = addToQuantityMaterialInventory;
    this.saveMaterialInventoryAction = saveMaterialInventoryAction;
    this.sourceMaterialInventory = sourceMaterialInventory;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialInventoryInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument inflate with no parent and attaching off, so the returned root
    // belongs to no hierarchy yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialInventoryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the root itself rather than parent. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.material_inventory_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialInventoryInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each step stores its id before searching, so after a break id names the child that was not
    // found. For example, a missing save button leaves id as R.id.save_material_inventory_action.
    missingId: {
      id = R.id.add_to_quantity_material_inventory;
      TextInputEditText addToQuantityMaterialInventory = ViewBindings.findChildViewById(rootView, id);
      if (addToQuantityMaterialInventory == null) {
        break missingId;
      }

      id = R.id.save_material_inventory_action;
      FloatingActionButton saveMaterialInventoryAction = ViewBindings.findChildViewById(rootView, id);
      if (saveMaterialInventoryAction == null) {
        break missingId;
      }

      // Reached only after the quantity field and save button were both found.
      id = R.id.source_material_inventory;
      TextInputEditText sourceMaterialInventory = ViewBindings.findChildViewById(rootView, id);
      if (sourceMaterialInventory == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout, otherwise a
      // ClassCastException is thrown.
      return new MaterialInventoryInfoBinding((CoordinatorLayout) rootView,
          addToQuantityMaterialInventory, saveMaterialInventoryAction, sourceMaterialInventory);
    }
    // The numeric id becomes a package:type/name string so the exception says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
