/*
 * Declares the data-binding contract for the time_block_history screen: a toolbar, a tab layout, a
 * view pager, and a timer strip with a chronometer, a timer button and an activity button. It
 * extends ViewDataBinding, so its views are handed in by a subclass constructor rather than found
 * here. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.time_block_history. The overloads without a component differ
 * only in passing DataBindingUtil.getDefaultComponent() in its place.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.priberia.briratro.R;

public abstract class TimeBlockHistoryBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager historyViewpager;

  @NonNull
  public final TabLayout tabLayoutTimeBlockHistory;

  @NonNull
  public final Toolbar timeblockHistoryToolbar;

  @NonNull
  public final MaterialButton workorderActivityDisplay;

  @NonNull
  public final Chronometer workorderTimeDisplay;

  @NonNull
  public final ImageButton workorderTimerButton;

  @NonNull
  public final LinearLayout workorderTimerContainer;

  /**
   * Passes the component, the root and the count of observed fields up to ViewDataBinding, then
   * stores each view unchanged in its public field.
   */
  protected TimeBlockHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager historyViewpager, TabLayout tabLayoutTimeBlockHistory,
      Toolbar timeblockHistoryToolbar, MaterialButton workorderActivityDisplay,
      Chronometer workorderTimeDisplay, ImageButton workorderTimerButton,
      LinearLayout workorderTimerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.historyViewpager = historyViewpager;
    this.tabLayoutTimeBlockHistory = tabLayoutTimeBlockHistory;
    this.timeblockHistoryToolbar = timeblockHistoryToolbar;
    this.workorderActivityDisplay = workorderActivityDisplay;
    this.workorderTimeDisplay = workorderTimeDisplay;
    this.workorderTimerButton = workorderTimerButton;
    this.workorderTimerContainer = workorderTimerContainer;
  }

  @NonNull
  public static TimeBlockHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeBlockHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Passes parent and attachToParent through unchanged, so any attaching is done during
    // inflation itself.
    return ViewDataBinding.<TimeBlockHistoryBinding>inflateInternal(inflater, R.layout.time_block_history, parent, attachToParent, component);
  }

  @NonNull
  public static TimeBlockHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeBlockHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root gets no layout params from a container.
    return ViewDataBinding.<TimeBlockHistoryBinding>inflateInternal(inflater, R.layout.time_block_history, null, false, component);
  }

  public static TimeBlockHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimeBlockHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding built for this layout id is a TimeBlockHistoryBinding, so the
    // view must come from time_block_history.
    return (TimeBlockHistoryBinding)bind(component, view, R.layout.time_block_history);
  }
}
