/*
 * Binds a list-item layout rooted at a RelativeLayout and exposes sixteen child views as final
 * fields. They are the name, template name and asset texts, three hour/minute TextView pairs with
 * a LinearLayout each, two further LinearLayout containers, and two ImageViews. Callers inflate
 * through either inflate overload, or pass an existing root to bind. bind checks every child in a
 * fixed order and builds the binding only when none is missing. All references are resolved once
 * at bind time and never change afterwards, so a holder can keep the binding and reuse its views
 * without repeated lookups.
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

/**
 * Implements ViewBinding, so getRoot hands back the same RelativeLayout that bind received.
 */
public final class ServiceInstanceItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView actualHourServiceInstance;

  @NonNull
  public final TextView actualMinuteServiceInstance;

  /**
   * Each hour/minute pair has its own LinearLayout field, actualTime, budgetTime or varianceTime.
   * bind treats every one of these containers as a separate required view.
   */
  @NonNull
  public final LinearLayout actualTimeServiceInstance;

  @NonNull
  public final TextView assetServiceInstance;

  @NonNull
  public final TextView budgetHourServiceInstance;

  @NonNull
  public final TextView budgetMinuteServiceInstance;

  @NonNull
  public final LinearLayout budgetTimeServiceInstance;

  @NonNull
  public final TextView nameServiceInstance;

  @NonNull
  public final LinearLayout nameValueContainerServiceInstance;

  @NonNull
  public final ImageView nextServiceInstance;

  /**
   * removeItem and nextServiceInstance are plain ImageViews here; any click handling is attached
   * by whatever code holds the binding.
   */
  @NonNull
  public final ImageView removeItem;

  @NonNull
  public final TextView templateNameServiceInstance;

  @NonNull
  public final LinearLayout timeContainerServiceInstance;

  @NonNull
  public final TextView varianceHourServiceInstance;

  @NonNull
  public final TextView varianceMinuteServiceInstance;

  @NonNull
  public final LinearLayout varianceTimeServiceInstance;

  /**
   * The constructor is private, so instances come only from bind. That guarantees every field is
   * non-null once a binding exists.
   */
  private ServiceInstanceItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView actualHourServiceInstance, @NonNull TextView actualMinuteServiceInstance,
      @NonNull LinearLayout actualTimeServiceInstance, @NonNull TextView assetServiceInstance,
      @NonNull TextView budgetHourServiceInstance, @NonNull TextView budgetMinuteServiceInstance,
      @NonNull LinearLayout budgetTimeServiceInstance, @NonNull TextView nameServiceInstance,
      @NonNull LinearLayout nameValueContainerServiceInstance,
      @NonNull ImageView nextServiceInstance, @NonNull ImageView removeItem,
      @NonNull TextView templateNameServiceInstance,
      @NonNull LinearLayout timeContainerServiceInstance,
      @NonNull TextView varianceHourServiceInstance,
      @NonNull TextView varianceMinuteServiceInstance,
      @NonNull LinearLayout varianceTimeServiceInstance) {
    this.rootView = rootView;
    this.actualHourServiceInstance = actualHourServiceInstance;
    this.actualMinuteServiceInstance = actualMinuteServiceInstance;
    this.actualTimeServiceInstance = actualTimeServiceInstance;
    this.assetServiceInstance = assetServiceInstance;
    this.budgetHourServiceInstance = budgetHourServiceInstance;
    this.budgetMinuteServiceInstance = budgetMinuteServiceInstance;
    this.budgetTimeServiceInstance = budgetTimeServiceInstance;
    this.nameServiceInstance = nameServiceInstance;
    this.nameValueContainerServiceInstance = nameValueContainerServiceInstance;
    this.nextServiceInstance = nextServiceInstance;
    this.removeItem = removeItem;
    this.templateNameServiceInstance = templateNameServiceInstance;
    this.timeContainerServiceInstance = timeContainerServiceInstance;
    this.varianceHourServiceInstance = varianceHourServiceInstance;
    this.varianceMinuteServiceInstance = varianceMinuteServiceInstance;
    this.varianceTimeServiceInstance = varianceTimeServiceInstance;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceInstanceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout parameters and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceInstanceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout parameters apply, but attach is false so inflate returns
    // the item root itself. Returning the parent instead would make the RelativeLayout cast in
    // bind fail.
    View root = inflater.inflate(R.layout.service_instance_item, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with a null parent this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceInstanceItemBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below writes its ID into id before searching. A null result breaks to the
    // throw, so the error names only the first absent view in this sequence. For example, if both
    // remove_item and variance_time_service_instance are absent, the message names remove_item,
    // because it is checked first.
    missingId: {
      id = R.id.actual_hour_service_instance;
      // findChildViewById searches below the given root, and the local's declared type fixes which
      // view class is expected for each ID.
      TextView actualHourServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (actualHourServiceInstance == null) {
        break missingId;
      }

      id = R.id.actual_minute_service_instance;
      TextView actualMinuteServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (actualMinuteServiceInstance == null) {
        break missingId;
      }

      id = R.id.actual_time_service_instance;
      LinearLayout actualTimeServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (actualTimeServiceInstance == null) {
        break missingId;
      }

      id = R.id.asset_service_instance;
      TextView assetServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (assetServiceInstance == null) {
        break missingId;
      }

      id = R.id.budget_hour_service_instance;
      TextView budgetHourServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (budgetHourServiceInstance == null) {
        break missingId;
      }

      id = R.id.budget_minute_service_instance;
      TextView budgetMinuteServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (budgetMinuteServiceInstance == null) {
        break missingId;
      }

      id = R.id.budget_time_service_instance;
      LinearLayout budgetTimeServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (budgetTimeServiceInstance == null) {
        break missingId;
      }

      id = R.id.name_service_instance;
      TextView nameServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (nameServiceInstance == null) {
        break missingId;
      }

      id = R.id.name_value_container_service_instance;
      LinearLayout nameValueContainerServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (nameValueContainerServiceInstance == null) {
        break missingId;
      }

      id = R.id.next_service_instance;
      ImageView nextServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (nextServiceInstance == null) {
        break missingId;
      }

      // remove_item does not follow the service_instance suffix used by the other IDs, so renaming
      // IDs in the layout must keep this one as it stands.
      id = R.id.remove_item;
      ImageView removeItem = ViewBindings.findChildViewById(rootView, id);
      if (removeItem == null) {
        break missingId;
      }

      id = R.id.template_name_service_instance;
      TextView templateNameServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (templateNameServiceInstance == null) {
        break missingId;
      }

      id = R.id.time_container_service_instance;
      LinearLayout timeContainerServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (timeContainerServiceInstance == null) {
        break missingId;
      }

      id = R.id.variance_hour_service_instance;
      TextView varianceHourServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (varianceHourServiceInstance == null) {
        break missingId;
      }

      id = R.id.variance_minute_service_instance;
      TextView varianceMinuteServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (varianceMinuteServiceInstance == null) {
        break missingId;
      }

      id = R.id.variance_time_service_instance;
      LinearLayout varianceTimeServiceInstance = ViewBindings.findChildViewById(rootView, id);
      if (varianceTimeServiceInstance == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all sixteen lookups succeed, so a wrong root
      // type fails with ClassCastException rather than the missing-view message.
      return new ServiceInstanceItemBinding((RelativeLayout) rootView, actualHourServiceInstance,
          actualMinuteServiceInstance, actualTimeServiceInstance, assetServiceInstance,
          budgetHourServiceInstance, budgetMinuteServiceInstance, budgetTimeServiceInstance,
          nameServiceInstance, nameValueContainerServiceInstance, nextServiceInstance, removeItem,
          templateNameServiceInstance, timeContainerServiceInstance, varianceHourServiceInstance,
          varianceMinuteServiceInstance, varianceTimeServiceInstance);
    }
    // The ID number is converted to its resource name only when a lookup has failed, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
