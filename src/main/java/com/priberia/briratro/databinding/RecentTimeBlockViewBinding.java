/*
 * Declares the data-binding type for recent_time_block_view and exposes its single timeblock_info
 * TextView. Each inflate and bind overload delegates to ViewDataBinding's inflateInternal or bind
 * for this layout ID, which yields the concrete binding for the layout. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class RecentTimeBlockViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView timeblockInfo;

  protected RecentTimeBlockViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView timeblockInfo) {
    // The local field count tells ViewDataBinding how many observable fields this binding listens
    // to.
    super(_bindingComponent, _root, _localFieldCount);
    this.timeblockInfo = timeblockInfo;
  }

  @NonNull
  public static RecentTimeBlockViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecentTimeBlockViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.recent_time_block_view under root, attaching it only when
    // attachToRoot is true, and returns the binding made for that layout.
    return ViewDataBinding.<RecentTimeBlockViewBinding>inflateInternal(inflater, R.layout.recent_time_block_view, root, attachToRoot, component);
  }

  @NonNull
  public static RecentTimeBlockViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecentTimeBlockViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the result is unattached and the caller adds getRoot to a
    // parent.
    return ViewDataBinding.<RecentTimeBlockViewBinding>inflateInternal(inflater, R.layout.recent_time_block_view, null, false, component);
  }

  public static RecentTimeBlockViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecentTimeBlockViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the binding found for this layout ID is not a
    // RecentTimeBlockViewBinding.
    return (RecentTimeBlockViewBinding)bind(component, view, R.layout.recent_time_block_view);
  }
}
