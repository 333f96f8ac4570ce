/*
 * Gives typed, final references to the children of the workorders_main layout so callers avoid
 * repeated findViewById calls. The inflate overloads build the tree from R.layout.workorders_main,
 * optionally add it to a parent, and always finish in bind. bind looks up each required child by
 * ID and wraps the sync banner in its own SyncBannerBinding. It then either constructs the binding
 * with every found view or throws NullPointerException naming the first ID it could not find, so a
 * partly filled binding is never returned.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

/**
 * Every field is final and assigned once by the private constructor, so instances come only from
 * inflate or bind.
 */
public final class WorkordersMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton addWorkorder;

    @NonNull
    public final ProgressBar backgroundTaskIndicator;

    @NonNull
    public final ImageButton sortWorkorder;

    @NonNull
    public final BriraTroSwipeRefreshLayout swipeContainerWorkordersMain;

    /**
     * Wraps the sync banner section rather than holding its raw view, so that section's own
     * children are reached through this nested binding.
     */
    @NonNull
    public final SyncBannerBinding syncBanner;

    @NonNull
    public final TabLayout tabLayoutWorkordersMain;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout toolbar;

    @NonNull
    public final LinearLayout topContent;

    @NonNull
    public final LinearLayout topNavLayout;

    @NonNull
    public final ViewPager viewPagerWorkordersMain;

    @NonNull
    public final SearchView workorderSearchview;

    /**
     * Private, so the only caller is bind, which has already found every argument in the tree
     * before any field is set.
     */
    private WorkordersMainBinding(@NonNull LinearLayout rootView, @NonNull ImageButton addWorkorder,
            @NonNull ProgressBar backgroundTaskIndicator, @NonNull ImageButton sortWorkorder,
            @NonNull BriraTroSwipeRefreshLayout swipeContainerWorkordersMain,
            @NonNull SyncBannerBinding syncBanner, @NonNull TabLayout tabLayoutWorkordersMain,
            @NonNull TextView title, @NonNull LinearLayout toolbar, @NonNull LinearLayout topContent,
            @NonNull LinearLayout topNavLayout, @NonNull ViewPager viewPagerWorkordersMain,
            @NonNull SearchView workorderSearchview) {
        this.rootView = rootView;
        this.addWorkorder = addWorkorder;
        this.backgroundTaskIndicator = backgroundTaskIndicator;
        this.sortWorkorder = sortWorkorder;
        this.swipeContainerWorkordersMain = swipeContainerWorkordersMain;
        this.syncBanner = syncBanner;
        this.tabLayoutWorkordersMain = tabLayoutWorkordersMain;
        this.title = title;
        this.toolbar = toolbar;
        this.topContent = topContent;
        this.topNavLayout = topNavLayout;
        this.viewPagerWorkordersMain = viewPagerWorkordersMain;
        this.workorderSearchview = workorderSearchview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WorkordersMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the view is left unattached and the root's layout_ attributes from
        // the XML are not turned into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WorkordersMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachment off even when attachToParent is true, because with attachment
        // on LayoutInflater would return the parent, and bind needs the layout's own root; parent
        // is still used to build the root's LayoutParams.
        View root = inflater.inflate(R.layout.workorders_main, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WorkordersMainBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Each failed lookup breaks out of this block with id still holding the ID it was
        // searching for, so one throw below serves every child. For example, if add_workorder and
        // background_task_indicator are found but sort_workorder is not, id is R.id.sort_workorder
        // at the break and the message names it.
        missingId: {
            id = R.id.add_workorder;
            ImageButton addWorkorder = ViewBindings.findChildViewById(rootView, id);
            if (addWorkorder == null) {
                break missingId;
            }

            id = R.id.background_task_indicator;
            ProgressBar backgroundTaskIndicator = ViewBindings.findChildViewById(rootView, id);
            if (backgroundTaskIndicator == null) {
                break missingId;
            }

            id = R.id.sort_workorder;
            ImageButton sortWorkorder = ViewBindings.findChildViewById(rootView, id);
            if (sortWorkorder == null) {
                break missingId;
            }

            id = R.id.swipe_container_workorders_main;
            BriraTroSwipeRefreshLayout swipeContainerWorkordersMain = ViewBindings.findChildViewById(rootView, id);
            if (swipeContainerWorkordersMain == null) {
                break missingId;
            }

            id = R.id.sync_banner;
            // Kept as a plain View because it is the root of the sync banner's own layout;
            // SyncBannerBinding.bind then resolves that layout's children.
            View syncBanner = ViewBindings.findChildViewById(rootView, id);
            if (syncBanner == null) {
                break missingId;
            }
            SyncBannerBinding binding_syncBanner = SyncBannerBinding.bind(syncBanner);

            id = R.id.tab_layout_workorders_main;
            TabLayout tabLayoutWorkordersMain = ViewBindings.findChildViewById(rootView, id);
            if (tabLayoutWorkordersMain == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.toolbar;
            LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.top_content;
            LinearLayout topContent = ViewBindings.findChildViewById(rootView, id);
            if (topContent == null) {
                break missingId;
            }

            id = R.id.top_nav_layout;
            LinearLayout topNavLayout = ViewBindings.findChildViewById(rootView, id);
            if (topNavLayout == null) {
                break missingId;
            }

            id = R.id.view_pager_workorders_main;
            ViewPager viewPagerWorkordersMain = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerWorkordersMain == null) {
                break missingId;
            }

            id = R.id.workorder_searchview;
            SearchView workorderSearchview = ViewBindings.findChildViewById(rootView, id);
            if (workorderSearchview == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded. The cast requires the passed root to
            // be a LinearLayout, otherwise ClassCastException is thrown instead of the
            // missing-view error.
            return new WorkordersMainBinding((LinearLayout) rootView, addWorkorder,
                    backgroundTaskIndicator, sortWorkorder, swipeContainerWorkordersMain,
                    binding_syncBanner, tabLayoutWorkordersMain, title, toolbar, topContent,
                    topNavLayout, viewPagerWorkordersMain, workorderSearchview);
        }
        // getResourceName turns the numeric ID into its package:type/entry name so the message is
        // readable; if the ID has no resource name it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
