/*
 * Declares typed fields for the edit_used_asset layout and the static entry points that inflate it
 * or bind an existing view through the data-binding runtime. Four fields are nested bindings of
 * included layouts: one attachment section and three sections of the same associated-item type.
 * The abstract class leaves wiring to the concrete binding the runtime picks from the layout id,
 * which passes the mapped views into the protected constructor. Overloads without a component use
 * the default DataBindingComponent and delegate to deprecated ones that take it as Object.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.widget.NoScrollExpandableListview;
import com.priberia.briratro.R;

public abstract class EditUsedAssetBinding extends ViewDataBinding {
    /**
     * Nested binding of the included attachment layout; its views and setters are reached through
     * this object.
     */
    @NonNull
    public final AttachmentLayoutBinding assetAttachments;

    @NonNull
    public final NoScrollExpandableListview assetDetails;

    @NonNull
    public final RecyclerView assetEvents;

    @NonNull
    public final NoScrollExpandableListview assetInfo;

    @NonNull
    public final TextView assetTitle;

    /**
     * associatedMaterials, associatedService and childAsset share one binding type, so each is a
     * separate instance of the same section layout.
     */
    @NonNull
    public final AssociatedItemSectionBinding associatedMaterials;

    @NonNull
    public final AssociatedItemSectionBinding associatedService;

    @NonNull
    public final AssociatedItemSectionBinding childAsset;

    @NonNull
    public final ContentLoadingProgressBar loadingProgress;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Arguments arrive in alphabetical field order; _localFieldCount is passed to the superclass,
     * which sizes its table of observed fields with it.
     */
    protected EditUsedAssetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AttachmentLayoutBinding assetAttachments, NoScrollExpandableListview assetDetails,
            RecyclerView assetEvents, NoScrollExpandableListview assetInfo, TextView assetTitle,
            AssociatedItemSectionBinding associatedMaterials,
            AssociatedItemSectionBinding associatedService,
            AssociatedItemSectionBinding childAsset, ContentLoadingProgressBar loadingProgress,
            NestedScrollView scrollView) {
        // Runs before any assignment so the root and field tracking exist first.
        super(_bindingComponent, _root, _localFieldCount);
        this.assetAttachments = assetAttachments;
        this.assetDetails = assetDetails;
        this.assetEvents = assetEvents;
        this.assetInfo = assetInfo;
        this.assetTitle = assetTitle;
        this.associatedMaterials = associatedMaterials;
        this.associatedService = associatedService;
        this.childAsset = childAsset;
        this.loadingProgress = loadingProgress;
        this.scrollView = scrollView;
    }

    @NonNull
    public static EditUsedAssetBinding inflate(@NonNull final LayoutInflater inflater,
                                               @Nullable final ViewGroup root,
                                               final boolean attachToRoot) {
        // Supplies the default component, so any DataBindingComponent set through DataBindingUtil
        // applies.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static EditUsedAssetBinding inflate(@NonNull final LayoutInflater inflater,
                                               @Nullable final ViewGroup root,
                                               final boolean attachToRoot,
                                               @Nullable final Object component) {
        // The runtime inflates R.layout.edit_used_asset and returns its binding; the declared type
        // relies on that layout mapping to this class.
        return ViewDataBinding.<EditUsedAssetBinding>inflateInternal(inflater, R.layout.edit_used_asset, root, attachToRoot, component);
    }

    @NonNull
    public static EditUsedAssetBinding inflate(@NonNull final LayoutInflater inflater) {
        // Inflates with no parent, via the component overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static EditUsedAssetBinding inflate(@NonNull final LayoutInflater inflater,
                                               @Nullable final Object component) {
        // No parent and no attachment, so the root gets no layout params from a container.
        return ViewDataBinding.<EditUsedAssetBinding>inflateInternal(inflater, R.layout.edit_used_asset, null, false, component);
    }

    public static EditUsedAssetBinding bind(@NonNull final View view) {
        // Binds an already inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    public static EditUsedAssetBinding bind(@NonNull final View view,
                                            @Nullable final Object component) {
        // The cast assumes the view was inflated from edit_used_asset, whose id is passed to the
        // runtime.
        return (EditUsedAssetBinding)bind(component, view, R.layout.edit_used_asset);
    }
}
