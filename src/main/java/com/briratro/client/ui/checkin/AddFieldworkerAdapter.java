/*
 * Backs the expandable list of fieldworkers: divisions are the groups and their fieldworkers the
 * children, each shown by the value of its "Name" field. Each bound row is tagged with its group
 * and child position, and its add image is wired to the shared click listener, so the activity can
 * map a tap back to a fieldworker. remove and refresh change the data in place, which lets one
 * adapter instance serve every reload.
 */
package com.briratro.client.ui.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroExpandableBaseAdapter;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.priberia.briratro.R;

import java.util.List;

public class AddFieldworkerAdapter extends BriraTroExpandableBaseAdapter {

    /**
     * Replaced as a whole by refresh; a division whose fieldworker list is null counts as having
     * no children.
     */
    private List<Division> divisions;

    private View.OnClickListener listener;


    public AddFieldworkerAdapter(Context c, List<Division> divisions, View.OnClickListener listener) {
        super(c);
        this.divisions = divisions;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return divisions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Fieldworker> fieldworkers = divisions.get(groupPosition).getFieldworkers();
        return fieldworkers != null ? fieldworkers.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return divisions.get(groupPosition).findJBBField("Name").getValueAsString();
    }

    @Override
    public Fieldworker getChild(int groupPosition, int childPosition) {
        // There is no null check here, but getChildrenCount reports 0 for a null list, so the list
        // never asks for such a child.
        return divisions.get(groupPosition).getFieldworkers().get(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Fieldworker tempFieldworker = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.add_fieldworker_item, parent, false);
        }
        // The tags are rewritten on every bind because convertView rows are recycled, and old tags
        // would send a tap to the wrong fieldworker.
        convertView.setTag(R.id.group_position, groupPosition);
        convertView.setTag(R.id.child_position, childPosition);

        //Name
        String fieldworkerName = tempFieldworker.findJBBField("Name").getValueAsString();
        TextView tag = convertView.findViewById(R.id.name_add_fieldworker);
        tag.setText(fieldworkerName);

        ImageView imageView = convertView.findViewById(R.id.add_fieldworker_image);
        imageView.setOnClickListener(listener);
        // A recycled row may still show the progress bar from an earlier add tap, so both views
        // are reset here.
        imageView.setVisibility(View.VISIBLE);

        ProgressBar progressBar = convertView.findViewById(R.id.loading_add_fieldworker);
        progressBar.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Only the data changes here; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void remove(int groupPosition, int childPosition) {
        List<Fieldworker> fieldworkerList = divisions.get(groupPosition).getFieldworkers();
        if (fieldworkerList != null) {
            fieldworkerList.remove(childPosition);
        }
    }

    public void refresh(AddFieldworkerAdapter adapter) {
        // Only the other adapter's division list is taken; its context and listener are not used.
        this.divisions = adapter.divisions;
        this.notifyDataSetChanged();
    }
}
