/*
 * Holds typed references to the views of the info layout: a NestedScrollView root that contains
 * twelve text inputs, three of their container layouts and one RecyclerView. Callers either
 * inflate the layout through one of the inflate methods or pass an already built view to bind.
 * Every path ends in bind, which finds each child by id and hands all of them to the private
 * constructor. All fields are final, so a binding keeps pointing at the same views for as long as
 * it is held.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briratro.client.widget.SETextInputLayout;
import com.priberia.briratro.R;

/**
 * A view binding for the info layout.
 */
public final class InfoBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the passed view to this type, so the info layout's top element
   * must be a NestedScrollView or binding fails with a ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;
  /**
   * The TextInputEditText for the Account TextView.
   */
  @NonNull
  public final TextInputEditText infoAccount;

  /**
   * The TextInputEditText for the description associated with the Account.
   */
  @NonNull
  public final TextInputEditText infoAccountDescription;

  /**
   * The TextInputLayout for the description associated with the Account.
   */
  @NonNull
  public final TextInputLayout infoAccountDescriptionContainer;

  /**
   * The TextInputEditText for the phone number associated with the Account.
   */
  @NonNull
  public final TextInputEditText infoAccountPhone;

  /**
   * The TextInputLayout for the phone number associated with the Account.
   */
  @NonNull
  public final TextInputLayout infoAccountPhoneContainer;

  /**
   * The RecyclerView for the additional items.
   */
  @NonNull
  public final RecyclerView infoAdditionalItems;

  /**
   * The TextInputEditText for the Address TextView.
   */
  @NonNull
  public final TextInputEditText infoAddress;

  /**
   * The TextInputLayout for the Address TextView.
   */
  @NonNull
  public final SETextInputLayout infoAddressContainer;

  /**
   * The TextInputEditText for the Contact TextView.
   */
  @NonNull
  public final TextInputEditText infoContact;

  /**
   * The TextInputEditText for the Field Message TextView.
   */
  @NonNull
  public final TextInputEditText infoFieldMessage;

  /**
   * The TextInputEditText for the Workorder Finish Date TextView.
   */
  @NonNull
  public final TextInputEditText infoFinishDate;

  /**
   * The TextInputEditText for the Workorder Priority TextView.
   */
  @NonNull
  public final TextInputEditText infoPriority;

  /**
   * The TextInputEditText for the Workorder Reason TextView.
   */
  @NonNull
  public final TextInputEditText infoReason;

  /**
   * The TextInputEditText for the Workorder Start date TextView.
   */
  @NonNull
  public final TextInputEditText infoStartDate;

  /**
   * The TextInputEditText for the Workorder Status TextView.
   */
  @NonNull
  public final TextInputEditText infoStatus;

  /**
   * The TextInputEditText for the Workorder Number TextView.
   */
  @NonNull
  public final TextInputEditText infoWorkorderNumber;

  /**
   * Only bind calls this, and only after it has checked that every child view exists, which is
   * what lets all parameters be non-null.
   */
  private InfoBinding(@NonNull NestedScrollView rootView, @NonNull TextInputEditText infoAccount,
      @NonNull TextInputEditText infoAccountDescription,
      @NonNull TextInputLayout infoAccountDescriptionContainer,
      @NonNull TextInputEditText infoAccountPhone,
      @NonNull TextInputLayout infoAccountPhoneContainer,
      @NonNull RecyclerView infoAdditionalItems, @NonNull TextInputEditText infoAddress,
      @NonNull SETextInputLayout infoAddressContainer, @NonNull TextInputEditText infoContact,
      @NonNull TextInputEditText infoFieldMessage, @NonNull TextInputEditText infoFinishDate,
      @NonNull TextInputEditText infoPriority, @NonNull TextInputEditText infoReason,
      @NonNull TextInputEditText infoStartDate, @NonNull TextInputEditText infoStatus,
      @NonNull TextInputEditText infoWorkorderNumber) {
    this.rootView = rootView;
    this.infoAccount = infoAccount;
    this.infoAccountDescription = infoAccountDescription;
    this.infoAccountDescriptionContainer = infoAccountDescriptionContainer;
    this.infoAccountPhone = infoAccountPhone;
    this.infoAccountPhoneContainer = infoAccountPhoneContainer;
    this.infoAdditionalItems = infoAdditionalItems;
    this.infoAddress = infoAddress;
    this.infoAddressContainer = infoAddressContainer;
    this.infoContact = infoContact;
    this.infoFieldMessage = infoFieldMessage;
    this.infoFinishDate = infoFinishDate;
    this.infoPriority = infoPriority;
    this.infoReason = infoReason;
    this.infoStartDate = infoStartDate;
    this.infoStatus = infoStatus;
    this.infoWorkorderNumber = infoWorkorderNumber;
  }

  /**
   * Narrows the ViewBinding return type to NestedScrollView so callers need no cast to use the
   * scrolling root.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout parameters are not resolved against any
   * container and the view is left detached.
   */
  @NonNull
  public static InfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root gets layout parameters suited to that container, then
   * attaches it only when attachToParent is true; a true flag with a null parent fails at addView
   * with a NullPointerException.
   */
  @NonNull
  public static InfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and adding the view by hand keeps the returned view equal to the layout's
    // own root; with true, LayoutInflater would return the parent instead and bind would search
    // the wrong view.
    View root = inflater.inflate(R.layout.info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach; the lookups search only below root, so attaching does not
    // change which views are found.
    return bind(root);
  }

  /**
   * Checks that each expected child is present under rootView and fails at once otherwise, so a
   * layout that drops one of these ids is caught on the first bind rather than as a null field
   * later.
   */
  @NonNull
  public static InfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every lookup writes its id into id before searching, and a missing view breaks out of this
    // block, so afterwards id holds the first view that was not found. The checks run in field
    // order, so if both the phone field and the address field are missing, the phone id is the one
    // reported.
    missingId: {
      // findChildViewById searches the children of rootView and their descendants and returns null
      // when none has this id. Its generic result is cast to the local variable's type, so a view
      // of another class under this id fails with a ClassCastException instead of a null.
      id = R.id.info_account;
      TextInputEditText infoAccount = ViewBindings.findChildViewById(rootView, id);
      if (infoAccount == null) {
        break missingId;
      }

      id = R.id.info_account_description;
      TextInputEditText infoAccountDescription = ViewBindings.findChildViewById(rootView, id);
      if (infoAccountDescription == null) {
        break missingId;
      }

      id = R.id.info_account_description_container;
      TextInputLayout infoAccountDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoAccountDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.info_account_phone;
      TextInputEditText infoAccountPhone = ViewBindings.findChildViewById(rootView, id);
      if (infoAccountPhone == null) {
        break missingId;
      }

      id = R.id.info_account_phone_container;
      TextInputLayout infoAccountPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoAccountPhoneContainer == null) {
        break missingId;
      }

      id = R.id.info_additional_items;
      RecyclerView infoAdditionalItems = ViewBindings.findChildViewById(rootView, id);
      if (infoAdditionalItems == null) {
        break missingId;
      }

      id = R.id.info_address;
      TextInputEditText infoAddress = ViewBindings.findChildViewById(rootView, id);
      if (infoAddress == null) {
        break missingId;
      }

      id = R.id.info_address_container;
      // The address container is the custom SETextInputLayout, so the layout must use that class
      // under this id; a plain TextInputLayout would fail the cast.
      SETextInputLayout infoAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoAddressContainer == null) {
        break missingId;
      }

      id = R.id.info_contact;
      TextInputEditText infoContact = ViewBindings.findChildViewById(rootView, id);
      if (infoContact == null) {
        break missingId;
      }

      id = R.id.info_field_message;
      TextInputEditText infoFieldMessage = ViewBindings.findChildViewById(rootView, id);
      if (infoFieldMessage == null) {
        break missingId;
      }

      id = R.id.info_finish_date;
      TextInputEditText infoFinishDate = ViewBindings.findChildViewById(rootView, id);
      if (infoFinishDate == null) {
        break missingId;
      }

      id = R.id.info_priority;
      TextInputEditText infoPriority = ViewBindings.findChildViewById(rootView, id);
      if (infoPriority == null) {
        break missingId;
      }

      id = R.id.info_reason;
      TextInputEditText infoReason = ViewBindings.findChildViewById(rootView, id);
      if (infoReason == null) {
        break missingId;
      }

      id = R.id.info_start_date;
      TextInputEditText infoStartDate = ViewBindings.findChildViewById(rootView, id);
      if (infoStartDate == null) {
        break missingId;
      }

      id = R.id.info_status;
      TextInputEditText infoStatus = ViewBindings.findChildViewById(rootView, id);
      if (infoStatus == null) {
        break missingId;
      }

      id = R.id.info_workorder_number;
      TextInputEditText infoWorkorderNumber = ViewBindings.findChildViewById(rootView, id);
      if (infoWorkorderNumber == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast of the root comes last and
      // throws a ClassCastException if rootView is some other view type.
      return new InfoBinding((NestedScrollView) rootView, infoAccount, infoAccountDescription,
          infoAccountDescriptionContainer, infoAccountPhone, infoAccountPhoneContainer,
          infoAdditionalItems, infoAddress, infoAddressContainer, infoContact, infoFieldMessage,
          infoFinishDate, infoPriority, infoReason, infoStartDate, infoStatus, infoWorkorderNumber);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the missing view rather than printing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers of bind and inflate
    // never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
