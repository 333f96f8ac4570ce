/*
 * View binding for main_workorder_activity that holds the RelativeLayout root, a TabLayout and a
 * ViewPager. inflate creates the root unattached, adds it to parent when asked, then passes it to
 * bind. bind looks up each child by id in turn and builds the binding only when both lookups
 * succeed. Otherwise it throws a NullPointerException naming the missing id.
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
import com.priberia.briratro.R;

public final class MainWorkorderActivityBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout tabLayoutWorkorderMain;

  @NonNull
  public final ViewPager viewPagerWorkorderMain;

  private MainWorkorderActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TabLayout tabLayoutWorkorderMain, @NonNull ViewPager viewPagerWorkorderMain) {
    this.rootView = rootView;
    this.tabLayoutWorkorderMain = tabLayoutWorkorderMain;
    this.viewPagerWorkorderMain = viewPagerWorkorderMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainWorkorderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout parameters declared on the XML root are not created during
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainWorkorderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the root view itself is returned; when attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.main_workorder_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainWorkorderActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A break leaves this labelled block with id still holding the last id tried. If the tab
    // layout is found but the pager is not, id is R.id.view_pager_workorder_main.
    missingId: {
      id = R.id.tab_layout_workorder_main;
      TabLayout tabLayoutWorkorderMain = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutWorkorderMain == null) {
        break missingId;
      }

      id = R.id.view_pager_workorder_main;
      ViewPager viewPagerWorkorderMain = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerWorkorderMain == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type causes a
      // ClassCastException.
      return new MainWorkorderActivityBinding((RelativeLayout) rootView, tabLayoutWorkorderMain,
          viewPagerWorkorderMain);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
