/*
 * Collects typed references to the contact_info layout's views: eight TextInputEditText fields,
 * three TextInputLayout containers and a FloatingActionButton under a CoordinatorLayout root.
 * inflate builds the tree from that layout and passes its root to bind, which is the only route to
 * the private constructor. bind resolves the twelve children in a fixed order. It either returns a
 * binding in which all of them are present or throws, naming the first one it could not find.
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
import com.google.android.material.textfield.TextInputLayout;
import com.priberia.briratro.R;

public final class ContactInfoBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a CoordinatorLayout, the type bind casts the root to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextInputEditText contactInfoAccount;

  /**
   * Only the account, description and last-name fields have their TextInputLayout containers
   * exposed; the other edit texts are reached directly.
   */
  @NonNull
  public final TextInputLayout contactInfoAccountContainer;

  @NonNull
  public final TextInputEditText contactInfoDescription;

  @NonNull
  public final TextInputLayout contactInfoDescriptionContainer;

  @NonNull
  public final TextInputEditText contactInfoEmail;

  @NonNull
  public final TextInputEditText contactInfoFirstName;

  @NonNull
  public final TextInputEditText contactInfoLastName;

  @NonNull
  public final TextInputLayout contactInfoLastNameContainer;

  @NonNull
  public final TextInputEditText contactInfoMobile;

  @NonNull
  public final TextInputEditText contactInfoPhone;

  @NonNull
  public final TextInputEditText contactInfoTitle;

  @NonNull
  public final FloatingActionButton saveContactAction;

  private ContactInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputEditText contactInfoAccount,
      @NonNull TextInputLayout contactInfoAccountContainer,
      @NonNull TextInputEditText contactInfoDescription,
      @NonNull TextInputLayout contactInfoDescriptionContainer,
      @NonNull TextInputEditText contactInfoEmail,
      @NonNull TextInputEditText contactInfoFirstName,
      @NonNull TextInputEditText contactInfoLastName,
      @NonNull TextInputLayout contactInfoLastNameContainer,
      @NonNull TextInputEditText contactInfoMobile, @NonNull TextInputEditText contactInfoPhone,
      @NonNull TextInputEditText contactInfoTitle,
      @NonNull FloatingActionButton saveContactAction) {
    this.rootView = rootView;
    this.contactInfoAccount = contactInfoAccount;
    this.contactInfoAccountContainer = contactInfoAccountContainer;
    this.contactInfoDescription = contactInfoDescription;
    this.contactInfoDescriptionContainer = contactInfoDescriptionContainer;
    this.contactInfoEmail = contactInfoEmail;
    this.contactInfoFirstName = contactInfoFirstName;
    this.contactInfoLastName = contactInfoLastName;
    this.contactInfoLastNameContainer = contactInfoLastNameContainer;
    this.contactInfoMobile = contactInfoMobile;
    this.contactInfoPhone = contactInfoPhone;
    this.contactInfoTitle = contactInfoTitle;
    this.saveContactAction = saveContactAction;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: the root gets no parent layout params and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given with attach false, so it supplies layout params only, and attaching is done
    // separately. attachToParent true therefore needs a non-null parent, because addView is called
    // on it.
    View root = inflater.inflate(R.layout.contact_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so at a break id names the missing view,
    // and later views are never searched. For example, with contact_info_email absent, the first
    // four lookups succeed and the fifth breaks. The message then names contact_info_email even if
    // later views are missing too.
    missingId: {
      id = R.id.contact_info_account;
      // findChildViewById searches the views below rootView, so rootView itself is never matched
      // for any of these ids.
      TextInputEditText contactInfoAccount = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoAccount == null) {
        break missingId;
      }

      id = R.id.contact_info_account_container;
      // A container and its edit text are looked up independently; finding one does not imply the
      // other exists.
      TextInputLayout contactInfoAccountContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoAccountContainer == null) {
        break missingId;
      }

      id = R.id.contact_info_description;
      TextInputEditText contactInfoDescription = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoDescription == null) {
        break missingId;
      }

      id = R.id.contact_info_description_container;
      TextInputLayout contactInfoDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.contact_info_email;
      TextInputEditText contactInfoEmail = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoEmail == null) {
        break missingId;
      }

      id = R.id.contact_info_first_name;
      TextInputEditText contactInfoFirstName = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoFirstName == null) {
        break missingId;
      }

      id = R.id.contact_info_last_name;
      TextInputEditText contactInfoLastName = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoLastName == null) {
        break missingId;
      }

      id = R.id.contact_info_last_name_container;
      TextInputLayout contactInfoLastNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoLastNameContainer == null) {
        break missingId;
      }

      id = R.id.contact_info_mobile;
      TextInputEditText contactInfoMobile = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoMobile == null) {
        break missingId;
      }

      id = R.id.contact_info_phone;
      TextInputEditText contactInfoPhone = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoPhone == null) {
        break missingId;
      }

      id = R.id.contact_info_title;
      TextInputEditText contactInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoTitle == null) {
        break missingId;
      }

      id = R.id.save_contact_action;
      FloatingActionButton saveContactAction = ViewBindings.findChildViewById(rootView, id);
      if (saveContactAction == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; a different root type throws
      // ClassCastException even after every child has been found.
      return new ContactInfoBinding((CoordinatorLayout) rootView, contactInfoAccount,
          contactInfoAccountContainer, contactInfoDescription, contactInfoDescriptionContainer,
          contactInfoEmail, contactInfoFirstName, contactInfoLastName, contactInfoLastNameContainer,
          contactInfoMobile, contactInfoPhone, contactInfoTitle, saveContactAction);
    }
    // Resource names have the form package:type/entry, for example
    // "com.priberia.briratro:id/contact_info_email", which names the layout entry to
    // restore.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. Any of the twelve missing views surfaces as the same
    // NullPointerException type, differing only in the name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
