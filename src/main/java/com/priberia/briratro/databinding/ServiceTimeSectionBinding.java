/*
 * Holds typed references to the eleven named child views of the service time section layout, whose
 * root is a LinearLayout. The inflate overloads create the layout and hand it to bind. bind finds
 * each child in a fixed order and either builds the holder or throws, naming the first child that
 * is missing. The fields come in three groups named actual, estimate and variance, each a
 * LinearLayout and two TextViews, plus serviceTime and divider.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class ServiceTimeSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so the layout can use any view class for this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView serviceActualTime;

  @NonNull
  public final LinearLayout serviceActualTimeContainer;

  @NonNull
  public final TextView serviceActualTimeTitle;

  @NonNull
  public final TextView serviceEstimateTime;

  @NonNull
  public final LinearLayout serviceEstimateTimeContainer;

  @NonNull
  public final TextView serviceEstimateTimeTitle;

  @NonNull
  public final TextView serviceTime;

  @NonNull
  public final TextView serviceVarianceTime;

  @NonNull
  public final LinearLayout serviceVarianceTimeContainer;

  @NonNull
  public final TextView serviceVarianceTimeTitle;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null.
   */
  private ServiceTimeSectionBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView serviceActualTime, @NonNull LinearLayout serviceActualTimeContainer,
      @NonNull TextView serviceActualTimeTitle, @NonNull TextView serviceEstimateTime,
      @NonNull LinearLayout serviceEstimateTimeContainer,
      @NonNull TextView serviceEstimateTimeTitle, @NonNull TextView serviceTime,
      @NonNull TextView serviceVarianceTime, @NonNull LinearLayout serviceVarianceTimeContainer,
      @NonNull TextView serviceVarianceTimeTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.serviceActualTime = serviceActualTime;
    this.serviceActualTimeContainer = serviceActualTimeContainer;
    this.serviceActualTimeTitle = serviceActualTimeTitle;
    this.serviceEstimateTime = serviceEstimateTime;
    this.serviceEstimateTimeContainer = serviceEstimateTimeContainer;
    this.serviceEstimateTimeTitle = serviceEstimateTimeTitle;
    this.serviceTime = serviceTime;
    this.serviceVarianceTime = serviceVarianceTime;
    this.serviceVarianceTimeContainer = serviceVarianceTimeContainer;
    this.serviceVarianceTimeTitle = serviceVarianceTimeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceTimeSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceTimeSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent give layout params without adding the view.
    // Adding happens below only on request, and a null parent then makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.service_time_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceTimeSectionBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Breaking out of this labelled block skips the return below and lands on the error path with
    // id still set.
    missingId: {
      // Lookups run in the constructor's parameter order. If both divider and service_time are
      // missing, this first check breaks out and only divider is reported.
      id = R.id.divider;
      // Searches below rootView, not the root itself.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.service_actual_time;
      TextView serviceActualTime = ViewBindings.findChildViewById(rootView, id);
      if (serviceActualTime == null) {
        break missingId;
      }

      id = R.id.service_actual_time_container;
      LinearLayout serviceActualTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (serviceActualTimeContainer == null) {
        break missingId;
      }

      id = R.id.service_actual_time_title;
      TextView serviceActualTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (serviceActualTimeTitle == null) {
        break missingId;
      }

      id = R.id.service_estimate_time;
      TextView serviceEstimateTime = ViewBindings.findChildViewById(rootView, id);
      if (serviceEstimateTime == null) {
        break missingId;
      }

      id = R.id.service_estimate_time_container;
      LinearLayout serviceEstimateTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (serviceEstimateTimeContainer == null) {
        break missingId;
      }

      id = R.id.service_estimate_time_title;
      TextView serviceEstimateTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (serviceEstimateTimeTitle == null) {
        break missingId;
      }

      id = R.id.service_time;
      TextView serviceTime = ViewBindings.findChildViewById(rootView, id);
      if (serviceTime == null) {
        break missingId;
      }

      id = R.id.service_variance_time;
      TextView serviceVarianceTime = ViewBindings.findChildViewById(rootView, id);
      if (serviceVarianceTime == null) {
        break missingId;
      }

      id = R.id.service_variance_time_container;
      LinearLayout serviceVarianceTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (serviceVarianceTimeContainer == null) {
        break missingId;
      }

      id = R.id.service_variance_time_title;
      TextView serviceVarianceTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (serviceVarianceTimeTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new ServiceTimeSectionBinding((LinearLayout) rootView, divider, serviceActualTime,
          serviceActualTimeContainer, serviceActualTimeTitle, serviceEstimateTime,
          serviceEstimateTimeContainer, serviceEstimateTimeTitle, serviceTime, serviceVarianceTime,
          serviceVarianceTimeContainer, serviceVarianceTimeTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is thrown as an exception rather than returned as null, so callers never get
    // a partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
