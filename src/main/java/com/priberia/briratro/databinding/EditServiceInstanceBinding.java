/*
 * Holds typed references to the tab strip and view pager of the edit_service_instance layout,
 * resolved by id lookup with no binding expressions. Both inflate overloads create the view tree
 * and pass it to bind. bind checks the two required children in order and either builds an
 * instance with the root or throws naming the first id it could not find.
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

public final class EditServiceInstanceBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TabLayout tabLayoutEditServiceInstance;

    @NonNull
    public final ViewPager viewPagerEditServiceInstance;

    private EditServiceInstanceBinding(@NonNull RelativeLayout rootView,
                                       @NonNull TabLayout tabLayoutEditServiceInstance,
                                       @NonNull ViewPager viewPagerEditServiceInstance) {
        this.rootView = rootView;
        this.tabLayoutEditServiceInstance = tabLayoutEditServiceInstance;
        this.viewPagerEditServiceInstance = viewPagerEditServiceInstance;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditServiceInstanceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditServiceInstanceBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflation never attaches directly; the view is added afterwards, so a null parent with
        // attachToParent true fails on addView.
        View root = inflater.inflate(R.layout.edit_service_instance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditServiceInstanceBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so a break from the labeled block leaves it holding
        // the missing view's id.
        missingId: {
            id = R.id.tab_layout_edit_service_instance;
            TabLayout tabLayoutEditServiceInstance = ViewBindings.findChildViewById(rootView, id);
            if (tabLayoutEditServiceInstance == null) {
                break missingId;
            }

            id = R.id.view_pager_edit_service_instance;
            ViewPager viewPagerEditServiceInstance = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerEditServiceInstance == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout; a layout with another root type fails with
            // ClassCastException.
            return new EditServiceInstanceBinding((RelativeLayout) rootView,
                    tabLayoutEditServiceInstance, viewPagerEditServiceInstance);
        }
        // The message carries the resource name of the missing id, e.g.
        // tab_layout_edit_service_instance when the tab strip is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
