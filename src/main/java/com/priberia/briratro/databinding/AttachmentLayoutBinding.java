/*
 * Abstract data-binding base for the attachment list screen layout: it exposes a toolbar, a
 * RecyclerView inside a holder, a loading spinner and an empty-state block with title and subtitle
 * text views, plus three bindable strings. The setters are left to the subclass, which stores the
 * values in the protected fields, and the getters read those fields directly. All static inflate
 * and bind overloads resolve through ViewDataBinding with the attachment_layout id, using
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AttachmentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView attachmentRecyclerview;
    @NonNull
    public final Toolbar attachmentToolbar;
    @NonNull
    public final LinearLayout emptyState;
    @NonNull
    public final TextView emptyStateSubtitle;
    @NonNull
    public final TextView emptyStateTitle;
    @NonNull
    public final ProgressBar loadingSpinner;
    @NonNull
    public final LinearLayout recyclerviewHolder;
    /**
     * Null until setTitle stores a value.
     */
    @Bindable
    protected String mTitle;
    /**
     * A string distinct from the emptyStateTitle TextView field despite the shared stem; only
     * setEmptyStateTitle writes it.
     */
    @Bindable
    protected String mEmptyStateTitle;
    @Bindable
    protected String mEmptyStateSubtitle;
    /**
     * The constructor stores only the views; the three bindable strings stay null until their
     * setters run.
     */
    protected AttachmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView attachmentRecyclerview, Toolbar attachmentToolbar, LinearLayout emptyState, TextView emptyStateSubtitle, TextView emptyStateTitle, ProgressBar loadingSpinner, LinearLayout recyclerviewHolder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attachmentRecyclerview = attachmentRecyclerview;
        this.attachmentToolbar = attachmentToolbar;
        this.emptyState = emptyState;
        this.emptyStateSubtitle = emptyStateSubtitle;
        this.emptyStateTitle = emptyStateTitle;
        this.loadingSpinner = loadingSpinner;
        this.recyclerviewHolder = recyclerviewHolder;
    }
    /**
     * Implemented by the concrete subclass; getTitle just returns what that implementation stores
     * in mTitle.
     */
    public abstract void setTitle(@Nullable String title);
    @Nullable
    public String getTitle() {
        return mTitle;
    }
    public abstract void setEmptyStateTitle(@Nullable String emptyStateTitle);
    @Nullable
    public String getEmptyStateTitle() {
        return mEmptyStateTitle;
    }
    public abstract void setEmptyStateSubtitle(@Nullable String emptyStateSubtitle);
    @Nullable
    public String getEmptyStateSubtitle() {
        return mEmptyStateSubtitle;
    }
    @NonNull
    public static AttachmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout params and the view is not added.
        return ViewDataBinding.<AttachmentLayoutBinding>inflateInternal(inflater, com.priberia.briratro.R.layout.attachment_layout, root, attachToRoot, component);
    }
    @NonNull
    public static AttachmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so the result is detached and has no parent layout params.
        return ViewDataBinding.<AttachmentLayoutBinding>inflateInternal(inflater, com.priberia.briratro.R.layout.attachment_layout, null, false, component);
    }
    @NonNull
    public static AttachmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding created for the attachment_layout id is of this type.
        return (AttachmentLayoutBinding)bind(component, view, com.priberia.briratro.R.layout.attachment_layout);
    }
}
