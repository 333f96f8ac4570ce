/*
 * Declares the abstract data-binding class for the contact_info_view layout, holding eleven
 * non-null references that the constructor stores as given. Seven are plain views: three text
 * views, an edit text, two image views and a toolbar. The other four are typed as
 * InputItemTextBinding, and their own views are reached through those objects. Every static
 * inflate and bind overload ends in ViewDataBinding's inflateInternal or bind with
 * R.layout.contact_info_view, the shorter ones filling in DataBindingUtil's default component. No
 * bindable variables or setters are declared here.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class ContactInfoViewBinding extends ViewDataBinding {
  /**
   * Typed as a binding rather than a view, like contactMobilePhone, contactOfficePhone and
   * contactTitle; callers reach the inner views through this object.
   */
  @NonNull
  public final InputItemTextBinding contactAccount;

  @NonNull
  public final EditText contactDescription;

  @NonNull
  public final TextView contactInfoDescriptionText;

  @NonNull
  public final TextView contactInfoEmail;

  @NonNull
  public final TextView contactInfoName;

  @NonNull
  public final InputItemTextBinding contactMobilePhone;

  @NonNull
  public final InputItemTextBinding contactOfficePhone;

  @NonNull
  public final ImageView contactProfileImage;

  @NonNull
  public final ImageView contactStreetView;

  @NonNull
  public final InputItemTextBinding contactTitle;

  @NonNull
  public final Toolbar toolbar;

  protected ContactInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      InputItemTextBinding contactAccount, EditText contactDescription,
      TextView contactInfoDescriptionText, TextView contactInfoEmail, TextView contactInfoName,
      InputItemTextBinding contactMobilePhone, InputItemTextBinding contactOfficePhone,
      ImageView contactProfileImage, ImageView contactStreetView,
      InputItemTextBinding contactTitle, Toolbar toolbar) {
    // The binding component, root and local field count go to ViewDataBinding unchanged; the
    // remaining arguments become the public fields in the same order.
    super(_bindingComponent, _root, _localFieldCount);
    this.contactAccount = contactAccount;
    this.contactDescription = contactDescription;
    this.contactInfoDescriptionText = contactInfoDescriptionText;
    this.contactInfoEmail = contactInfoEmail;
    this.contactInfoName = contactInfoName;
    this.contactMobilePhone = contactMobilePhone;
    this.contactOfficePhone = contactOfficePhone;
    this.contactProfileImage = contactProfileImage;
    this.contactStreetView = contactStreetView;
    this.contactTitle = contactTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null; the type argument casts the result of inflateInternal to this
    // abstract class.
    return ViewDataBinding.<ContactInfoViewBinding>inflateInternal(inflater, R.layout.contact_info_view, root, attachToRoot, component);
  }

  @NonNull
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attach false, so the root is neither given parent layout params nor attached.
    return ViewDataBinding.<ContactInfoViewBinding>inflateInternal(inflater, R.layout.contact_info_view, null, false, component);
  }

  public static ContactInfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Hands the contact_info_view layout id to the library's bind and casts the returned binding
    // to this type.
    return (ContactInfoViewBinding)bind(component, view, R.layout.contact_info_view);
  }
}
