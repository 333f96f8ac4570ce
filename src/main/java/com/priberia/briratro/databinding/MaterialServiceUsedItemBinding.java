/*
 * View binding for material_service_used_item, a LinearLayout row with two status images, a name,
 * a description, a sub-description, a quantity, a next image and an inner container. inflate
 * produces the row unattached, adds it to parent only when asked, then calls bind. bind searches
 * eight children by id in order and builds the binding only if all are found.
 * usedMaterialsContainer is not searched at all; it is the root itself. A failed search throws a
 * NullPointerException naming the missing id.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class MaterialServiceUsedItemBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView isCompleted;

  @NonNull
  public final ImageView isMaterial;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final ImageView itemNext;

  @NonNull
  public final TextView itemQuantity;

  @NonNull
  public final TextView itemSubDescription;

  @NonNull
  public final LinearLayout usedMaterialsContainer;

  private MaterialServiceUsedItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView isCompleted, @NonNull ImageView isMaterial,
      @NonNull LinearLayout itemContainer, @NonNull TextView itemDescription,
      @NonNull TextView itemName, @NonNull ImageView itemNext, @NonNull TextView itemQuantity,
      @NonNull TextView itemSubDescription, @NonNull LinearLayout usedMaterialsContainer) {
    this.rootView = rootView;
    this.isCompleted = isCompleted;
    this.isMaterial = isMaterial;
    this.itemContainer = itemContainer;
    this.itemDescription = itemDescription;
    this.itemName = itemName;
    this.itemNext = itemNext;
    this.itemQuantity = itemQuantity;
    this.itemSubDescription = itemSubDescription;
    this.usedMaterialsContainer = usedMaterialsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialServiceUsedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the caller receives a detached row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialServiceUsedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row itself; when attachToParent is true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.material_service_used_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialServiceUsedItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // After a break, id holds the last id searched. If item_name is missing, is_completed,
    // is_material, item_container and item_description were found but the message names item_name.
    missingId: {
      id = R.id.is_completed;
      ImageView isCompleted = ViewBindings.findChildViewById(rootView, id);
      if (isCompleted == null) {
        break missingId;
      }

      id = R.id.is_material;
      ImageView isMaterial = ViewBindings.findChildViewById(rootView, id);
      if (isMaterial == null) {
        break missingId;
      }

      // item_container is a child found by id, unlike usedMaterialsContainer, which is the root.
      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.item_description;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      // Both status images and item_next are ImageViews; each must carry its own id in the layout.
      id = R.id.item_next;
      ImageView itemNext = ViewBindings.findChildViewById(rootView, id);
      if (itemNext == null) {
        break missingId;
      }

      id = R.id.item_quantity;
      TextView itemQuantity = ViewBindings.findChildViewById(rootView, id);
      if (itemQuantity == null) {
        break missingId;
      }

      // The last searched child; passing this check means all eight lookups succeeded.
      id = R.id.item_sub_description;
      TextView itemSubDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemSubDescription == null) {
        break missingId;
      }

      // No lookup is done, so this step cannot fail. The field and getRoot() return the same
      // object, and the cast requires a LinearLayout root.
      LinearLayout usedMaterialsContainer = (LinearLayout) rootView;

      return new MaterialServiceUsedItemBinding((LinearLayout) rootView, isCompleted, isMaterial,
          itemContainer, itemDescription, itemName, itemNext, itemQuantity, itemSubDescription,
          usedMaterialsContainer);
    }
    // getResourceName turns the failing id into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
