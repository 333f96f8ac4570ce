/*
 * Exposes the check-in screen's parts as final fields: an activity button, a recycler view, an
 * image button for starting and finishing the timer, and a chronometer. The included toolbar is
 * held as its own nested binding, not as a View. Static factories inflate or bind the check_in
 * layout. Overloads without a component use DataBindingUtil's default component and forward to the
 * deprecated overloads that pass R.layout.check_in.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.priberia.briratro.R;

/**
 * Base binding for layout check_in.
 */
public abstract class CheckInBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton activityDisplay;

  @NonNull
  public final RecyclerView checkInRecyclerview;

  /**
   * A child binding for the included collapse_toolbar layout, so its own views are reached through
   * this object.
   */
  @NonNull
  public final CollapseToolbarBinding collapseToolbar;

  @NonNull
  public final ImageButton startFinishTimerButton;

  @NonNull
  public final Chronometer timerDisplay;

  /**
   * Each argument is stored in a final field. A subclass must pass the views in exactly this
   * order.
   */
  protected CheckInBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton activityDisplay, RecyclerView checkInRecyclerview, CollapseToolbarBinding collapseToolbar, ImageButton startFinishTimerButton, Chronometer timerDisplay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityDisplay = activityDisplay;
    this.checkInRecyclerview = checkInRecyclerview;
    this.collapseToolbar = collapseToolbar;
    this.startFinishTimerButton = startFinishTimerButton;
    this.timerDisplay = timerDisplay;
  }

  @NonNull
  public static CheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot decide whether the inflated layout is placed in a parent.
    return ViewDataBinding.<CheckInBinding>inflateInternal(inflater, R.layout.check_in, root, attachToRoot, component);
  }

  @NonNull
  public static CheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false mean the caller attaches the root.
    return ViewDataBinding.<CheckInBinding>inflateInternal(inflater, R.layout.check_in, null, false, component);
  }

  public static CheckInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CheckInBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class, and the result is cast to this type.
    return (CheckInBinding)bind(component, view, R.layout.check_in);
  }
}
