/*
 * Expandable list adapter for work-order attachments, arranged in five fixed groups: Images,
 * Videos, Audio, Notes and Others. fileContainers is indexed by group position. Index 3 must hold
 * a NoteContainer, read through its notes list, and every other index is read through its files
 * list. Note rows use a text layout showing title and body. The other rows use an attachment
 * layout whose remove icon calls the shared listener, and File fills in the details. Each row is
 * tagged with its group and child position; removeChild drops an item and refresh adopts another
 * adapter's data.
 */
package com.briratro.client.ui.workorder.attachments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratro.client.asynctask.attachment.RetrieveMediasTask;
import com.briratro.client.ui.BriraTroExpandableBaseAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.attachment.File;
import com.priberia.briratro.R;

import java.util.List;

public class AttachmentsAdapter extends BriraTroExpandableBaseAdapter {

    private List<RetrieveMediasTask.FileContainer> fileContainers;
    private View.OnClickListener listener;
    private boolean isEditable;

    public AttachmentsAdapter(Context context, List<RetrieveMediasTask.FileContainer> fileContainers, View.OnClickListener listener, boolean isEditable) {
        super(context);
        this.fileContainers = fileContainers;
        this.listener = listener;
        this.isEditable = isEditable;
    }

    @Override
    public int getGroupCount() {
        // The group count is fixed, so fileContainers needs at least five entries or the get calls
        // throw IndexOutOfBoundsException.
        return 5;
    }

    @Override
    public String getGroup(int position) {
        // A position outside 0 to 4 gives an empty title.
        String group = "";
        switch (position) {
            case 0: {
                group = "Images";
                break;
            }
            case 1: {
                group = "Videos";
                break;
            }
            case 2: {
                group = "Audio";
                break;
            }
            case 3: {
                group = "Notes";
                break;
            }
            case 4: {
                group = "Others";
                break;
            }
        }
        return group;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Over positions 0 to 4 this test matches only 3, the Notes group. For example, 3 reads
        // notes, while 4 (Others) and 0 (Images) read files.
        if(groupPosition >= 3 && groupPosition != 4) {

            RetrieveMediasTask.NoteContainer noteContainer = (RetrieveMediasTask.NoteContainer) fileContainers.get(groupPosition);
            return noteContainer.notes.size();

        } else {

            RetrieveMediasTask.FileContainer fileContainer = fileContainers.get(groupPosition);
            return fileContainer.files.size();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public JBBObject getChild(int groupPosition, int childPosition) {
        if(groupPosition >= 3 && groupPosition != 4) {

            RetrieveMediasTask.NoteContainer noteContainer = (RetrieveMediasTask.NoteContainer) fileContainers.get(groupPosition);
            return noteContainer.notes.get(childPosition);

        } else {

            RetrieveMediasTask.FileContainer fileContainer = fileContainers.get(groupPosition);
            return fileContainer.files.get(childPosition);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        JBBObject object = getChild(groupPosition, childPosition);

        // Note rows and file rows use different layouts, so a recycled view from another group is
        // inflated again rather than reused. Every view this adapter returns carries the group tag
        // set below.
        if (convertView == null || groupPosition != (int)convertView.getTag(R.id.group_position)) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(groupPosition >= 3 && groupPosition != 4) {
                convertView = mInflater.inflate(R.layout.text_display_item, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.attachment_item, parent, false);
            }
        }

        // The position tags are reset on every bind, including on reused views, so they always
        // match the row now shown.
        convertView.setTag(R.id.group_position, groupPosition);
        convertView.setTag(R.id.child_position, childPosition);

        if(groupPosition >= 3 && groupPosition != 4) {

            // Title is read without a null check; Body is optional, and when it is missing the
            // body text view is left unchanged.
            String noteName = object.findJBBField("Title").getValueAsString();
            TextView tvNoteName = (TextView) convertView.findViewById(R.id.name_notes);
            tvNoteName.setText(noteName);

            JBBField field = object.findJBBField("Body");
            TextView tvBody = (TextView)convertView.findViewById(R.id.body_notes);
            if(field != null) {
                tvBody.setText(field.getValueAsString());
            }

        } else {

            File file = (File)object;

            ImageView removeView = (ImageView) convertView.findViewById(R.id.remove_attachment);
            TextView tvFileName = (TextView) convertView.findViewById(R.id.name_attachment);
            TextView tvFileSize = (TextView) convertView.findViewById(R.id.size_attachment);
            TextView tvFileDescription = (TextView) convertView.findViewById(R.id.description_attachment);

            // All remove icons share one listener; the row's position tags are what tell the items
            // apart.
            removeView.setOnClickListener(listener);
            // Editability is passed through, and File decides how the remove icon and fields are
            // shown.
            file.displayFileInfo(context, removeView, tvFileName, tvFileSize, tvFileDescription, isEditable);

        }

        return convertView;
    }

    /**
     * Changes the backing list only and does not call notifyDataSetChanged, so the caller must
     * trigger the redraw.
     */
    public void removeChild(int groupPosition, int childPosition) {
        if(groupPosition >= 3 && groupPosition != 4) {

            RetrieveMediasTask.NoteContainer noteContainer = (RetrieveMediasTask.NoteContainer) fileContainers.get(groupPosition);
            noteContainer.notes.remove(childPosition);

        } else {

            RetrieveMediasTask.FileContainer fileContainer = fileContainers.get(groupPosition);
            fileContainer.files.remove(childPosition);
        }
    }

    public void refresh(AttachmentsAdapter adapter) {
        // Takes the other adapter's list reference itself, not a copy; the click listener stays as
        // it was.
        this.fileContainers = adapter.fileContainers;
        this.isEditable = adapter.isEditable;
        notifyDataSetChanged();
    }
}
