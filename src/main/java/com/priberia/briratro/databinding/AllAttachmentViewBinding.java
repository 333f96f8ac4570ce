/*
 * Declares the typed handle for the all-attachment-view layout. It exposes the swipe refresh
 * layout and six included bindings: one collapsing toolbar and five attachment groups. A concrete
 * subclass fills these final fields once through the protected constructor. Callers get an
 * instance from inflate, given a LayoutInflater, or from bind, given an already inflated root
 * view. The overloads without a component supply DataBindingUtil's default one and delegate to the
 * deprecated variants. Those pass the all_attachment_view layout id to the ViewDataBinding
 * helpers.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class AllAttachmentViewBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Five fields share the AttachmentGroupBinding type, so the compiler cannot tell them apart.
     * Both the fields and the constructor parameters are in alphabetical order of name, and
     * callers must rely on those names.
     */
    @NonNull
    public final com.priberia.briratro.databinding.AttachmentGroupBinding assetAttachments;
    @NonNull
    public final com.priberia.briratro.databinding.CollapseToolbarBinding collapseToolbar;
    @NonNull
    public final com.priberia.briratro.databinding.AttachmentGroupBinding expenseAttachments;
    @NonNull
    public final com.priberia.briratro.databinding.AttachmentGroupBinding materialsAttachments;
    @NonNull
    public final com.priberia.briratro.databinding.AttachmentGroupBinding serviceAttachments;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeLayout;
    @NonNull
    public final com.priberia.briratro.databinding.AttachmentGroupBinding workorderAttachments;

    protected AllAttachmentViewBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull com.priberia.briratro.databinding.AttachmentGroupBinding assetAttachments
        , @NonNull com.priberia.briratro.databinding.CollapseToolbarBinding collapseToolbar
        , @NonNull com.priberia.briratro.databinding.AttachmentGroupBinding expenseAttachments
        , @NonNull com.priberia.briratro.databinding.AttachmentGroupBinding materialsAttachments
        , @NonNull com.priberia.briratro.databinding.AttachmentGroupBinding serviceAttachments
        , @NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeLayout
        , @NonNull com.priberia.briratro.databinding.AttachmentGroupBinding workorderAttachments
    ) {
        // localFieldCount tells the base class how many objects the concrete binding will observe.
        // The fields are final, so these assignments are the only ones.
        super(bindingComponent, root, localFieldCount);
        this.assetAttachments = assetAttachments;
        this.collapseToolbar = collapseToolbar;
        this.expenseAttachments = expenseAttachments;
        this.materialsAttachments = materialsAttachments;
        this.serviceAttachments = serviceAttachments;
        this.swipeLayout = swipeLayout;
        this.workorderAttachments = workorderAttachments;
    }
    @NonNull
    public static AllAttachmentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Supplies the default component to the four-argument form. With attachToRoot true the
        // root view is added to the given parent; with false the parent only lends layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AllAttachmentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AllAttachmentViewBinding>inflateInternal(inflater, R.layout.all_attachment_view, root, attachToRoot, component);
    }
    @NonNull
    public static AllAttachmentViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AllAttachmentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the returned root carries no container layout parameters and the
        // caller must add it.
        return ViewDataBinding.<AllAttachmentViewBinding>inflateInternal(inflater, R.layout.all_attachment_view, null, false, component);
    }
    @NonNull
    public static AllAttachmentViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AllAttachmentViewBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects the root of an all_attachment_view inflation, and the result is cast to this
        // type.
        return (AllAttachmentViewBinding)bind(component, view, R.layout.all_attachment_view);
    }
}
