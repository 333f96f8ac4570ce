/*
 * View binding for one attachment row: it inflates the attachment_item layout and resolves the
 * name, size and description text views plus two image views with next and remove ids. Both
 * inflate overloads delegate to bind, which checks each lookup in order and throws with the
 * resource name of the first missing view. bind casts the root, so it must be a RelativeLayout.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

/**
 * Instances come only from bind through the private constructor, so every field is non-null once
 * built.
 */
public final class AttachmentItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView descriptionAttachment;
    @NonNull
    public final TextView nameAttachment;
    @NonNull
    public final ImageView nextAttachment;
    @NonNull
    public final ImageView removeAttachment;
    @NonNull
    public final TextView sizeAttachment;
    private AttachmentItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView descriptionAttachment, @NonNull TextView nameAttachment, @NonNull ImageView nextAttachment, @NonNull ImageView removeAttachment, @NonNull TextView sizeAttachment) {
        this.rootView = rootView;
        this.descriptionAttachment = descriptionAttachment;
        this.nameAttachment = nameAttachment;
        this.nextAttachment = nextAttachment;
        this.removeAttachment = removeAttachment;
        this.sizeAttachment = sizeAttachment;
    }
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The ViewGroup cast selects the three-argument overload; a null parent means default
        // layout params.
        return inflate(inflater, (ViewGroup)null, false);
    }
    @NonNull
    public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets it supply layout params; when
        // attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.attachment_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static AttachmentItemBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one can be named.
        int id;
        // Lookups run in field order and the first null leaves the block with id on that view; a
        // missing remove_attachment leaves id = R.id.remove_attachment after three successes.
        missingId: {
            id = R.id.description_attachment;
            TextView descriptionAttachment = ViewBindings.findChildViewById(rootView, id);
            if (descriptionAttachment == null) {
                break missingId;
            }
            id = R.id.name_attachment;
            TextView nameAttachment = ViewBindings.findChildViewById(rootView, id);
            if (nameAttachment == null) {
                break missingId;
            }
            id = R.id.next_attachment;
            ImageView nextAttachment = ViewBindings.findChildViewById(rootView, id);
            if (nextAttachment == null) {
                break missingId;
            }
            id = R.id.remove_attachment;
            ImageView removeAttachment = ViewBindings.findChildViewById(rootView, id);
            if (removeAttachment == null) {
                break missingId;
            }
            id = R.id.size_attachment;
            TextView sizeAttachment = ViewBindings.findChildViewById(rootView, id);
            if (sizeAttachment == null) {
                break missingId;
            }
            // The RelativeLayout cast throws ClassCastException if the root has another type.
            return new AttachmentItemBinding((RelativeLayout) rootView, descriptionAttachment,
                    nameAttachment, nextAttachment, removeAttachment, sizeAttachment);
        }
        // Turns the numeric id into a readable resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
