/*
 * Exposes the add_item layout's search view, swipe refresh layout, tab layout and view pager as
 * final fields, plus static inflate and bind factories. The constructor fills the fields once from
 * views the subclass passes in. Factory overloads without a component argument use
 * DataBindingUtil's default component and forward to the deprecated overloads. Those overloads
 * pass R.layout.add_item to inflateInternal or bind, which decides which binding class to build.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.priberia.briratro.R;

/**
 * Base binding for layout add_item.
 */
public abstract class AddItemBinding extends ViewDataBinding {
  @NonNull
  public final SearchView itemSearchview;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Stores the four views in final fields, so they cannot be replaced after construction. The
   * order is searchview, swipe layout, tabs, pager, and a subclass must pass them in that order.
   */
  protected AddItemBinding(Object _bindingComponent, View _root, int _localFieldCount, SearchView itemSearchview, BriraTroSwipeRefreshLayout swipeLayout, TabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemSearchview = itemSearchview;
    this.swipeLayout = swipeLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static AddItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated layout is added to root. The layout id chooses
    // which binding is built.
    return ViewDataBinding.<AddItemBinding>inflateInternal(inflater, R.layout.add_item, root, attachToRoot, component);
  }

  @NonNull
  public static AddItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the caller attaches the root view.
    return ViewDataBinding.<AddItemBinding>inflateInternal(inflater, R.layout.add_item, null, false, component);
  }

  public static AddItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated add_item view and casts it to this type.
    return (AddItemBinding)bind(component, view, R.layout.add_item);
  }
}
