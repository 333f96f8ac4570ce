/*
 * Binds the account_info layout to typed view fields. inflate creates the view tree and hands it
 * to bind, which looks up eighteen child views by id: one RecyclerView, fifteen text inputs, one
 * TextInputLayout and one floating action button. A binding is built only when every lookup
 * succeeds; the first missing view stops the search and raises a NullPointerException naming its
 * resource. The private constructor is reached only from bind, so every field of a returned
 * binding is non-null and callers can use them directly, with getRoot giving the CoordinatorLayout
 * root.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priberia.briratro.R;

/**
 * Implements ViewBinding, so generic code can reach the root through getRoot without knowing this
 * layout.
 */
public final class AccountInfoBinding implements ViewBinding {
  /**
   * The layout root, exposed through getRoot; it is the same view passed to bind, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the view found under account_info_additional_items; its adapter and layout manager are
   * left for callers to set.
   */
  @NonNull
  public final RecyclerView accountInfoAdditionalItems;

  @NonNull
  public final TextInputEditText accountInfoBillingCity;

  @NonNull
  public final TextInputEditText accountInfoBillingCountry;

  @NonNull
  public final TextInputEditText accountInfoBillingPostalZipCode;

  @NonNull
  public final TextInputEditText accountInfoBillingStateProvince;

  @NonNull
  public final TextInputEditText accountInfoBillingStreet;

  @NonNull
  public final TextInputEditText accountInfoDescription;

  @NonNull
  public final TextInputEditText accountInfoName;

  /**
   * The only TextInputLayout bound; for every other input only the inner edit text is available.
   */
  @NonNull
  public final TextInputLayout accountInfoNameContainer;

  @NonNull
  public final TextInputEditText accountInfoParent;

  @NonNull
  public final TextInputEditText accountInfoPhone;

  @NonNull
  public final TextInputEditText accountInfoShippingCity;

  @NonNull
  public final TextInputEditText accountInfoShippingCountry;

  @NonNull
  public final TextInputEditText accountInfoShippingPostalZipCode;

  @NonNull
  public final TextInputEditText accountInfoShippingStateProvince;

  @NonNull
  public final TextInputEditText accountInfoShippingStreet;

  @NonNull
  public final TextInputEditText accountInfoType;

  @NonNull
  public final FloatingActionButton saveAccountAction;

