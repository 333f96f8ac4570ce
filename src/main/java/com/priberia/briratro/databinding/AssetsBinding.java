/*
 * Binds the assets screen layout: a RelativeLayout root with a custom swipe-refresh container, a
 * TabLayout and a ViewPager. Both inflate overloads inflate the layout detached and hand the root
 * to bind. bind looks up the three children in order and either returns a binding or throws,
 * naming the first missing id.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

public final class AssetsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BriraTroSwipeRefreshLayout swipeContainerAsset;

  @NonNull
  public final TabLayout tabLayoutAsset;

  @NonNull
  public final ViewPager viewPagerAsset;

  /**
   * All three fields are set once here and never reassigned, so a binding always refers to the
   * views found at bind time.
   */
  private AssetsBinding(@NonNull RelativeLayout rootView,
      @NonNull BriraTroSwipeRefreshLayout swipeContainerAsset,
      @NonNull TabLayout tabLayoutAsset, @NonNull ViewPager viewPagerAsset) {
    this.rootView = rootView;
    this.swipeContainerAsset = swipeContainerAsset;
    this.tabLayoutAsset = tabLayoutAsset;
    this.viewPagerAsset = viewPagerAsset;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not applied until some
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.assets, parent, false);
    // A true flag with a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.swipe_container_asset;
      // The layout must declare BriraTroSwipeRefreshLayout or a subclass for this id. Any
      // other view type fails with ClassCastException on assignment.
      BriraTroSwipeRefreshLayout swipeContainerAsset = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainerAsset == null) {
        break missingId;
      }

      id = R.id.tab_layout_asset;
      TabLayout tabLayoutAsset = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutAsset == null) {
        break missingId;
      }

      id = R.id.view_pager_asset;
      ViewPager viewPagerAsset = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerAsset == null) {
        break missingId;
      }

      // Reached only when all three children exist; the root must itself be a RelativeLayout for
      // this cast.
      return new AssetsBinding((RelativeLayout) rootView, swipeContainerAsset, tabLayoutAsset,
          viewPagerAsset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
