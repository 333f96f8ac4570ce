/*
 * Looks up the inventory screen's views by id on an inflated root and returns them together. There
 * are no dirty flags or variables. inflate always inflates without attaching, optionally adds the
 * root to the parent, then calls bind. bind searches for the six required children in a fixed
 * order and builds the object only when all are present. If one is missing, it throws
 * NullPointerException naming that view's resource.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.priberia.briratro.R;

/**
 * View binding for inventory: a search bar with barcode and filter buttons, the tabs, and the
 * pager inside a swipe-refresh layout.
 */
public final class InventoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton barcodeButton;

  @NonNull
  public final ImageButton filter;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind, which guarantees every field is non-null.
   */
  private InventoryBinding(@NonNull LinearLayout rootView, @NonNull ImageButton barcodeButton,
      @NonNull ImageButton filter, @NonNull SearchView searchView,
      @NonNull BriraTroSwipeRefreshLayout swipeView, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.barcodeButton = barcodeButton;
    this.filter = filter;
    this.searchView = searchView;
    this.swipeView = swipeView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with false and adds the view itself afterwards, so root is the inflated
    // LinearLayout, not the parent. If attachToParent is true while parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InventoryBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so when a break leaves the block, id still holds the view
    // that was not found.
    missingId: {
      id = R.id.barcode_button;
      // findChildViewById searches the descendants of rootView for the id and returns null if none
      // matches.
      ImageButton barcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (barcodeButton == null) {
        break missingId;
      }

      id = R.id.filter;
      ImageButton filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.swipe_view;
      BriraTroSwipeRefreshLayout swipeView = ViewBindings.findChildViewById(rootView, id);
      if (swipeView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new InventoryBinding((LinearLayout) rootView, barcodeButton, filter, searchView,
          swipeView, tabLayout, viewPager);
    }
    // If the filter lookup failed, for example, id is R.id.filter here. getResourceName turns it
    // into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
