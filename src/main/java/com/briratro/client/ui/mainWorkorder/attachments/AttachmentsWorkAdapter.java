/*
 * Binds attachment records (File) into grid cards that show a thumbnail, a sync-status icon, a
 * title and a subtitle, and reports taps on a card to a listener. The constructors pick one of two
 * display options: a detail mode that hides the texts, or a fixed work order name used as every
 * card's subtitle. The nested holder finds the card views once and decides from the content type
 * whether its item is an image. On a tap it passes the item, its adapter position and that image
 * flag to the listener.
 */
package com.briratro.client.ui.mainWorkorder.attachments;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.attachment.File;
import com.priberia.briratro.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AttachmentsWorkAdapter extends JBBRecyclerViewAdapter<File, AttachmentsWorkAdapter.AttachmentsWorkAdapterHolder.onClickListener, AttachmentsWorkAdapter.AttachmentsWorkAdapterHolder> {

    /**
     * When set, this replaces the subtitle of every card and overrides the item's own Item_Name
     * text.
     */
    private String workorderName;
    /**
     * When true, cards show only the thumbnail and the sync icon. The title and subtitle are
     * hidden but still assigned below.
     */
    private Boolean detailImage = false;
    public AttachmentsWorkAdapter(Context context, List<File> medias, AttachmentsWorkAdapterHolder.onClickListener listener){
        super(context, medias, listener);
    }

    public AttachmentsWorkAdapter(Context context, List<File> medias, AttachmentsWorkAdapterHolder.onClickListener listener, Boolean detailImage){
        super(context, medias, listener);
        this.detailImage = detailImage;
    }

    public AttachmentsWorkAdapter(Context context, List<File> medias, AttachmentsWorkAdapterHolder.onClickListener listener, String workorderName){
        super(context, medias, listener);
        this.workorderName = workorderName;
    }

    @NonNull
    @Override
    public AttachmentsWorkAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.attachment_item_view, parent, false);
        return new AttachmentsWorkAdapterHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentsWorkAdapterHolder holder, int position) {

        // Runs before holder.member is read here and in isImage.
        super.onBindViewHolder(holder, position);
        File media = holder.member;
        boolean isImage = holder.isImage();
        String title = media.getName();

        if(detailImage) {
            holder.attachmentTitle.setVisibility(View.GONE);
            holder.attachmentSubtitle.setVisibility(View.GONE);
            holder.attachmentThumbnail.setMinimumWidth(10);
            holder.attachmentThumbnail.setMinimumHeight(10);
        }
        holder.attachmentTitle.setText(title);

        // A value of "0" shows the green check, and any other value shows the red offline icon.
        if(media.findAliasedValue("Attachment_Synced").equals("0")) {
            holder.attachmentSynced.setBackgroundResource(R.drawable.ic_check_circle_green);
        } else {
            holder.attachmentSynced.setBackgroundResource(R.drawable.ic_signal_wifi_off_red);
        }

        // Cleared first because holders are reused. Without this, a non-image card, or an image
        // with no Item_Name, would keep the subtitle of the item last bound to this holder.
        holder.attachmentSubtitle.setText(null);
        if(isImage) {

            Uri photoPath = media.getFilePath(context);
            String subtitle = media.findAliasedValue("Item_Name");
            if(subtitle != null)
                holder.attachmentSubtitle.setText(subtitle);

            // fit and centerCrop scale the file to the thumbnail's size, and the placeholder shows
            // until the load finishes.
            Picasso.get().load(photoPath).placeholder(R.drawable.ic_image_primary).fit().centerCrop().into(holder.attachmentThumbnail);
        } else {
            // Cancels any load still pending for this reused view, so a late image from an earlier
            // item cannot replace the generic attachment icon.
            Picasso.get().cancelRequest(holder.attachmentThumbnail);
            holder.attachmentThumbnail.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_attachment_primary));
        }

        // Applied last, so it wins over the Item_Name subtitle set above.
        if(workorderName != null) {
            holder.attachmentSubtitle.setText(workorderName);
        }

    }

    public static class AttachmentsWorkAdapterHolder extends JBBViewHolder<File, AttachmentsWorkAdapterHolder.onClickListener> implements View.OnClickListener {

        public CardView attachmentContainer;
        public ImageView attachmentThumbnail;
        public ImageView attachmentSynced;
        public TextView attachmentTitle;
        public TextView attachmentSubtitle;

        public AttachmentsWorkAdapterHolder (View view, onClickListener listener) {
            super(view, listener);
            this.attachmentContainer = view.findViewById(R.id.attachment_container);
            this.attachmentThumbnail = view.findViewById(R.id.attachment_thumbnail);
            this.attachmentSynced = view.findViewById(R.id.attachment_synced);
            this.attachmentTitle = view.findViewById(R.id.attachment_title);
            this.attachmentSubtitle = view.findViewById(R.id.attachment_subtitle);

            // Only taps on the card container reach onClick, with the holder itself as the
            // handler.
            this.attachmentContainer.setOnClickListener(this);
        }

        /**
         * A substring test on the content type. For example, "image/png" and "image/jpeg" give
         * true, "application/pdf" gives false, and a missing content type field also gives false.
         */
        public boolean isImage() {
            boolean isImage;
            JBBField contentType = this.member.getContentTypeField();
            if(contentType != null) {
                String content = contentType.getValueAsString();
                if (content.contains("jpg") || content.contains("jpeg") || content.contains("png") || content.contains("gif")) {
                    isImage = true;
                } else {
                    isImage = false;
                }
            } else {
                isImage = false;
            }
            return isImage;
        }

        @Override
        public void onClick(View view) {
            // The position at tap time, which can differ from the one used when binding if the
            // list has changed since.
            int position = this.getAdapterPosition();
            listener.onAttachmentClick(member, position, isImage());
        }

        /**
         * Implemented by AllAttachmentsFragment, which forwards each tap to its presenter to open
         * the file.
         */
        public interface onClickListener {
            void onAttachmentClick(File file, int position, boolean isimage);
        }
    }
}
