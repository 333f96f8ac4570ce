/*
 * Abstract data-binding base for the attachment group layout, exposing the container, the header
 * TextView, the RecyclerView of items and a bindable title string. setTitle is left to the
 * subclass, which stores mTitle and schedules the header update, while getTitle just reads the
 * field. The static inflate and bind overloads all end in ViewDataBinding with the
 * attachment_group layout id; those without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AttachmentGroupBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout attachmentContainer;
    @NonNull
    public final TextView attachmentGroupHeader;
    @NonNull
    public final RecyclerView attachmentItemRecyclerview;
    /**
     * Written by the subclass's setTitle and read back by getTitle; null until set.
     */
    @Bindable
    protected String mTitle;
    protected AttachmentGroupBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout attachmentContainer, TextView attachmentGroupHeader, RecyclerView attachmentItemRecyclerview) {
        // _localFieldCount is the number of observable fields the base class tracks for this
        // binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.attachmentContainer = attachmentContainer;
        this.attachmentGroupHeader = attachmentGroupHeader;
        this.attachmentItemRecyclerview = attachmentItemRecyclerview;
    }
    public abstract void setTitle(@Nullable String title);
    @Nullable
    public String getTitle() {
        return mTitle;
    }
    @NonNull
    public static AttachmentGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // DataBindingUtil picks the concrete class registered for this layout id; the generic type
        // only fixes the static return type.
        return ViewDataBinding.<AttachmentGroupBinding>inflateInternal(inflater, com.priberia.briratro.R.layout.attachment_group, root, attachToRoot, component);
    }
    @NonNull
    public static AttachmentGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false mean the result is unattached and has no parent layout params.
        return ViewDataBinding.<AttachmentGroupBinding>inflateInternal(inflater, com.priberia.briratro.R.layout.attachment_group, null, false, component);
    }
    @NonNull
    public static AttachmentGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentGroupBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding created for the attachment_group layout id is of this type.
        return (AttachmentGroupBinding)bind(component, view, com.priberia.briratro.R.layout.attachment_group);
    }
}
