/*
 * View binding for material_item, a LinearLayout row holding a code text, a favourite image, an
 * inner container and a name text. inflate builds the row detached, adds it to parent only on
 * request, and returns bind's result. bind finds the four children by id one after another and
 * builds the binding once all are found. The first null lookup breaks out of the labelled block
 * and causes a NullPointerException naming that id.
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

public final class MaterialItemBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView codeMaterial;

  @NonNull
  public final ImageView favouriteItem;

  @NonNull
  public final LinearLayout materialContainer;

  @NonNull
  public final TextView nameMaterial;

  private MaterialItemBinding(@NonNull LinearLayout rootView, @NonNull TextView codeMaterial,
      @NonNull ImageView favouriteItem, @NonNull LinearLayout materialContainer,
      @NonNull TextView nameMaterial) {
    this.rootView = rootView;
    this.codeMaterial = codeMaterial;
    this.favouriteItem = favouriteItem;
    this.materialContainer = materialContainer;
    this.nameMaterial = nameMaterial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attaching off returns a detached row whose XML layout parameters are not
    // created during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned rather than parent because attach is false; attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.material_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // id is reassigned before every lookup, so after a break it identifies the missing child. If
    // favourite_item is absent, the code text was found but the message names favourite_item.
    missingId: {
      id = R.id.code_material;
      TextView codeMaterial = ViewBindings.findChildViewById(rootView, id);
      if (codeMaterial == null) {
        break missingId;
      }

      id = R.id.favourite_item;
      ImageView favouriteItem = ViewBindings.findChildViewById(rootView, id);
      if (favouriteItem == null) {
        break missingId;
      }

      // material_container is a separate view from the root, even though both are LinearLayouts.
      id = R.id.material_container;
      LinearLayout materialContainer = ViewBindings.findChildViewById(rootView, id);
      if (materialContainer == null) {
        break missingId;
      }

      id = R.id.name_material;
      TextView nameMaterial = ViewBindings.findChildViewById(rootView, id);
      if (nameMaterial == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new MaterialItemBinding((LinearLayout) rootView, codeMaterial, favouriteItem,
          materialContainer, nameMaterial);
    }
    // Converts the failing numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
