/*
 * View binding for an attachment card: it inflates attachment_item_view and resolves title and
 * subtitle text views plus thumbnail and attachment_synced image views inside a CardView root. The
 * root also serves as attachmentContainer, so rootView and attachmentContainer hold the same
 * object. The inflate overloads delegate to bind, which throws a NullPointerException naming the
 * first missing child.
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priberia.briratro.R;

public final class AttachmentItemViewBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;
    /**
     * Same object as rootView, exposed under the container name.
     */
    @NonNull
    public final CardView attachmentContainer;
    @NonNull
    public final TextView attachmentSubtitle;
    @NonNull
    public final ImageView attachmentSynced;
    @NonNull
    public final ImageView attachmentThumbnail;
    @NonNull
    public final TextView attachmentTitle;
    private AttachmentItemViewBinding(@NonNull CardView rootView, @NonNull CardView attachmentContainer,
                                      @NonNull TextView attachmentSubtitle,
                                      @NonNull ImageView attachmentSynced,
                                      @NonNull ImageView attachmentThumbnail,
                                      @NonNull TextView attachmentTitle) {
        this.rootView = rootView;
        this.attachmentContainer = attachmentContainer;
        this.attachmentSubtitle = attachmentSubtitle;
        this.attachmentSynced = attachmentSynced;
        this.attachmentThumbnail = attachmentThumbnail;
        this.attachmentTitle = attachmentTitle;
    }
    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }
    @NonNull
    public static AttachmentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        // The ViewGroup cast selects the three-argument overload and inflates with no parent.
        return inflate(inflater, (ViewGroup)null, false);
    }
    @NonNull
    public static AttachmentItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets it supply layout params; with
        // attachToParent true, parent must be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.attachment_item_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static AttachmentItemViewBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one can be named.
        int id;
        // The root is taken as the container with no lookup, so only the four children can be
        // reported missing; id is set before each lookup for the message below.
        missingId: {
            // This cast runs first, so a root that is not a CardView throws ClassCastException
            // before any child lookup.
            CardView attachmentContainer = (CardView) rootView;

            id = R.id.attachment_subtitle;
            TextView attachmentSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (attachmentSubtitle == null) {
                break missingId;
            }
            id = R.id.attachment_synced;
            ImageView attachmentSynced = ViewBindings.findChildViewById(rootView, id);
            if (attachmentSynced == null) {
                break missingId;
            }
            id = R.id.attachment_thumbnail;
            ImageView attachmentThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (attachmentThumbnail == null) {
                break missingId;
            }
            id = R.id.attachment_title;
            TextView attachmentTitle = ViewBindings.findChildViewById(rootView, id);
            if (attachmentTitle == null) {
                break missingId;
            }
            // Passes the root twice, once as the root and once as the container.
            return new AttachmentItemViewBinding((CardView) rootView, attachmentContainer, attachmentSubtitle,
                    attachmentSynced, attachmentThumbnail, attachmentTitle);
        }
        // Turns the id of the first missing child into its resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
