/*
 * Abstract data-binding base for the attachment image layout, exposing a PdfView and the
 * RelativeLayout that holds it, with no bindable variables. All static inflate and bind overloads
 * route to ViewDataBinding with the attachment_image_view layout id; those without a component
 * argument use DataBindingUtil.getDefaultComponent().
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briratro.client.ui.workorder.attachments.pdf.PdfView;

public abstract class AttachmentImageViewBinding extends ViewDataBinding {
    /**
     * Typed as PdfView, so callers reach its own methods without a cast.
     */
    @NonNull
    public final PdfView imageView;
    @NonNull
    public final RelativeLayout imageViewContainer;
    /**
     * Both view fields are final and set once here from the subclass constructor.
     */
    protected AttachmentImageViewBinding(Object _bindingComponent, View _root, int _localFieldCount, PdfView imageView, RelativeLayout imageViewContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.imageViewContainer = imageViewContainer;
    }
    @NonNull
    public static AttachmentImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the view to root; false only takes layout params from root.
        return ViewDataBinding.<AttachmentImageViewBinding>inflateInternal(inflater, com.priberia.briratro.R.layout.attachment_image_view, root, attachToRoot, component);
    }
    @NonNull
    public static AttachmentImageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so the inflated root has no parent layout params.
        return ViewDataBinding.<AttachmentImageViewBinding>inflateInternal(inflater, com.priberia.briratro.R.layout.attachment_image_view, null, false, component);
    }
    @NonNull
    public static AttachmentImageViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentImageViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding created for this layout id is of this type.
        return (AttachmentImageViewBinding)bind(component, view, com.priberia.briratro.R.layout.attachment_image_view);
    }
}
