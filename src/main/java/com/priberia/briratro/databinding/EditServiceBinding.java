/*
 * Declares typed fields for the edit_service layout's views and the static entry points that
 * inflate or attach that layout through the data-binding runtime. The class is abstract: the
 * runtime picks the concrete binding from the layout id, and that binding passes every mapped view
 * into the protected constructor, which only stores them. Each overload without a component
 * fetches the default DataBindingComponent and delegates to a deprecated overload that takes it as
 * Object, so every path ends in inflateInternal or the runtime's bind.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.client.widget.NoScrollExpandableListview;
import com.priberia.briratro.R;

public abstract class EditServiceBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView associatedMaterialsRecyclerview;

    @NonNull
    public final Toolbar associatedMaterialsToolbar;

    @NonNull
    public final NoScrollExpandableListview listview;

    @NonNull
    public final ContentLoadingProgressBar loadingProgress;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * A nested binding for the included attachment layout rather than a single view; its views and
     * setters are reached through it.
     */
    @NonNull
    public final AttachmentLayoutBinding serviceAttachments;

    @NonNull
    public final TextView serviceTitle;

    @NonNull
    public final BriraTroSwipeRefreshLayout swipeDownRefresh;

    /**
     * _localFieldCount goes straight to the superclass, which sizes its table of observed fields
     * with it; the concrete binding passes 1, for the attachment binding.
     */
    protected EditServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView associatedMaterialsRecyclerview, Toolbar associatedMaterialsToolbar,
            NoScrollExpandableListview listview, ContentLoadingProgressBar loadingProgress,
            NestedScrollView scrollView, AttachmentLayoutBinding serviceAttachments,
            TextView serviceTitle, BriraTroSwipeRefreshLayout swipeDownRefresh) {
        // Must run first, since ViewDataBinding sets up the root and field tracking before any
        // field here is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.associatedMaterialsRecyclerview = associatedMaterialsRecyclerview;
        this.associatedMaterialsToolbar = associatedMaterialsToolbar;
        this.listview = listview;
        this.loadingProgress = loadingProgress;
        this.scrollView = scrollView;
        this.serviceAttachments = serviceAttachments;
        this.serviceTitle = serviceTitle;
        this.swipeDownRefresh = swipeDownRefresh;
    }

    @NonNull
    public static EditServiceBinding inflate(@NonNull final LayoutInflater inflater,
                                             @Nullable final ViewGroup root,
                                             final boolean attachToRoot) {
        // Uses the default component, so any DataBindingComponent registered through
        // DataBindingUtil applies here.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static EditServiceBinding inflate(@NonNull final LayoutInflater inflater,
                                             @Nullable final ViewGroup root,
                                             final boolean attachToRoot,
                                             @Nullable final Object component) {
        // The runtime inflates R.layout.edit_service and returns its binding; the declared type
        // relies on that layout mapping to this class.
        return ViewDataBinding.<EditServiceBinding>inflateInternal(inflater, R.layout.edit_service, root, attachToRoot, component);
    }

    @NonNull
    public static EditServiceBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static EditServiceBinding inflate(@NonNull final LayoutInflater inflater,
                                             @Nullable final Object component) {
        // No parent and no attachment, so the root gets no layout params from a container.
        return ViewDataBinding.<EditServiceBinding>inflateInternal(inflater, R.layout.edit_service, null, false, component);
    }

    public static EditServiceBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    public static EditServiceBinding bind(@NonNull final View view,
                                          @Nullable final Object component) {
        // Binds an already inflated view; the cast assumes the view was inflated from
        // edit_service.
        return (EditServiceBinding)bind(component, view, R.layout.edit_service);
    }
}
