/*
 * Wraps the service template list item layout, a LinearLayout holding an ImageView and a TextView,
 * in a typed holder. The inflate overloads inflate the layout and pass it to bind. bind checks the
 * image first and then the text. It returns the holder only when both exist, and otherwise throws
 * with the missing child's resource name.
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

public final class ServiceTemplateItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView favouriteItem;

  @NonNull
  public final TextView nameServiceTemplate;

  private ServiceTemplateItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView favouriteItem, @NonNull TextView nameServiceTemplate) {
    this.rootView = rootView;
    this.favouriteItem = favouriteItem;
    this.nameServiceTemplate = nameServiceTemplate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceTemplateItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the item root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call never attaches, so the parent only supplies layout params. Adding happens
    // below on request, and a null parent then makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.service_template_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceTemplateItemBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Breaking out of this labelled block skips the return and drops to the error path.
    missingId: {
      // This is checked first: if favourite_item is missing, the text lookup never runs and only
      // favourite_item is reported, even if name_service_template is also absent.
      id = R.id.favourite_item;
      ImageView favouriteItem = ViewBindings.findChildViewById(rootView, id);
      if (favouriteItem == null) {
        break missingId;
      }

      id = R.id.name_service_template;
      TextView nameServiceTemplate = ViewBindings.findChildViewById(rootView, id);
      if (nameServiceTemplate == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new ServiceTemplateItemBinding((LinearLayout) rootView, favouriteItem,
          nameServiceTemplate);
    }
    // getResourceName gives the full resource name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