  /**
   * Stores each view without checks, because bind has already confirmed that none is null.
   */
  private AccountInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView accountInfoAdditionalItems,
      @NonNull TextInputEditText accountInfoBillingCity,
      @NonNull TextInputEditText accountInfoBillingCountry,
      @NonNull TextInputEditText accountInfoBillingPostalZipCode,
      @NonNull TextInputEditText accountInfoBillingStateProvince,
      @NonNull TextInputEditText accountInfoBillingStreet,
      @NonNull TextInputEditText accountInfoDescription, @NonNull TextInputEditText accountInfoName,
      @NonNull TextInputLayout accountInfoNameContainer,
      @NonNull TextInputEditText accountInfoParent, @NonNull TextInputEditText accountInfoPhone,
      @NonNull TextInputEditText accountInfoShippingCity,
      @NonNull TextInputEditText accountInfoShippingCountry,
      @NonNull TextInputEditText accountInfoShippingPostalZipCode,
      @NonNull TextInputEditText accountInfoShippingStateProvince,
      @NonNull TextInputEditText accountInfoShippingStreet,
      @NonNull TextInputEditText accountInfoType,
      @NonNull FloatingActionButton saveAccountAction) {
    this.rootView = rootView;
    this.accountInfoAdditionalItems = accountInfoAdditionalItems;
    this.accountInfoBillingCity = accountInfoBillingCity;
    this.accountInfoBillingCountry = accountInfoBillingCountry;
    this.accountInfoBillingPostalZipCode = accountInfoBillingPostalZipCode;
    this.accountInfoBillingStateProvince = accountInfoBillingStateProvince;
    this.accountInfoBillingStreet = accountInfoBillingStreet;
    this.accountInfoDescription = accountInfoDescription;
    this.accountInfoName = accountInfoName;
    this.accountInfoNameContainer = accountInfoNameContainer;
    this.accountInfoParent = accountInfoParent;
    this.accountInfoPhone = accountInfoPhone;
    this.accountInfoShippingCity = accountInfoShippingCity;
    this.accountInfoShippingCountry = accountInfoShippingCountry;
    this.accountInfoShippingPostalZipCode = accountInfoShippingPostalZipCode;
    this.accountInfoShippingStateProvince = accountInfoShippingStateProvince;
    this.accountInfoShippingStreet = accountInfoShippingStreet;
    this.accountInfoType = accountInfoType;
    this.saveAccountAction = saveAccountAction;
  }

  /**
   * Returns the root passed to bind, typed as CoordinatorLayout rather than View.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so that the returned view is the layout root; inflating with attach
    // set would return the parent instead. The parent still supplies layout params when given.
    View root = inflater.inflate(R.layout.account_info, parent, false);
    // Attaching requires a non-null parent; a null parent with attachToParent true throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up views among rootView's descendants in a fixed order and either returns a complete
   * binding or throws. Each result is assigned to a typed local, so a view of the wrong class
   * under one of these ids fails with ClassCastException rather than reaching the binding.
   */
  @NonNull
  public static AccountInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the return and lands on the error path below, with
    // id still set to the lookup that failed.
    missingId: {
      // Lookups run top to bottom, so when several views are absent only the first is reported; a
      // layout lacking both billing city and phone reports billing city.
      id = R.id.account_info_additional_items;
      RecyclerView accountInfoAdditionalItems = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoAdditionalItems == null) {
        break missingId;
      }

      id = R.id.account_info_billing_city;
      TextInputEditText accountInfoBillingCity = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoBillingCity == null) {
        break missingId;
      }

      id = R.id.account_info_billing_country;
      TextInputEditText accountInfoBillingCountry = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoBillingCountry == null) {
        break missingId;
      }

      id = R.id.account_info_billing_postal_zip_code;
      TextInputEditText accountInfoBillingPostalZipCode = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoBillingPostalZipCode == null) {
        break missingId;
      }

      id = R.id.account_info_billing_state_province;
      TextInputEditText accountInfoBillingStateProvince = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoBillingStateProvince == null) {
        break missingId;
      }

      id = R.id.account_info_billing_street;
      TextInputEditText accountInfoBillingStreet = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoBillingStreet == null) {
        break missingId;
      }

      id = R.id.account_info_description;
      TextInputEditText accountInfoDescription = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoDescription == null) {
        break missingId;
      }

      id = R.id.account_info_name;
      TextInputEditText accountInfoName = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoName == null) {
        break missingId;
      }

      id = R.id.account_info_name_container;
      // Unlike its neighbours, this id must resolve to a TextInputLayout, not an edit text.
      TextInputLayout accountInfoNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoNameContainer == null) {
        break missingId;
      }

      id = R.id.account_info_parent;
      TextInputEditText accountInfoParent = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoParent == null) {
        break missingId;
      }

      id = R.id.account_info_phone;
      TextInputEditText accountInfoPhone = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoPhone == null) {
        break missingId;
      }

      id = R.id.account_info_shipping_city;
      TextInputEditText accountInfoShippingCity = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoShippingCity == null) {
        break missingId;
      }

      id = R.id.account_info_shipping_country;
      TextInputEditText accountInfoShippingCountry = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoShippingCountry == null) {
        break missingId;
      }

      id = R.id.account_info_shipping_postal_zip_code;
      TextInputEditText accountInfoShippingPostalZipCode = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoShippingPostalZipCode == null) {
        break missingId;
      }

      id = R.id.account_info_shipping_state_province;
      TextInputEditText accountInfoShippingStateProvince = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoShippingStateProvince == null) {
        break missingId;
      }

      id = R.id.account_info_shipping_street;
      TextInputEditText accountInfoShippingStreet = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoShippingStreet == null) {
        break missingId;
      }

      id = R.id.account_info_type;
      TextInputEditText accountInfoType = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoType == null) {
        break missingId;
      }

      // Last lookup; passing it means all eighteen views were found.
      id = R.id.save_account_action;
      FloatingActionButton saveAccountAction = ViewBindings.findChildViewById(rootView, id);
      if (saveAccountAction == null) {
        break missingId;
      }

      // rootView is cast only here, so a root that is not a CoordinatorLayout throws
      // ClassCastException after every view lookup has passed.
      return new AccountInfoBinding((CoordinatorLayout) rootView, accountInfoAdditionalItems,
          accountInfoBillingCity, accountInfoBillingCountry, accountInfoBillingPostalZipCode,
          accountInfoBillingStateProvince, accountInfoBillingStreet, accountInfoDescription,
          accountInfoName, accountInfoNameContainer, accountInfoParent, accountInfoPhone,
          accountInfoShippingCity, accountInfoShippingCountry, accountInfoShippingPostalZipCode,
          accountInfoShippingStateProvince, accountInfoShippingStreet, accountInfoType,
          saveAccountAction);
    }
    // The name has the form "package:type/entry", e.g.
    // "com.priberia.briratro:id/account_info_phone".
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at once instead of returning null, so bind never yields a partial binding; the message
    // carries the full resource name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
