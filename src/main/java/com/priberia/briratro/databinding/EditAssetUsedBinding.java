/*
 * Holds typed references to the tab strip and view pager of the edit_asset_used layout, found by
 * plain id lookup with no binding expressions. Both inflate overloads build the view tree and hand
 * it to bind. bind looks up each required child by id in a fixed order, and either returns an
 * instance holding the root and both views or throws naming the first id it could not find.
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

public final class EditAssetUsedBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TabLayout tabLayoutEditAssetUsed;

    @NonNull
    public final ViewPager viewPagerEditAssetUsed;

    private EditAssetUsedBinding(@NonNull RelativeLayout rootView,
                                 @NonNull TabLayout tabLayoutEditAssetUsed,
                                 @NonNull ViewPager viewPagerEditAssetUsed) {
        this.rootView = rootView;
        this.tabLayoutEditAssetUsed = tabLayoutEditAssetUsed;
        this.viewPagerEditAssetUsed = viewPagerEditAssetUsed;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditAssetUsedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditAssetUsedBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Always inflates detached and adds the view afterwards, so parent only supplies layout
        // params; with attachToParent true a null parent fails here.
        View root = inflater.inflate(R.layout.edit_asset_used, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditAssetUsedBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so breaking out of the labeled block leaves
        // id pointing at the missing view; reaching the return means both were found.
        missingId: {
            id = R.id.tab_layout_edit_asset_used;
            TabLayout tabLayoutEditAssetUsed = ViewBindings.findChildViewById(rootView, id);
            if (tabLayoutEditAssetUsed == null) {
                break missingId;
            }

            id = R.id.view_pager_edit_asset_used;
            ViewPager viewPagerEditAssetUsed = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerEditAssetUsed == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new EditAssetUsedBinding((RelativeLayout) rootView, tabLayoutEditAssetUsed,
                    viewPagerEditAssetUsed);
        }
        // Turns the failing id into its resource name for the message, e.g. a missing pager
        // reports view_pager_edit_asset_used.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
