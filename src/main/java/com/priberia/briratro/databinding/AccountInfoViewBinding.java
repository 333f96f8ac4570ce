/*
 * Declares the data-binding base type for the account_info_view layout: ten public view fields
 * plus static factories that inflate or bind that layout. Each factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.account_info_view. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to their deprecated Object-typed twins. The
 * constructor is protected and only stores the views it is given, so instances come from these
 * factories through a concrete subclass, such as the Impl that fills the fields from a mapped
 * array.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.client.widget.NoScrollExpandableListview;
import com.priberia.briratro.R;

/**
 * Abstract, so the factories return this type while the object itself is a subclass.
 */
public abstract class AccountInfoViewBinding extends ViewDataBinding {
  @NonNull
  public final EditText accountDescription;

  @NonNull
  public final NoScrollExpandableListview accountInfoListview;

  @NonNull
  public final NoScrollExpandableListview accountInstanceListview;

  @NonNull
  public final ImageView accountStreetView;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeDownRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NoScrollExpandableListview workorderHistoryListview;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged; it is the number of observable fields the
   * subclass tracks, 0 for this layout's Impl.
   */
  protected AccountInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText accountDescription, NoScrollExpandableListview accountInfoListview,
      NoScrollExpandableListview accountInstanceListview, ImageView accountStreetView,
      TextView accountTitle, ContentLoadingProgressBar loadingProgress, ScrollView scrollView,
      BriraTroSwipeRefreshLayout swipeDownRefresh, Toolbar toolbar,
      NoScrollExpandableListview workorderHistoryListview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountDescription = accountDescription;
    this.accountInfoListview = accountInfoListview;
    this.accountInstanceListview = accountInstanceListview;
    this.accountStreetView = accountStreetView;
    this.accountTitle = accountTitle;
    this.loadingProgress = loadingProgress;
    this.scrollView = scrollView;
    this.swipeDownRefresh = swipeDownRefresh;
    this.toolbar = toolbar;
    this.workorderHistoryListview = workorderHistoryListview;
  }

  @NonNull
  public static AccountInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which stays null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static AccountInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the detached variant below.
    return ViewDataBinding.<AccountInfoViewBinding>inflateInternal(inflater, R.layout.account_info_view, root, attachToRoot, component);
  }

  @NonNull
  public static AccountInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static AccountInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<AccountInfoViewBinding>inflateInternal(inflater, R.layout.account_info_view, null, false, component);
  }

  @NonNull
  public static AccountInfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static AccountInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from account_info_view, since the layout id decides which
    // binding class is created.
    return (AccountInfoViewBinding)bind(component, view, R.layout.account_info_view);
  }
}
